/*
 * Turns the network-specific ad object inside an HKNativeAd into an inflated Android view.
 * Supported types are AdMob app-install, AdMob content, Facebook and MoPub native ads.
 * createAdView unwraps the ad with getAd, and initAdView picks a layout by runtime type, inflates
 * it and fills its fields. The last ad and view are kept in mNativeAd and mNativeAdView. For an
 * unrecognized type, no branch runs, so the previously built view (or null) is returned while
 * mNativeAd still records the new ad.
 */
package com.ralsadex.ad;

import android.content.Context;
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

import java.util.List;

public class HiBoostNativeViewBuild implements IAdViewBuilder {
    protected final Context mContext;
    /**
     * Holds the most recent ad passed to initAdView, including types that matched no branch.
     */
    public Object mNativeAd;
    protected View mNativeAdView;

    public View createAdView(HKNativeAd hKNativeAd) {
        return initAdView(hKNativeAd.getAd());
    }

    public HiBoostNativeViewBuild(Context context) {
        this.mContext = context;
    }

    public View initAdView(Object ad) {
        // The branches test exact ad classes from separate SDKs, so at most one of them runs per
        // call.
        if (ad instanceof NativeAppInstallAd) {
            this.mNativeAdView = View.inflate(this.mContext, R.layout.admob_native_ad_layout_install, null);
            populateAppInstallAdView((NativeAppInstallAd) ad, (NativeAppInstallAdView) this.mNativeAdView);
        } else if (ad instanceof NativeContentAd) {
            this.mNativeAdView = View.inflate(this.mContext, R.layout.admob_native_ad_layout_content, null);
            // The content ad view is taken from inside the inflated layout and detached from its
            // parent, because Android refuses to add a view that already has a parent to another
            // ViewGroup.
            this.mNativeAdView = this.mNativeAdView.findViewById(R.id.admob_native_content_adview);
            ((ViewGroup) this.mNativeAdView.getParent()).removeView(this.mNativeAdView);
            populateContentAdView((NativeContentAd) ad, (NativeContentAdView) this.mNativeAdView);
        } else if (ad instanceof NativeAd) {
            this.mNativeAdView = View.inflate(this.mContext, R.layout.facebook_native_ad_layout, null);
            setFacebookAdView((NativeAd) ad);
        } else if (ad instanceof com.mopub.nativeads.NativeAd) {
            // This layout is the same one given to the MoPub ViewBinder in
            // HiBoostNativeAdManager.loadAd. It is passed as the parent to createAdView, and the
            // view that call returns replaces it before prepare and render.
            this.mNativeAdView = View.inflate(this.mContext, R.layout.hi_boost_mopub_native_ad_layout_install, null);
            com.mopub.nativeads.NativeAd mopubAd = (com.mopub.nativeads.NativeAd) ad;
            this.mNativeAdView = mopubAd.createAdView(this.mContext, (ViewGroup) this.mNativeAdView);
            mopubAd.prepare(this.mNativeAdView);
            mopubAd.renderAdView(this.mNativeAdView);
        }
        this.mNativeAd = ad;
        return this.mNativeAdView;
    }

    /**
     * Each subview is first registered with the NativeContentAdView so the SDK knows its role,
     * then filled. Only the first image is used, and an empty image list leaves the image view
     * unset.
     */
    protected void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeContentAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
    }

    /**
     * A missing icon is hidden with GONE, which frees its space. Missing price, store or rating
     * use INVISIBLE, which keeps the layout's spacing.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        // Covers both a null icon and an icon without a drawable.
        if (nativeAppInstallAd.getIcon() == null || nativeAppInstallAd.getIcon().getDrawable() == null) {
            Log.d("wxj", "HiBoostNativeViewBuild : nativeAppInstallAd: adIcon == null");
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
            Log.d("wxj", "HiBoostNativeViewBuild : populateAppInstallAdView: " + adView.getIconView());
        }
        List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAppInstallAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        // Visibility is set in both branches so the view never keeps a state left over from its
        // layout.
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
        // The rating is converted to float for RatingBar, and the bar is shown only after its
        // value is set.
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the Facebook layout's title, body, call to action, icon and media view. It then adds
     * an AdChoicesView to the ad_choices_container layout.
     */
    private void setFacebookAdView(NativeAd nativeAd) {
        ImageView adIcon = (ImageView) this.mNativeAdView.findViewById(R.id.native_ad_icon);
        TextView adTitle = (TextView) this.mNativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) this.mNativeAdView.findViewById(R.id.native_ad_media);
        nativeAdMedia.setEnabled(false);
        TextView adBody = (TextView) this.mNativeAdView.findViewById(R.id.native_ad_body);
        Button adCallToAction = (Button) this.mNativeAdView.findViewById(R.id.native_ad_call_to_action);
        adTitle.setText(nativeAd.getAdTitle());
        adBody.setText(nativeAd.getAdBody());
        adCallToAction.setText(nativeAd.getAdCallToAction());
        NativeAd.Image icon = nativeAd.getAdIcon();
        // Called before the null check below, so the icon view is hidden only afterwards when
        // there is no icon.
        NativeAd.downloadAndDisplayImage(icon, adIcon);
        if (icon == null) {
            Log.d("wxj", "HiBoostNativeViewBuild : setFacebookAdView: adIcon == null");
            adIcon.setVisibility(View.GONE);
        }
        nativeAdMedia.setNativeAd(nativeAd);
        ((LinearLayout) this.mNativeAdView.findViewById(R.id.ad_choices_container)).addView(new AdChoicesView(this.mContext, nativeAd, true));
    }
}
