package com.ralsadex.launcherpro.search.theme;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

/**
 * Lets the launcher theme the app icons the search page shows.
 */
public interface ThemeTools {
    Drawable createIcon(ComponentName appKey, Drawable iconOrigin);
}
