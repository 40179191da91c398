package com.google.android.gms.location;

import android.os.Looper;

/**
 * Stand-in for Google Play services' fused location client: without Play services no fix ever
 * arrives, so a registered callback is never called.
 */
public class FusedLocationProviderClient {
    FusedLocationProviderClient() {
    }

    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
    }

    public void removeLocationUpdates(LocationCallback callback) {
    }
}
