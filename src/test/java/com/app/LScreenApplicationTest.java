package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.view.View;
import android.widget.TextView;

import com.net.core.service.config.ServiceRemoteConfigInstance;
import com.net.core.stub.ConfigServer;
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

import java.util.concurrent.TimeUnit;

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

    /** Every provider the manifest declares starts (as the system starts them with the app). */
    @Test
    public void startsWithItsProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(p.authority);
            assertNotNull(p.name, client);
            client.close();
        }
    }

    /** The start fetches the remote config (a second later); the news ad card takes its served button style. */
    @Test
    public void servedConfigValueStylesTheNewsAdCard() throws Exception {
        ConfigServer server = new ConfigServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            String key = app.getPackageName() + "_lsreen_ads_style_scheme";
            server.put(key, "1");
            System.setProperty(ServiceRemoteConfigInstance.URL_PROPERTY, server.url() + "/config");
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            for (int i = 0; i < 200 && !"1".equals(ServiceRemoteConfigInstance.getInstance(app).getString(key)); i++) {
                Thread.sleep(25);
            }
            View card = new AdvertViewBuild().createAdView(app, new DefaultNovaAd(), AdKey.NEWS_ADVER_KEY);
            assertEquals(R.drawable.ad_btn_bg, shadowOf(card.findViewById(R.id.btn_advert).getBackground()).getCreatedFromResId());
        } finally {
            System.setProperty(ServiceRemoteConfigInstance.URL_PROPERTY, "http://127.0.0.1:9"); // back to the build's loopback setting
            server.stop();
        }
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
