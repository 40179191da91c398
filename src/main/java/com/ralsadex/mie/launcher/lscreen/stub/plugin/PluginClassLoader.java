package com.ralsadex.mie.launcher.lscreen.stub.plugin;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import dalvik.system.DexClassLoader;

/**
 * Class loader of an installed plugin APK, one per install path; classes the plugin lacks come
 * from the host.
 */
public class PluginClassLoader extends DexClassLoader {

    private static final Map<String, PluginClassLoader> sLoaders = new HashMap<String, PluginClassLoader>();

    private PluginClassLoader(String dexPath, String optimizedDirectory, String libraryPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, libraryPath, parent);
    }

    public static synchronized PluginClassLoader obtainClassLoader(Context context, PluginInfo info) {
        PluginClassLoader loader = sLoaders.get(info.installPath);
        if (loader == null) {
            String optDir = info.dexOptimizeDir != null ? info.dexOptimizeDir
                    : PluginConstant.getPluginDexOptimizeDir(context);
            loader = new PluginClassLoader(info.installPath, optDir, info.nativeLibraryDir, context.getClassLoader());
            sLoaders.put(info.installPath, loader);
        }
        return loader;
    }

    public ClassLoader getClassLoader() {
        return this;
    }
}
