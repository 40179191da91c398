/*
 * Hosts the lock-screen view full-screen over the system wallpaper and creates an
 * LScreenManagerSDK in onCreate. Each later lifecycle event, back key, permission result and
 * activity result is forwarded to that SDK object. Every forward checks the field for null first,
 * so an event that arrives before onCreate sets it is dropped. A new intent that carries
 * notification content is handed to InnerNotification.
 */
package com.ralsadex.mie.launcher.lscreen.ui;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ralsadex.mie.launcher.lscreen.InnerNotification;
import com.ralsadex.mie.launcher.lscreen.LScreenConfiguration;

public class AlcatelActivity extends Activity {
    LScreenManagerSDK lScreen = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Sets the static settings: channel id, full-screen on, weather on and screen height 0.
        // They are stored in shared static fields and are written here before the SDK instance
        // below is constructed.
        LScreenManagerSDK.init("yz", true, true, 0);
        LScreenConfiguration.init("yz").isFullScreen(true);

        lScreen = new LScreenManagerSDK(this);

        LinearLayout root = new LinearLayout(this);
        root.setBackground(WallpaperManager.getInstance(this).getDrawable());

        LinearLayout lscreenLayout = new LinearLayout(this);
        // A colour with zero alpha is fully transparent, so the wallpaper drawn by root shows
        // through behind the lock-screen view.
        lscreenLayout.setBackgroundColor(Color.parseColor("#00000000"));

        lscreenLayout.addView(lScreen.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        root.addView(lscreenLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        setContentView(root);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // A non-empty value under this extra is treated as notification content; a null or empty
        // value is ignored.
        String vccstatus = intent.getStringExtra("l1_notify_content");
        //判断是否从Notification进来
        if (!TextUtils.isEmpty(vccstatus)) {
            //响应Notification
            InnerNotification.responseNotification(vccstatus);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (lScreen != null) {
                // Back is consumed only when the SDK reports that it handled it; in every other
                // case the default key handling runs.
                if (lScreen.onBackPressed()) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (lScreen != null) {
            lScreen.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lScreen != null) {
            // onResume comes first, then onShowScreen, which in LScreenImpl resets the home-click
            // timing and always reports a resume statistic.
            lScreen.onResume();
            lScreen.onShowScreen();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lScreen != null) {
            lScreen.onPause();
            // Mirrors onResume: the pause is forwarded first, then the hide.
            lScreen.onHideScreen();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (lScreen != null) {
            lScreen.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (lScreen != null) {
            lScreen.onActivityResult(requestCode, resultCode, data);
        }
    }
}
