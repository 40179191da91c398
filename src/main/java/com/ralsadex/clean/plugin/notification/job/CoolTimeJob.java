/*
 * Always shows the cool notification, using mContentText or a default string, and returns true so
 * each due run counts.
 */
package com.ralsadex.clean.plugin.notification.job;

import android.content.Context;

import com.ralsadex.clean.plugin.R;
import com.ralsadex.clean.plugin.notification.utils.NotificationUtils;

public class CoolTimeJob extends JobTask {
    @Override
    public boolean doJob(Context context) {
        if(mContentText == null){
            mContentText =  context.getResources().getString(R.string.clean_plugin_result_8002_content);
        }
        NotificationUtils.openCleanNotification(context, R.drawable.clean_plugin_cpu,R.drawable.clean_plugin_cpu2, mContentText, context.getPackageName()+JobTask.ACTION_COOL);
        return true;
    }
}
