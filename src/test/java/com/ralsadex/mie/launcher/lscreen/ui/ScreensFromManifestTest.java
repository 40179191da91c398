package com.ralsadex.mie.launcher.lscreen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.view.news.RouteActivity;
import com.ralsadex.mie.launcher.lscreen.view.news.TargetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Screens the host starts through the manifest: the storage permission request, route and target. */
@RunWith(RobolectricTestRunner.class)
public class ScreensFromManifestTest {

    @Test
    public void permissionScreenAsksForStorageWhenTapped() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionRequestActivity.launch(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), intent.getComponent().getClassName());
        PermissionRequestActivity activity = Robolectric.buildActivity(PermissionRequestActivity.class, intent).setup().get();
        activity.findViewById(R.id.perm_click).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // the user grants it: the junk cleaner opens in its place
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        assertEquals(com.ralrobex.spaceplus.junk.JunkActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void routeAndTargetScreensStart() {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(Robolectric.buildActivity(RouteActivity.class,
                new Intent().setClassName(app, RouteActivity.class.getName())).setup().get());
        TargetActivity target = Robolectric.buildActivity(TargetActivity.class,
                new Intent().setClassName(app, TargetActivity.class.getName())).setup().get();
        assertEquals("I am TargetActivity", ((TextView) target.findViewById(R.id.message)).getText().toString());
        assertTrue(target.getWindow().getDecorView().isShown() || !target.isFinishing());
    }
}
