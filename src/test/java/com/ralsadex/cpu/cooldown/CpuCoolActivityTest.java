package com.ralsadex.cpu.cooldown;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.spaceplus.base.view.complete.CompleteFragment;
import com.ralsadex.ad.remoteconfig.AdRemoteConfig;
import com.ralsadex.clean.plugin.CleanSdk;
import com.ralsadex.clean.plugin.PluginTestAccess;
import com.ralsadex.clean.plugin.config.cloud.HttpApi;
import com.ralsadex.clean.plugin.config.local.LocalConfig;
import com.ralsadex.clean.plugin.cupcool.CpuTemperature;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.ralrobex.spaceplus.base.view.complete.CompleteFragmentTest.readableFigure;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * CPU cool as the app opens it: CpuCoolActivity.startActivity, the cool through CleanSdk, the
 * snow animation, then the result page; and the complete page when a cool ran just before.
 */
@RunWith(RobolectricTestRunner.class)
public class CpuCoolActivityTest {
    private PluginTestAccess.ConfigServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        PluginTestAccess.resetSingletons();
        mServer = new PluginTestAccess.ConfigServer();
        System.setProperty(HttpApi.CONFIG_HOST_PROPERTY, mServer.url());
        mApp = RuntimeEnvironment.getApplication();
        // What the app's start is to set up (see the report): the clean plugin and the ad flags.
        CleanSdk.sdkInitialize(mApp, true, true, true, true, null);
        AdRemoteConfig.sdkInitialize(mApp);
        PluginTestAccess.drainTasks();
        CpuCoolActivity.isShow = false;
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.setProperty(HttpApi.CONFIG_HOST_PROPERTY, "http://127.0.0.1:9"); // back to the build's loopback setting
    }

    public static Bundle resultArgs(FragmentActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(CompleteFragment.getTAG());
        return f.getArguments();
    }

    @Test
    public void coolsAndShowsTheTemperatureAndDropOnTheResultPage() throws Exception {
        CpuCoolActivity.startActivity(mApp, 3);
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(CpuCoolActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<CpuCoolActivity> controller = Robolectric.buildActivity(CpuCoolActivity.class, intent).setup();
        CpuCoolActivity activity = controller.get();
        PluginTestAccess.drainTasks();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Bundle args = resultArgs(activity);
        assertEquals(1, args.getInt("pageType"));
        assertFalse(args.getBoolean("isBestState"));
        assertEquals("°C", args.getString("cleanedUnit"));
        int before = Integer.parseInt(args.getString("cleanedValue"));
        // The cool stores its new temperature; the page shows before minus after (never below 0).
        int after = mApp.getSharedPreferences(CpuTemperature.PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getInt(CpuTemperature.LAST_TEMPERATURE, 0);
        int drop = Math.max(0, before - after);
        View page = activity.getSupportFragmentManager().findFragmentByTag(CompleteFragment.getTAG()).getView();
        assertEquals("Cooled down by " + drop + "°C", ((TextView) page.findViewById(R.id.tv_des2)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clean_complete).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cpu_cool_view).getVisibility());
        assertEquals("CPU temperature before cooling " + before + "°C", readableFigure(activity));

        // A second open while this one is shown is ignored; closing it allows the next.
        CpuCoolActivity.startActivity(mApp, 3);
        assertEquals(null, shadowOf(mApp).getNextStartedActivity());
        controller.pause().stop().destroy();
        assertFalse(CpuCoolActivity.isShow);
    }

    @Test
    public void aCoolJustBeforeOpensTheCompletePageInItsBestState() throws Exception {
        LocalConfig.setLongValue(mApp, "cool_last_use", System.currentTimeMillis());
        CpuCoolActivity.startActivity(mApp, 3);
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(CpuCoolCompleteActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<CpuCoolCompleteActivity> controller = Robolectric.buildActivity(CpuCoolCompleteActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Bundle args = resultArgs(controller.get());
        assertEquals(1, args.getInt("pageType"));
        assertTrue(args.getBoolean("isBestState"));
        controller.pause().stop().destroy();
        assertFalse(CpuCoolActivity.isShow);
    }
}
