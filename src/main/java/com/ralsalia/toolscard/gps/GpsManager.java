/*
 * Singleton that tracks whether the GPS location provider is enabled and reports each change to
 * one listener. init fetches the LocationManager. Only when a listener is given does it register
 * this object for GPS updates on the main looper. Location fixes are ignored; only the provider
 * enable and disable callbacks matter, and they forward ON or OFF and store the mode. isOpen asks
 * the provider directly, so it works without a listener. release stops updates, and startToggleGps
 * opens the system location settings.
 */
package com.ralsalia.toolscard.gps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.ralsalia.launcher.commonset.framework.SingletonBase;

@SuppressLint("MissingPermission")
public class GpsManager extends SingletonBase implements LocationListener {

    LocationManager mLocationManager;

    private GpsManager() {
    }

    public static GpsManager getInstance() {
        return instance(GpsManager.class);
    }

    public void init(Context context, GpsManagerListener gpsManagerListener) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (gpsManagerListener != null) {
            //must runs on Looper
            try {
                // Minimum 1000 ms and 10 m between updates. Any exception from registering is
                // swallowed, and the listener is stored either way.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000 , 10, this, Looper.getMainLooper());
            } catch (Exception e) {
            }
            mGpsManagerListener = gpsManagerListener;
        }
    }

    public void init(Context context) {
        // Only fetches the LocationManager: nothing is registered, so isOpen works but no change
        // callbacks arrive.
        init(context, null);
    }

    public boolean isOpen() {
        // Returns false until init has run.
        if (mLocationManager != null) {
            return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return false;
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {
        // Events for other providers are ignored, and the mode is stored only while a listener
        // exists.
        if (mGpsManagerListener != null && LocationManager.GPS_PROVIDER.equals(s)) {
            mGpsManagerListener.onEnableChanged(GPSEnableMode.ON);
            mGPSEnableMode = GPSEnableMode.ON;
        }
    }

    @Override
    public void onProviderDisabled(String s) {
        if (mGpsManagerListener != null && LocationManager.GPS_PROVIDER.equals(s)) {
            mGpsManagerListener.onEnableChanged(GPSEnableMode.OFF);
            mGPSEnableMode = GPSEnableMode.OFF;
        }
    }

    @Override
    public void release() {
        if (mLocationManager != null) {
            // Stops provider callbacks; mGpsManagerListener and mGPSEnableMode keep their last
            // values.
            mLocationManager.removeUpdates(this);
        }
    }

    public void startToggleGps(Context context) {
        // Opens the system location settings screen so the user can switch GPS themselves.
        context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public static enum GPSEnableMode {
        ON,
        OFF,
    }

    /**
     * Starts as OFF whatever the real provider state is, and changes only on a callback; isOpen
     * gives the live state.
     */
    GPSEnableMode mGPSEnableMode = GPSEnableMode.OFF;

    GpsManagerListener mGpsManagerListener;

    public interface GpsManagerListener {
        void onEnableChanged(GPSEnableMode mode);
    }
}
