package com.ralsalia.launcher.weather;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.ralsalia.launcher.commonset.framework.SingletonBase;
import com.ralsalia.launcher.weather.Interface.OnLocationChangedListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The weather card's location lookup: without a fresh fix (no Play services here, no provider
 * update) it falls back after five seconds to the most accurate last known location.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherLocationManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    private final OnLocationChangedListener listener = new OnLocationChangedListener() {
        @Override
        public void onLocationStart() {
            events.add("start");
        }

        @Override
        public void onLocationSuccess(double latitude, double longitude) {
            events.add(latitude + "," + longitude);
        }

        @Override
        public void onLocationFail() {
            events.add("fail");
        }
    };

    @After
    public void tearDown() {
        SingletonBase.destroy(WeatherLocationManager.getInstance());
    }

    private static Location fix(String provider, double lat, double lng, float accuracy) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    private void waitForResult() throws InterruptedException {
        for (int i = 0; i < 400 && events.size() < 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void withoutPermissionNothingStarts() {
        WeatherLocationManager.getInstance().addOnLocationChangedListener(listener);
        WeatherLocationManager.getInstance().requestLocation();
        assertTrue(events.isEmpty());
    }

    @Test
    public void fallsBackToTheMostAccurateLastKnownFix() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 48.1, 11.5, 25f));
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 48.2, 11.6, 8f));

        WeatherLocationManager.getInstance().addOnLocationChangedListener(listener);
        WeatherLocationManager.getInstance().requestLocation();
        waitForResult();
        assertEquals("start", events.get(0));
        assertEquals("48.2,11.6", events.get(1));
    }

    @Test
    public void noKnownFixFails() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        WeatherLocationManager.getInstance().addOnLocationChangedListener(listener);
        WeatherLocationManager.getInstance().requestLocation();
        waitForResult();
        assertEquals("fail", events.get(1));
    }
}
