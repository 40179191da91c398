/*
 * Adapts one ad object from Facebook Audience Network, AdMob (content or app install), the Hawk
 * SDK or MoPub to CleanerNativeAd. The constructor stores the object in the field matching its
 * type and caches title, description and call to action. Every other getter checks the fields in a
 * fixed order and reads from whichever one is set. Each provider fills only part of the interface,
 * so callers get null or an empty string for the rest, and two wrappers compare equal by title.
 */
package com.ralrobex.spaceplus.ad.adver.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.zalvilor.android.adsdk.ads.entity.Image;
import com.zalvilor.android.adsdk.ads.nativ.HawkNativeAd;
import com.ralsadex.hawk.framework.log.NLog;

import java.util.List;

class AdWrapper implements CleanerNativeAd {

    /**
     * Accepts any object; an unsupported type or null yields a wrapper with no source, whose text
     * and URLs are null, type DATA_DEFAULT, lifetime 0 and isAdLoaded true.
     */
    public static CleanerNativeAd getAd(Object o) {
        return new AdWrapper(o);
    }

    private CharSequence mAdCallToAction;
    private CharSequence mDescription;
    private CharSequence mTitle;
    private static final String TAG = AdHelper.TAG;

    private NativeAd facebookNatviveAd;
    private NativeContentAd admobNatviveContentAd;
    private NativeAppInstallAd admobNatviveInstallAd;
    private HawkNativeAd hawkNativeAd;
    private com.mopub.nativeads.NativeAd mopubNativeAd;

    private AdWrapper(Object object) {
        // At most one source field is set, which lets the chains below stop at the first non-null
        // field. The type tests must run before the init calls, which read those fields.
        if (object instanceof NativeAd) {
            facebookNatviveAd = (NativeAd) object;
        } else if (object instanceof NativeAppInstallAd) {
            admobNatviveInstallAd = (NativeAppInstallAd) object;
        } else if (object instanceof NativeContentAd) {
            admobNatviveContentAd = (NativeContentAd) object;
        } else if (object instanceof HawkNativeAd) {
            hawkNativeAd = (HawkNativeAd) object;
        } else if (object instanceof com.mopub.nativeads.NativeAd) {
            mopubNativeAd = (com.mopub.nativeads.NativeAd) object;
        }
        mAdCallToAction = initCallToAction();
        mTitle = initTitle();
        mDescription = initDescription();
    }

    @Override
    public CharSequence getTitle() {
        return mTitle != null ? mTitle : null;
    }

    @Nullable
    private CharSequence initTitle() {
        // MoPub yields "" rather than null, and an object of no known type yields null;
        // description and call to action follow the same chain.
        return facebookNatviveAd != null ? facebookNatviveAd.getAdTitle() :
                admobNatviveContentAd != null ? admobNatviveContentAd.getHeadline() :
                        admobNatviveInstallAd != null ? admobNatviveInstallAd.getHeadline() :
                                hawkNativeAd != null ? hawkNativeAd.getAdTitle() :
                                        mopubNativeAd != null ? "" : null;
    }


    @Override
    public CharSequence getDescription() {
        return mDescription != null ? mDescription : null;
    }

    @Nullable
    private CharSequence initDescription() {
        return facebookNatviveAd != null ? facebookNatviveAd.getAdBody() :
                admobNatviveContentAd != null ? admobNatviveContentAd.getBody() :
                        admobNatviveInstallAd != null ? admobNatviveInstallAd.getBody() :
                                hawkNativeAd != null ? hawkNativeAd.getAdDescription() :
                                        mopubNativeAd != null ? "" : null;
    }

    @Override
    public String getBigImageUrl() {
        // Facebook reads the cover image, while AdMob and Hawk take the first image of their list.
        // Since only one source is set, an empty or null list skips the later checks and returns
        // null.
        if (facebookNatviveAd != null) {
            return facebookNatviveAd.getAdCoverImage().getUrl();
        }
        if (admobNatviveContentAd != null) {
            List<com.google.android.gms.ads.formats.NativeAd.Image> imageList = admobNatviveContentAd.getImages();
            if (imageList != null && imageList.size() > 0) {
                return imageList.get(0).getUri().toString();
            }
        }
        if (admobNatviveInstallAd != null) {
            List<com.google.android.gms.ads.formats.NativeAd.Image> imageList = admobNatviveInstallAd.getImages();
            if (imageList != null && imageList.size() > 0) {
                return imageList.get(0).getUri().toString();
            }
        }
        if (hawkNativeAd != null) {
            List<Image> imageList = hawkNativeAd.getAdImages();
            if (imageList != null && imageList.size() > 0) {
                return imageList.get(0).getUrl();
            }
        }
        if (mopubNativeAd != null) {
            return "";
        }
        return null;
    }

    @Override
    public String getIconUrl() {
        // The icon comes from Facebook's ad icon, the AdMob content ad's logo, the install ad's
        // icon or Hawk's first icon; a missing one falls through to null as with the big image.
        if (facebookNatviveAd != null) {
            NativeAd.Image image = facebookNatviveAd.getAdIcon();
            if (image != null) {
                return image.getUrl();
            }
        }
        if (admobNatviveContentAd != null) {
            com.google.android.gms.ads.formats.NativeAd.Image image = admobNatviveContentAd.getLogo();
            if (image != null) {
                return image.getUri().toString();
            }
        }
        if (admobNatviveInstallAd != null) {
            if (admobNatviveInstallAd.getIcon() != null) {
                com.google.android.gms.ads.formats.NativeAd.Image image = admobNatviveInstallAd.getIcon();
                if (image != null) {
                    return image.getUri().toString();
                }
            }
        }
        if (hawkNativeAd != null) {
            List<Image> imageList = hawkNativeAd.getAdIcons();
            if (imageList != null && imageList.size() > 0) {
                return imageList.get(0).getUrl();
            }
        }
        if (mopubNativeAd != null) {
            return "";
        }

        return null;
    }

    @Override
    public CharSequence getAdCallToAction() {
        return mAdCallToAction != null ? mAdCallToAction : null;
    }

    @Nullable
    private CharSequence initCallToAction() {
        return facebookNatviveAd != null ? facebookNatviveAd.getAdCallToAction() :
                admobNatviveContentAd != null ? admobNatviveContentAd.getCallToAction() :
                        admobNatviveInstallAd != null ? admobNatviveInstallAd.getCallToAction() :
                                hawkNativeAd != null ? hawkNativeAd.getAdCallToAction() :
                                        mopubNativeAd != null ? "" : null;
    }

    @Override
    public long expiredTime() {
        // Any wrapped ad lasts 55 * 60 * 1000 = 3,300,000 ms in AdInfo.isExpired; a wrapper with
        // no source gets 0 and is expired on its first check.
        return facebookNatviveAd != null || admobNatviveContentAd != null || admobNatviveInstallAd != null || hawkNativeAd != null || mopubNativeAd != null ? 55 * 60 * 1000 : 0;
    }


    @Override
    public boolean equals(Object obj) {
        // Two wrappers are equal when this one's title is non-empty and equals the other's, using
        // the title object's equals. A null or empty title never matches another wrapper, and
        // non-wrappers fall back to identity.
        if (obj instanceof AdWrapper) {
            // Debug builds log this wrapper's title on each comparison.
            if (DebugUtils.isDebug()) NLog.i(TAG, "\u6c60\u5185\u73b0\u6709\u5e7f\u544a\u6807\u9898\uff1a%s", getTitle());
            return TextUtils.isEmpty(getTitle()) ? false : getTitle().equals(((AdWrapper) obj).getTitle());
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes the same title that equals compares, so wrappers with equal titles get equal hash
        // codes and hash-based collections treat them as one ad; no title hashes to 0.
        CharSequence title = getTitle();
        return title != null ? title.hashCode() : 0;
    }

    @Override
    public AdType getAdType() {
        // Checks the fields in the constructor's order, so the type matches the single source that
        // was stored.
        return facebookNatviveAd != null ? AdType.DATA_FACEBOOK :
                admobNatviveContentAd != null ? AdType.DATA_CONTENT :
                        admobNatviveInstallAd != null ? AdType.DATA_INSTALL :
                                hawkNativeAd != null ? AdType.DATA_HAWK :
                                        mopubNativeAd != null ? AdType.DATA_MOPUB : AdType.DATA_DEFAULT;
    }

    @Override
    public View createAdCustomView(Context context) {
        // Only Facebook and MoPub get a view here; other sources return null. Facebook gets an
        // AdChoicesView over its ad, and MoPub's view is created first because prepare and
        // renderAdView act on it.
        View view = null;
        if (facebookNatviveAd != null) {
            view = new AdChoicesView(context, facebookNatviveAd, true);
        } else if (mopubNativeAd != null) {
            view = mopubNativeAd.createAdView(context, null);
            mopubNativeAd.prepare(view);
            mopubNativeAd.renderAdView(view);
        }
        return view;
    }

    @Override
    public boolean isAdLoaded() {
        // Only Facebook asks its SDK; every other source, including none, counts as loaded.
        return facebookNatviveAd != null ? facebookNatviveAd.isAdLoaded() : true;
    }

    @Override
    public NativeAd.Image getBigImage() {
        // getBigImage and getIconImage serve Facebook only; every other source gets null.
        return facebookNatviveAd != null ? facebookNatviveAd.getAdCoverImage() : null;
    }

    @Override
    public NativeAd.Image getIconImage() {
        return facebookNatviveAd != null ? facebookNatviveAd.getAdIcon() : null;
    }

    @Override
    public Drawable getBigImageDrawable() {
        // Drawables come only from AdMob, taken from the first listed image; Facebook, Hawk and
        // MoPub get null here.
        if (admobNatviveContentAd != null) {
            List<com.google.android.gms.ads.formats.NativeAd.Image> imageList = admobNatviveContentAd.getImages();
            if (imageList != null && imageList.size() > 0) {
                return imageList.get(0).getDrawable();
            }
        }
        if (admobNatviveInstallAd != null) {
            List<com.google.android.gms.ads.formats.NativeAd.Image> imageList = admobNatviveInstallAd.getImages();
            if (imageList != null && imageList.size() > 0) {
                return imageList.get(0).getDrawable();
            }
        }
        return null;
    }

    @Override
    public Drawable getIconDrawable() {

        // The content ad supplies its logo and the install ad its icon, mirroring getIconUrl.
        if (admobNatviveContentAd != null) {
            com.google.android.gms.ads.formats.NativeAd.Image image = admobNatviveContentAd.getLogo();
            if (image != null) {
                return image.getDrawable();
            }
        }
        if (admobNatviveInstallAd != null) {
            if (admobNatviveInstallAd.getIcon() != null) {
                com.google.android.gms.ads.formats.NativeAd.Image image = admobNatviveInstallAd.getIcon();
                if (image != null) {
                    return image.getDrawable();
                }
            }
        }
        return null;
    }
}
