package com.ralsadex.support.lscreen.module.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.support.cardlist.info.CardInfo;
import com.ralsadex.support.cardlist.view.CardTitleRefreshView;
import com.ralsadex.support.lscreen.LScreenManager;
import com.ralsadex.support.lscreen.R;
import com.ralsalia.launcher.LauncherHost;
import com.ralsalia.launcher.commonset.framework.SingletonBase;
import com.ralsalia.launcher.stubserver.WeatherServer;
import com.ralsalia.launcher.weather.WeatherDataManager;
import com.ralsalia.launcher.weather.WeatherLocationManager;
import com.ralsalia.launcher.weather.WeatherWidgetManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The weather card of the side screen: locate, fetch the weather of that place, show it. */
@RunWith(RobolectricTestRunner.class)
public class WeatherCardTest {

    private WeatherServer server;
    private LauncherHost host;

    @After
    public void tearDown() {
        System.setProperty("launcher.weather.url", "http://127.0.0.1:9");
        if (server != null) {
            server.stop();
        }
        if (host != null) {
            host.stop();
        }
        if (LScreenManager.isInit()) {
            LScreenManager.getInstance().release();
        }
        SingletonBase.destroy(WeatherWidgetManager.getsInstance());
        SingletonBase.destroy(WeatherDataManager.getInstance());
        SingletonBase.destroy(WeatherLocationManager.getInstance());
    }

    /** The home screen's side screen, once the user has slid onto it, and its weather card. */
    private WeatherCard sideScreenWeatherCard() throws Exception {
        // the cloud control's defaults switch the weather card on (its server is not reachable)
        com.ralsalia.launcher.cloud_controll.CloudService.fecthRemoteData(RuntimeEnvironment.getApplication());
        host = new LauncherHost();
        host.leftPage();
        for (CardInfo card : ((com.ralsadex.support.cardlist.CardListAdapter) LScreenManager.getInstance()
                .getListView().getAdapter()).getItems()) {
            if (card instanceof WeatherCard) {
                return (WeatherCard) card;
            }
        }
        throw new AssertionError("no weather card on the side screen");
    }

    private static void locatedAt(double latitude, double longitude) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(20f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    private static void waitFor(List<Integer> codes, int count) throws InterruptedException {
        for (int i = 0; i < 500 && codes.size() < count; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void slidingInShowsTheWeatherOfTheDevicesPosition() throws Exception {
        long now = System.currentTimeMillis() / 1000 / 3600 * 3600;
        server = new WeatherServer()
                .setCity(19.43, -99.13, "Mexico City")
                .addHour(19.43, -99.13, now, 21.4f, "C", 1)
                .addHour(19.43, -99.13, now + 3600, 23f, "C", 2)
                .addHour(19.43, -99.13, now + 7200, 24f, "C", 2)
                .addAlert(19.43, -99.13, "Wind", "Strong wind", "Viento fuerte")
                .start();
        System.setProperty("launcher.weather.url", server.forecastUrl());
        locatedAt(19.43, -99.13);

        WeatherCard card = sideScreenWeatherCard();
        View view = card.getView();
        // on screen inside the card list, which the user slid in
        assertTrue(view.getParent() instanceof ViewGroup);
        for (int i = 0; i < 500 && WeatherDataManager.getInstance().getFixedPositionData() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(WeatherDataManager.getInstance().getFixedPositionData());
        assertTrue(server.requests().get(0), server.requests().get(0).contains("latitude=19.43"));
        assertEquals("Mexico City", text(view, com.ralsalia.launcher.R.id.weather_widget_city));
        assertEquals("21°C", text(view, com.ralsalia.launcher.R.id.weather_widget_temperature));
        assertEquals(2, ((ViewGroup) view.findViewById(com.ralsalia.launcher.R.id.weather_widget_hours)).getChildCount());
        assertEquals("Viento fuerte", text(view, com.ralsalia.launcher.R.id.weather_widget_alert));
        assertEquals(View.GONE, view.findViewById(com.ralsalia.launcher.R.id.weather_widget_state).getVisibility());

        // with data in hand, sliding out and in again asks nothing
        host.swipe(-150);
        host.swipe(150);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.requests().size());
    }

    @Test
    public void refreshFailsWithoutLocationPermissionOrForAnUnknownPlace() throws Exception {
        WeatherCard card = sideScreenWeatherCard();
        View view = card.getView();
        final List<Integer> codes = new ArrayList<>();
        CardTitleRefreshView.RefreshListener listener = new CardTitleRefreshView.RefreshListener() {
            @Override
            public void onRefreshFinish(int resultCode) {
                codes.add(resultCode);
            }
        };
        card.refreshData(listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CardTitleRefreshView.RefreshListener.UPDATING, (int) codes.get(0));
        assertEquals(CardTitleRefreshView.RefreshListener.UPDATE_FAILED, (int) codes.get(1));
        assertEquals(View.VISIBLE, view.findViewById(com.ralsalia.launcher.R.id.weather_widget_state).getVisibility());
        assertEquals(view.getResources().getString(com.ralsalia.launcher.R.string.weather_widget_failed),
                text(view, com.ralsalia.launcher.R.id.weather_widget_state));

        // located, but the server holds nothing for this place
        server = new WeatherServer().start();
        System.setProperty("launcher.weather.url", server.forecastUrl());
        locatedAt(48.14, 11.58);
        codes.clear();
        card.refreshData(listener);
        waitFor(codes, 2);
        assertEquals(CardTitleRefreshView.RefreshListener.UPDATING, (int) codes.get(0));
        assertEquals(CardTitleRefreshView.RefreshListener.UPDATE_FAILED, (int) codes.get(1));
        assertEquals(1, server.requests().size());
        assertNull(WeatherDataManager.getInstance().getFixedPositionData());
    }
}
