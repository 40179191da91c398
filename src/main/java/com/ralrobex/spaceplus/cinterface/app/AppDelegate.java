package com.ralrobex.spaceplus.cinterface.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the Application's start on to the modules that registered an ISpaceApplication callback.
 */
public class AppDelegate {

    private static final List<ISpaceApplication> sCallbacks = new ArrayList<ISpaceApplication>();

    /**
     * A callback is kept once, however often it is registered.
     */
    public static void registerApplicationCallback(ISpaceApplication callback) {
        if (callback == null) {
            return;
        }
        synchronized (sCallbacks) {
            if (!sCallbacks.contains(callback)) {
                sCallbacks.add(callback);
            }
        }
    }

    /**
     * Calls onCreate of every callback registered so far, in registration order.
     */
    public static void onApplicationCreate(Context context) {
        List<ISpaceApplication> callbacks;
        synchronized (sCallbacks) {
            callbacks = new ArrayList<ISpaceApplication>(sCallbacks);
        }
        for (ISpaceApplication callback : callbacks) {
            callback.onCreate(context);
        }
    }
}
