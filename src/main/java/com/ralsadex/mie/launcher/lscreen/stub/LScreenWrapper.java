/*
 * Wraps a plugin-provided LScreen behind the same interface, first showing a FrameLayout with a
 * centred ProgressBar and then adding the plugin's view to it once loading succeeds. getScreenView
 * builds that root once and starts initSubView, which gets a factory class from PluginManager,
 * instantiates it and asks it for the plugin screen. Success is signalled as INIT_OK to a
 * main-looper handler, which hides the spinner and attaches the view. Every callback is forwarded
 * only after lScreenPlugin is set, so calls made while loading are dropped, not queued. The
 * isDestory flag set by onDestroy is checked at each stage of loading.
 */
package com.ralsadex.mie.launcher.lscreen.stub;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.framework.utils.thread.HandlerUtils;
import com.ralsadex.mie.launcher.lscreen.ILScreenFactor;
import com.ralsadex.mie.launcher.lscreen.LScreen;
import com.ralsadex.mie.launcher.lscreen.ZoneConfig;
import com.ralsadex.mie.launcher.lscreen.stub.utils.ContextUtil;

public class LScreenWrapper implements LScreen {

    /**
     * 86400000 ms is 24 hours (24 × 60 × 60 × 1000).
     */
    private static final int UPDATE_TIME = 86400000;
    private static final String UPDATE_SHARED_P = "update";
    private static final String LAST_UPDATE = "lastUpdate";
    public static final int INIT_OK = 0;

    Context context;
    ZoneConfig mZoneConfig;

    private LScreen lScreenPlugin;
    /**
     * Volatile so that the write in onDestroy is visible to the init task and the handler.
     */
    private volatile boolean isDestory = false;
    private FrameLayout root;
    private ProgressBar progressBar;

    public LScreenWrapper(Context context) {
        this.context = context;
        this.mZoneConfig = new ZoneConfig(ZoneConfig.Zone.OVERSEA);
    }

    public LScreenWrapper(Context context, ZoneConfig zoneConfig) {
        this.context = context;
        this.mZoneConfig = zoneConfig;
        if (mZoneConfig == null) {
            this.mZoneConfig = new ZoneConfig(ZoneConfig.Zone.OVERSEA);
        }
    }

    /**
     * Bound to the main looper, so the view changes below happen on the UI thread wherever the
     * init task runs.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == INIT_OK) {
                // The wrapper may be destroyed between sending and handling the message; in that
                // case nothing is attached.
                if (isDestory) {
                    return;
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // lScreenPlugin is non-null here because INIT_OK is only sent after it is
                // assigned.
                root.addView(lScreenPlugin.getScreenView(), layoutParams);
            }
        }
    };

    @Override
    public View getScreenView() {
        // The lock ensures concurrent first calls create a single root and start loading only
        // once; later calls return the same root.
        synchronized (this) {
            if (root == null) {
                root = new FrameLayout(context);
                progressBar = new ProgressBar(context);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                        .LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                root.addView(progressBar, lp);
                initSubView();
            }
            return root;
        }
    }

    private void initSubView() {
        HandlerUtils.runNuiTask(new Runnable() {
            @Override
            public void run() {
                // These setup steps run before the first isDestory check, so they happen even if
                // the wrapper is already destroyed.
                ContextUtil.initContext(context);
                AppConfigure.setLogType(1);
                NetworkHelper.sharedHelper().registerNetworkSensor(context.getApplicationContext());
                if (isDestory) {
                    return;
                }
                try {
                    // setContext is called before getFactoryClass, and the plugin screen is built
                    // with the context PluginManager returns rather than the caller's.
                    PluginManager.getInstance(context, mZoneConfig).setContext(context);
                    Class<? extends ILScreenFactor> factoryClass = PluginManager.getInstance(context, mZoneConfig).getFactoryClass();
                    // newInstance needs an accessible no-argument constructor; any failure falls
                    // into the catch blocks below.
                    ILScreenFactor iScreenFactor = factoryClass.newInstance();
                    lScreenPlugin = iScreenFactor.getLScreen(PluginManager.getInstance(context, mZoneConfig).getContext());
                    // Covers destruction during loading: a plugin created after onDestroy will
                    // never be attached, so it is destroyed here instead.
                    if (isDestory) {
                        lScreenPlugin.onDestroy();
                    } else {
                        handler.sendEmptyMessage(INIT_OK);
                    }
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    hideProgressBar();
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgressBar();
                }
            }
        });
    }

    private void hideProgressBar() {
        // Posted through the main handler because this runs from the init task.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Same pattern in every forwarder below: the null check covers the time before loading
        // finishes and a failed load.
        if (lScreenPlugin != null) {
            lScreenPlugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (lScreenPlugin != null) {
            lScreenPlugin.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Intent intent) {
        if (lScreenPlugin != null) {
            lScreenPlugin.onCreate(savedInstanceState, intent);
        }
    }

    @Override
    public void onDestroy() {
        // Set first so that the init task and handler see it before resources are released.
        isDestory = true;
        try {
            NetworkHelper.sharedHelper().unregisterNetworkSensor(context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lScreenPlugin != null) {
            lScreenPlugin.onDestroy();
        }
        // These static teardown calls run whether or not the plugin ever loaded.
        PluginManager.onDestoryResource();
        HandlerUtils.destory();
    }

    @Override
    public void onHideScreen() {
        if (lScreenPlugin != null) {
            lScreenPlugin.onHideScreen();
        }
    }

    @Override
    public void onPause() {
        if (lScreenPlugin != null) {
            lScreenPlugin.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (lScreenPlugin != null) {
            lScreenPlugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (lScreenPlugin != null) {
            lScreenPlugin.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        if (lScreenPlugin != null) {
            lScreenPlugin.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (lScreenPlugin != null) {
            lScreenPlugin.onSaveInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onScroll(float v) {
        if (lScreenPlugin != null) {
            lScreenPlugin.onScroll(v);
        }
    }

    @Override
    public void onShowScreen() {
        if (lScreenPlugin != null) {
            lScreenPlugin.onShowScreen();
        }
    }

    @Override
    public void onStart() {
        if (lScreenPlugin != null) {
            lScreenPlugin.onStart();
        }
    }

    @Override
    public void onStop() {
        if (lScreenPlugin != null) {
            lScreenPlugin.onStop();
        }
        // After the plugin's onStop, the whole process is killed if PluginManager reports that a
        // restart is needed.
        if (PluginManager.getInstance(context, mZoneConfig).needRestart()) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void setInsets(Rect insets) {
        if (lScreenPlugin != null) {
            lScreenPlugin.setInsets(insets);
        }
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener touchListener) {
        if (lScreenPlugin != null) {
            lScreenPlugin.setOnTouchListener(touchListener);
        }
    }

}
