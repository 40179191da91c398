package com.ralsadex.mibc.recomendads.model;

import android.content.Context;

/**
 * One recommended item: its id, name, icon URL, target URL and type ("google" for a store app),
 * and what a click on it does.
 */
public abstract class AdsItem {
    public String adId;
    public String adName;
    public String adIcon;
    public String adUrl;
    public String adType;

    public String getIcon() {
        return adIcon;
    }

    public String getTitle() {
        return adName;
    }

    public String getUrl() {
        return adUrl;
    }

    /** Carries out the item's click; source tells where it was clicked (e.g. "Folder"). */
    public abstract void doAction(Context context, String source);
}
