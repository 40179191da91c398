package com.ralsadex.mie.launcher.lscreen.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;

/**
 * Facts about the system bars.
 */
public class SystemBarTintManager {

    private SystemBarTintManager() {
    }

    public static class SystemBarConfig {

        private SystemBarConfig() {
        }

        /**
         * True when the device shows an on-screen navigation bar: the system's
         * config_showNavigationBar, overridden by the qemu.hw.mainkeys property ("1": hardware keys,
         * no bar; "0": bar); without that resource, a device with neither a menu nor a back key.
         */
        public static boolean hasNavBar(Context context) {
            Resources res = context.getResources();
            int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
            if (id != 0) {
                boolean hasNav = res.getBoolean(id);
                String override = navBarOverride();
                if ("1".equals(override)) {
                    hasNav = false;
                } else if ("0".equals(override)) {
                    hasNav = true;
                }
                return hasNav;
            }
            return !ViewConfiguration.get(context).hasPermanentMenuKey()
                    && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        }

        private static String navBarOverride() {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                return (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                return null;
            }
        }
    }
}
