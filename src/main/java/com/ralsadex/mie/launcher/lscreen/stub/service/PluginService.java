package com.ralsadex.mie.launcher.lscreen.stub.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of a plugin's services. The host's ServiceProxy creates it, sets the plugin context as its
 * base, attaches itself as the proxy and forwards the lifecycle.
 */
public class PluginService extends Service {

    protected Service mProxy;

    public void attach(Service proxy) {
        mProxy = proxy;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
