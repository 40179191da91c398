/*
 * Activity-style lifecycle callbacks plus onHide and onShow, for a host to forward to an embedded
 * screen; LScreenManager implements each one by passing it to its card list view.
 */
package com.ralsadex.support.lscreen;

import android.content.Intent;
import android.os.Bundle;

public interface ILScreenActivityCallBack {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onStop();

    void onHide();

    void onShow();

    void onResume();

    void onPause();

    void onDestroy();

    void onBackPressed();

    void onNewIntent(Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
