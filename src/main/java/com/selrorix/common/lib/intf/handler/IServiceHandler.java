package com.selrorix.common.lib.intf.handler;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.service.wallpaper.WallpaperService;
import android.view.accessibility.AccessibilityEvent;

import java.lang.reflect.InvocationHandler;

/**
 * The work of a service that a module carries: the hosting Service hands each of its callbacks
 * on to the handler a module provider creates.
 */
public interface IServiceHandler extends InvocationHandler {
    Service getService();

    void attachBaseContext(Context newBase, Service service);

    IBinder onBind(Intent intent);

    void onRebind(Intent intent);

    void onTaskRemoved(Intent rootIntent);

    boolean onUnbind(Intent intent);

    void onAccessibilityEvent(AccessibilityEvent event);

    void onConfigurationChanged(Configuration newConfig);

    WallpaperService.Engine onCreateEngine();

    void onInterrupt();

    void onLowMemory();

    void onTrimMemory(int level);

    void onCreate();

    void onDestroy();

    int onStartCommand(Intent intent, int flags, int startId);

    void onStart(Intent intent, Service service);
}
