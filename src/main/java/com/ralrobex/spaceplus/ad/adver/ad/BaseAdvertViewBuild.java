/*
 * Builds the view for a native ad given its pool key.
 */
package com.ralrobex.spaceplus.ad.adver.ad;

import android.content.Context;
import android.view.View;

public interface BaseAdvertViewBuild {
    View createAdView(Context context, CleanerNativeAd cleanerNativeAd, AdKey adKey);
}
