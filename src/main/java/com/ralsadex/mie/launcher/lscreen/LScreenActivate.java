/*
 * Activates the screen plugin away from the calling thread. activate queues a task with
 * HandlerUtils.runNuiTask that gets the PluginManager for the zone and loads a class by name
 * through the plugin's class loader. It then reflectively calls that class's activate with the
 * context and the two states, and any failure is printed and swallowed.
 */
package com.ralsadex.mie.launcher.lscreen;

import android.content.Context;

import com.ralsadex.framework.utils.thread.HandlerUtils;
import com.ralsadex.mie.launcher.lscreen.stub.PluginManager;

import java.lang.reflect.Method;

public class LScreenActivate {
    public static final String TAG = "LScreenActivate";



    public void activate(final Context context, final ZoneConfig zoneConfig, final int launcherState, final int LScreenState) {
        HandlerUtils.runNuiTask(new Runnable() {
            @Override
            public void run() {
                try{
                    PluginManager pm = PluginManager.getInstance(context, zoneConfig);
                    pm.setContext(context);

                    Class<?> pluginClazz = pm.getClassLoader().loadClass("com.ralsadex.mie.launcher.lscreen.InnerActivate");
                    Method setContainerMethod = pluginClazz.getMethod("activate", Context.class, int.class, int.class);
                    // The Class object is passed as the receiver. This works only if the plugin's
                    // activate is static; otherwise invoke throws and the catch below prints it.
                    setContainerMethod.invoke(pluginClazz, pm.getContext(), launcherState, LScreenState);


                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }
}
