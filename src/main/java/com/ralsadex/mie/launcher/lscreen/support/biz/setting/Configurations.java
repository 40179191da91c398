/*
 * A process-wide singleton that holds two boolean display settings: whether images load when not
 * on Wi-Fi, and whether GIFs auto-play only on Wi-Fi. The values are kept in memory and persisted
 * through PrefsUtils. init must run before the setters, because it stores the context they save
 * with and loads both values from preferences. After that, the getters read the cached fields, and
 * each setter writes to preferences only when the value actually changes.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.setting;

import android.content.Context;

import com.ralsadex.hawk.framework.util.PrefsUtils;
import com.ralsadex.mie.launcher.lscreen.utils.Singleton;

public class Configurations {
    private static final String TAG = "Configurations";
    /**
     * create() builds the one instance that _instance.get() hands back on every call to get().
     */
    private static Singleton<Configurations> _instance = new Singleton<Configurations>() {
        @Override
        protected Configurations create() {
            return new Configurations();
        }
    };

    public static Configurations get() {
        return _instance.get();
    }
    
    private static final String CONFIG_KEY_LOCALE = "config_resource_locale";
    private static final String CONFIG_KEY_LANG_LOCALE = "config_resource_lang_locale";
    private static final String CONFIG_KEY_LOADING_IMAGE = "config_loading_image_non_wifi";
    private static final String CONFIG_KEY_GIF_AUTO_WIFI = "config_gif_auto_wifi_only";
    /**
     * Used when no image-loading value has been saved yet, so a fresh install starts with
     * non-Wi-Fi image loading off.
     */
    private static final boolean DEFAULT_LOADING_IMAGE_NONWIFI = false;

    private Context context;
    private boolean loadingImageNonWifi;
    /**
     * Stays false until init replaces it with the stored value, and that value defaults to true
     * when nothing has been saved.
     */
    private boolean gifAutoPlayOnlyWifi = false;

    private Configurations() {
    }
    
    public void init(Context context) {
        // Keeps the application context rather than the caller's, so this long-lived singleton
        // does not hold on to a short-lived component such as an Activity.
        this.context = context.getApplicationContext();
        this.loadingImageNonWifi = PrefsUtils.loadPrefBoolean(this.context, CONFIG_KEY_LOADING_IMAGE, DEFAULT_LOADING_IMAGE_NONWIFI);
        this.gifAutoPlayOnlyWifi = PrefsUtils.loadPrefBoolean(this.context, CONFIG_KEY_GIF_AUTO_WIFI, true);
    }

    public boolean isGifAutoPlayOnlyWifi() {
        return gifAutoPlayOnlyWifi;
    }

    public void setGifAutoPlayOnlyWifi(boolean gifAutoPlayOnlyWifi) {
        // Comparing first skips a preferences write when the value has not changed.
        if (this.gifAutoPlayOnlyWifi != gifAutoPlayOnlyWifi) {
            this.gifAutoPlayOnlyWifi = gifAutoPlayOnlyWifi;
            PrefsUtils.savePrefBoolean(context, CONFIG_KEY_GIF_AUTO_WIFI, this.gifAutoPlayOnlyWifi);
        }
    }
    
    public boolean isLoadingImageNonWifi() {
        return loadingImageNonWifi;
    }

    public void setLoadingImageNonWifi(boolean loadingImageNonWifi) {
        if (this.loadingImageNonWifi != loadingImageNonWifi) {
            this.loadingImageNonWifi = loadingImageNonWifi;
            PrefsUtils.savePrefBoolean(context, CONFIG_KEY_LOADING_IMAGE, this.loadingImageNonWifi);
        }
    }
}
