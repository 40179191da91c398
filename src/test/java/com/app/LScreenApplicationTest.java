package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralledor.NovaType;
import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.ad.adver.ad.DefaultNovaAd;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.view.adver.AdvertViewBuild;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LScreenApplicationTest {

    @Test
    public void startsFromTheManifest() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LScreenApplication);
    }

    @Test
    public void homeKeySetsBackgroundButRecentAppsDoesNot() {
        LScreenApplication app = (LScreenApplication) RuntimeEnvironment.getApplication();
        assertFalse(app.isBackgroundStatus());

        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        ShadowLooper.idleMainLooper();
        assertFalse(app.isBackgroundStatus());

        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ShadowLooper.idleMainLooper();
        assertTrue(app.isBackgroundStatus());
    }

    /** The news ad card reads its layout setting under the app's key: LScreenApplication.getInstance() is the app. */
    @Test
    public void newsAdCardIsBuiltUnderTheAppsConfigKey() {
        DefaultNovaAd ad = new DefaultNovaAd();
        View card = new AdvertViewBuild().createAdView(RuntimeEnvironment.getApplication(), ad, AdKey.NEWS_ADVER_KEY);
        assertEquals(ad.getTitle(), ((TextView) card.findViewById(R.id.tv_advert_title)).getText().toString());
    }

    /** The start hands on to the result page's module (AppDelegate), which sets the news SDK up for pictures. */
    @Test
    public void startHandsOnToTheResultPagesModule() throws Exception {
        for (int i = 0; i < 100 && com.ralledor.sdk.Setting.getSdkNovaNewsType() != NovaType.with_images; i++) {
            Thread.sleep(50);
        }
        assertEquals(NovaType.with_images, com.ralledor.sdk.Setting.getSdkNovaNewsType());
    }
}
