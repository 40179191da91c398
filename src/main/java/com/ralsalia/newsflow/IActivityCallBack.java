/*
 * Lists the activity hooks that a hosted component receives: lifecycle steps, configuration
 * changes, keys, the back press, permission results and new intents. This lets the component
 * respond as the activity would.
 */
package com.ralsalia.newsflow;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

public interface IActivityCallBack {
    /**
     * pause can replace onPause() method  of activity
     */
    void onPause();

    /**
     * resume can replace onResume() method of activity
     */
    void onResume();

    /**
     * destroy can replace onDestroy() method of activity
     */
    void onDestroy();

    /**
     * stop can replace onStop() method of activity
     */
    void onStop();

    /**
     * finish can replace finish() method of activity
     */
    void finish();

    /**
     * onConfigurationChanged can replace onConfigurationChanged() method of activity
     */
    void onConfigurationChanged(Configuration newConfig);

    /**
     * The boolean result is passed back to the caller, and the interface leaves its meaning to
     * each implementer.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    /**
     * This returns a boolean where the activity method returns void, so the caller can get a
     * result from the implementer.
     */
    boolean onBackPressed();

    /**
     * onRequestPermissionsResult can replace onRequestPermissionsResult() method of activity
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * onNewIntent can replace onNewIntent() method of activity
     */
    void onNewIntent(Intent intent);
}
