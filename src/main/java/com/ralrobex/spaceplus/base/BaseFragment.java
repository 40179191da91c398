/*
 * Base fragment that inflates the layout id from inflateContentView, registers itself with a
 * hosting BaseActivity for back handling, and reads report entries stored under the host
 * activity's class name. Entries are loaded in onCreate and reloaded on each resume, unless
 * setEntrys supplied them. The instance is retained across configuration changes, so onAttach
 * registers it again with each new host activity. mContext is only valid between onAttach and
 * onDetach.
 */
package com.ralrobex.spaceplus.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrobex.spaceplus.base.utils.DataReport.DataReportEntry;
import com.ralrobex.spaceplus.base.utils.DataReport.Entries;

public abstract class BaseFragment extends Fragment {

    protected static final String TAG =BaseFragment.class.getSimpleName();

    /**
     * Set in onAttach and cleared in onDetach. getEntry, onCreate and onResume dereference it, so
     * they need an attached fragment.
     */
    protected volatile Context mContext;

    private ViewGroup rootView;

    protected Entries mEntries;

    /**
     * True once setEntrys has been called; it stops onResume from replacing the supplied entries.
     */
    private boolean mEntriesGiven;

    /**
     * Loads entries lazily from the host's class name if none are set yet.
     */
    public String getEntry() {
        if (mEntries == null) {
            mEntries = DataReportEntry.getEntry(mContext.getClass().getName());
        }

        return mEntries.pageEntry;
    }

    /**
     * Layout resource id for the fragment. A value of zero or less makes onCreateView use the
     * default view instead.
     */
    protected abstract int inflateContentView();

    protected View findViewById(int id) {
        if (rootView == null) {
            return null;
        } else {
            return rootView.findViewById(id);
        }
    }

    protected ViewGroup getRootView() {
        return this.rootView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestData();
    }

    /**
     * The key is the fragment's toString, so each instance gets its own slot in the activity's
     * map.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            activity.addFragment(String.valueOf(this.toString()), this);
        }
    }

    /**
     * Keeps entries already given through setEntrys. Retaining the instance means this runs once,
     * while onAttach runs again after each configuration change.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mEntries == null) {
            mEntries = DataReportEntry.getEntry(mContext.getClass().getName());
        }

        setRetainInstance(true);
    }

    /**
     * The layout is inflated with no parent, so full-size layout params are set explicitly.
     * layoutInit runs after rootView is set, so findViewById works inside it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.inflateContentView() > 0) {
            this.rootView = (ViewGroup) inflater.inflate(this.inflateContentView(), null);
            this.rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            layoutInit(inflater, savedInstanceState);
            return this.rootView;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
    }

    public void onDestroy() {

        super.onDestroy();
    }

    public void onDetach() {
        super.onDetach();
        this.mContext = null;
    }

    /**
     * Returning false lets the activity continue with its own back handling.
     */
    public boolean onBackClick() {
        return false;
    }

    public boolean onHomeClick() {
        return this.onBackClick();
    }

    public void onResume() {
        super.onResume();
        // Refreshed on each resume so report entries follow the host activity's current state,
        // unless they were given through setEntrys.
        if (!mEntriesGiven) {
            mEntries = DataReportEntry.getEntry(mContext.getClass().getName());
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            this.setUserVisibleHint(true);
        }
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }


    public void requestData() {
    }


    /**
     * Marks the entries as given, so later onResume calls keep them.
     */
    public void setEntrys(Entries entrys) {
        this.mEntries=entrys;
        this.mEntriesGiven = true;
    }

}
