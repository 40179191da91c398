package com.ralsadex.launcherpro.search.data.App;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * A recommended app shown among the app results: its icon url, name and the page it opens.
 */
public class SearchRecommendInfo {
    public String adIcon;
    public String adName;
    public String adUrl;
    private final Context mContext;

    public SearchRecommendInfo(Context context) {
        mContext = context;
    }

    /** Opens adUrl outside the app; nothing happens without a url or a handler. */
    public void DoAction() {
        if (adUrl == null || adUrl.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
