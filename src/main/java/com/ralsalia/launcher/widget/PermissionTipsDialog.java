/*
 * Shows a dialog listing which permission groups still need granting. It inflates its layout and
 * hides the storage or location row when both permissions in that pair are granted. Tapping the
 * auth text dismisses it and calls the caller's OnClickListener, while the back key and outside
 * touches leave it open.
 */
package com.ralsalia.launcher.widget;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsalia.launcher.R;

import java.util.ArrayList;

public class PermissionTipsDialog extends Dialog implements View.OnClickListener {
    /**
     * The four permissions the dialog covers, built by an anonymous ArrayList subclass with an
     * instance initializer.
     */
    public static final ArrayList<String> ALL_PERMISSION_LISTS = new ArrayList() {
        {
            add(Manifest.permission.READ_EXTERNAL_STORAGE);
            add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            add(Manifest.permission.ACCESS_COARSE_LOCATION);
            add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    };
    private Context mContext;
    private RelativeLayout mStorage, mLocation;
    private TextView mTvAuth;
    private OnClickListener mOnClickListener;
    private ArrayMap<String, Boolean> mPermissionMap;

    /**
     * The map must hold a value for each of the four permissions, since initViews unboxes every
     * lookup and a missing key would throw.
     */
    public PermissionTipsDialog(Context context, OnClickListener onClickListener, ArrayMap<String, Boolean> map) {
        super(context, R.style.customDialogTheme);
        this.mContext = context;
        this.mOnClickListener = onClickListener;
        this.mPermissionMap = map;
        initViews();
    }

    private void initViews() {
        setCanceledOnTouchOutside(false);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.dialog_permission_tips, null);
        mStorage = rootView.findViewById(R.id.rlyt_storage);
        mLocation = rootView.findViewById(R.id.rlyt_location);
        mTvAuth = rootView.findViewById(R.id.tv_auth);
        mTvAuth.setOnClickListener(this);
        setContentView(rootView);
        // A row is hidden only when both permissions of its pair are true; either one false shows
        // it.
        if (mPermissionMap.get(Manifest.permission.READ_EXTERNAL_STORAGE) && mPermissionMap.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mStorage.setVisibility(View.GONE);
        } else {
            mStorage.setVisibility(View.VISIBLE);
        }

        if (mPermissionMap.get(Manifest.permission.ACCESS_COARSE_LOCATION) && mPermissionMap.get(Manifest.permission.ACCESS_FINE_LOCATION)) {
            mLocation.setVisibility(View.GONE);
        } else {
            mLocation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses before running the callback, so the callback runs with the dialog already
        // closing.
        dismiss();
        if (mOnClickListener != null) {
            mOnClickListener.onClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so the dialog stays open until the auth text is tapped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface OnClickListener {
        void onClick();
    }

}
