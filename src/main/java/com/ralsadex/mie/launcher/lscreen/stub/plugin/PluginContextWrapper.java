/*
 * Wraps the host context so that code loaded from a plugin sees the plugin's class loader,
 * resources, theme, package name and layout inflater instead of the host's. The constructor builds
 * these plugin pieces once. Each getter falls back to the wrapped context when the plugin
 * resources could not be built. Activity and service requests go through fixedIntent, which
 * retargets them at the host's proxy components and stores the real plugin class name in an extra.
 */
package com.ralsadex.mie.launcher.lscreen.stub.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;

import com.ralsadex.framework.log.NLog;
import com.ralsadex.mie.launcher.lscreen.stub.activity.ActivityProxy;
import com.ralsadex.mie.launcher.lscreen.stub.activity.PluginActivity;
import com.ralsadex.mie.launcher.lscreen.stub.service.PluginService;
import com.ralsadex.mie.launcher.lscreen.stub.service.ServiceProxy;
import com.ralsadex.mie.launcher.lscreen.stub.utils.ApkUtil;

/**
 * @description to wrap platform context
 */
public final class PluginContextWrapper extends ContextWrapper {

    private static final String TAG = "PluginContextWrapper";
    private final PluginInfo mPluginInfo;
    private final PluginClassLoader mPluginClassLoader;
    private final LayoutInflater mLayoutInflater;
    private Resources.Theme mPluginTheme;
    private Resources mPluginResources;
    /**
     * Kept beside the base so that getPlatfromContext can unwrap a plugin context back to the host
     * one.
     */
    private Context mPlatformContext;

    public PluginContextWrapper(Context base, PluginInfo pluginInfo,
                                PluginClassLoader pluginClassLoader) {
        super(base);
        mPlatformContext = base;
        mPluginInfo = pluginInfo;
        mPluginClassLoader = pluginClassLoader;
        // create layout inflater
        mLayoutInflater = new PluginLayoutInflater(this, mPluginClassLoader);
        // create resources
        mPluginResources = ApkUtil.getResources(base, pluginInfo.installPath);
        // A null result leaves the theme and resources unset, so getResources, getAssets and
        // getTheme fall back to the base context.
        if (mPluginResources != null) {
            mPluginTheme = mPluginResources.newTheme();
            int theme = pluginInfo.theme;
            // The plugin theme starts as a copy of the host theme, and then the plugin's own style
            // is forced over it. Attributes the plugin leaves out keep their host values, and a
            // theme id of 0 applies no plugin style.
            Resources.Theme const_the = getBaseContext().getTheme();
            if (const_the != null) {
                mPluginTheme.setTo(const_the);
            }
            if (theme != 0) {
                mPluginTheme.applyStyle(theme, true);
            }
        } else {
            Log.i(TAG, "fail to init plugin resources for " + pluginInfo);
        }
    }

    /**
     * Returns the host context for a plugin wrapper and returns any other context unchanged.
     */
    public static Context getPlatfromContext(Context context) {
        if (context instanceof PluginContextWrapper) {
            return ((PluginContextWrapper) context).getPlatformContext();
        }
        return context;
    }

    private Class<? extends Context> getProxyClass(Class<?> targetCls) {
        Class<? extends Context> proxyCls = null;
        // Activity types are tested first, so a class matching both gets ActivityProxy; any other
        // class yields null.
        if (PluginActivity.class.isAssignableFrom(targetCls)) {
            proxyCls = ActivityProxy.class;
        } else if (PluginService.class.isAssignableFrom(targetCls)) {
            proxyCls = ServiceProxy.class;
        }
        return proxyCls;
    }

    /**
     * Changes the given intent and returns it. For example, an intent for a PluginActivity
     * subclass becomes an intent for ActivityProxy in the host package, with EXTRA_CLASS holding
     * the original name. A class that is not a plugin component, or that cannot be loaded, keeps
     * its class name but moves to the host package. An intent without a component is returned as
     * it is, and null becomes an empty intent.
     */
    public Intent fixedIntent(Intent intent){
        Class<?> targetCls = null;
        Class<? extends Context> proxyCls = null;
        if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName() != null) {
            final String clsName = intent.getComponent().getClassName();
            try {
                // Loading through the plugin class loader finds plugin-only classes; a failure is
                // logged and leaves proxyCls null.
                targetCls = getClassLoader().loadClass(clsName);
                proxyCls = getProxyClass(targetCls);
            } catch (ClassNotFoundException e) {
                NLog.e("Plugin", e);
            } finally {
                NLog.d("Plugin", "fixIntent %s %s", targetCls + "", proxyCls + "");
            }

            if (proxyCls != null) {
                intent.setComponent(new ComponentName(getBaseContext(), proxyCls));
                intent.putExtra(PluginConstant.EXTRA_CLASS, clsName);
            } else {
                ComponentName cn = intent.getComponent();
                if (cn!=null) {
                    intent.setComponent(new ComponentName(getBaseContext(), cn.getClassName()));
                }
            }
        } else {
            if (intent==null) {
                intent = new Intent();
            }
        }
        return intent;
    }

    @Override
    public AssetManager getAssets() {
        Resources resources = getResources();
        AssetManager assetManager = null;
        if (resources != null) {
            assetManager = resources.getAssets();
        }
        return assetManager == null ? super.getAssets() : assetManager;
    }

    @Override
    public Context getApplicationContext() {
        // Returning this means plugin code that asks for the application context still gets the
        // plugin overrides rather than the host application.
        return this;
    }

    @Override
    public ClassLoader getClassLoader() {
        return mPluginClassLoader.getClassLoader();
    }

    public LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    @Override
    public String getPackageName() {
        // Reports the plugin's package even though fixedIntent retargets components at the base
        // context's package.
        return mPluginInfo.packageName;
    }

    public Context getPlatformContext() {
        return mPlatformContext;
    }

    public PluginInfo getPluginInfo() {
        return mPluginInfo;
    }

    @Override
    public Resources getResources() {
        return mPluginResources == null ? super.getResources() : mPluginResources;
    }

    @Override
    public Object getSystemService(String name) {
        // A layout inflater obtained through getSystemService is the same plugin inflater that
        // getLayoutInflater returns.
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            return getLayoutInflater();
        } else {
            return super.getSystemService(name);
        }
    }

    @Override
    public Resources.Theme getTheme() {
        return mPluginTheme == null ? super.getTheme() : mPluginTheme;
    }

    @Override
    public void setTheme(int resid) {
        if (mPluginTheme != null) {
            mPluginTheme.applyStyle(resid, true);
        } else {
            super.setTheme(resid);
        }
    }
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(fixedIntent(intent));
    }

    @Override
    public ComponentName startService(Intent service) {
        return super.startService(fixedIntent(service));
    }

    @Override
    public boolean stopService(Intent service) {
        // A stop is sent as a start request that carries the stop command extra, so the proxy
        // service acts on it. The method returns true whether or not anything was running.
        Intent intent = fixedIntent(service);
        intent.putExtra(PluginConstant.EXTRA_COMMAND, PluginConstant.COMMAND_STOP_SERVICE);
        super.startService(intent);
        return true;
    }
}
