/*
 * Base activity that ties each screen to the report-entry registry, the app's saved language,
 * permission retries and fragment back handling. onCreate registers a receiver for TRANSLATE_PAGE,
 * which reapplies the stored language and recreates the activity. onCreate also loads the Entries
 * stored under this class name, restoring them from the saved Bundle if the registry has none. The
 * back key, the toolbar home button and onBackClick all go to registered fragments first. After
 * that, the back entry is written to DataReportEntry at most once, either when going back or in
 * onDestroy. onResume records the instance as the running activity and reruns mIAction after a
 * permission prompt.
 */
package com.ralrobex.spaceplus.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ralrobex.base.R;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReportConfigManage;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReportEntry;
import com.ralrobex.spaceplus.base.utils.DataReport.Entries;
import com.ralrobex.spaceplus.base.utils.DataReport.SceneDataReport;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.util.LanguageUtil;
import com.ralsadex.hawk.framework.log.NLog;
import com.ralsadex.mig.commonframework.common.Inject.InjectUtility;
import com.ralsadex.mig.commonframework.common.ViewUtils;
import com.ralsadex.mig.commonframework.ui.permission.IAction;
import com.ralsadex.mig.commonframework.ui.permission.PermissionSnackBarAction;
import com.ralsadex.mig.commonframework.util.ThreadMgr;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class BaseActivity extends AppCompatActivity {
    public static final String START_GOOD_POPUP_WINDOWS = "START_GOOD_POPUP_WINDOWS";
    /**
     * Action the receiver listens for; sending a broadcast with it makes every registered instance
     * reapply the language and recreate.
     */
    public static String TRANSLATE_PAGE = "notify_translate_page";
    public static final String SHARED_LANGUAGE = "language";
    protected final static String TAG = BaseActivity.class.getSimpleName();
    /**
     * Set in onResume. A WeakReference, so the static field does not keep a finished activity
     * reachable.
     */
    private static WeakReference<BaseActivity> mRunningActivty;
    public final static String SHARED_COUNTRY = "country";
    public final static String SHARED_FILE_NAME = "language file";
    public boolean isNeedToLoadAd = false;

    public static final int KEY_FROM_ALL_APPS=0;
    public static final int KEY_FROM_BOOST=1;
    public static final int KEY_FROM_BATTERY = 2;
    public static final int KEY_FROM_NOTIFICATION = 3;
    public static final String FORMTYPE="formtype";
    public int fromType=KEY_FROM_ALL_APPS;

    /**
     * Set once onBackClick has written the back entry, so onDestroy does not write it again.
     */
    private boolean isBack;

    /**
     * May return null before any activity has resumed, and get() on the result may return null.
     */
    public static WeakReference<BaseActivity> getRunningActivity() {
        return mRunningActivty;
    }

    /**
     * Submits the entrance report to ThreadMgr. Exceptions are swallowed so reporting cannot crash
     * the screen. Called from onStart only while getSpaceHome is true and the app is not flagged
     * as restarted.
     */
    private void reportStart() {
        ThreadMgr.executeLocalTask(new Runnable() {
            @Override
            public void run() {
                try {
                    SceneDataReport.me().sessionOfEntrance("8");
                    DataReportConfigManage.getInstance().resetSpaceHome(false);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Non-empty while a permission request is outstanding. onResume matches it against the snack
     * bar's permission, and both onResume and onRequestPermissionsResult reset it to empty.
     */
    protected String mPermissionRequest = "";
    public PermissionSnackBarAction mPermissionSnackBarAction;
    protected IAction mIAction;
    public Entries mEntries;
    protected Context mContext;
    private View rootView;
    private Toolbar mToolbar;

    /**
     * Keyed by the fragment's toString and filled through addFragment. Weak values let detached
     * fragments be collected; cleared references are skipped during back handling but stay in the
     * map.
     */
    private Map<String, WeakReference<BaseFragment>> fragmentRefs;

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(TRANSLATE_PAGE)) {
                translatePage();
            }
        }
    };

    /**
     * The language is applied before recreate, and onStart applies it again for the new instance.
     */
    private void translatePage() {
        setCurrentLanguage();
        recreate();
    }

    /**
     * Requires onCreate to have run, since that is where the map is created.
     */
    public void addFragment(String key, BaseFragment fragment) {
        fragmentRefs.put(key, new WeakReference<>(fragment));
    }

    @Override
    public void finish() {
        try {
            super.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds the toolbar lazily before returning the support action bar. Callers here dereference
     * the result, so the layout needs a toolbar with id toolbar or the theme needs an action bar.
     */
    public ActionBar getMDActionBar() {
        if (mToolbar == null) {
            getMDToolbar();
        }
        return getSupportActionBar();
    }

    /**
     * Before setContentView the lookup finds nothing, so mToolbar stays null and the next call
     * tries again.
     */
    public Toolbar getMDToolbar() {
        if (mToolbar == null) {
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            if (mToolbar != null) {
                setSupportActionBar(mToolbar);
            }
        }
        return mToolbar;
    }


    /**
     * Rebuilds Entries from the keys written by saveReportState; absent keys become empty strings.
     */
    protected void getReportState(Bundle savedInstanceState) {
        String reportPageEntry = savedInstanceState.getString("reportPageEntry", "");
        String reportFunEntry = savedInstanceState.getString("reportFunEntry", "");
        String reportBackKey = savedInstanceState.getString("reportBackKey", "");
        mEntries = new Entries(reportPageEntry, reportFunEntry, reportBackKey);
    }

    protected View getRootView() {
        return rootView;
    }

    /**
     * Asks each live registered fragment in HashMap order, which is unspecified, and stops at the
     * first one that returns true. Otherwise it writes the back entry unless backKey is empty or
     * main_back_entry, then finishes. Every path returns true, so onKeyDown never passes the back
     * key on to super. mEntries must be non-null.
     */
    public boolean onBackClick() {
        if (fragmentRefs != null) {
            Set<String> keys = fragmentRefs.keySet();
            for (String key : keys) {
                WeakReference<BaseFragment> ref = fragmentRefs.get(key);
                if (ref != null) {
                    BaseFragment fragment = ref.get();
                    if (fragment != null) {
                        if (fragment.onBackClick()) {
                            return true;
                        }
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(mEntries.backKey) && !"main_back_entry".equalsIgnoreCase(mEntries.backKey)) {
            DataReportEntry.updateEntry(mEntries.backKey, mEntries.preEntry, mEntries.preFunEntry);
            isBack = true;
        }
        finish();
        return true;
    }

    /**
     * The fragment map, receiver and entries are prepared before super.onCreate. Fragments
     * restored there attach and call addFragment, and they read the same registry in their own
     * onCreate.
     */
    protected void onCreate(Bundle savedInstanceState) {
        fragmentRefs = new HashMap<>();
        registerDataReceiver();
        mEntries = DataReportEntry.getEntry(getClass().getName());


        // If the registry lost this class's entry but the saved state carries one, the entry is
        // rebuilt and put back. Any failure leaves empty entries so later backKey checks still
        // work.
        if (TextUtils.isEmpty(mEntries.pageEntry) && (savedInstanceState != null && savedInstanceState.containsKey("reportPageEntry"))) {
            try {
                getReportState(savedInstanceState);
                DataReportEntry.putEntry(getClass().getName(), mEntries);
            } catch (Throwable e) {
                mEntries = new Entries("", "", "");
            }
        }
        super.onCreate(savedInstanceState);
        mContext = this;
        SpaceApplication.getInstance().keepActivity(this);
    }

    public void registerDataReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(TRANSLATE_PAGE);
        registerReceiver(receiver, filter);
    }

    public void unregisterDataReceiver() {
        safeUnRegisterReceiver(receiver);
    }

    /**
     * unregisterReceiver throws if the receiver is not registered; the exception is swallowed so a
     * double unregister is harmless.
     */
    public void safeUnRegisterReceiver(BroadcastReceiver receiver) {
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }

    /**
     * Falls back to the device's default language and country if nothing was saved in the language
     * file preferences.
     */
    public void setCurrentLanguage() {
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_FILE_NAME, MODE_PRIVATE);
        LanguageUtil.toChangeLanguage(sharedPreferences.getString(SHARED_LANGUAGE, Locale.getDefault().getLanguage()), sharedPreferences.getString(SHARED_COUNTRY, Locale.getDefault().getCountry()), this);
    }

    /**
     * Removes this class's entry, then writes the back entry only if onBackClick has not already
     * done so. The receiver is unregistered after super.onDestroy.
     */
    protected void onDestroy() {
        DataReportEntry.removeEntry(getClass().getName());
        SpaceApplication.getInstance().clearActivity(this);
        if (!isBack && !TextUtils.isEmpty(mEntries.backKey) && !"main_back_entry".equalsIgnoreCase(mEntries.backKey)) {
            DataReportEntry.updateEntry(mEntries.backKey, mEntries.preEntry, mEntries.preFunEntry);
        }

        super.onDestroy();
        unregisterDataReceiver();
    }

    protected boolean onHomeClick() {
        return onBackClick();
    }

    protected void onStopAction() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down event is handled, so holding back does not trigger repeated back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            boolean ret = onBackClick();
            if (ret) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        switch (itemId) {
            // The toolbar's up button goes through onHomeClick, which by default behaves exactly
            // like back.
            case android.R.id.home:
                if (onHomeClick()) {
                    return true;
                }

                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (DebugUtils.isDebug()) {
            NLog.e(TAG, "BaseActivity权限反馈结果" + requestCode + permissions);
        }
        mPermissionRequest = "";
        if (mPermissionSnackBarAction != null && mPermissionSnackBarAction.isRequest) {
            mPermissionSnackBarAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Reloads the entry so that any change made to this class's registry entry while the activity
     * was stopped is used.
     */
    protected void onRestart() {
        super.onRestart();
        mEntries = DataReportEntry.getEntry(getClass().getName());
    }

    protected void onResume() {
        super.onResume();
        // A pending request that includes the snack bar's permission means the user came back from
        // the permission flow. The snack bar's request flag is cleared and mIAction is run again.
        // The pending marker is cleared either way.
        if (!TextUtils.isEmpty(mPermissionRequest)) {
            if (DebugUtils.isDebug()) {
                NLog.w(TAG, "onResume请求权限，刷新界面");
            }
            if (mPermissionSnackBarAction != null && mPermissionRequest.contains(mPermissionSnackBarAction.getmPermissionRequest())) {
                mPermissionSnackBarAction.setIsRequest(false);
                if (mIAction != null) {
                    mIAction.run();
                }
            }

            mPermissionRequest = "";
        }
        mRunningActivty = new WeakReference<>(this);
    }

    /**
     * Only non-empty entry values are written; getReportState restores missing keys as empty
     * strings.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        saveReportState(outState);
    }

    private void saveReportState(Bundle outState) {
        if (null != mEntries) {
            if (!TextUtils.isEmpty(mEntries.pageEntry)) {
                outState.putString("reportPageEntry", mEntries.pageEntry);
            }

            if (!TextUtils.isEmpty(mEntries.funEntry)) {
                outState.putString("reportFunEntry", mEntries.funEntry);
            }

            if (!TextUtils.isEmpty(mEntries.backKey)) {
                outState.putString("reportBackKey", mEntries.backKey);
            }
        }
    }

    /**
     * The language is reapplied on every start, so a change made elsewhere shows after returning
     * to this screen.
     */
    protected void onStart() {
        super.onStart();
        if (DataReportConfigManage.getInstance().getSpaceHome()&&!DataReportConfigManage.isAppRestart) {
            reportStart();
        }
        setCurrentLanguage();
    }

    protected void onStop() {
        super.onStop();
        onStopAction();
    }

    public void refreshToolBarLanguage(@StringRes int msgid){
        getMDActionBar().setTitle(msgid);
    }

    protected void setTitleBarColor(int color){
        ColorDrawable drawable = new ColorDrawable(color);
        getMDActionBar().setBackgroundDrawable(drawable);
    }

    /**
     * Fills the window, records the view as root and then runs view injection, which needs the
     * content view in place. The int overload inflates with no parent and comes through here.
     */
    public void setContentView(View view) {
        super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.rootView = view;
        InjectUtility.initInjectedView(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.rootView = view;
        InjectUtility.initInjectedView(this);
    }

    public void setContentView(int layoutResId) {
        setContentView(View.inflate(this, layoutResId, null));
    }


    public void showMessage(int resId) {
        showMessage(getText(resId));
    }

    /**
     * Converts the text to a String and passes it to ViewUtils.showMessage.
     */
    public void showMessage(CharSequence msg) {
        ViewUtils.showMessage(msg.toString());
    }

}
