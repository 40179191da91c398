package com.ralsadex.mie.launcher.lscreen.stub.plugin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Inflater of a plugin context: framework views by their short names; custom views load through
 * the context's class loader, which for a plugin context is the plugin's.
 */
public class PluginLayoutInflater extends LayoutInflater {

    private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.view."};

    private final PluginClassLoader mClassLoader;

    public PluginLayoutInflater(Context context, PluginClassLoader classLoader) {
        super(context);
        mClassLoader = classLoader;
    }

    private PluginLayoutInflater(LayoutInflater original, Context newContext, PluginClassLoader classLoader) {
        super(original, newContext);
        mClassLoader = classLoader;
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        return new PluginLayoutInflater(this, newContext, mClassLoader);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        for (String prefix : PREFIXES) {
            try {
                View view = createView(name, prefix, attrs);
                if (view != null) {
                    return view;
                }
            } catch (ClassNotFoundException ignore) {
            }
        }
        return super.onCreateView(name, attrs);
    }
}
