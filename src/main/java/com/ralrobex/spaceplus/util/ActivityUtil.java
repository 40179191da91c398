/*
 * Wraps Android activity, service and fragment calls so callers get a boolean result or a silent
 * no-op instead of an exception. The launchers whose names end in Ex follow a fixed order. In test
 * builds (PublishVersionManager.isTest()) they check the entry strings, showing a toast and
 * returning false when one is empty. Next, checkBackKey may block the launch. Then
 * DataReportEntry.putEntry records the strings, and only after that is the activity started.
 * Exceptions are swallowed, and some paths print stack traces in debug builds only.
 */
package com.ralrobex.spaceplus.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.ralrobex.spaceplus.base.utils.DataReport.DataReportEntry;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralsadex.hawk.framework.log.NLog;
import com.ralsadex.mig.commonframework.util.PublishVersionManager;

public class ActivityUtil {

    /**
     * Returns true only if startActivity did not throw. The intent is passed unchanged, so unlike
     * the Class overload no new-task flag is added for a non-Activity context.
     */
    public static boolean launch(Context mContext, Intent intent) {
        try {
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return false;
    }

    /**
     * Any exception from startActivityForResult is swallowed without logging and reported as
     * false.
     */
    public static boolean startActivityForResult(Activity mContext, Intent intent, int requestCode) {
        try {
            mContext.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
        }
        return false;
    }
    public static boolean launch(Context mContext, Class<?> cls) {
        try {
            Intent intent = new Intent(mContext, cls);
            // Starting an activity from a non-Activity context such as an Application or Service
            // needs a new task, so the flag is added only in that case.
            if(!(mContext instanceof Activity)){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);

            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * In test builds an empty fun aborts with a toast naming page, while release builds skip that
     * check. After that, checkBackKey may block the launch, and page, fun and backKey are recorded
     * before the start that returns a result.
     */
    public static boolean startActivityForResultEx(Activity mContext,Intent intent,int requestCode,String page,String fun,String backKey){
        if(PublishVersionManager.isTest()){
            if(TextUtils.isEmpty(fun)){
                ToastUtil.show(page+" pageEntry is empty");
                return false;
            }
        }
        if(checkBackKey(backKey)){
            return false;
        }
        try {
            // Recording comes before the start, so an entry is stored even when
            // startActivityForResult then throws and false is returned.
            DataReportEntry.putEntry(page,fun,backKey);
            mContext.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns true when the launch must be blocked. The value main_back_entry, in any letter case,
     * always passes. Otherwise a launch is blocked, with a toast, only in a test build with a null
     * or empty backKey. For example, a null backKey in a release build returns false and the
     * launch proceeds.
     */
    private static boolean checkBackKey(String backKey){
        if("main_back_entry".equalsIgnoreCase(backKey)){
            return false;
        }
        if(PublishVersionManager.isTest()){
            if(TextUtils.isEmpty(backKey)){
                ToastUtil.show(" backKey is empty");
                return true;
            }
        }
        return false;
    }


    /**
     * cls.getName() is recorded as the page and pageEntry as the function. No new-task flag is
     * added here, unlike launch(Context, Class).
     */
    public static boolean startActivityEx(Context mContext,Class<?> cls, String pageEntry, String backKey){
        if(PublishVersionManager.isTest()) {
            if (TextUtils.isEmpty(pageEntry)) {
                ToastUtil.show(cls.getName()+" pageEntry is empty");
                return false;
            }
        }
        if(checkBackKey(backKey)){
            return false;
        }
        try {
            Intent intent = new Intent(mContext,cls);
            DataReportEntry.putEntry(cls.getName(), pageEntry,backKey);
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return false;
    }

    /**
     * Like the previous variant, but in test builds both pageEntry and funEntry must be non-empty,
     * and all four strings are recorded.
     */
    public static boolean startActivityEx(Context mContext,Class<?> cls, String pageEntry, String funEntry, String backKey){
        if(PublishVersionManager.isTest()) {
            if (TextUtils.isEmpty(pageEntry) || TextUtils.isEmpty(funEntry)) {
                ToastUtil.show(cls.getName()+" pageEntry or funEntry is empty");
                return false;
            }
        }
        if(checkBackKey(backKey)){
            return false;
        }
        try {
            Intent intent = new Intent(mContext,cls);
            DataReportEntry.putEntry(cls.getName(), pageEntry, funEntry,backKey);
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return false;
    }

    /**
     * The caller supplies the intent. In test builds only funEntry is checked, though the toast
     * text names pageEntry.
     */
    public static boolean startActivityEx(Context mContext,Intent intent, String pageEntry, String funEntry, String backKey){
        if(PublishVersionManager.isTest()) {
            if (TextUtils.isEmpty(funEntry)) {
                ToastUtil.show(pageEntry+" pageEntry is empty");
                return false;
            }
        }
        if(checkBackKey(backKey)){
            return false;
        }
        try {
            DataReportEntry.putEntry(pageEntry, funEntry,backKey);
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return false;
    }

    /**
     * Records pageEntry, dialogEntry, funEntry and backKey. In test builds dialogEntry and
     * funEntry must be non-empty, while pageEntry is not checked.
     */
    public static boolean startActivityEx(Context mContext,Intent intent, String pageEntry, String dialogEntry,String funEntry, String backKey){
        if(PublishVersionManager.isTest()) {
            if (TextUtils.isEmpty(dialogEntry) || TextUtils.isEmpty(funEntry)) {
                ToastUtil.show(pageEntry+" pageEntry or funEntry is empty");
                return false;
            }
        }
        if(checkBackKey(backKey)){
            return false;
        }
        try {
            DataReportEntry.putEntry(pageEntry, dialogEntry, funEntry,backKey);
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return false;
    }


    public static boolean bindService(Context mContext, Intent intent, ServiceConnection connection) {
        try {
            // BIND_AUTO_CREATE creates the service if it is not running. The platform's own false
            // result passes through unchanged, and an exception also yields false.
            boolean result = mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            return result;
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * 描述：启动一个service
     * 方法逻辑：直接启动相应的Service
     */
    public static boolean startService(Context mContext,Intent intent) {
        try {
            if (DebugUtils.isDebug()) {
                NLog.i("ActivityUtil", "scan--start--service");
            }
            // A true result means only that startService did not throw. In debug builds an
            // exception message is logged at info level.
            mContext.startService(intent);
            return true;
        } catch (Exception e) {
            if (DebugUtils.isDebug()) {
                NLog.i("ActivityUtil", e.getMessage());
            }
        }
        return false;
    }


    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int fragmentFrameId) {
        // A null manager or fragment makes this a silent no-op, and the caller gets no signal.
        if (fragmentManager == null || fragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(fragmentFrameId, fragment);
        // A plain commit throws IllegalStateException if the activity state has already been
        // saved, unlike the replace helper below.
        transaction.commit();
    }


    public static void replaceFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int fragmentFrameId) {

        if (fragmentManager == null
                || fragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(fragmentFrameId, fragment);

        // Allowing state loss lets the replace go through after onSaveInstanceState, at the cost
        // that the change may be lost when the activity is restored.
        transaction.commitAllowingStateLoss();
    }

}
