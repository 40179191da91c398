/*
 * Builds native ad views for the search layouts and serves as an IAdViewBuilder. createAdView
 * unwraps the ad held by an HKNativeAd and passes it to initAdView. initAdView picks the Google
 * Mobile Ads or the Facebook layout from the ad's type and fills it through the matching populate
 * method, which tags the view with the ad. Icons load through Glide with a rounded-corner option
 * set built once in the constructor.
 */
package com.ralsadex.ad;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.zalvilor.android.adsdk.ads.HKNativeAd;

import java.util.ArrayList;
import java.util.List;

public class SearchNativeViewBuild implements IAdViewBuilder {
    /**
     * Shared by every icon load: no animation and a 4dp corner radius in pixels, which needs the
     * context's density and so is built in the constructor.
     */
    private RequestOptions DOWNLOAD_ONLY_OPTIONS;
    protected final Context mContext;

    public SearchNativeViewBuild(Context context) {
        this.mContext = context;
        DOWNLOAD_ONLY_OPTIONS =  new RequestOptions().dontAnimate().transform(new RoundedCorners(dip2px(mContext, 4)));

    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel; 4dp at density 3.0 gives 12.5, which
     * becomes 12.
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Asset views are registered before the ad is attached with setNativeAd; missing text assets
     * hide their view, and each view is null-checked because the search layout may omit any of
     * them.
     */
    private void setAdMobNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set other ad assets.
        adView.setMediaView((MediaView) adView.findViewById(R.id.private_ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.private_ad_headline));
        adView.setBodyView(adView.findViewById(R.id.private_ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.private_ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.private_ad_app_icon));

        View headline = adView.getHeadlineView();
        if (headline != null) {
            ((TextView) headline).setText(nativeAd.getHeadline());
        }

        // INVISIBLE keeps the body's space when the ad has no body; otherwise the view is made
        // VISIBLE and given the text.
        if (nativeAd.getBody() == null && adView.getBodyView() != null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else if (adView.getBodyView() != null) {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null && adView.getCallToActionView() != null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else if (adView.getCallToActionView() != null) {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // GONE collapses the icon slot when there is no icon; the Glide load is reached only with
        // a non-null icon and an ImageView in the layout.
        if (nativeAd.getIcon() == null && adView.getIconView() != null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            View iconView = adView.getIconView();
            if(iconView != null && iconView instanceof ImageView) {
                Glide.with(mContext).load(nativeAd.getIcon().getDrawable()).apply(DOWNLOAD_ONLY_OPTIONS).into((ImageView) iconView);
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
        // Lets callers holding only the view recover the ad.
        adView.setTag(nativeAd);
    }

    /**
     * Returns without filling when the ad is null; unregisterView comes first so the ad is
     * released from any earlier view before being bound here.
     */
    private void setFacebookAdView(final com.facebook.ads.NativeAd nativeAd, final View containerView) {
        if (nativeAd == null) {
            return;
        }

        //注销Native Ad实例
        nativeAd.unregisterView();

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = (AdIconView) containerView.findViewById(R.id.private_ad_app_icon);
        TextView nativeAdTitle = (TextView) containerView.findViewById(R.id.private_native_ad_title);
        com.facebook.ads.MediaView nativeAdMedia = (com.facebook.ads.MediaView) containerView.findViewById(R.id.private_ad_media);
        TextView nativeAdBody = (TextView) containerView.findViewById(R.id.private_native_ad_body);
        Button nativeAdCallToAction = (Button) containerView.findViewById(R.id.private_native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        // The button keeps its space with INVISIBLE when there is no call to action, and its text
        // is set regardless.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Hands the container, media view and icon view to the ad library, which fills the media
        // and icon views and handles interaction with the ad.
        nativeAd.registerViewForInteraction(containerView, nativeAdMedia, nativeAdIcon);
        containerView.setTag(nativeAd);
    }

    @Override
    public View createAdView(HKNativeAd hKNativeAd) {
        return initAdView(hKNativeAd.getAd());
    }

    /**
     * Chooses the search layout by the ad's type and returns null for anything else, including
     * null; callers must handle a null view.
     */
    public View initAdView(Object nativeObj) {
        View adView = null;
        if (nativeObj instanceof UnifiedNativeAd) {
            adView = View.inflate(mContext, R.layout.search_view_admob_native_ad, null);
            setAdMobNativeAdView((UnifiedNativeAd) nativeObj, (UnifiedNativeAdView) adView);
        } else if (nativeObj instanceof NativeAd) {
            adView = View.inflate(mContext, R.layout.search_view_facebook_native_ad_layout, null);
            setFacebookAdView((NativeAd) nativeObj, adView);
        }
        return adView;
    }
}
