package com.ralsadex.mibc.library.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import java.util.List;
import java.util.Locale;

public class LocationUtils {

    /** The last GPS fix, or null without the location permission or a fix. */
    @SuppressLint("MissingPermission")
    public static Location getGPSLocation(Context context) {
        LocationManager lm = manager(context);
        if (lm == null || !granted(context)) {
            return null;
        }
        try {
            return lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            return null;
        }
    }

    /** The newest last-known fix of any provider, or null. */
    @SuppressLint("MissingPermission")
    public static Location getLocation(Context context) {
        LocationManager lm = manager(context);
        if (lm == null || !granted(context)) {
            return null;
        }
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (Exception ignored) {
            }
        }
        return best;
    }

    /** The country code of the place at the location, or null when it cannot be looked up. */
    public static String getLocationCountryCode(Context context, Location location) {
        if (location == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getCountryCode();
        } catch (Exception e) {
            return null;
        }
    }

    private static LocationManager manager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static boolean granted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
