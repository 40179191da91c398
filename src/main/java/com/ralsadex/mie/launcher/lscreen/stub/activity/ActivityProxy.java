package com.ralsadex.mie.launcher.lscreen.stub.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ralsadex.mie.launcher.lscreen.stub.PluginManager;
import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginConstant;
import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginContextWrapper;
import com.ralsadex.mie.launcher.lscreen.stub.utils.FieldUtils;

/**
 * Host activity that shows a plugin screen: it loads the PluginActivity named in the intent's
 * EXTRA_CLASS through the plugin's class loader and forwards its lifecycle to it. Without a loaded
 * plugin or with an unknown class it finishes at once.
 */
public class ActivityProxy extends Activity {

    private static final String TAG = "ActivityProxy";

    private PluginActivity mPluginActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String className = getIntent() == null ? null : getIntent().getStringExtra(PluginConstant.EXTRA_CLASS);
        PluginManager manager = PluginManager.getAvaiableInstance();
        if (className == null || manager == null || manager.getClassLoader() == null) {
            finish();
            return;
        }
        try {
            Class<?> cls = manager.getClassLoader().loadClass(className);
            mPluginActivity = (PluginActivity) cls.newInstance();
            PluginContextWrapper context = new PluginContextWrapper(this, manager.getPluginInfo(),
                    manager.getClassLoader());
            FieldUtils.writeField(mPluginActivity, "mBase", context, true);
            mPluginActivity.attach(this);
            mPluginActivity.onCreate(savedInstanceState);
        } catch (Exception e) {
            Log.w(TAG, "cannot start plugin screen " + className, e);
            mPluginActivity = null;
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPluginActivity != null) {
            mPluginActivity.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (mPluginActivity != null) {
            mPluginActivity.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mPluginActivity != null) {
            mPluginActivity.onDestroy();
        }
        super.onDestroy();
    }
}
