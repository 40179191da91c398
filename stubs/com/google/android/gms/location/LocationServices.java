package com.google.android.gms.location;

import android.content.Context;

/**
 * Stand-in for Google Play services' location entry point: Play services are not on this build,
 * so the client it gives never delivers a location.
 */
public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient();
    }
}
