/*
 * Builds the view for one native ad card: initAdView reads the ad's type, inflates a layout chosen
 * by that type and a numeric style, then fills the layout with the ad's title, description,
 * call-to-action text and images. The Google SDK's NativeContentAdView and NativeAppInstallAdView
 * asset setters fill AdMob content and install ads. Facebook ads load their images through the
 * Facebook SDK, Hawk ads through the app's image loader, and default ads use bundled drawables
 * plus a click handler that opens the store and reports the click. The AdKey picks which card
 * animation, if any, is switched on. The class has no fields, so no state carries over from one
 * card to the next.
 */
package com.ralrobex.spaceplus.adver;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.ad.adver.AdverEvent;
import com.ralrobex.spaceplus.ad.adver.ad.AdHelper;
import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.ad.adver.ad.AdverEventHelper;
import com.ralrobex.spaceplus.ad.adver.ad.CleanerNativeAd;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.imageloader.ImageLoaderFactory;
import com.ralrobex.spaceplus.base.utils.CommonUtils;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReportFactory;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.base.utils.OpenThirdPartyActivityUtils;
import com.ralrobex.spaceplus.util.DisplayUtil;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.ralsadex.hawk.framework.log.NLog;

public class NativeViewBuild {

    /**
     * Because the class keeps no fields, the new instance made for each call shares nothing with
     * other cards.
     */
    public static View createAdView(Context context,CleanerNativeAd nativeAd,int adverStyle,AdKey adKey){
        return new NativeViewBuild().initAdView(context,nativeAd,adverStyle,adKey);
    }

    /**
     * Each branch inflates first and populates second, because the populate methods look up child
     * views by id inside the inflated layout. MoPub ads skip both steps and supply their own view,
     * so adverStyle has no effect for them. Any type without a case leaves the result null.
     */
    public View initAdView(Context context,CleanerNativeAd nativeAd,int adverStyle,AdKey adKey){
        View adView = null;
        switch (nativeAd.getAdType()){
            case DATA_FACEBOOK:
                adView = inflateViewByAdvType(context,CleanerNativeAd.AdType.DATA_FACEBOOK,adverStyle);
                setFacebookAdView(context,adView, nativeAd,adKey,adverStyle);
                break;
            case DATA_CONTENT:
                adView = inflateViewByAdvType(context,CleanerNativeAd.AdType.DATA_CONTENT,adverStyle);
                // The cast holds only if the content layouts have a NativeContentAdView at their
                // root. A null view casts without error and is rejected inside the populate
                // method.
                populateContentAdView(nativeAd,(NativeContentAdView)adView,adKey,adverStyle);
                break;
            case DATA_INSTALL:
                // This cast mirrors the content branch, so the install layouts need a
                // NativeAppInstallAdView at their root.
                adView = inflateViewByAdvType(context,CleanerNativeAd.AdType.DATA_INSTALL,adverStyle);
                populateAppInstallAdView(nativeAd,(NativeAppInstallAdView)adView,adKey,adverStyle);
                break;
            case DATA_HAWK:
                adView = inflateViewByAdvType(context, CleanerNativeAd.AdType.DATA_HAWK,adverStyle);
                // Hawk cards share the default layouts but are filled from image URLs, not
                // drawables.
                setHawkAdView(adView, nativeAd,adKey,adverStyle);
                break;
            case DATA_DEFAULT:
                adView = inflateViewByAdvType(context, CleanerNativeAd.AdType.DATA_DEFAULT,adverStyle);
                setDefaultAdView(adView, nativeAd,adKey,adverStyle);
                break;
            case DATA_MOPUB:
                adView = nativeAd.createAdCustomView(context);
                break;
            default:
                break;
        }
        return adView;
    }
    /**
     * 根据广告类型，设置广告卡片样式
     * @param context
     * @param adType
     * @param adverStyle
     * @return
     */
    private View inflateViewByAdvType(Context context,CleanerNativeAd.AdType adType,int adverStyle){
        // Hawk and default ads share one set of layouts. A type with no case here, such as MoPub,
        // yields null.
        View adLayoutView = null;
        switch(adType){
            case DATA_FACEBOOK:
                adLayoutView = getFacebookViewByAdvType(context,adverStyle);
                break;
            case DATA_CONTENT:
                adLayoutView = getContentViewByAdvType(context,adverStyle);
                break;
            case DATA_INSTALL:
                adLayoutView = getInstallViewByAdvType(context,adverStyle);
                break;
            case DATA_HAWK:
            case DATA_DEFAULT:
                adLayoutView = getDefaultViewByAdvType(context,adverStyle);
                break;
            default:
                break;
        }
        return adLayoutView;
    }
    /**
     * 根据广告样式，获取Install广告卡片布局
     * @param context
     * @param adverStyle    广告样式
     * @return
     */
    private View getInstallViewByAdvType(Context context,int adverStyle) {
        View inflateView;
        // Styles 1, 2, 3, 4, 6, 8 and 9 have their own layouts, and any other value (for example
        // 5, 7 or 0) falls back to the style 6 layout. The null parent means the view comes back
        // unattached, with no layout params from a parent.
        switch (adverStyle) {
            case 1:
                inflateView = View.inflate(context, R.layout.result_item_ad1_install, null);
                break;
            case 2:
                inflateView = View.inflate(context, R.layout.result_item_ad2_install, null);
                break;
            case 3:
                inflateView = View.inflate(context, R.layout.result_item_ad3_install, null);
                break;
            case 4:
                inflateView = View.inflate(context, R.layout.result_item_ad4_install, null);
                break;
            case 6:
                inflateView = View.inflate(context, R.layout.result_item_ad6_install, null);
                break;
            case 8:
                inflateView = View.inflate(context, R.layout.result_item_ad8_install, null);
                break;
            case 9:
                inflateView = View.inflate(context, R.layout.result_item_ad9_install, null);
                break;
            default:
                inflateView = View.inflate(context, R.layout.result_item_ad6_install, null);
                break;
        }
        return inflateView;
    }

    /**
     * 根据广告样式，获取Content广告卡片布局
     * @param context
     * @param adverStyle    广告样式
     * @return
     */
    private View getContentViewByAdvType(Context context,int adverStyle){
        View inflateView;
        // Same style-to-layout rule as the install layouts, with style 6 as the fallback.
        switch (adverStyle){
            case 1:
                inflateView = View.inflate(context, R.layout.result_item_ad1_content, null);
                break;
            case 2:
                inflateView = View.inflate(context, R.layout.result_item_ad2_content, null);
                break;
            case 3:
                inflateView = View.inflate(context, R.layout.result_item_ad3_content, null);
                break;
            case 4:
                inflateView = View.inflate(context, R.layout.result_item_ad4_content, null);
                break;
            case 6:
                inflateView = View.inflate(context, R.layout.result_item_ad6_content, null);
                break;
            case 8:
                inflateView = View.inflate(context, R.layout.result_item_ad8_content, null);
                break;
            case 9:
                inflateView = View.inflate(context, R.layout.result_item_ad9_content, null);
                break;
            default:
                inflateView = View.inflate(context, R.layout.result_item_ad6_content, null);
                break;
        }
        return inflateView;
    }

    /**
     * 根据广告样式，获取Facebook广告卡片布局
     * @param context
     * @param adverStyle    广告样式
     * @return
     */
    private View getFacebookViewByAdvType(Context context,int adverStyle){
        View inflateView;
        // Same mapping for Facebook layouts, and unknown styles again fall back to style 6.
        switch (adverStyle){
            case 1:
                inflateView = View.inflate(context, R.layout.result_item_ad1_fb, null);
                break;
            case 2:
                inflateView =  View.inflate(context, R.layout.result_item_ad2_fb, null);
                break;
            case 3:
                inflateView = View.inflate(context, R.layout.result_item_ad3_fb, null);
                break;
            case 4:
                inflateView = View.inflate(context, R.layout.result_item_ad4_fb, null);
                break;
            case 6:
                inflateView = View.inflate(context, R.layout.result_item_ad6_fb, null);
                break;
            case 8:
                inflateView =  View.inflate(context, R.layout.result_item_ad8_fb, null);
                break;
            case 9:
                inflateView =  View.inflate(context, R.layout.result_item_ad9_fb, null);
                break;
            default:
                inflateView = View.inflate(context, R.layout.result_item_ad6_fb, null);
                break;
        }
        return inflateView;
    }

    /**
     * 根据广告样式，获取Hawk或Default广告卡片布局
     * @param context
     * @param adverStyle    广告样式
     * @return
     */
    private View getDefaultViewByAdvType(Context context,int adverStyle){
        View inflateView;
        // Hawk ads use these layouts too, and any unlisted style gets the style 6 layout.
        switch (adverStyle){
            case 1:
                inflateView =  View.inflate(context,R.layout.result_item_ad1_default, null);
                break;
            case 2:
                inflateView =  View.inflate(context, R.layout.result_item_ad2_default, null);
                break;
            case 3:
                inflateView =  View.inflate(context,R.layout.result_item_ad3_default, null);
                break;
            case 4:
                inflateView =  View.inflate(context,R.layout.result_item_ad4_default, null);
                break;
            case 6:
                inflateView =  View.inflate(context,R.layout.result_item_ad6_default, null);
                break;
            case 8:
                inflateView =  View.inflate(context,R.layout.result_item_ad8_default, null);
                break;
            case 9:
                inflateView =  View.inflate(context,R.layout.result_item_ad9_default, null);
                break;
            default:
                inflateView = View.inflate(context,R.layout.result_item_ad6_default, null);
                break;
        }
        return inflateView;
    }

    /**
     * 将Admob ContentAd广告填充到广告卡片中
     * @param nativeContentAdView
     * @param adverStyle    广告样式
     */

    private void populateContentAdView(CleanerNativeAd nativeAd, NativeContentAdView nativeContentAdView, AdKey adKey,int adverStyle) {
        if (nativeContentAdView == null) {
            return;
        }

        // Registers the layout's children as the ad's headline, image, body and call-to-action
        // asset views. The getters used further down read these registrations back, so this must
        // run first.
        nativeContentAdView.setHeadlineView(nativeContentAdView.findViewById(R.id.title));
        nativeContentAdView.setImageView(nativeContentAdView.findViewById(R.id.icon_top));
        nativeContentAdView.setBodyView(nativeContentAdView.findViewById(R.id.descrip));
        nativeContentAdView.setCallToActionView(nativeContentAdView.findViewById(R.id.action_btn));

        //设置按钮上的文案
        TextView callActionBtn = (TextView) nativeContentAdView.getCallToActionView();
        // The content card casts to TextView, so any TextView-based call-to-action works. A layout
        // without action_btn leaves the text unset instead of failing.
        if (callActionBtn != null) {
            callActionBtn.setText(nativeAd.getAdCallToAction());
        }
        // Any exception in this block is caught, and the first one skips the rest of the block.
        // For example, if icon_head's parent is not a RelativeLayout, the layout-params cast fails
        // and no animation is set up either. The text and image filling below still runs.
        try {
            // Only when the style is 6 and CommonUtils.getBottomStatusHeight returns a value above
            // zero does icon_head get 10dp top and bottom margins, converted to pixels for the
            // screen.
            if (adverStyle == 6&&CommonUtils.getBottomStatusHeight(SpaceApplication.getContext())>0){
                View layout_head = nativeContentAdView.findViewById(R.id.icon_head);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_head.getLayoutParams();
                layoutParams.setMargins(0, DisplayUtil.dp2px(SpaceApplication.getContext(),10),0,DisplayUtil.dp2px(SpaceApplication.getContext(),10));
                layout_head.setLayoutParams(layoutParams);
            }
            //根据广告位配置选择卡片动画
            if (AdKey.getAdCardAnimation(adKey) == 1){
                // The cast requires action_btn to be a ShimmerButton in the chosen layout.
                // setAutoStart only sets a flag; the shimmer starts after the view is attached to
                // a window.
                ShimmerButton shimmerButton = (ShimmerButton) nativeContentAdView.findViewById(R.id.action_btn);
                shimmerButton.setAutoStart(true);
            }else if (AdKey.getAdCardAnimation(adKey) == 2){
                ShimmerRelativeLayout shimmerButton = (ShimmerRelativeLayout) nativeContentAdView.findViewById(R.id.shimmer_view_container);
                shimmerButton.setAutoStart(true);
            }else if (AdKey.getAdCardAnimation(adKey) == 3 && adverStyle==6){
                View finger = nativeContentAdView.findViewById(R.id.click_finger_image);
                finger.setVisibility(View.VISIBLE);
            }else if (AdKey.getAdCardAnimation(adKey) == 4){
                nativeContentAdView.findViewById(R.id.action_btn).setVisibility(View.GONE);
                nativeContentAdView.findViewById(R.id.shimmer_slide).setVisibility(View.VISIBLE);
                // Re-registering makes the slide control the call-to-action asset in place of the
                // hidden button. getCallToActionView then returns it for the cast on the next
                // line.
                nativeContentAdView.setCallToActionView(nativeContentAdView.findViewById(R.id.shimmer_slide));
                SlideToUnlock shimmerSlideText = (SlideToUnlock) nativeContentAdView.getCallToActionView();
                shimmerSlideText.setTextString(nativeAd.getAdCallToAction());

            }else if (AdKey.getAdCardAnimation(adKey) == 5 && adverStyle==6){
                nativeContentAdView.findViewById(R.id.click_finger_image).setVisibility(View.VISIBLE);
                nativeContentAdView.findViewById(R.id.action_btn).setVisibility(View.GONE);
                nativeContentAdView.findViewById(R.id.shimmer_slide).setVisibility(View.VISIBLE);
                nativeContentAdView.setCallToActionView(nativeContentAdView.findViewById(R.id.shimmer_slide));
                SlideToUnlock shimmerSlideText = (SlideToUnlock) nativeContentAdView.getCallToActionView();
                shimmerSlideText.setTextString(nativeAd.getAdCallToAction());
            }

        } catch(Exception e) {

        }

        // This sits outside the try block, so the logo asset is registered even when styling
        // failed. The headline and body casts below are outside it too, so a layout missing title
        // or descrip throws out of this method.
        nativeContentAdView.setLogoView(nativeContentAdView.findViewById(R.id.icon_head));
        ((TextView) nativeContentAdView.getHeadlineView()).setText(nativeAd.getTitle());
        ((TextView) nativeContentAdView.getBodyView()).setText(nativeAd.getDescription());


            // A null drawable leaves whatever image the layout defines.
            if (nativeAd.getBigImageDrawable() != null) {
                ((ImageView) nativeContentAdView.getImageView()).setImageDrawable(nativeAd.getBigImageDrawable());
            }
            if (nativeAd.getIconDrawable() != null) {
                ((ImageView) nativeContentAdView.getLogoView()).setImageDrawable(nativeAd.getIconDrawable());
            }
            // Logs the icon URL in debug builds only.
            if (DebugUtils.isDebug()) {
                NLog.i(AdHelper.TAG, "populateContentAdView---admob小圖的url地址----nativeContentAd.getIconUrl()=" + nativeAd.getIconUrl());
            }
    }

    /**
     * 将Admob InstallAdView广告填充到广告卡片中
     * @param nativeAppInstallAdView
     * @param adverStyle    广告样式
     */

    private void populateAppInstallAdView(CleanerNativeAd nativeAd, NativeAppInstallAdView nativeAppInstallAdView,AdKey adKey,int adverStyle) {
        if (nativeAppInstallAdView == null) {
            return;
        }
        // Registration order matches the content card. The install variant differs in casting the
        // call-to-action to Button and in registering icon_head as the icon view rather than the
        // logo view.
        nativeAppInstallAdView.setHeadlineView(nativeAppInstallAdView.findViewById(R.id.title));
        nativeAppInstallAdView.setImageView(nativeAppInstallAdView.findViewById(R.id.icon_top));
        nativeAppInstallAdView.setBodyView(nativeAppInstallAdView.findViewById(R.id.descrip));
        nativeAppInstallAdView.setCallToActionView(nativeAppInstallAdView.findViewById(R.id.action_btn));

        //设置按钮上的文案
        Button callActionBtn = (Button) nativeAppInstallAdView.getCallToActionView();
        if (callActionBtn != null) {
            callActionBtn.setText(nativeAd.getAdCallToAction());
        }
        // Same style 6 margin and animation-code rules as populateContentAdView, with the same
        // handling: one exception ends the whole block.
        try {
            if (adverStyle == 6&&CommonUtils.getBottomStatusHeight(SpaceApplication.getContext())>0){
                View layout_head = nativeAppInstallAdView.findViewById(R.id.icon_head);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_head.getLayoutParams();
                layoutParams.setMargins(0, DisplayUtil.dp2px(SpaceApplication.getContext(),10),0,DisplayUtil.dp2px(SpaceApplication.getContext(),10));
                layout_head.setLayoutParams(layoutParams);
            }
            //根据广告位配置选择卡片动画
            if (AdKey.getAdCardAnimation(adKey) == 1){
                ShimmerButton shimmerButton = (ShimmerButton) nativeAppInstallAdView.findViewById(R.id.action_btn);
                shimmerButton.setAutoStart(true);
            }else if (AdKey.getAdCardAnimation(adKey) == 2){
                ShimmerRelativeLayout shimmerButton = (ShimmerRelativeLayout) nativeAppInstallAdView.findViewById(R.id.shimmer_view_container);
                shimmerButton.setAutoStart(true);
            }else if (AdKey.getAdCardAnimation(adKey) == 3&&adverStyle==6){
                nativeAppInstallAdView.findViewById(R.id.click_finger_image).setVisibility(View.VISIBLE);
            }else if (AdKey.getAdCardAnimation(adKey) == 4){
                nativeAppInstallAdView.findViewById(R.id.action_btn).setVisibility(View.GONE);
                nativeAppInstallAdView.findViewById(R.id.shimmer_slide).setVisibility(View.VISIBLE);
                nativeAppInstallAdView.setCallToActionView(nativeAppInstallAdView.findViewById(R.id.shimmer_slide));
                SlideToUnlock shimmerSlideText = (SlideToUnlock) nativeAppInstallAdView.getCallToActionView();
                shimmerSlideText.setTextString(nativeAd.getAdCallToAction());

            }else if (AdKey.getAdCardAnimation(adKey) == 5&&adverStyle==6){
                nativeAppInstallAdView.findViewById(R.id.click_finger_image).setVisibility(View.VISIBLE);
                nativeAppInstallAdView.findViewById(R.id.action_btn).setVisibility(View.GONE);
                nativeAppInstallAdView.findViewById(R.id.shimmer_slide).setVisibility(View.VISIBLE);
                nativeAppInstallAdView.setCallToActionView(nativeAppInstallAdView.findViewById(R.id.shimmer_slide));
                SlideToUnlock shimmerSlideText = (SlideToUnlock) nativeAppInstallAdView.getCallToActionView();
                shimmerSlideText.setTextString(nativeAd.getAdCallToAction());
            }
        } catch(Exception e) {

        }

        // getIconView below reads this registration, so this call must stay before the icon
        // drawable is set.
        nativeAppInstallAdView.setIconView(nativeAppInstallAdView.findViewById(R.id.icon_head));
        ((TextView) nativeAppInstallAdView.getHeadlineView()).setText(nativeAd.getTitle());
        ((TextView) nativeAppInstallAdView.getBodyView()).setText(nativeAd.getDescription());

            // Missing drawables keep the layout's own images.
            if (nativeAd.getBigImageDrawable() != null) {
                ((ImageView) nativeAppInstallAdView.getImageView()).setImageDrawable(nativeAd.getBigImageDrawable());
            }
            if (nativeAd.getIconDrawable() != null) {
                ((ImageView) nativeAppInstallAdView.getIconView()).setImageDrawable(nativeAd.getIconDrawable());
            }
            if (DebugUtils.isDebug()) {
                NLog.i(AdHelper.TAG, "populateAppInstallAdView---admob小圖的url地址----nativeAppInstallAd.getIconUrl()=" + nativeAd.getIconUrl());
            }
    }

    /**
     * 将Facebook广告填充到广告卡片中
     * @param context
     * @param nativeAdView
     * @param adverStyle    广告样式
     */
    private void setFacebookAdView(final Context context, View nativeAdView, CleanerNativeAd nativeAd,AdKey adKey,int adverStyle) {
        if (nativeAdView == null) {
            return;
        }
        // Views are looked up by id directly; nothing is registered with an SDK container view.
        ImageView headImage = (ImageView) nativeAdView.findViewById(R.id.icon_head);
        TextView title = (TextView) nativeAdView.findViewById(R.id.title);
        ImageView cover = (ImageView) nativeAdView.findViewById(R.id.icon_top);
        Button action = (Button) nativeAdView.findViewById(R.id.action_btn);
        // The call-to-action text is set before the try block, so it stays even if styling fails.
        action.setText(nativeAd.getAdCallToAction());
        try {
            // Same style 6 margin and animation-code rules as the AdMob cards.
            if (adverStyle == 6&&CommonUtils.getBottomStatusHeight(SpaceApplication.getContext())>0){
                View layout_head = nativeAdView.findViewById(R.id.icon_head);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_head.getLayoutParams();
                layoutParams.setMargins(0, DisplayUtil.dp2px(SpaceApplication.getContext(),10),0,DisplayUtil.dp2px(SpaceApplication.getContext(),10));
                layout_head.setLayoutParams(layoutParams);
            }
            //根据广告位配置选择卡片动画
            if (AdKey.getAdCardAnimation(adKey) == 1){
                ShimmerButton shimmerButton = (ShimmerButton) nativeAdView.findViewById(R.id.action_btn);
                shimmerButton.setAutoStart(true);
            }else if (AdKey.getAdCardAnimation(adKey) == 2){
                ShimmerRelativeLayout shimmerButton = (ShimmerRelativeLayout) nativeAdView.findViewById(R.id.shimmer_view_container);
                shimmerButton.setAutoStart(true);
            }else if (AdKey.getAdCardAnimation(adKey) == 3&&adverStyle==6){
                nativeAdView.findViewById(R.id.click_finger_image).setVisibility(View.VISIBLE);
            }else if (AdKey.getAdCardAnimation(adKey) == 4){
                nativeAdView.findViewById(R.id.action_btn).setVisibility(View.GONE);
                nativeAdView.findViewById(R.id.shimmer_slide).setVisibility(View.VISIBLE);
                // There is no call-to-action registration to update here, so the slide is found by
                // id and only its text is set.
                SlideToUnlock shimmerSlideText = (SlideToUnlock) nativeAdView.findViewById(R.id.shimmer_slide);
                shimmerSlideText.setTextString(nativeAd.getAdCallToAction());

            }else if (AdKey.getAdCardAnimation(adKey) == 5&&adverStyle==6){
                nativeAdView.findViewById(R.id.click_finger_image).setVisibility(View.VISIBLE);
                nativeAdView.findViewById(R.id.action_btn).setVisibility(View.GONE);
                nativeAdView.findViewById(R.id.shimmer_slide).setVisibility(View.VISIBLE);
                SlideToUnlock shimmerSlideText = (SlideToUnlock) nativeAdView.findViewById(R.id.shimmer_slide);
                shimmerSlideText.setTextString(nativeAd.getAdCallToAction());

            }
        } catch(Exception e) {

        }

        TextView detail = (TextView) nativeAdView.findViewById(R.id.descrip);
        title.setText(nativeAd.getTitle());
        detail.setText(nativeAd.getDescription());
        if (nativeAd.getIconImage() != null) {
            // The Facebook SDK helper downloads the image and shows it in the view. A null image
            // leaves the layout's default.
            NativeAd.downloadAndDisplayImage(nativeAd.getIconImage(), headImage);
        }
        // Unless AdHelper.isFacebookAdClicked returns true, the cover image view is disabled.
        if (!AdHelper.isFacebookAdClicked()) {
            cover.setEnabled(false);
        }
        if (nativeAd.getBigImage() != null) {
            NativeAd.downloadAndDisplayImage(nativeAd.getBigImage(),cover);
        }
        // The view returned by createAdCustomView is added into ad_choices_container, whereas for
        // MoPub ads the same call supplies the whole card.
        LinearLayout adChoicesContainer = (LinearLayout) nativeAdView.findViewById(R.id.ad_choices_container);
        adChoicesContainer.addView(nativeAd.createAdCustomView(context));
        if (DebugUtils.isDebug()) {
            NLog.i(AdHelper.TAG, "setFacebookAdView---facebook小圖的url地址----nativeAd.getIconUrl()=" + nativeAd.getIconUrl());
        }
    }

    /**
     * 默认广告下载处理
     * @param nativeAdView
     * @param adverStyle    广告样式
     */
    private void setDefaultAdView(View nativeAdView, CleanerNativeAd nativeAd,final AdKey adKey,int adverStyle) {
        if (nativeAdView == null) {
            return;
        }

        // Cover and icon always come from bundled drawables; no image is loaded for these ads.
        ImageView headImage = (ImageView) nativeAdView.findViewById(R.id.icon_head);
        TextView title = (TextView) nativeAdView.findViewById(R.id.title);
        ImageView cover = (ImageView) nativeAdView.findViewById(R.id.icon_top);
        TextView detail = (TextView) nativeAdView.findViewById(R.id.descrip);
        final Button action = (Button) nativeAdView.findViewById(R.id.action_btn);
        title.setText(nativeAd.getTitle());
        detail.setText(nativeAd.getDescription());
        action.setText(nativeAd.getAdCallToAction());
        cover.setImageResource(R.drawable.result_ad_default);
        headImage.setImageResource(R.drawable.result_ad_icon_bg);
        final View loadingLayout = nativeAdView.findViewById(R.id.layout_ad_loading);
        // When layout_ad_loading is absent, clicks still open the store and report, but the button
        // is never swapped for the loading view.
        final boolean changeButtonLayout = (action != null && loadingLayout != null);
        View.OnClickListener clickLintener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeButtonLayout) {
                    // While the loading view is showing, further clicks return early. A second tap
                    // before the callback restores the button therefore does nothing.
                    if (loadingLayout.getVisibility() == View.VISIBLE) {
                        // 正在跳转不需要重复点击
                        return;
                    }
                    // 显示正在跳转动画
                    action.setVisibility(View.INVISIBLE);
                    loadingLayout.setVisibility(View.VISIBLE);
                }
                // The Runnable given to OpenThirdPartyActivityUtils restores the button and hides
                // the loading view. Until that method runs it, the card stays in its loading state
                // and ignores clicks.
                OpenThirdPartyActivityUtils.openGooglePlayAdverRecommend(SpaceApplication.getContext(),new Runnable() {
                    @Override
                    public void run() {
                        if (changeButtonLayout) {
                            // 恢复按钮显示
                            action.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                //埋点 广告点击
                AdverEvent adverEvent = new AdverEvent("","", "0007","0,,",AdverEvent.getAdIdByKey(adKey));
                DataReportFactory.getDefaultDataReport().putEvent(adverEvent);
                AdverEventHelper.getInstance().onAdverClick(adKey);

            }
        };
        //点击广告根部布局
        nativeAdView.setOnClickListener(clickLintener);
        //点击广告按钮
        action.setOnClickListener(clickLintener);
    }

    /**
     * Hawk广告处理
     * @param nativeAdView
     * @param adverStyle    广告样式
     */
    private void setHawkAdView(View nativeAdView, CleanerNativeAd nativeAd, final AdKey adKey, int adverStyle) {
        if (nativeAdView == null) {
            return;
        }

        ImageView headImage = (ImageView) nativeAdView.findViewById(R.id.icon_head);
        TextView title = (TextView) nativeAdView.findViewById(R.id.title);
        ImageView cover = (ImageView) nativeAdView.findViewById(R.id.icon_top);
        TextView detail = (TextView) nativeAdView.findViewById(R.id.descrip);
        Button action = (Button) nativeAdView.findViewById(R.id.action_btn);
        title.setText(nativeAd.getTitle());
        detail.setText(nativeAd.getDescription());
        action.setText(nativeAd.getAdCallToAction());
        // TextUtils.isEmpty treats null and empty alike, so a missing URL leaves the layout's
        // image without calling the loader.
        String iconUrl = nativeAd.getIconUrl();
        if(!TextUtils.isEmpty(iconUrl)){
            ImageLoaderFactory.getLoader().display(headImage, iconUrl, null);
        }
        String imageUrl = nativeAd.getBigImageUrl();
        if(!TextUtils.isEmpty(imageUrl)){
            ImageLoaderFactory.getLoader().display(cover, imageUrl, null);
        }
    }

}
