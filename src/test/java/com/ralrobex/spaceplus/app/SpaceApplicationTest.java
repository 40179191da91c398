package com.ralrobex.spaceplus.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.app.LScreenApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.device.ProcessFlags;

@RunWith(RobolectricTestRunner.class)
public class SpaceApplicationTest {

    @Test
    public void theManifestApplicationIsTheCleanersAndMarksItsProcess() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LScreenApplication);
        assertSame(app, SpaceApplication.getInstance());
        // the test process's name carries none of the service suffixes: the main (UI) process
        assertTrue(ProcessFlags.isUnknownProcess());
        assertFalse(((SpaceApplication) app).getCurProcessName().isEmpty());
    }

    @Test
    public void finishAppFinishesKeptActivitiesExceptClearedOnes() {
        SpaceApplication app = SpaceApplication.getInstance();
        Activity kept = Robolectric.buildActivity(Activity.class).create().get();
        Activity cleared = Robolectric.buildActivity(Activity.class).create().get();
        app.keepActivity(kept);
        app.keepActivity(kept);
        app.keepActivity(cleared);
        app.clearActivity(cleared);

        app.finishApp();

        assertTrue(kept.isFinishing());
        assertFalse(cleared.isFinishing());
    }
}
