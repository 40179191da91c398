package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' location callback type.
 */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
