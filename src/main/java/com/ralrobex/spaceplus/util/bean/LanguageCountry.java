package com.ralrobex.spaceplus.util.bean;

import android.content.Context;

import java.util.Locale;

/**
 * A language and country pair as the settings store it; the *_OPTION_DEFAULT values stand for
 * "follow the device".
 */
public class LanguageCountry {

    public static final String LANGUAGE_OPTION_DEFAULT = "language_default";
    public static final String COUNTRY_OPTION_DEFAULT = "country_default";

    private final String mLanguage;
    private final String mCountry;

    public LanguageCountry(String language, String country) {
        mLanguage = language;
        mCountry = country;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getCountry() {
        return mCountry;
    }

    /**
     * The language's name in that language, e.g. "español" for "es".
     */
    public String getLanguageName(Context context) {
        Locale locale = new Locale(mLanguage == null ? "" : mLanguage, mCountry == null ? "" : mCountry);
        return locale.getDisplayLanguage(locale);
    }
}
