/*
 * Always shows the junk notification, with the first %1$s in its text replaced by mJobDelayTime in
 * whole days.
 */
package com.ralsadex.clean.plugin.notification.job;

import android.content.Context;

import com.ralsadex.clean.plugin.R;
import com.ralsadex.clean.plugin.notification.utils.NotificationUtils;

import java.util.concurrent.TimeUnit;

public class JunkTimeJob extends JobTask {
    @Override
    public boolean doJob(Context context) {
        if(mContentText == null){
            mContentText =  context.getResources().getString(R.string.clean_plugin_nc_junk_tip4);
        }
        // Example: 604,800,000 ms gives "7"; delays under one day give "0".
        mContentText = mContentText.replaceFirst("%1\\$s", "" + TimeUnit.MILLISECONDS.toDays(mJobDelayTime));
        NotificationUtils.openCleanNotification(context, R.drawable.clean_plugin_clean,R.drawable.clean_plugin_clean2,mContentText, context.getPackageName()+JobTask.ACTION_JUNK);
        return true;
    }
}
