/*
 * Supplies the shared names the plugin loader uses: the private app directory names for installed
 * plugins, optimized dex and native libraries, the plugin entry class name, and the intent extra
 * keys that carry a command, path, class or package to proxy components.
 */
package com.ralsadex.mie.launcher.lscreen.stub.plugin;

import android.content.Context;

import java.io.File;

/**
 * @description to give out some constant
 */
public class PluginConstant {
    static final String PLUGIN_DEX_OPT_DIR = "dex_opt";
    static final String PLUGIN_LIB_DIR = "lib";
    private static final String PLUGIN_INSTALL_DIR = "plugin";

    public static final String correctSignature = "679561ad308725edd49efe214583de82";

    public static final String PLUGIN_CLASS_NAME = "com.ralsadex.mie.launcher.lscreen.InnerLScreenFactory";

    //used by intent to launcher service
    public static final String COMMAND_STOP_SERVICE = "stopService";
    public static final String EXTRA_COMMAND = "extra.command";
    public static final String EXTRA_DEX_PATH = "extra.dex.path";
    public static final String EXTRA_CLASS = "extra.class";
    public static final String EXTRA_PACKAGE = "extra.package";

    /**
     * Context.getDir creates the private directory when it is absent, so callers always get a
     * folder that exists.
     */
    public static File getInstallDir(Context context) {
        return context.getDir(PLUGIN_INSTALL_DIR, Context.MODE_PRIVATE);
    }

    public static String getPluginDexOptimizeDir(Context context) {
        return context.getDir(PLUGIN_DEX_OPT_DIR, Context.MODE_PRIVATE).getAbsolutePath();
    }

    /**
     * getExternalFilesDir can return null when external storage is unavailable, so callers must
     * handle a null folder.
     */
    public static File getExtraDir(Context context) {
        return context.getExternalFilesDir(null);
    }
}
