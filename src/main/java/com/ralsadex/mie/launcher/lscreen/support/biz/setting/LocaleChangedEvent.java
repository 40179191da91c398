/*
 * Builds a Locale from a language and a country and broadcasts it as an event through the default
 * NotificationCenter. Any empty part is filled from the device's current locale.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.setting;

import android.content.Context;
import android.text.TextUtils;

import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.mie.launcher.lscreen.utils.SystemUtils;

import java.util.Locale;

public class LocaleChangedEvent {
    public Locale locale;

    /**
     * For example, publish(ctx, "", "FR") on a device set to en_US builds en_FR, and publish(ctx,
     * null, null) rebuilds the current locale.
     */
    public static void publish(Context context, String language, String country) {
        Locale currentLocale = SystemUtils.getLocale(context);
        if (TextUtils.isEmpty(language))
            language = currentLocale.getLanguage();
        if (TextUtils.isEmpty(country))
            country = currentLocale.getCountry();
        Locale newLocale = new Locale(language, country);
        LocaleChangedEvent event = new LocaleChangedEvent();
        event.locale = newLocale;
        NotificationCenter.defaultCenter().publish(event);
    }
}
