package com.ralsadex.mie.launcher.lscreen.base;

import android.content.Intent;
import android.os.Bundle;

/**
 * Lifecycle events a LScreenContainer forwards to its modules.
 */
public interface LifeCycleCallBack {

    void onActivityCreated(Bundle savedInstanceState);

    void onActivityStarted();

    void onActivityResumed();

    void onActivityPaused();

    void onActivityStopped();

    void onActivitySaveInstanceState(Bundle outState);

    void onActivityLoadInstanceState(Bundle savedInstanceState);

    void onActivityDestroyed();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onScreenShow();
}
