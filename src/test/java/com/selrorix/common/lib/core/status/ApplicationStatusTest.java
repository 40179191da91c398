package com.selrorix.common.lib.core.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.selrorix.framework.provider.intf.IModuleProvider.ModuleName;
import com.selrorix.stat.SelrorixThemeStatistics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.protocol.AppContext;

/**
 * The status module as the app looks it up, and the package-removed handler it registers: only
 * the removal of one of the two named packages turns the lock screen module off.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStatusTest {

    @Before
    public void setUp() {
        SelrorixThemeStatistics.getInstance().init(RuntimeEnvironment.getApplication());
        ModuleName.lockscreen.setEnable(true);
    }

    private void removed(String data) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse(data)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theStatusModuleAnswersAndItsPackageHandlerTurnsTheLockScreenOff() {
        assertTrue(AppContext.getStatusProvider() instanceof ApplicationStatus);
        assertTrue(AppContext.getStatusProvider().checkNetwork());
        // the version name the registration sends: the manifest's version_name meta-data
        assertEquals("1.0", AppContext.getStatusProvider().getSoftVersion());

        removed("package:com.other.app");
        assertTrue(ModuleName.lockscreen.isEnable());

        removed("protocol:com.selrorix");
        assertFalse(ModuleName.lockscreen.isEnable());
        assertFalse(ModuleName.lockscreen.isExist());
    }
}
