/*
 * Turns the raw ad object behind an HKNativeAd into an Android view, picking the layout and fill
 * logic by the ad's runtime class: Google Mobile Ads app-install or content ads, Facebook native
 * ads, or MoPub native ads. createAdView forwards to initAdView, which inflates the matching
 * layout, fills it through a per-network helper and keeps the latest view and ad in mNativeAdView
 * and mNativeAd. Inflated roots and children are cast straight to the types the fill code expects,
 * so each layout's root and child ids must match those casts. The constructor also opens a private
 * lock_screen preferences file and keeps an editor for it.
 */
package com.ralsadex.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.zalvilor.android.adsdk.ads.HKNativeAd;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class WeatherNativeViewBuild implements IAdViewBuilder {

    protected final Context mContext;
    protected View mNativeAdView;
    /**
     * Set on every initAdView call, including for ad types that built no view.
     */
    public Object mNativeAd;
    private final SharedPreferences.Editor mEditor;
    private SharedPreferences mPreferences;

    @Override
    public View createAdView(HKNativeAd hkNativeAd) {
        // getAd() yields the network-specific ad object that initAdView dispatches on.
        return initAdView(hkNativeAd.getAd());
    }


    public WeatherNativeViewBuild(Context context) {
        this.mContext = context;
        mPreferences = mContext.getSharedPreferences("lock_screen", Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }

    /**
     * Returns mNativeAdView, and for an ad of none of the four handled types that field is not
     * reassigned, so the previous view, or null on first use, comes back.
     */
    public View initAdView(Object adObject) {

        // The app-install layout's root is cast directly to NativeAppInstallAdView, so that layout
        // must have it as its root.
        if (adObject instanceof NativeAppInstallAd) {
            mNativeAdView = View.inflate(mContext, R.layout.weather_admob_native_ad_layout_install, null);
            populateAppInstallAdView((NativeAppInstallAd) adObject, (NativeAppInstallAdView) mNativeAdView);
        } else if (adObject instanceof NativeContentAd) {
            mNativeAdView = View.inflate(mContext, R.layout.weather_admob_native_ad_layout_content, null);
            // The content layout nests its NativeContentAdView inside a wrapper, so the inner view
            // is taken out and detached from its parent; Android throws if a view that already has
            // a parent is added to another container.
            mNativeAdView = mNativeAdView.findViewById(R.id.admob_native_content_adview);
            ((ViewGroup) mNativeAdView.getParent()).removeView(mNativeAdView);
            populateContentAdView((NativeContentAd) adObject, (NativeContentAdView) mNativeAdView);
        } else if ((adObject instanceof NativeAd)) {
            mNativeAdView = View.inflate(mContext, R.layout.weather_facebook_native_ad_layout, null);
            setFacebookAdView((NativeAd) adObject);
        } else if (adObject instanceof com.mopub.nativeads.NativeAd) {
            // The MoPub layout is inflated to serve as the parent given to createAdView; the
            // returned ad view, once prepared and rendered, replaces it as the result.
            mNativeAdView = View.inflate(mContext, R.layout.weather_mopub_native_ad_layout_install, null);
            com.mopub.nativeads.NativeAd nativeAd = (com.mopub.nativeads.NativeAd) adObject;
            View adView = nativeAd.createAdView(mContext, (ViewGroup) mNativeAdView);
            nativeAd.prepare(adView);
            nativeAd.renderAdView(adView);
            mNativeAdView = adView;
        }
        mNativeAd = adObject;
        return mNativeAdView;
    }


    /**
     * 将 NativeContentAd 内的数据填充到相应的 View 中.
     *
     * @param nativeContentAd 要显示的广告
     * @param adView          Native Ad 对应的 View
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        // Each child is registered with the NativeContentAdView under its asset role before any
        // text is set, so the getters below return these same views.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        View imageView = adView.findViewById(R.id.contentad_image);
        imageView.setEnabled(false);
        adView.setImageView(imageView);
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.native_ad_button));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeContentAd.getImages();

        // Only the first image is shown; with an empty list the image view keeps whatever the
        // layout gives it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
    }

    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        View imageView = adView.findViewById(R.id.appinstall_image);
        imageView.setEnabled(false);
        adView.setImageView(imageView);
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.native_ad_button));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        if (nativeAppInstallAd.getIcon() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        }
        // An icon object with no drawable is hidden too, and GONE removes its space from the
        // layout.
        if (nativeAppInstallAd.getIcon() == null || nativeAppInstallAd.getIcon().getDrawable() == null) {
            Log.d("wxj", "HiBoostNativeViewBuild : nativeAppInstallAd: adIcon == null");
            adView.getIconView().setVisibility(View.GONE);
        } else {
            Log.d("wxj", "HiBoostNativeViewBuild : populateAppInstallAdView: " + adView.getIconView());
        }
        List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAppInstallAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Price, store and rating use INVISIBLE rather than GONE, so a missing value keeps its
        // slot and the rest of the layout does not shift.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        // The rating is a Double narrowed to float for the RatingBar, so 4.5 becomes 4.5f.
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
    }

    // 设置 Facebook  Native Ad   UI, Title、Desc、Action Button
    private void setFacebookAdView(NativeAd ad) {

        // Create native UI using the ad metadata.
        ImageView nativeAdIcon = (ImageView) mNativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) mNativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) mNativeAdView.findViewById(R.id.native_ad_media);
        nativeAdMedia.setEnabled(false);
        TextView nativeAdSocialContext = (TextView) mNativeAdView.findViewById(R.id.native_ad_body);
        Button nativeAdCallToAction = (Button) mNativeAdView.findViewById(R.id.native_ad_button);

        // Setting the Text.
        nativeAdTitle.setText(ad.getAdTitle());
        nativeAdSocialContext.setText(ad.getAdBody());
        nativeAdCallToAction.setText(ad.getAdCallToAction());

        // Download and display the ad icon.
        NativeAd.Image adIcon = ad.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        // When the ad has no icon, the icon view is hidden with GONE after the download call.
        if (adIcon == null) {
            Log.d("wxj", "HiBoostNativeViewBuild : setFacebookAdView: adIcon == null");
            ((View) nativeAdIcon).setVisibility(View.GONE);
        }

        // Download and display the cover image.
        nativeAdMedia.setNativeAd(ad);

        // Add the AdChoices icon.
        LinearLayout adChoicesContainer = (LinearLayout) mNativeAdView.findViewById(R.id.ad_choices_container);
        // The AdChoices view is built for this ad and appended to the container; because
        // initAdView inflates a new layout each time, each call adds exactly one.
        AdChoicesView adChoicesView = new AdChoicesView(mContext, ad, true);
        adChoicesContainer.addView(adChoicesView);
    }

    private Bitmap getBitmapFromURL(Uri src) {
        Bitmap bitmap = null;
        try {
            Log.d("wxj", "LockNativeViewBuild : getBitmapFromURL: src.toString()=" + src.toString());
            URL url = new URL(src.toString());
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
