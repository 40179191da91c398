package com.ralrobex.spaceplus.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ralrobex.spaceplus.boost.util.AccessibilityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MonitorAccessibilityServiceTest {

    /** The boost page's uninstall command opens the uninstaller for each package in turn. */
    @Test
    public void uninstallCommandOpensTheFirstPackagesUninstallerUntilDisabled() {
        Application app = RuntimeEnvironment.getApplication();
        MonitorAccessibilityService service = Robolectric.buildService(MonitorAccessibilityService.class).create().get();
        assertTrue(AccessibilityUtils.isAccessibilityClosed());
        service.onServiceConnected();
        assertFalse(AccessibilityUtils.isAccessibilityClosed());

        Intent command = new Intent(app, MonitorAccessibilityService.class)
                .putExtra("command", "show_uninstall_view")
                .putStringArrayListExtra("extra_string_values",
                        new ArrayList<String>(Arrays.asList("com.example.a", "com.example.b")));
        service.onStartCommand(command, 0, 1);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        assertEquals("package:com.example.a", started.getDataString());

        service.onStartCommand(new Intent(app, MonitorAccessibilityService.class)
                .putExtra("command", "access_uninstall_disable"), 0, 2);
        assertNull(shadowOf(app).getNextStartedActivity());

        service.onUnbind(new Intent());
        assertTrue(AccessibilityUtils.isAccessibilityClosed());
    }
}
