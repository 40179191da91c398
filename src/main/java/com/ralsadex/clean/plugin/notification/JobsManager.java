/*
 * Keeps a time-ordered list of notification jobs, stored as a JSON string through
 * NotificationDataManager. Each read parses the whole stored list and each write replaces it.
 * addJob keeps at most one entry per key and sorts by time before saving. getJob filters that list
 * by each key's enable state and so picks the earliest enabled job.
 */
package com.ralsadex.clean.plugin.notification;

import android.content.Context;

import com.ralsadex.clean.plugin.notification.job.JobTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobsManager {

    /**
     * Orders jobs by mJobTime, earliest first, by the sign of the time difference.
     */
    public static class Job implements Comparable<Job> {

        String mJobKey;

        long mJobTime;

        @Override
        public int compareTo(Job another) {
            long time = mJobTime - another.mJobTime;
            if (time > 0) {
                return 1;
            } else if (time == 0) {
                return 0;
            }
            return -1;
        }
    }

    /**
     * Returns an empty list when nothing is stored. If a JSONException is thrown part way through,
     * the jobs parsed before the bad entry are still returned.
     */
    private List<Job> getJobs(Context context) {
        List<Job> jobs = new ArrayList<Job>();
        String jobsStr = NotificationDataManager.getJobs(context);
        if (jobsStr != null) {

            try {
                JSONArray jsonArray = new JSONArray(jobsStr);
                int count = jsonArray.length();
                for (int i = 0; i < count; ++i) {
                    Job job = new Job();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    job.mJobKey = jsonObject.getString("job_key");
                    // The time is read as text and parsed, so the number written by saveJobs is
                    // read back as the same long.
                    job.mJobTime = Long.valueOf(jsonObject.getString("job_time"));
                    jobs.add(job);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return jobs;
    }

    /**
     * Each entry becomes {"job_key", "job_time"}, and the whole array overwrites the stored value.
     */
    private void saveJobs(Context context, List<Job> jobs) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        try {
            for (Job job : jobs) {
                jsonObject = new JSONObject();
                jsonObject.put("job_key", job.mJobKey);
                jsonObject.put("job_time", job.mJobTime);
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NotificationDataManager.saveJobs(context, jsonArray.toString());
    }

    public void addJob(Context context, Job jobNew) {
        List<Job> jobs = getJobs(context);
        // Loops over a copy so that removing from jobs during the loop does not disturb the
        // iteration.
        List<Job> old = new ArrayList<Job>(jobs);
        for (Job job : old) {
            if (job.mJobKey.equals(jobNew.mJobKey)) {
                jobs.remove(job);
            }
        }
        jobs.add(jobNew);
        // Sorting before the save keeps the stored list in ascending time order, which getJob
        // depends on.
        Collections.sort(jobs);
        saveJobs(context, jobs);
    }

    /**
     * The result goes back through job[0]. If no stored job is enabled, job[0] is left as the
     * caller passed it.
     */
    public void getJob(Context context, JobsManager.Job[] job) {
        List<Job> jobs = getJobs(context);
        List<Job> jobsRet = new ArrayList<Job>();
        for (Job j : jobs) {
            // A stored key that names no known job is skipped, as a disabled job is.
            JobTask jobInfo = NotificationDataManager.getJobInfo(context, j.mJobKey);
            if (jobInfo == null || !jobInfo.mIsEnable) {
                continue;
            }
            jobsRet.add(j);
        }
        if (jobsRet.size() > 0) {
            job[0] = jobsRet.get(0);
        }
    }
}
