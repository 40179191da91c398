package com.ralsalia.toolscard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.ralsadex.support.lscreen.module.tools.ToolsCard;
import com.ralsalia.launcher.LauncherHost;
import com.ralsalia.launcher.commonset.framework.SingletonBase;
import com.ralsalia.toolscard.flashlight.FlashLightManager;
import com.ralsalia.toolscard.wifi.WifiControlManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/** The tools card on the home screen's side screen: Wi-Fi, flashlight and GPS toggles and their icons. */
@RunWith(RobolectricTestRunner.class)
public class ToolsCardTest {
    private LauncherHost host;
    private FragmentActivity activity;
    private ToolsCardView view;

    @Before
    public void setUp() throws Exception {
        host = new LauncherHost();
        activity = host.launcher;
        host.leftPage();
        view = (ToolsCardView) host.cardView(ToolsCard.class);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        host.stop();
        SingletonBase.destroy(WifiControlManager.getInstance());
        SingletonBase.destroy(FlashLightManager.getInstance());
    }

    private int icon(int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void wifiIconFollowsSystemBroadcastAndToggle() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_tools_card_wifi_open, icon(R.id.iv_wifi));

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        view.findViewById(R.id.llyt_wifi).performClick();
        assertFalse(wifi.isWifiEnabled());
        assertEquals(R.drawable.ic_tools_card_wifi_close, icon(R.id.iv_wifi));

        // an intermediate state changes nothing
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_tools_card_wifi_close, icon(R.id.iv_wifi));
    }

    @Test
    public void wifiIconStaysWhenTheSystemRefusesTheToggle() {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        shadowOf(Looper.getMainLooper()).idle();
        // newer platforms refuse an app's request to switch Wi-Fi
        shadowOf(wifi).setWifiModifiable(false);

        view.findViewById(R.id.llyt_wifi).performClick();
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.ic_tools_card_wifi_open, icon(R.id.iv_wifi));
    }

    @Test
    public void wifiLongClickOpensWifiSettings() {
        assertTrue(view.findViewById(R.id.llyt_wifi).performLongClick());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started.getAction());
    }

    @Test
    public void flashlightTogglesTheTorchOfTheCameraWithAFlash() {
        Application app = RuntimeEnvironment.getApplication();
        CameraManager cm = camerasWithAFlashOn("0");

        // the host asks for the camera; the user allows it
        view.findViewById(R.id.llyt_flashlight).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(shadowOf(cm).getTorchMode("0"));
        assertEquals(R.drawable.ic_tools_card_flashlight_open, icon(R.id.iv_flashlight));

        view.findViewById(R.id.llyt_flashlight).performClick();
        assertFalse(shadowOf(cm).getTorchMode("0"));
        assertEquals(R.drawable.ic_tools_card_flashlight_close, icon(R.id.iv_flashlight));
    }

    @Test
    public void flashlightFollowsATorchSwitchedElsewhereWhenOnlyCameraOneHasAFlash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CameraManager cm = camerasWithAFlashOn("1");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        view.findViewById(R.id.llyt_flashlight).performClick();
        assertTrue(shadowOf(cm).getTorchMode("1"));

        // the torch is switched off from the quick settings; the next tap switches it on again
        cm.setTorchMode("1", false);
        view.findViewById(R.id.llyt_flashlight).performClick();
        assertTrue(shadowOf(cm).getTorchMode("1"));
        assertEquals(R.drawable.ic_tools_card_flashlight_open, icon(R.id.iv_flashlight));
    }

    @Test
    public void gpsWithPermissionOpensLocationSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        view.findViewById(R.id.llyt_gps).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.getAction());
    }

    /** Cameras "0" and "1", of which only the given one has a flash. */
    private static CameraManager camerasWithAFlashOn(String cameraId) {
        CameraManager cm = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        for (String id : new String[]{"0", "1"}) {
            CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, id.equals(cameraId));
            shadowOf(cm).addCamera(id, characteristics);
        }
        return cm;
    }
}
