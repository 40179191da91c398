package com.ralsadex.mie.launcher.lscreen;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.ralsadex.mie.launcher.lscreen.server.NewsServer;
import com.ralsadex.mie.launcher.lscreen.server.ScreenServer;
import com.ralsadex.mie.launcher.lscreen.ui.AlcatelActivity;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part for the side screen tests: the news and screen servers on loopback (serving
 * the test's data), the properties that point the code at them, and the launcher screen started
 * as the launcher starts it, with the permissions the user grants.
 */
public class SideScreenHost {

    public static final String[] PROPERTIES = {"lscreen.news.url", "lscreen.sdk.url", "lscreen.statistics.url"};

    public NewsServer news;
    public ScreenServer screen;
    public ActivityController<AlcatelActivity> controller;
    public AlcatelActivity activity;

    public static String resource(String name) {
        InputStream in = SideScreenHost.class.getResourceAsStream(name);
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    public SideScreenHost start(String newsData) throws Exception {
        news = new NewsServer(resource(newsData));
        news.start();
        screen = new ScreenServer(resource("/lscreen/screen-data.json"));
        screen.start();
        System.setProperty(PROPERTIES[0], news.getBaseUrl());
        System.setProperty(PROPERTIES[1], screen.getBaseUrl());
        System.setProperty(PROPERTIES[2], screen.getStatisticsUrl());
        return this;
    }

    public void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Starts the launcher screen and goes past the welcome page the way a user does. */
    public AlcatelActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        grant(Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, AlcatelActivity.class.getName());
        controller = Robolectric.buildActivity(AlcatelActivity.class, intent).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
        View open = activity.findViewById(R.id.btn_open);
        if (activity.findViewById(R.id.main_content) == null && open != null) {
            open.performClick();
            ShadowLooper.idleMainLooper();
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (asked != null) {
                grant(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                ShadowLooper.idleMainLooper();
            }
        }
        return activity;
    }

    /** Runs the main looper until the condition holds (at most ~10 s). */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    public void stop() {
        if (controller != null) {
            controller.close(); // no screen of this test lives on to ask the next test's servers
        }
        for (String p : PROPERTIES) {
            System.setProperty(p, "http://127.0.0.1:9"); // back to the build's loopback setting
        }
        if (news != null) {
            news.stop();
        }
        if (screen != null) {
            screen.stop();
        }
    }
}
