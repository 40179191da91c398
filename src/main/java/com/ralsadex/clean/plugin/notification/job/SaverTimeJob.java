/*
 * Always shows the battery saver notification, using mContentText or a default string, and returns
 * true so each due run counts.
 */
package com.ralsadex.clean.plugin.notification.job;

import android.content.Context;

import com.ralsadex.clean.plugin.R;
import com.ralsadex.clean.plugin.notification.utils.NotificationUtils;

public class SaverTimeJob extends JobTask {
    @Override
    public boolean doJob(Context context) {
        if(mContentText == null){
            mContentText =  context.getResources().getString(R.string.clean_plugin_boost_tips_battery);
        }
        NotificationUtils.openCleanNotification(context, R.drawable.clean_plugin_battery,R.drawable.clean_plugin_battery2, mContentText, context.getPackageName()+JobTask.ACTION_SAVER);
        return true;
    }
}
