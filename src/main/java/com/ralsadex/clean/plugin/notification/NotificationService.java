/*
 * Schedules and runs keyed reminder notification jobs through the platform JobScheduler, keeping
 * the pending jobs in JobsManager. addJob and addJobNotNext queue a job due one configured delay
 * from now. addJob and alarmNext then schedule a single JobScheduler job under JOB_ID for the job
 * that JobsManager.getJob reports. When the system fires that job, onStartJob posts the work to
 * TaskManager. There it runs the reported job through its JobTask if the job is enabled, due,
 * spaced out and under its caps, then re-queues it and schedules the next run.
 */
package com.ralsadex.clean.plugin.notification;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ralsadex.clean.plugin.config.RemoteConfig;
import com.ralsadex.clean.plugin.notification.job.JobTask;
import com.ralsadex.clean.plugin.statistic.StatisticApi;
import com.ralsadex.clean.plugin.task.TaskManager;

import java.util.concurrent.TimeUnit;

@TargetApi(21)
public class NotificationService extends JobService{

    /**
     * Every schedule call uses this one id, so JobScheduler replaces any pending run instead of
     * adding another.
     */
    public static final int JOB_ID = 101;

    public static final String TAG = "Clean_PlugIn";

    /**
     * Queues jobKey due at now plus its JobTask's mJobDelayTime, for example one day later for a
     * delay of 86,400,000 ms. It then schedules whichever job getJob reports, which need not be
     * this one.
     */
    public static void addJob(Context context,String jobKey){
        JobsManager jobsManager = new JobsManager();
        JobTask jobInfo = NotificationDataManager.getJobInfo(context, jobKey);
        JobsManager.Job job = new JobsManager.Job();
        job.mJobKey = jobKey;
        job.mJobTime =jobInfo.mJobDelayTime+System.currentTimeMillis();
        jobsManager.addJob(context,job);
        // The one-element array is an out-parameter that getJob fills; a null slot means nothing
        // to schedule, and delayNext skips it.
        JobsManager.Job jobs[] = new JobsManager.Job[1];
        jobsManager.getJob(context, jobs);
        delayNext(context,jobs[0]);
    }

    /**
     * Queues the job like addJob but leaves JobScheduler untouched, so the job waits for a later
     * alarmNext or addJob to schedule a run.
     */
    public static void addJobNotNext(Context context,String jobKey){
        JobTask jobInfo = NotificationDataManager.getJobInfo(context, jobKey);
        JobsManager.Job job = new JobsManager.Job();
        job.mJobKey = jobKey;
        job.mJobTime =jobInfo.mJobDelayTime+System.currentTimeMillis();
        JobsManager jobsManager = new JobsManager();
        jobsManager.addJob(context,job);
    }

    public static void alarmNext(Context context) {
        JobsManager.Job[] job = new JobsManager.Job[1];
        alarmNext(context,job,new JobsManager());
    }

    /**
     * Below Lollipop nothing is scheduled, since JobScheduler does not exist there.
     */
    public static void alarmTask(Context context, JobsManager.Job nextJob) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Log.d(TAG , "doService");
            JobScheduler jobScheduler = (JobScheduler)context.getSystemService("jobscheduler");
            JobInfo.Builder builder = new JobInfo.Builder(JOB_ID,new ComponentName(context,NotificationService.class));

            // An overdue job runs at once: current platforms reject a negative latency.
            long delay = Math.max(0, nextJob.mJobTime - System.currentTimeMillis());
            builder.setMinimumLatency(delay);
            // With the deadline equal to the latency, the job runs at its due time even if the
            // builder's other conditions are not met.
            builder.setOverrideDeadline(delay);
            jobScheduler.schedule(builder.build());
            if(StatisticApi.isLog) {
                // The logged delay is truncated to whole seconds.
                Log.i(StatisticApi.TAG, "nextJob:" + nextJob.mJobKey + " delay:" + TimeUnit.MILLISECONDS.toSeconds(delay));
            }
        }
    }

    private static void delayNext(Context context, JobsManager.Job job) {
        if(job!=null) {
            alarmTask(context,job);
        }
    }
    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        // The work runs outside the callback, so onStartJob returns true and the system holds the
        // job open until jobFinished is called below.
        TaskManager.post(new Runnable() {
            @Override
            public void run() {
                Context applicationContext = getApplicationContext();
                // RemoteConfig is initialized before any job data is read in this run.
                RemoteConfig.sdkInitialize(applicationContext);
                JobsManager.Job jobs[] = new JobsManager.Job[1];
                JobsManager jobsManager = new JobsManager();
                jobsManager.getJob(getApplicationContext(), jobs);
                if(jobs[0] == null){
                    // no pending job
                }else {
                    JobTask jobInfo = NotificationDataManager.getJobInfo(NotificationService.this,jobs[0].mJobKey);
                    if(jobInfo == null || !jobInfo.mIsEnable || jobs[0].mJobTime > System.currentTimeMillis()){
                        // job missing, disabled or not yet due
                        if(jobInfo != null && !jobInfo.mIsEnable && jobs[0].mJobTime <= System.currentTimeMillis()){
                            // A disabled job that is already due is pushed one delay forward, so
                            // it is checked again later instead of staying overdue.
                            JobsManager.Job job = new JobsManager.Job();
                            job.mJobKey = jobs[0].mJobKey;
                            job.mJobTime = jobInfo.mJobDelayTime + System.currentTimeMillis();
                            jobsManager.addJob(getApplicationContext(),job);
                        }
                    }else {
                        // Time of the last shown notification, as stored by saveJobDoCurTime
                        // below.
                        long jobDoLastTime = NotificationDataManager.getJobDoLastTime(getApplicationContext());
                        boolean enable = true;
                        // Runs only if at least 2 hours have passed since the last shown
                        // notification, timeUntilQuietHoursEnd gives 0, and neither the group count nor the job
                        // count has reached its cap.
                        if (jobs[0].mJobTime - jobDoLastTime < TimeUnit.HOURS.toMillis(2) || NotificationDataManager.timeUntilQuietHoursEnd(jobs[0].mJobTime) != 0||jobInfo.mGroupCount>=jobInfo.mGroupMaxCount||jobInfo.mCount >= jobInfo.mMaxCount) {
                            enable = false;
                        }
                        // Example: with the last notification at 10:00 and the job due at 11:30,
                        // only 1.5 hours have passed, so the job is skipped. It is not re-queued
                        // here; alarmNext below moves its due time instead.
                        if (enable) {
                            // doJob checks its own condition and returns false when it shows
                            // nothing.
                            boolean doJobResult = jobInfo.doJob(getApplicationContext());
                            JobsManager.Job job = new JobsManager.Job();
                            job.mJobKey = jobs[0].mJobKey;
                            // The next due time counts from now, not from the old due time.
                            job.mJobTime = jobInfo.mJobDelayTime + System.currentTimeMillis();
                            if(doJobResult){
                                // Records the run under the group name and under the key, and
                                // stamps the time that the 2-hour spacing check uses.
                                NotificationDataManager.saveJobDo(getApplicationContext(),jobInfo.mJobGroup);
                                NotificationDataManager.saveJobDo(getApplicationContext(),jobInfo.mJobKey);
                                NotificationDataManager.saveJobDoCurTime(getApplicationContext());
                                if(StatisticApi.isLog){
                                    Log.i(StatisticApi.TAG, "doJob:" + jobInfo.mJobKey);
                                }
                            }
                            // The job is re-queued whether or not a notification was shown.
                            jobsManager.addJob(getApplicationContext(),job);
                        }
                    }

                }
                // The next run is scheduled on every path, including when no job was pending or
                // the job was skipped.
                alarmNext(getApplicationContext(),jobs,jobsManager);
                // false asks the system not to retry this run.
                jobFinished(jobParameters, false);

            }
        });
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Log.d(TAG , "onStopJob");
        // false means the system does not reschedule a stopped run; the next run depends on a
        // later scheduling call.
        return false;
    }

    /**
     * Moves the due time of the reported job past each blocking rule, stores it, and schedules it.
     * Later rules overwrite earlier ones, so the mCount rule wins over the group cap, which wins
     * over spacing and quiet hours. Example: last shown at 08:00 and due at 09:00 gives a due time
     * of 10:00.
     */
    private static void alarmNext(Context context,JobsManager.Job jobs[],JobsManager jobsManager) {
        jobsManager.getJob(context,jobs);
        if(jobs[0] == null){
            return;
        }
        long jobDoLastTime = NotificationDataManager.getJobDoLastTime(context);
        if(jobs[0].mJobTime - jobDoLastTime < TimeUnit.HOURS.toMillis(2)){
            jobs[0].mJobTime = jobDoLastTime + TimeUnit.HOURS.toMillis(2);
        }
        long quietDelay = NotificationDataManager.timeUntilQuietHoursEnd(jobs[0].mJobTime);
        // A nonzero timeUntilQuietHoursEnd result is added to the due time as an offset in milliseconds.
        if(quietDelay != 0){
            jobs[0].mJobTime += quietDelay;
        }

        JobTask jobInfo = NotificationDataManager.getJobInfo(context,jobs[0].mJobKey);
        if(jobInfo.mGroupCount>=jobInfo.mGroupMaxCount){
            long remainingTime = NotificationDataManager.getRemainingTime(System.currentTimeMillis());
            // At the group cap, the due time becomes now plus getRemainingTime's result.
            jobs[0].mJobTime = System.currentTimeMillis()+remainingTime;
        }
        if(jobInfo.mCount>=1){
            // Once mCount reaches 1, the job is held for 48 hours from now, whatever mMaxCount is.
            jobs[0].mJobTime = System.currentTimeMillis()+TimeUnit.HOURS.toMillis(1)*48;
        }
        // The adjusted job is stored, and the one to schedule is read back from JobsManager.
        jobsManager.addJob(context,jobs[0]);
        jobsManager.getJob(context,jobs);
        delayNext(context,jobs[0]);
    }

}
