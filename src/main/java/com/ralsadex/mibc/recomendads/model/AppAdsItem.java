package com.ralsadex.mibc.recomendads.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralsadex.mibc.recomendads.RecommendAppsJudge;

/**
 * A recommended app. A click opens the app's store page when a store can show it, else the item's
 * URL in the browser.
 */
public class AppAdsItem extends AdsItem {
    public String mPackageName;

    @Override
    public void doAction(Context context, String source) {
        Intent intent = null;
        if (!TextUtils.isEmpty(mPackageName) && RecommendAppsJudge.canJumpToAppInfo(context)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mPackageName));
        } else if (!TextUtils.isEmpty(adUrl)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl));
        }
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppAdsItem)) {
            return false;
        }
        AppAdsItem other = (AppAdsItem) o;
        return TextUtils.equals(adId, other.adId) && TextUtils.equals(mPackageName, other.mPackageName);
    }

    @Override
    public int hashCode() {
        return (adId == null ? 0 : adId.hashCode()) * 31 + (mPackageName == null ? 0 : mPackageName.hashCode());
    }
}
