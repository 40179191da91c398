package com.ralsadex.ad;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The weather ad's view, built from a loaded AdMob ad. */
@RunWith(RobolectricTestRunner.class)
public class WeatherNativeViewBuildTest {

    @Test
    public void appInstallAd_showsItsBodyPriceStoreAndRating() {
        NativeAppInstallAd ad = new NativeAppInstallAd() {
            @Override public CharSequence getHeadline() { return "Sky Radar"; }
            @Override public List<NativeAd.Image> getImages() { return Collections.emptyList(); }
            @Override public CharSequence getBody() { return "Rain alerts"; }
            @Override public NativeAd.Image getIcon() { return null; }
            @Override public CharSequence getCallToAction() { return "Install"; }
            @Override public Double getStarRating() { return 4.5; }
            @Override public CharSequence getStore() { return "Google Play"; }
            @Override public CharSequence getPrice() { return "Free"; }
        };
        View view = new WeatherNativeViewBuild(RuntimeEnvironment.getApplication()).initAdView(ad);

        assertEquals("Rain alerts", ((TextView) view.findViewById(R.id.appinstall_body)).getText().toString());
        assertEquals("Free", ((TextView) view.findViewById(R.id.appinstall_price)).getText().toString());
        assertEquals("Google Play", ((TextView) view.findViewById(R.id.appinstall_store)).getText().toString());
        assertEquals(4.5f, ((RatingBar) view.findViewById(R.id.appinstall_stars)).getRating(), 0f);
    }

    @Test
    public void contentAd_showsItsHeadlineBodyAndButtonText() {
        NativeContentAd ad = new NativeContentAd() {
            @Override public CharSequence getHeadline() { return "Storm Watch"; }
            @Override public List<NativeAd.Image> getImages() { return Collections.emptyList(); }
            @Override public CharSequence getBody() { return "Live maps"; }
            @Override public NativeAd.Image getLogo() { return null; }
            @Override public CharSequence getCallToAction() { return "Open"; }
        };
        View view = new WeatherNativeViewBuild(RuntimeEnvironment.getApplication()).initAdView(ad);

        assertEquals("Storm Watch", ((TextView) view.findViewById(R.id.contentad_headline)).getText().toString());
        assertEquals("Live maps", ((TextView) view.findViewById(R.id.contentad_body)).getText().toString());
        assertEquals("Open", ((TextView) view.findViewById(R.id.native_ad_button)).getText().toString());
    }
}
