/*
 * Class loader that keeps the host's loader as parent and, for any class or resource the parent
 * cannot provide, asks the plugin loader. AMSUtil.hookAMS builds one and installs it as the host
 * LoadedApk's mClassLoader.
 */
package com.ralsadex.mie.launcher.lscreen.hook;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;

public class HookClassLoader extends ClassLoader {

    private final ClassLoader pluginLoader;

    protected HookClassLoader(ClassLoader parentClassLoader, ClassLoader pluginLoader) {
        super(parentClassLoader);
        this.pluginLoader = pluginLoader;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        // Reached only after parent delegation has failed. A ClassNotFoundException from the
        // plugin loader propagates to the caller.
        Class clazz = pluginLoader.loadClass(name);
        if (clazz == null) {
            return super.findClass(name);
        }
        return clazz;
    }

    @Override
    protected URL findResource(String name) {
        // Resource lookups that miss in the parent are answered entirely by the plugin loader.
        return pluginLoader.getResource(name);
    }

    @Override
    protected Enumeration<URL> findResources(String name) throws IOException {
        return pluginLoader.getResources(name);
    }

    @Override
    protected String findLibrary(String name) {
        // Native libraries are not delegated to the plugin loader.
        return super.findLibrary(name);
    }
}
