/*
 * Turns a loaded native ad into a view chosen by its runtime type: Google Mobile Ads app-install
 * and content ads, Facebook NativeAd and MoPub NativeAd each get their own layout. createAdView
 * unwraps the ad held by an HKNativeAd and passes it to initAdView. initAdView inflates the
 * matching layout into mNativeAdView, fills it through one populate or set method and remembers
 * the ad in mNativeAd. The Facebook helper reads from mNativeAdView, so it works only right after
 * initAdView has inflated the Facebook layout. The builder also opens the "lock_screen"
 * preferences file that LockAdNativeAdManager writes its close time into.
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

@Deprecated
public class LockNativeViewBuild implements IAdViewBuilder {
    protected final Context mContext;

    /**
     * Holds the view built by the most recent initAdView call; each supported ad replaces it.
     */
    protected View mNativeAdView;
    /**
     * Editor and preferences both point at the "lock_screen" file, the same one
     * LockAdNativeAdManager's close click writes.
     */
    private final SharedPreferences.Editor mEditor;
    /**
     * The ad passed to the latest initAdView call, set even when its type matched no branch.
     */
    public Object mNativeAd;
    private SharedPreferences mPreferences;

    public LockNativeViewBuild(Context context) {
        this.mContext = context;
        this.mPreferences = this.mContext.getSharedPreferences("lock_screen", Context.MODE_PRIVATE);
        this.mEditor = this.mPreferences.edit();
    }

    /**
     * Branches on the concrete ad class; an ad of any other type leaves mNativeAdView as it was,
     * so the view from the previous call, or null on the first call, is returned.
     */
    public View initAdView(Object nativeAd) {
        if (nativeAd instanceof NativeAppInstallAd) {
            Log.d("jdoe", "HiBoostNativeViewBuild : initAdView: NativeAppInstallAd");

            mNativeAdView = View.inflate(mContext, R.layout.lock_admob_native_ad_layout_install, null);
            populateAppInstallAdView((NativeAppInstallAd) nativeAd, (NativeAppInstallAdView) mNativeAdView);
        } else if (nativeAd instanceof NativeContentAd) {
            Log.d("jdoe", "HiBoostNativeViewBuild : initAdView: NativeContentAd");

            mNativeAdView = View.inflate(mContext, R.layout.lock_admob_native_ad_layout_content, null);
            // The content layout wraps the NativeContentAdView in another view. It is pulled out
            // and detached from that parent because a view that still has a parent cannot be added
            // to another container.
            mNativeAdView = mNativeAdView.findViewById(R.id.admob_native_content_adview);
            ((ViewGroup) mNativeAdView.getParent()).removeView(mNativeAdView);
            populateContentAdView((NativeContentAd) nativeAd, (NativeContentAdView) mNativeAdView);
        } else if (nativeAd instanceof NativeAd) {
            Log.d("jdoe", "HiBoostNativeViewBuild : initAdView: NativeAd");

            mNativeAdView = View.inflate(mContext, R.layout.lock_facebook_native_ad_layout, null);
            setFacebookAdView((NativeAd) nativeAd);
        } else if (nativeAd instanceof com.mopub.nativeads.NativeAd) {
            mNativeAdView = View.inflate(mContext, R.layout.lock_mopub_native_ad_layout_install, null);
            com.mopub.nativeads.NativeAd ad = (com.mopub.nativeads.NativeAd) nativeAd;
            // The inflated layout serves only as the parent passed to createAdView; the returned
            // MoPub view, once prepared and rendered, is what the caller gets.
            View adView = ad.createAdView(mContext, (ViewGroup) mNativeAdView);
            ad.prepare(adView);
            ad.renderAdView(adView);
            mNativeAdView = adView;
        }

        mNativeAd = nativeAd;
        return mNativeAdView;
    }

    /**
     * Each asset view is registered with the NativeContentAdView so the SDK knows which child
     * shows which asset, then the text assets are filled in; the logo view is registered but not
     * filled here.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

        List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeContentAd.getImages();

        // Only the first image is shown; an empty list leaves the image view as inflated.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
    }

    /**
     * Registers the app-install asset views, then fills them; the call-to-action is cast to
     * Button, so that id must be a Button in the install layout.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.native_ad_button));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());

        // A missing icon, or one without a drawable, hides the icon view with GONE, which
        // collapses its space.
        if (nativeAppInstallAd.getIcon() == null || nativeAppInstallAd.getIcon().getDrawable() == null) {
            Log.d("jdoe", "HiBoostNativeViewBuild : nativeAppInstallAd: adIcon == null");
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
            Log.d("jdoe", "HiBoostNativeViewBuild : populateAppInstallAdView: " + adView.getIconView());
        }

        List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAppInstallAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Some assets are not guaranteed to be present in every ad.
        if (nativeAppInstallAd.getPrice() == null) {
            // Optional assets use INVISIBLE rather than GONE, so a missing price, store or rating
            // keeps its slot and the layout does not shift.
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

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
    }

    // ********************* Facebook **********************

    @Override
    public View createAdView(HKNativeAd nativeAd) {
        // IAdViewBuilder entry point: the HKNativeAd's current ad is unwrapped and built by
        // initAdView.
        return initAdView(nativeAd.getAd());
    }

    /**
     * Reads its views from mNativeAdView, so initAdView must have just inflated the Facebook
     * layout into it.
     */
    private void setFacebookAdView(NativeAd fbNativeAd) {
        //首先来到Facebook的元素
        ImageView facebookIcon = mNativeAdView.findViewById(R.id.native_ad_icon);
        TextView facebookTitle = mNativeAdView.findViewById(R.id.native_ad_title);
        MediaView facebookMedia = mNativeAdView.findViewById(R.id.native_ad_media);
        TextView facebookBody = mNativeAdView.findViewById(R.id.native_ad_body);
        Button facebookCta = mNativeAdView.findViewById(R.id.native_ad_button);
        //把facebookNativeAd中的 title，body，calltoaction 分别写入到 TextView 中
        facebookTitle.setText(fbNativeAd.getAdTitle());
        facebookBody.setText(fbNativeAd.getAdBody());
        facebookCta.setText(fbNativeAd.getAdCallToAction());
        //下载广告图标并显示到图标控件中
        NativeAd.Image adCoverImage = fbNativeAd.getAdIcon();
        // The download is started before the null check; when the icon is null the view is then
        // hidden.
        NativeAd.downloadAndDisplayImage(adCoverImage, facebookIcon);
        if (adCoverImage == null) {
            Log.d("jdoe", "HiBoostNativeViewBuild : setFacebookAdView: adIcon == null");
            facebookIcon.setVisibility(View.GONE);
        }
        //绑定Facebook Media View
        facebookMedia.setNativeAd(fbNativeAd);
        //AdChoices 图标容器
        LinearLayout adChoicesContainer = mNativeAdView.findViewById(R.id.ad_choices_container);

        // An AdChoicesView for this ad is created and appended to ad_choices_container.
        AdChoicesView adChoicesView = new AdChoicesView(mContext, fbNativeAd, true);
        adChoicesContainer.addView(adChoicesView);
    }

    /**
     * Fetches and decodes an image synchronously over HTTP. It returns null when the connection or
     * read throws an IOException, or when the stream does not decode as an image. Because it
     * blocks on the network, it must not run on the main thread.
     */
    private Bitmap getBitmapFromURL(Uri src) {
        Bitmap bitmap = null;

        try {
            Log.d("jdoe", "LockNativeViewBuild : getBitmapFromURL: src.toString()=" + src.toString());

            URL url = new URL(src.toString());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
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
