/*
 * Shows the cool notification when CpuCoolMaster's temperature reading is at least mTerm, using
 * mContentText or a default string with no placeholder filled.
 */
package com.ralsadex.clean.plugin.notification.job;

import android.content.Context;
import android.util.Log;

import com.ralsadex.clean.plugin.R;
import com.ralsadex.clean.plugin.cupcool.CpuCoolMaster;
import com.ralsadex.clean.plugin.notification.utils.NotificationUtils;
import com.ralsadex.clean.plugin.statistic.StatisticApi;

public class CoolSizeJob extends JobTask {
    @Override
    public boolean doJob(Context context) {
        int cpuTemperature = CpuCoolMaster.getInstance().getCpuTemperature(context);
        if(StatisticApi.isLog)
            Log.i(StatisticApi.TAG, "nextJob:"+mJobKey+" Term:" +cpuTemperature);
        // The bound is inclusive: with mTerm 45, a reading of 45 shows the notification.
        if(cpuTemperature >=mTerm){
            if(mContentText == null){
                mContentText =  context.getResources().getString(R.string.clean_plugin_nc_cpu_tip2);
            }
            NotificationUtils.openCleanNotification(context, R.drawable.clean_plugin_cpu,R.drawable.clean_plugin_cpu2, mContentText, context.getPackageName()+JobTask.ACTION_COOL);
            return true;
        } else {
            // false leaves the run unrecorded, though NotificationService still re-queues the job.
            return false;
        }
    }
}
