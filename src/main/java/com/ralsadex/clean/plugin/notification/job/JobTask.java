/*
 * Base type for notification jobs: NotificationService reads its scheduling and cap fields, and
 * each subclass's doJob shows a notification and reports whether it did.
 */
package com.ralsadex.clean.plugin.notification.job;

import android.content.Context;

public abstract class JobTask {
    public String mJobGroup;

    public String mJobKey;

    /**
     * Milliseconds between runs; NotificationService adds it to the current time.
     */
    public long mJobDelayTime;

    public String mContentText;

    /**
     * Threshold whose unit depends on the subclass: a percentage, a temperature reading or
     * megabytes.
     */
    public int mTerm;

    public boolean mIsEnable;

    public static final String ACTION_COOL = ".ACTION_COOL";

    public static final String ACTION_BOOST = ".ACTION_BOOST";

    public static final String ACTION_JUNK = ".ACTION_JUNK";

    public static final String ACTION_SAVER = ".ACTION_SAVER";


    public int mMaxCount = 1;

    public int mCount;

    public int mGroupMaxCount;

    public int mGroupCount;

    public abstract boolean doJob(Context context);

}
