package com.ralsadex.mie.launcher.lscreen.stub.activity;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;

/**
 * Base of a plugin's screens. A plugin screen is no registered activity: the host's ActivityProxy
 * creates it, gives it the plugin context, attaches itself and forwards its lifecycle; the screen
 * shows its views through the proxy.
 */
public class PluginActivity extends ContextWrapper {

    protected Activity mProxy;

    public PluginActivity() {
        super(null);
    }

    public void attach(Activity proxy) {
        mProxy = proxy;
    }

    public void setContentView(View view) {
        mProxy.setContentView(view);
    }

    public void finish() {
        mProxy.finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onDestroy() {
    }
}
