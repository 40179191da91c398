package com.ralsadex.support.cardlist.data;

/**
 * Loads a card class from a provider package. The host's loader is asked first, so shared types
 * such as CardInfo stay the host's own; what the host lacks comes from the provider's loader.
 */
public class PluginClassLoader extends ClassLoader {
    private final ClassLoader mPluginLoader;

    public PluginClassLoader(ClassLoader pluginLoader, ClassLoader hostLoader) {
        super(hostLoader);
        mPluginLoader = pluginLoader;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        return mPluginLoader.loadClass(name);
    }
}
