/*
 * Always shows the boost notification, with the first %1$s in its text replaced by mJobDelayTime
 * in whole days.
 */
package com.ralsadex.clean.plugin.notification.job;

import android.content.Context;

import com.ralsadex.clean.plugin.R;
import com.ralsadex.clean.plugin.notification.utils.NotificationUtils;

import java.util.concurrent.TimeUnit;

public class BoostTimeJob extends JobTask {
    @Override
    public boolean doJob(Context context) {
        if(mContentText == null){
            mContentText =  context.getResources().getString(R.string.clean_plugin_result_3003_title);
        }
        // Example: 259,200,000 ms gives "3"; any delay under one day gives "0".
        mContentText = mContentText.replaceFirst("%1\\$s", "" + TimeUnit.MILLISECONDS.toDays(mJobDelayTime));
        NotificationUtils.openCleanNotification(context, R.drawable.clean_plugin_speed,R.drawable.clean_plugin_speed2, mContentText, context.getPackageName()+JobTask.ACTION_BOOST);
        return true;
    }
}
