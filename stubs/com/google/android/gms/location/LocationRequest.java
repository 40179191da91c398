package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' location request: holds the asked-for settings.
 */
public class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int mNumUpdates = Integer.MAX_VALUE;
    private long mFastestInterval;
    private int mPriority = PRIORITY_BALANCED_POWER_ACCURACY;

    public LocationRequest setNumUpdates(int numUpdates) {
        mNumUpdates = numUpdates;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        mFastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }
}
