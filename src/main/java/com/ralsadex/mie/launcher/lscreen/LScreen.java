package com.ralsadex.mie.launcher.lscreen;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

/**
 * The side screen as its host (an activity, the launcher or a plugin wrapper) drives it: the host
 * shows getScreenView() and forwards its lifecycle, results and the screen's show/hide and scroll.
 */
public interface LScreen {

    View getScreenView();

    void onCreate(Bundle savedInstanceState, Intent intent);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onShowScreen();

    void onHideScreen();

    void onScroll(float progress);

    void onBackPressed();

    void setInsets(Rect insets);

    void setOnTouchListener(View.OnTouchListener touchListener);
}
