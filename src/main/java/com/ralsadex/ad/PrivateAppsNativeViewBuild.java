/*
 * Builds a native ad view for a loaded ad object, picking the layout from the ad's runtime type.
 * initAdView inflates either the Google Mobile Ads unified layout or the Facebook layout. It then
 * hands the new view to the matching populate method, which binds the text assets, icon and media
 * and tags the view with the ad. One rounded-corner Glide option set is built in the constructor
 * from the screen density and reused for every icon load.
 */
package com.ralsadex.ad;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.AdIconView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

public class PrivateAppsNativeViewBuild {
    /**
     * Glide options shared by all icon loads: no fade animation and a 4dp corner radius converted
     * to pixels, built once because the conversion needs the context's display density.
     */
    private RequestOptions DOWNLOAD_ONLY_OPTIONS;
    protected final Context mContext;

    public PrivateAppsNativeViewBuild(Context context) {
        this.mContext = context;
        // Example: on a density of 2.75, 4dp gives 4 × 2.75 + 0.5 = 11.5, truncated to an 11px
        // corner radius.
        DOWNLOAD_ONLY_OPTIONS =  new RequestOptions().dontAnimate().transform(new RoundedCorners(dip2px(mContext, 4)));

    }

    /**
     * Converts dp to px; adding 0.5 before the int cast rounds positive results to the nearest
     * pixel, e.g. 4dp at density 1.5 gives 6.5, which truncates to 6.
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Registers each layout child with the content ad view, then reads them back through the
     * getters, so the casts below require those IDs to be TextViews and an ImageView in the
     * inflated layout.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView contentAdView) {
        contentAdView.setHeadlineView(contentAdView.findViewById(R.id.contentad_headline));
        contentAdView.setImageView(contentAdView.findViewById(R.id.contentad_image));
        contentAdView.setBodyView(contentAdView.findViewById(R.id.contentad_body));
        contentAdView.setCallToActionView(contentAdView.findViewById(R.id.native_ad_button));
        contentAdView.setLogoView(contentAdView.findViewById(R.id.contentad_logo));

        ((TextView) contentAdView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) contentAdView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) contentAdView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

        List<NativeAd.Image> adImages = nativeContentAd.getImages();
        Log.d("adview", "populateContentAdView: BaseNativeViewBuild images.size" + adImages.size());
        // Only the first image is shown; with an empty list the image view keeps whatever the
        // layout gives it.
        if (adImages.size() > 0) {
            Log.d("adview", "BaseNativeViewBuild uri="+adImages.get(0).getUri());
            ((ImageView) contentAdView.getImageView()).setImageDrawable(adImages.get(0).getDrawable());
        }
    }

    /**
     * Each asset view must be registered before setNativeAd at the end, so the SDK knows which
     * views belong to the ad; every text asset is then shown when present and hidden when null,
     * and each view is null-checked in case the layout lacks it.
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
        
        // A null body uses INVISIBLE, which keeps the view's space in the layout, while a present
        // body is made VISIBLE and filled.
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

        // A missing icon uses GONE, collapsing its space, unlike the body and button; the load
        // below runs only when the icon exists and the icon view is an ImageView, so a null icon
        // with no icon view does nothing.
        if (nativeAd.getIcon() == null && adView.getIconView() != null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
                View iconView = adView.getIconView();
                if(iconView != null && iconView instanceof ImageView) {
                    // The icon drawable goes through the shared options, so it is shown with
                    // rounded corners.
                    Glide.with(mContext).load(nativeAd.getIcon().getDrawable()).apply(DOWNLOAD_ONLY_OPTIONS).into((ImageView) iconView);
                    adView.getIconView().setVisibility(View.VISIBLE);
                }
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
        // Tagging the view with its ad lets code that holds only the returned view get the ad
        // object back.
        adView.setTag(nativeAd);
    }

    /**
     * A null ad leaves the inflated view unfilled; otherwise unregisterView runs first so this ad
     * is detached from any earlier view before it is bound to this container.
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
        // The button is hidden with INVISIBLE when the ad has no call to action, so the layout
        // keeps its space; its text is still set either way.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Registers the whole container together with the media and icon views, so the ad library
        // can fill those two views and handle interaction on the ad.
        nativeAd.registerViewForInteraction(containerView, nativeAdMedia, nativeAdIcon);
        containerView.setTag(nativeAd);
    }

    /**
     * Returns null for any other type, including null, so callers must check the result; the
     * UnifiedNativeAdView cast requires that layout's root to be that class.
     */
    public View initAdView(Object nativeObj) {
        View adView = null;
        if (nativeObj instanceof UnifiedNativeAd) {
            adView = View.inflate(mContext, R.layout.private_admob_native_ad, null);
            setAdMobNativeAdView((UnifiedNativeAd) nativeObj, (UnifiedNativeAdView) adView);
        } else if (nativeObj instanceof com.facebook.ads.NativeAd) {
            adView = View.inflate(mContext, R.layout.private_facebook_native_ad_layout, null);
            setFacebookAdView((com.facebook.ads.NativeAd) nativeObj, adView);
        }
        return adView;
    }
}
