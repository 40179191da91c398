/*
 * Builds the view for a native ad card. The static createAdView takes the card type from its
 * caller, while the interface method reads it from remote config. initAdView switches on the ad's
 * type, inflates a big or small layout (small for LIST_SMALL_CARD and LIST_DETAIL_SMALL_CARD),
 * then fills it with the matching populate or set method; a DATA_MOPUB ad supplies its own view.
 * Cards shown after details get a black title, and remote config value 1 for
 * lsreen_ads_style_scheme swaps the button background. The fill methods look up shared view ids
 * such as tv_advert_title, img_advert and btn_advert, so every layout must define them.
 */
package com.ralsadex.mie.launcher.lscreen.view.adver;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.LScreenApplication;
import com.ralrobex.spaceplus.ad.adver.ad.AdHelper;
import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.ad.adver.ad.AdverEventHelper;
import com.ralrobex.spaceplus.ad.adver.ad.BaseAdvertViewBuild;
import com.ralrobex.spaceplus.ad.adver.ad.CleanerNativeAd;
import com.ralrobex.spaceplus.ad.adver.ad.CleanerNativeAd.AdType;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.imageloader.ImageLoaderFactory;
import com.ralrobex.spaceplus.base.utils.OpenThirdPartyActivityUtils;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.net.core.service.config.ServiceRemoteConfigInstance;
import com.net.core.serviceconfig.SerCfgCons;
import com.ralsadex.mie.launcher.lscreen.R;

/**
 * 列表 广告类型页面构建
 */
public class AdvertViewBuild implements BaseAdvertViewBuild {

    /**
     * A fresh builder is made on each call, and the caller decides the card size.
     */
    public static View createAdView(Context context, CleanerNativeAd adData, AdCardType adCardType, AdKey adKey) {
        return new AdvertViewBuild().initAdView(context, adData, adCardType, adKey);
    }


    /**
     * The card size comes from remote config through getAdLayoutType: big for 0 or an unparsable
     * value, small otherwise.
     */
    @Override
    public View createAdView(Context context, CleanerNativeAd adData, AdKey adKey) {
        return createAdView(context, adData, getAdLayoutType(context), adKey);
    }

    /**
     * Returns null for an ad type that no case handles; adData must not be null, since getAdType
     * is read first.
     */
    public View initAdView(Context context, CleanerNativeAd adData, AdCardType adCardType, AdKey adKey) {
        View advertLayout = null;

        switch (adData.getAdType()) {
            case DATA_FACEBOOK:
                advertLayout = inflateViewByAdvType(context, AdType.DATA_FACEBOOK, adCardType);
                setFacebookAdView(context, advertLayout, adData, adCardType);
                break;
            case DATA_CONTENT:
                advertLayout = inflateViewByAdvType(context, AdType.DATA_CONTENT, adCardType);
                // The cast requires that the content layout's root is a NativeContentAdView, or a
                // ClassCastException follows; the same holds for the install layout below.
                populateContentAdView(context, adData, (NativeContentAdView) advertLayout, adCardType);
                break;
            case DATA_INSTALL:
                advertLayout = inflateViewByAdvType(context, AdType.DATA_INSTALL, adCardType);
                populateAppInstallAdView(context, adData, (NativeAppInstallAdView) advertLayout, adCardType);
                break;
            case DATA_HAWK:
                advertLayout = inflateViewByAdvType(context, AdType.DATA_HAWK, adCardType);
                // The card type is passed twice; setHawkAdView reads the last argument for the
                // title colour, and both are equal here.
                setHawkAdView(context, advertLayout, adData, adKey, adCardType, adCardType);
                break;
            case DATA_DEFAULT: {
                advertLayout = inflateViewByAdvType(context, AdType.DATA_DEFAULT, adCardType);
                setDefaultAdView(context, advertLayout, adData, adKey, adCardType, adCardType);
            }
            break;

            case DATA_MOPUB:
                // No fill step: the ad object builds the whole view itself.
                advertLayout = adData.createAdCustomView(context);
                break;
            default:
                break;
        }
        if (advertLayout != null) {
            // 消费卡片本身的点击
            advertLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {

                }
            });
        }
        return advertLayout;
    }

    /**
     * 根据广告类型 填充不同的view
     *
     * @param context
     * @param admobContent
     * @return
     */
    private View inflateViewByAdvType(Context context, AdType admobContent, AdCardType adCardType) {
        // DATA_HAWK and DATA_DEFAULT share one layout; any other type, such as DATA_MOPUB, returns
        // null.
        View admobView = null;
        switch (admobContent) {
            case DATA_FACEBOOK:
                admobView = getFacebookViewByAdvType(context, adCardType);
                break;
            case DATA_CONTENT:
                admobView = getContentViewByAdvType(context, adCardType);
                break;
            case DATA_INSTALL:
                admobView = getInstallViewByAdvType(context, adCardType);
                break;
            case DATA_HAWK:
            case DATA_DEFAULT:
                admobView = getDefaultViewByAdvType(context, adCardType);
                break;
            default:
                break;
        }
        return admobView;
    }

    /**
     * 根据广告卡片类型 获取不同的 app install view
     *
     * @param context
     * @return
     */
    private View getInstallViewByAdvType(Context context, AdCardType adCardType) {
        View view;
        // Both small card types get the small layout; LIST_BIG_CARD and LIST_DETAIL_BIG_CARD get
        // the big one. The three getters below follow the same rule.
        if (adCardType == AdCardType.LIST_SMALL_CARD || adCardType == AdCardType.LIST_DETAIL_SMALL_CARD) {
            view = View.inflate(context, R.layout.layout_small_admob_install_ad, null);
        } else {
            view = View.inflate(context, R.layout.lay_admob_install_ad, null);
        }
        return view;
    }

    /**
     * 根据广告卡片类型 获取不同的 content view
     *
     * @param context
     * @return
     */
    private View getContentViewByAdvType(Context context, AdCardType adCardType) {
        View view;
        if (adCardType == AdCardType.LIST_SMALL_CARD || adCardType == AdCardType.LIST_DETAIL_SMALL_CARD) {
            view = View.inflate(context, R.layout.layout_small_admob_content_ad, null);
        } else {
            view = View.inflate(context, R.layout.lay_admob_content_ad, null);
        }
        return view;
    }

    /**
     * 根据广告卡片类型 获取facebook广告的view
     *
     * @param context
     * @return
     */
    private View getFacebookViewByAdvType(Context context, AdCardType adCardType) {
        View view;
        if (adCardType == AdCardType.LIST_SMALL_CARD || adCardType == AdCardType.LIST_DETAIL_SMALL_CARD) {
            // Facebook and default ads inflate the same pair of layouts.
            view = View.inflate(context, R.layout.layout_small_advert_content, null);
        } else {
            view = View.inflate(context, R.layout.layout_advert_content, null);
        }
        return view;
    }

    /**
     * 根据广告卡片类型 获取默认广告的view
     *
     * @param context
     * @return
     */
    private View getDefaultViewByAdvType(Context context, AdCardType adCardType) {
        View view;
        if (adCardType == AdCardType.LIST_SMALL_CARD || adCardType == AdCardType.LIST_DETAIL_SMALL_CARD) {
            view = View.inflate(context, R.layout.layout_small_advert_content, null);
        } else {
            view = View.inflate(context, R.layout.layout_advert_content, null);
        }
        return view;
    }


    /**
     * 详情后面的卡片 设置黑色字体
     *
     * @param adCardType
     */
    public static void populateContentAdView(Context context, CleanerNativeAd admobContent, NativeContentAdView adView, AdCardType adCardType) {
        if (adView != null) {
            // Only the two detail card types turn the title black; list cards keep the layout's
            // colour.
            if (adCardType == AdCardType.LIST_DETAIL_SMALL_CARD || adCardType == AdCardType.LIST_DETAIL_BIG_CARD) {
                TextView tvTitle = (TextView) adView.findViewById(R.id.tv_advert_title);
                tvTitle.setTextColor(Color.BLACK);
                adView.setHeadlineView(tvTitle);
            }

            // Scheme 1 gives the button the ad_btn_bg background; any other value keeps the
            // layout's.
            if (getAdStyleScheme(context) == 1) {
                Button btnCallToAction = (Button) adView.findViewById(R.id.btn_advert);
                btnCallToAction.setBackgroundResource(R.drawable.ad_btn_bg);
                adView.setCallToActionView(btnCallToAction);
            }
            // The views are registered with the ad view first, so the getters below return them;
            // the title and body casts assume the layout has both ids.
            adView.setHeadlineView(adView.findViewById(R.id.tv_advert_title));
            adView.setImageView(adView.findViewById(R.id.img_advert));
            adView.setBodyView(adView.findViewById(R.id.tv_advert_descrip));
            adView.setCallToActionView(adView.findViewById(R.id.btn_advert));

            TextView callToActionView = (TextView) adView.getCallToActionView();
            // Guards against a layout without btn_advert; Button extends TextView, so this cast
            // also holds for buttons.
            if (callToActionView != null) {
                callToActionView.setText(admobContent.getAdCallToAction());
            }
            adView.setLogoView(adView.findViewById(R.id.img_advert_head));

            ((TextView) adView.getHeadlineView()).setText(admobContent.getTitle());
            ((TextView) adView.getBodyView()).setText(admobContent.getDescription());
            // A missing drawable leaves whatever image the layout defines.
            if (admobContent.getBigImageDrawable() != null) {
                ((ImageView) adView.getImageView()).setImageDrawable(admobContent.getBigImageDrawable());
            }
            if (admobContent.getIconDrawable() != null) {
                ((ImageView) adView.getLogoView()).setImageDrawable(admobContent.getIconDrawable());
            }
        }
    }

    /**
     * 详情后面的卡片 设置黑色字体
     *
     * @param adCardType
     */
    public static void populateAppInstallAdView(Context context, CleanerNativeAd admobContent, NativeAppInstallAdView adView, AdCardType adCardType) {
        if (adView != null) {

            if (adCardType == AdCardType.LIST_DETAIL_SMALL_CARD || adCardType == AdCardType.LIST_DETAIL_BIG_CARD) {
                TextView tvTitle = (TextView) adView.findViewById(R.id.tv_advert_title);
                tvTitle.setTextColor(Color.BLACK);
                adView.setHeadlineView(tvTitle);
            }

            if (getAdStyleScheme(context) == 1) {
                Button btnCallToAction = (Button) adView.findViewById(R.id.btn_advert);
                btnCallToAction.setBackgroundResource(R.drawable.ad_btn_bg);
                adView.setCallToActionView(btnCallToAction);
            }
            adView.setHeadlineView(adView.findViewById(R.id.tv_advert_title));
            adView.setImageView(adView.findViewById(R.id.img_advert));
            adView.setBodyView(adView.findViewById(R.id.tv_advert_descrip));
            adView.setCallToActionView(adView.findViewById(R.id.btn_advert));

            Button callToActionView = (Button) adView.getCallToActionView();
            if (callToActionView != null) {
                callToActionView.setText(admobContent.getAdCallToAction());
            }
            // The install ad view registers the head image as its icon view, where the content ad
            // view uses a logo view.
            adView.setIconView(adView.findViewById(R.id.img_advert_head));

            ((TextView) adView.getHeadlineView()).setText(admobContent.getTitle());
            ((TextView) adView.getBodyView()).setText(admobContent.getDescription());
            if (admobContent.getBigImageDrawable() != null) {
                ((ImageView) adView.getImageView()).setImageDrawable(admobContent.getBigImageDrawable());
            }
            if (admobContent.getIconDrawable() != null) {
                ((ImageView) adView.getIconView()).setImageDrawable(admobContent.getIconDrawable());
            }
        }
    }

    /**
     * 设置facebook广告
     */
    public static void setFacebookAdView(Context context, View advertLayout, CleanerNativeAd adData, AdCardType adCardType) {
        if (advertLayout != null) {
            ImageView img_advert_head = (ImageView) advertLayout.findViewById(R.id.img_advert_head);
            TextView tv_advert_title = (TextView) advertLayout.findViewById(R.id.tv_advert_title);
            ImageView img_advert = (ImageView) advertLayout.findViewById(R.id.img_advert);
            Button btn_advert = (Button) advertLayout.findViewById(R.id.btn_advert);
            // The button text is set right after lookup; the colour and background changes below
            // do not affect it.
            btn_advert.setText(adData.getAdCallToAction());
            TextView tv_advert_descrip = (TextView) advertLayout.findViewById(R.id.tv_advert_descrip);

            if (adCardType == AdCardType.LIST_DETAIL_SMALL_CARD || adCardType == AdCardType.LIST_DETAIL_BIG_CARD) {
                tv_advert_title.setTextColor(Color.BLACK);
            }

            if (getAdStyleScheme(context) == 1) {
                btn_advert.setBackgroundResource(R.drawable.ad_btn_bg);
            }
            tv_advert_title.setText(adData.getTitle());
            tv_advert_descrip.setText(adData.getDescription());
            if (adData.getIconImage() != null) {
                // Images are loaded by Facebook's NativeAd.downloadAndDisplayImage, and only when
                // the ad provides them.
                com.facebook.ads.NativeAd.downloadAndDisplayImage(adData.getIconImage(), img_advert_head);
            }

            if (!AdHelper.isFacebookAdClicked()) {
                // When AdHelper.isFacebookAdClicked() is false the big image is disabled, so it
                // does not respond to clicks.
                img_advert.setEnabled(false);
            }
            if (adData.getBigImage() != null) {
                com.facebook.ads.NativeAd.downloadAndDisplayImage(adData.getBigImage(), img_advert);
            }

            LinearLayout adChoicesContainer = (LinearLayout) advertLayout.findViewById(R.id.ad_choices_container);

            // Each call adds another child view, which relies on the layout being freshly
            // inflated, as it is in initAdView.
            adChoicesContainer.addView(adData.createAdCustomView(context));
        }
    }

    /**
     * 设置默认 广告布局类型
     *
     * @param context
     * @param advertLayout
     * @param adData
     */
    public static void setDefaultAdView(Context context, View advertLayout, CleanerNativeAd adData, final AdKey adKey, AdCardType adCardType, AdCardType cardType) {
        // The head icon is always the fixed result_ad_icon_bg resource, and no ad image is loaded
        // into img_advert.
        if (advertLayout != null) {
            ImageView icon_head = (ImageView) advertLayout.findViewById(R.id.img_advert_head);
            TextView tv_advert_title = (TextView) advertLayout.findViewById(R.id.tv_advert_title);
            ImageView img_advert = (ImageView) advertLayout.findViewById(R.id.img_advert);
            TextView tv_advert_descrip = (TextView) advertLayout.findViewById(R.id.tv_advert_descrip);
            Button btn_advert = (Button) advertLayout.findViewById(R.id.btn_advert);
            if (cardType == AdCardType.LIST_DETAIL_SMALL_CARD || cardType == AdCardType.LIST_DETAIL_BIG_CARD) {
                tv_advert_title.setTextColor(Color.BLACK);
            }
            if (getAdStyleScheme(context) == 1) {
                btn_advert.setBackgroundResource(R.drawable.ad_btn_bg);
            }

            tv_advert_title.setText(adData.getTitle());
            tv_advert_descrip.setText(adData.getDescription());
            btn_advert.setText(adData.getAdCallToAction());

            icon_head.setImageResource(R.drawable.result_ad_icon_bg);

            // One listener serves the card and the button. It opens the recommendation through
            // OpenThirdPartyActivityUtils with an empty callback, using SpaceApplication's
            // context, then reports the click for adKey, which is final so this inner class can
            // read it.
            OnClickListener adClicklistener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenThirdPartyActivityUtils.openGooglePlayAdverRecommend(SpaceApplication.getContext(), new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    AdverEventHelper.getInstance().onAdverClick(adKey);
                }
            };

            advertLayout.setOnClickListener(adClicklistener);
            btn_advert.setOnClickListener(adClicklistener);
        }
    }

    /**
     * 设置hawk 广告布局类型
     *
     * @param context
     * @param advertLayout
     * @param adData
     */
    public static void setHawkAdView(Context context, View advertLayout, CleanerNativeAd adData, final AdKey adKey, AdCardType adCardType, AdCardType cardType) {
        // The head icon is looked up by id icon_head, not img_advert_head, and no click listeners
        // are set here.
        if (advertLayout != null) {
            ImageView icon_head = (ImageView) advertLayout.findViewById(R.id.icon_head);
            TextView tv_advert_title = (TextView) advertLayout.findViewById(R.id.tv_advert_title);
            ImageView img_advert = (ImageView) advertLayout.findViewById(R.id.img_advert);
            TextView tv_advert_descrip = (TextView) advertLayout.findViewById(R.id.tv_advert_descrip);
            Button btn_advert = (Button) advertLayout.findViewById(R.id.btn_advert);

            if (cardType == AdCardType.LIST_DETAIL_SMALL_CARD || cardType == AdCardType.LIST_DETAIL_BIG_CARD) {
                tv_advert_title.setTextColor(Color.BLACK);
            }
            if (getAdStyleScheme(context) == 1) {
                btn_advert.setBackgroundResource(R.drawable.ad_btn_bg);
            }

            tv_advert_title.setText(adData.getTitle());
            tv_advert_descrip.setText(adData.getDescription());
            btn_advert.setText(adData.getAdCallToAction());

            String iconUrl = adData.getIconUrl();
            // Images load through ImageLoaderFactory's loader from URLs; an empty or null URL
            // skips loading and leaves the layout's image.
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoaderFactory.getLoader().display(icon_head, iconUrl, null);
            }
            String bigImageUrl = adData.getBigImageUrl();
            if (!TextUtils.isEmpty(bigImageUrl)) {
                ImageLoaderFactory.getLoader().display(img_advert, bigImageUrl, null);
            }
        }
    }

    /**
     * 获取广告样式方案
     *
     * @param context
     * @return
     */
    private static int getAdStyleScheme(Context context) {
        // The key is built by SerCfgCons.initFinalKey. A null, empty or non-numeric value fails to
        // parse and gives 0, so "1" selects the alternate button style and "abc" the default.
        String key = SerCfgCons.initFinalKey("lsreen_ads_style_scheme", context);
        String adStyleScheme = ServiceRemoteConfigInstance.getInstance(context).getString(key); // 设置0 或者 1
        int adScheme = 0;
        try {
            adScheme = Integer.valueOf(adStyleScheme);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return adScheme;
    }


    /**
     * 根据配置文件 获取广告类型
     *
     * @param context
     * @return
     */
    private static AdCardType getAdLayoutType(Context context) {
        // Unlike getAdStyleScheme, the key is built with LScreenApplication's instance rather than
        // the passed context.
        String key = SerCfgCons.initFinalKey("lsreen_card_ads_type", LScreenApplication.getInstance());
        String adStyleScheme = ServiceRemoteConfigInstance.getInstance(context).getString(key); // 设置0 或者 1
        int adScheme = 0;
        try {
            adScheme = Integer.valueOf(adStyleScheme);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only 0 gives a big card: "0", an unparsable value or no value give LIST_BIG_CARD, while
        // "1" or "2" give LIST_SMALL_CARD.
        return adScheme == 0 ? AdCardType.LIST_BIG_CARD : AdCardType.LIST_SMALL_CARD;
    }
}
