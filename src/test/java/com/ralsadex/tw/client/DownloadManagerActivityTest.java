package com.ralsadex.tw.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsadex.tw.core.base.TWEnvHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The download manager screen, started through the manifest: with no download recorded it shows
 * its empty state. A plain Application runs it because the manifest's Application does not compile
 * yet; TWEnvHelp.initEnv is called as the app's start has to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerActivityTest {

    @Test
    public void withoutDownloadsTheEmptyStateIsShown() {
        TWEnvHelp.initEnv(RuntimeEnvironment.getApplication());
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_all);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_empty).getVisibility());
    }
}
