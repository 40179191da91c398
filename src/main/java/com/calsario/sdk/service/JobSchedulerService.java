/*
 * Schedules statistics uploads as a periodic JobScheduler job. scheduler cancels any job with the
 * same id and schedules one with a period of 2 h 1 min (15 min 10 s in debug) that needs any
 * network. onStartJob does its work on a ThreadManager task: for the upload job id it hands off to
 * UploadJob when the last upload time is at least 2 h old (15 min in debug), and otherwise it
 * finishes the job at once. The static jobScheduler is shared with shutDown, which can cancel only
 * after scheduler has run in this process.
 */
package com.calsario.sdk.service;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.calsario.sdk.StatisticsSdk;
import com.calsario.sdk.tools.SPUtils;
import com.calsario.sdk.tools.ThreadManager;

import java.util.concurrent.TimeUnit;

/**
 * 任务调度器  任务：上传
 */
@SuppressLint("all")
public class JobSchedulerService extends JobService {
    /**
     * The only id onStartJob acts on; jobs with any other id are finished immediately.
     */
    public static final int JOB_ID_UPLOAD_STATISTICS_DATA = 0;

    //上传间隔2小时，当前策略在2小时的基础上，再次增加1分钟
    public static final long TWO_HOUR_TIME = TimeUnit.HOURS.toMillis(2);
    /**
     * 7,200,000 + 60,000 = 7,260,000 ms, the job period.
     */
    public static final long TWO_HOUR_MORE_TIME = TWO_HOUR_TIME + TimeUnit.MINUTES.toMillis(1);

    //debug
    public static final long FIFTEEN_MIN_TIME_DEBUG = TimeUnit.MINUTES.toMillis(15);
    /**
     * 900,000 + 10,000 = 910,000 ms, just above the 15-minute minimum period that JobScheduler
     * enforces.
     */
    public static final long FIFTEEN_MIN_MORE_TIME_DEBUG = FIFTEEN_MIN_TIME_DEBUG + TimeUnit.SECONDS.toMillis(10);

    /**
     * Set by scheduler; while it is null, shutDown does nothing.
     */
    public static JobScheduler jobScheduler;

    public static void scheduler(final Context context, final int jobId) {
        ThreadManager.post(new Runnable() {
            @Override
            public void run() {
                try {
                    jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    // Cancelling first makes a repeat call replace the job rather than schedule on
                    // top of it.
                    jobScheduler.cancel(jobId);

                    final long periodMillis = StatisticsSdk.isDebug ? FIFTEEN_MIN_MORE_TIME_DEBUG : TWO_HOUR_MORE_TIME;
                    JobInfo jobInfo = new JobInfo.Builder(jobId, new ComponentName(context, JobSchedulerService.class))
                            .setPeriodic(periodMillis)//执行的周期间隔
                            .setBackoffCriteria(50, JobInfo.BACKOFF_POLICY_LINEAR) //任务失败后的线性重试方案
                            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)//网络条件：JobInfo.NETWORK_TYPE_ANY 任何网络(Any)
                            .build();

                    // Any exception is swallowed, and in that case no job is scheduled.
                    jobScheduler.schedule(jobInfo);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Cancels on a ThreadManager task using the stored scheduler.
     */
    public static void shutDown(final int jobId) {
        ThreadManager.post(new Runnable() {
            @Override
            public void run() {
                if (jobScheduler != null) {
                    jobScheduler.cancel(jobId);
                }
            }
        });
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        ThreadManager.post(new Runnable() {
            @Override
            public void run() {
                if (params.getJobId() == JOB_ID_UPLOAD_STATISTICS_DATA) {
                    // With no upload recorded the default is -1, so the elapsed time is huge and
                    // the check passes.
                    final long lastUploadTime = SPUtils.get(JobSchedulerService.this, "KEY_STATISTICS_UPLOAD_LAST_TIME", -1L);
                    boolean isTimeOut = System.currentTimeMillis() - lastUploadTime >= (StatisticsSdk.isDebug ? FIFTEEN_MIN_TIME_DEBUG : TWO_HOUR_TIME);
                    if (isTimeOut) {
                        // Passes the service and its params so the job can be finished from the
                        // upload path.
                        UploadJob.runUploadRunnable(JobSchedulerService.this, JobSchedulerService.this, params, true);
                    } else {
                        if (params != null) {
                            // false asks for no retry; the periodic schedule continues at its
                            // normal interval.
                            JobSchedulerService.this.jobFinished(params, false);
                        }
                    }
                } else {
                    if (params != null) {
                        JobSchedulerService.this.jobFinished(params, false);
                    }
                }
            }
        });

        // true tells the system the work goes on in another thread and the job stays active until
        // jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false means a job stopped by the system mid-run is not rescheduled for retry.
        return false;
    }
}
