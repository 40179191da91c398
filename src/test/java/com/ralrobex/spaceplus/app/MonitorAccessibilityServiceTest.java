package com.ralrobex.spaceplus.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ralrobex.spaceplus.boost.util.AccessibilityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MonitorAccessibilityServiceTest {

    /**
     * The boost page's uninstall command opens the uninstaller for each package in turn, pressing
     * its OK; an OK in another app's window is left alone.
     */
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

        final AccessibilityNodeInfo ok = AccessibilityNodeInfo.obtain();
        ok.setClassName("android.widget.Button");
        ok.setEnabled(true);
        final String okLabel = app.getString(android.R.string.yes);
        AccessibilityNodeInfo window = new AccessibilityNodeInfo() {
            @Override
            public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
                return okLabel.equals(text) ? Collections.singletonList(ok) : Collections.<AccessibilityNodeInfo>emptyList();
            }
        };
        shadowOf(service).setRootInActiveWindow(window);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.example.chat");
        service.onAccessibilityEvent(event);
        assertTrue(shadowOf(ok).getPerformedActions().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());

        event.setPackageName("com.android.packageinstaller");
        service.onAccessibilityEvent(event);
        assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(ok).getPerformedActions());
        assertEquals("package:com.example.b", shadowOf(app).getNextStartedActivity().getDataString());

        service.onStartCommand(new Intent(app, MonitorAccessibilityService.class)
                .putExtra("command", "access_uninstall_disable"), 0, 2);
        assertNull(shadowOf(app).getNextStartedActivity());

        service.onUnbind(new Intent());
        assertTrue(AccessibilityUtils.isAccessibilityClosed());
    }
}
