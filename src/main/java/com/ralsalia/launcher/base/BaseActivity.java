/*
 * Gives subclasses of Activity accessors that return the activity itself, typed either as Activity
 * or as Context.
 */
package com.ralsalia.launcher.base;

import android.app.Activity;
import android.content.Context;

/**
 * 
 * <p>
 * Activity Base Class.
 * </p >
 */
public class BaseActivity extends Activity {

    public Activity getActivity() {
        return BaseActivity.this;
    }

    public Context getContext() {
        return BaseActivity.this;
    }

}
