/*
 * Shows the boost notification when 100 minus BoostMaster's percentage is below mTerm. The text's
 * first %1$s is filled with that value and a percent sign.
 */
package com.ralsadex.clean.plugin.notification.job;

import android.content.Context;
import android.util.Log;

import com.ralsadex.clean.plugin.R;
import com.ralsadex.clean.plugin.boost.BoostMaster;
import com.ralsadex.clean.plugin.notification.utils.NotificationUtils;
import com.ralsadex.clean.plugin.statistic.StatisticApi;

public class BoostSizeJob extends JobTask {
    @Override
    public boolean doJob(Context context) {
        int percentage = 100 - BoostMaster.getInstance().getPercentage(context);
        if(StatisticApi.isLog)
            Log.i(StatisticApi.TAG, "nextJob:"+mJobKey+" Term:" + percentage);
        // Example: a BoostMaster value of 80 gives 20; with mTerm 30 the notification is shown.
        if(percentage < mTerm){
            if(mContentText == null){
                mContentText =  context.getResources().getString(R.string.clean_plugin_nc_boost_tip1);
            }
            // The regex escapes $, so the literal %1$s is matched.
            mContentText = mContentText.replaceFirst("%1\\$s",percentage+"%");
            NotificationUtils.openCleanNotification(context, R.drawable.clean_plugin_speed,R.drawable.clean_plugin_speed2, mContentText, context.getPackageName()+JobTask.ACTION_BOOST);
            // true makes NotificationService record the run.
            return true;
        }
        return false;
    }
}
