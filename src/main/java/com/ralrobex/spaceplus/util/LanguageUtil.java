/*
 * Reads the language and country chosen in CommonConfigSharedPref and returns them as they are, as
 * a display name or as a resource-style tag. It can also apply a chosen locale to the
 * application's resources. Every getter looks up the stored selection again on each call.
 */
package com.ralrobex.spaceplus.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ralrobex.spaceplus.base.config.CommonConfigSharedPref;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.util.bean.LanguageCountry;
import com.ralsadex.hawk.framework.log.NLog;
import com.ralsadex.mig.commonframework.base.BaseApplication;

import java.util.Locale;

public class LanguageUtil {
    /**
     * Uses the application context and returns an empty string when no selection is stored.
     */
    public static String getCurrentSingleLanguage() {
        Context mContext = BaseApplication.getContext();
        LanguageCountry languageCountry = CommonConfigSharedPref.getInstanse(mContext).getLanguageSelected(mContext);
        if (languageCountry == null) {
            return "";
        }
        return languageCountry.getLanguage();
    }

    /**
     * This and the other context-taking getters dereference the selection directly, so a selection
     * must already exist.
     */
    public static String getLanguageName(Context context) {
        LanguageCountry languageCountry = CommonConfigSharedPref.getInstanse(context).getLanguageSelected(context);
        return languageCountry.getLanguageName(context);
    }

    /**
     * Lower-cases the language and upper-cases the region in the Android "-r" qualifier style:
     * "ZH" and "tw" give "zh-rTW", a null or empty region leaves just the language, and nothing at
     * all gives "en".
     */
    public static String getMIGLanguageMark(Context context) {
        LanguageCountry languageCountry = CommonConfigSharedPref.getInstanse(context).getLanguageSelected(context);
        String unicode = languageCountry.getLanguage();
        String unicodeRegion = languageCountry.getCountry();
        final String lowerCasedUnicodeSegments =
                (unicode != null) ? unicode.toLowerCase(Locale.ENGLISH) : unicode;
        unicode = lowerCasedUnicodeSegments;

        final String upCasedUnicodeRegion =
                (unicodeRegion != null) ? unicodeRegion.toUpperCase(Locale.ENGLISH) : unicodeRegion;
        if (unicodeRegion != null) {
            unicode = (TextUtils.isEmpty(lowerCasedUnicodeSegments) ? "" : lowerCasedUnicodeSegments)
                    + (TextUtils.isEmpty(unicodeRegion) ? "" : ("-r" + upCasedUnicodeRegion));
        }
        // Covers results that came out null or empty, defaulting to English.
        if(TextUtils.isEmpty(unicode)){
            unicode = "en";
        }
        return unicode;
    }

    public static String getLanguage(Context context) {
        LanguageCountry languageCountry = CommonConfigSharedPref.getInstanse(context).getLanguageSelected(context);
        return languageCountry.getLanguage();
    }

    public static String getCountry(Context context) {
        LanguageCountry languageCountry = CommonConfigSharedPref.getInstanse(context).getLanguageSelected(context);
        return languageCountry.getCountry();
    }

    /**
     * @param language 纯语言
     * @param country  国家
     */
    public static void toChangeLanguage(String language, String country, Context context) {
        // Both arguments must be non-null, since Locale rejects null.
        Locale locale = new Locale(language, country);
        Resources resources = context.getApplicationContext().getResources();
        if (resources == null) {
            return;
        }
        /**
         * 使用这种方式修改app语言，不用重启应用
         */
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        if (config == null) {
            return;
        }
        // Changes the shared Configuration object; updateConfiguration then pushes it into the
        // application resources, so later lookups through them resolve in the new locale.
        config.locale = locale;
        if (DebugUtils.isDebug()) {
            NLog.i("LanguageUtil", "locale %s %s", locale.getCountry(), locale.getLanguage());
        }
        resources.updateConfiguration(config, dm);

    }


}
