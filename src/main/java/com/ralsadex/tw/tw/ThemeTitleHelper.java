package com.ralsadex.tw.tw;

import android.content.Context;
import android.text.TextUtils;

import com.ralsadex.hawk.ts.config.NoNeedProguard;

/**
 * The title a theme is shown under: its name, or its id when the theme carries no name.
 */
public final class ThemeTitleHelper implements NoNeedProguard {

    private ThemeTitleHelper() {
    }

    public static String buildTitle(String name, String themeId, Context context) {
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return themeId;
    }
}
