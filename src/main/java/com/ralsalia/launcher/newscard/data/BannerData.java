package com.ralsalia.launcher.newscard.data;

import com.cyratra.android.api.TBRecommendationItem;

/**
 * One recommended article of the news card's banner: its link, thumbnail and title, and the
 * recommendation item it came from.
 */
public class BannerData {
    private String mUrl;
    private String mIcon;
    private String mName;
    private TBRecommendationItem mRecommendationItem;

    public BannerData(String url, String icon, String name) {
        mUrl = url;
        mIcon = icon;
        mName = name;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getName() {
        return mName;
    }

    public TBRecommendationItem getRecommendationItem() {
        return mRecommendationItem;
    }

    public void setRecommendationItem(TBRecommendationItem recommendationItem) {
        mRecommendationItem = recommendationItem;
    }
}
