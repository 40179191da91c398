package com.ralrobex.spaceplus.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrobex.spaceplus.util.bean.LanguageCountry;

/**
 * Settings shared by the cleaner's modules, kept in one SharedPreferences file.
 */
public class CommonConfigSharedPref {

    private static final String SP_NAME = "common_config";

    public static final String LANGUAGE_SELECTED = "language_selected";
    public static final String COUNTRY_SELECTED = "country_selected";
    /**
     * JSON object of module key to on/off flag (the cloud config's gray switches).
     */
    public static final String APP_GRAY_STATE = "app_gray_state";

    private static volatile CommonConfigSharedPref sInstance;

    private final SharedPreferences mPreferences;

    private CommonConfigSharedPref(Context context) {
        mPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static CommonConfigSharedPref getInstanse(Context context) {
        if (sInstance == null) {
            synchronized (CommonConfigSharedPref.class) {
                if (sInstance == null) {
                    sInstance = new CommonConfigSharedPref(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * The stored language and country; either one left at its default option follows the
     * device's locale.
     */
    public LanguageCountry getLanguageSelected(Context context) {
        String language = mPreferences.getString(LANGUAGE_SELECTED, LanguageCountry.LANGUAGE_OPTION_DEFAULT);
        String country = mPreferences.getString(COUNTRY_SELECTED, LanguageCountry.COUNTRY_OPTION_DEFAULT);
        if (LanguageCountry.LANGUAGE_OPTION_DEFAULT.equalsIgnoreCase(language)) {
            language = context.getResources().getConfiguration().locale.getLanguage();
        }
        if (LanguageCountry.COUNTRY_OPTION_DEFAULT.equalsIgnoreCase(country)) {
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        return new LanguageCountry(language, country);
    }

    public String getAppGrayState() {
        return mPreferences.getString(APP_GRAY_STATE, "");
    }
}
