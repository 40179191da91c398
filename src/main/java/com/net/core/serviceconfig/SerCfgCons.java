package com.net.core.serviceconfig;

import android.content.Context;

/**
 * Names of remote configuration keys. A key a feature asks for is kept per app: the package name
 * comes first, so apps sharing one configuration server get their own values.
 */
public class SerCfgCons {
    public static String initFinalKey(String name, Context context) {
        return context.getPackageName() + "_" + name;
    }
}
