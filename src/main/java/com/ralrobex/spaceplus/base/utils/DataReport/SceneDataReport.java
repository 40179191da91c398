/*
 * Keeps a session window in private shared preferences. me() returns one lazily created instance,
 * and sessionOfEntrance records the current time as a new session start only when no start is
 * stored or the stored one is older than SESSION_TIME_OUT.
 */
package com.ralrobex.spaceplus.base.utils.DataReport;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrobex.spaceplus.util.SharePreferenceUtil;
import com.ralsadex.mig.commonframework.base.BaseApplication;

public class SceneDataReport {

    public static final String KEY_SESSION_TIME_OUT = "key_session_time_out";
    /**
     * One minute in milliseconds: 60 * 1000 = 60000.
     */
    public static final long SESSION_TIME_OUT = 60 * 1000;
    private SharedPreferences mSharedPreference;
    private static SceneDataReport ME;

    private SceneDataReport() {
    }

    private SharedPreferences getSharedPreference() {
        if (null == mSharedPreference) {
            mSharedPreference = BaseApplication.getContext().getSharedPreferences("space_datareport_config_sp_name", Context.MODE_PRIVATE);
        }

        return mSharedPreference;
    }

    /**
     * A missing (0) or negative timestamp counts as timed out, so the first call with nothing
     * stored starts a session.
     */
    private boolean isTimeout(long createTs, long timeout) {
        if (0 >= createTs) {
            return true;
        }

        return (System.currentTimeMillis() - createTs) > timeout;
    }

    public static SceneDataReport me() {
        if (null == ME) {
            synchronized (SceneDataReport.class) {
                if (null == ME) {
                    ME = new SceneDataReport();
                }
            }
        }

        return ME;
    }

    public void sessionOfEntrance(String entrance) {
        long lastTs = getSharedPreference().getLong(KEY_SESSION_TIME_OUT, 0L);

        // Only start a new session once the previous one has timed out
        if (!isTimeout(lastTs, SESSION_TIME_OUT)) {
            return;
        }

        SharedPreferences.Editor editor = getSharedPreference().edit();


        // The stamp is not refreshed by calls inside the window, so a session started at t ends at
        // t+60000 even if calls keep coming.
        editor.putLong(KEY_SESSION_TIME_OUT, System.currentTimeMillis());

        SharePreferenceUtil.applyToEditor(editor);
    }
}
