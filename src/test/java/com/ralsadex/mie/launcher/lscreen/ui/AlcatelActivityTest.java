package com.ralsadex.mie.launcher.lscreen.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.app.LScreenApplication;
import com.ralsadex.mie.launcher.lscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The launcher screen, started as the launcher starts it: LScreenManagerSDK builds the side screen. */
@RunWith(RobolectricTestRunner.class)
public class AlcatelActivityTest {

    @Test
    public void launcherShowsTheSideScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LScreenApplication);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), AlcatelActivity.class.getName());
        AlcatelActivity activity = Robolectric.buildActivity(AlcatelActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // the first start may show the welcome page first; its button goes on to the stream
        View open = activity.findViewById(R.id.btn_open);
        if (activity.findViewById(R.id.main_content) == null && open != null) {
            open.performClick();
            ShadowLooper.idleMainLooper();
            // the button may ask for a permission; the user grants it in the system dialog
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (asked != null) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                ShadowLooper.idleMainLooper();
            }
        }
        View main = activity.findViewById(R.id.main_content);
        assertNotNull(main);
        assertTrue(main.isShown());
        assertNotNull(activity.findViewById(R.id.layPopWin));
    }
}
