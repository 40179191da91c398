/*
 * Base handler to which a host Service forwards its lifecycle callbacks; `attachBaseContext` must
 * run first, because every other callback uses the service it stores. `onCreate` notifies
 * `AppContext`, reports a creation event, records the start time and registers a receiver that
 * stops the service on shutdown broadcasts. `onDestroy` reports the service's lifetime in seconds
 * and unregisters that receiver, while bind and start calls report the intent action. These
 * reports are sent only on shell version 48 or later. Most remaining callbacks are empty so
 * subclasses can override just what they need.
 */
package com.selrorix.common.lib.abs;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.accessibility.AccessibilityEvent;

import com.selrorix.common.lib.intf.handler.IServiceHandler;

import app.protocol.AppContext;
import app.protocol.ProviderRegistry;
import app.protocol.LogTag;
import app.protocol.Logger;
import app.protocol.LoggerFactory;

import java.lang.reflect.Method;

public abstract class AbstractServiceHandler implements IServiceHandler {
	private Logger log = LoggerFactory.getLogger(AbstractServiceHandler.class);
	/**
	 * Elapsed-realtime milliseconds captured in `onCreate` after the creation event is reported;
	 * stays 0 if `onCreate` threw before that point, so `onDestroy` would then report time since
	 * boot.
	 */
	private long time;

	/**
	 * Null until `attachBaseContext` runs; read by `onCreate`, `onDestroy` and the shutdown
	 * receiver.
	 */
	private Service service;

	@Override
	public final Service getService() {
		return service;
	}

	@Override
	public final void attachBaseContext(Context newBase, Service service) {
		this.service = service;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		// Fallback for reflective dispatch: logs the unhandled method and answers null.
		log.error(LogTag.nibaogang, "method error {} {}", this, method);
		return null;
	}

	@Override
	public IBinder onBind(Intent intent) {
        // Shells older than 48 skip the event report and just get a null binding.
        if (ProviderRegistry.getShellVersion() >= 48) {
            try {
                String action = intent.getAction();

                String[][] param = {{"ua_action", getClass().getName()},
                        {"action", action}};
                ProviderRegistry.getStatusProvider().ua(
                        "dev_service_bind", param);
            } catch (Exception e) {
                log.error(LogTag.nibaogang, e);
            }
        }
		// Returning null gives binding clients no interface.
		return null;
	}


	@Override
	public void onRebind(Intent intent) {
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// False tells the platform not to call `onRebind` on later binds.
		return false;
	}

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public WallpaperService.Engine onCreateEngine() {
		return null;
	}

	@Override
	public void onInterrupt() {
	}

	@Override
	public void onLowMemory() {
	}

	@Override
	public void onTrimMemory(int level) {
	}

	@Override
	public void onCreate() {
		try {
			AppContext.getInstance().onServiceCreate(service);
			// Covers both the standard shutdown action and a second, non-standard shutdown action
			// string, so either stops the service.
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_SHUTDOWN);
			intentFilter.addAction("android.intent.action.ACTION_SHUTDOWN_IPO");

			String[][] param = {{"ua_action", getClass().getName()},};
			ProviderRegistry.getStatusProvider().ua(
					"dev_service_create", param);

			time = SystemClock.elapsedRealtime();
			log.debug("service:{} regiseter {}", service, shutdownReceiver);
			service.registerReceiver(shutdownReceiver, intentFilter);
		} catch (Exception e) {
			log.error(LogTag.nibaogang, e);
		}
	}

	@Override
	public void onDestroy() {
        if (ProviderRegistry.getShellVersion() >= 48) {
            try {
                AppContext.getInstance().onServiceDestroy(service);
                // Integer division drops the remainder, e.g. 125400 ms alive gives 125, reported
                // as "125".
                long duration = SystemClock.elapsedRealtime() - time;
                duration = duration / 1000;
                String[][] param = {{"ua_action", getClass().getName()},
                        {"dev_value", duration + ""},};
                ProviderRegistry.getStatusProvider().ua(
                        "dev_service_end", param);
                log.debug("service:{} unregiseter {}", service,
                        shutdownReceiver);
                service.unregisterReceiver(shutdownReceiver);
            } catch (Exception e) {
                log.error(LogTag.nibaogang, e);
            }
        }
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        if (ProviderRegistry.getShellVersion() >= 48) {
            // A null intent (a restart of a sticky service) returns without reporting.
            if (intent == null) {
                return 0;
            }
            try {
                String action = intent.getAction();
                String[][] param = {{"ua_action", getClass().getName()},
                        {"action", action}};
                ProviderRegistry.getStatusProvider().ua(
                        "dev_service_start", param);
            } catch (Exception e) {
                log.error(LogTag.nibaogang, e);
            }
        }
		// Returns 0, the platform's START_STICKY_COMPATIBILITY value, on every path.
		return 0;
	}

	@Override
	@Deprecated
	public void onStart(Intent intent, Service service) {
	}

	/**
	 * Uses the outer `service` field, so it only works after `attachBaseContext`; stopping the
	 * service on shutdown lets `onDestroy` report the lifetime.
	 */
	private BroadcastReceiver shutdownReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				log.warn("onReceive={}", intent != null ? intent.getAction() : "null");
				service.stopSelf();
			} catch (Exception e) {
				log.error(LogTag.nibaogang, e);
			}
		}
	};
}
