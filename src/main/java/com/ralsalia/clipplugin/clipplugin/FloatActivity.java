/*
 * Activity that shows copied text in a top search layout and forwards it to the search
 * PendingIntent held by ClipPlugin. ClipPlugin's listener starts it with the text as intent
 * ClipData. onResume copies that text into the EditText and also stores it as the search view's
 * tag, which onClick reads back to build the fill-in intent. Each display and each search click is
 * reported through ReportManager with the default locale's country and UriUtils' content type. A
 * touch on the root content, a Home press or the screen turning off finishes the activity; both
 * receivers are registered in onCreate and released in onDestroy.
 */
package com.ralsalia.clipplugin.clipplugin;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsalia.clipplugin.clipplugin.utils.UriUtils;

import java.util.HashMap;
import java.util.Locale;

public class FloatActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = FloatActivity.class.getSimpleName();
    private BroadcastReceiver mHomeKeyReceiver;
    private BroadcastReceiver mScreenOffReceiver;

    /**
     * The fill-in intent carries only ClipData; PendingIntent.send merges it into the stored
     * intent, so the receiving side reads the text through getClipData.
     */
    private Intent createFillInIntent(CharSequence content) {
        Intent fillInIntent = new Intent();
        ClipData clipData = ClipData.newPlainText("clip_data", content);
        fillInIntent.setClipData(clipData);
        return fillInIntent;
    }

    /**
     * Called on every onResume, so the text is applied again each time the activity returns to the
     * foreground.
     */
    private void refreshContent(Intent intent) {
        EditText et = this.findViewById(R.id.edit);
        TextView searchView = this.findViewById(R.id.search);
        if (intent == null) {
            return;
        }
        ClipData clipData = intent.getClipData();
        // An intent without ClipData leaves the views as they are and sends no report.
        if (clipData == null) return;
        if (clipData.getItemCount() > 0) {
            CharSequence content = clipData.getItemAt(0).getText();
            Log.d(TAG, "refresh search content length:" + (content == null ? 0 : content.length()));
            // Null or zero-length text is neither shown nor reported; whitespace-only text passes,
            // because isEmpty checks only length.
            if (!TextUtils.isEmpty(content)) {
                et.setText(content);
                // The tag is the hand-off to onClick, which reads the text to send from it.
                searchView.setTag(content);
                HashMap<String, String> map = new HashMap<>();
                // The key includes a trailing colon, so a reporter must look up "country:" rather
                // than "country".
                map.put("country:", Locale.getDefault().getCountry());
                map.put("content_type", UriUtils.getContentType(content.toString()));
                ReportManager.getInstance().onEvent(ReportEvent.CLIPBOARD_SHOW, map);
            }
        }
    }

    private void setupView() {
        TextView searchView = this.findViewById(R.id.search);
        searchView.setOnClickListener(this);
        // A touch that reaches the root content view ends the activity through onTouch.
        findViewById(android.R.id.content).setOnTouchListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search) {
            try {
                // If no PendingIntent was set on ClipPlugin, a tap does nothing and is not
                // reported.
                if (ClipPlugin.getInstance().mSearchPendingIntent != null) {
                    CharSequence content = (CharSequence) view.getTag();
                    Intent intent = createFillInIntent(content);
                    ClipPlugin.getInstance().mSearchPendingIntent.send(view.getContext(), 0, intent);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("country:", Locale.getDefault().getCountry());
                    // A null tag is mapped to an empty string so that getContentType always
                    // receives a string.
                    map.put("content_type", UriUtils.getContentType(content == null ? "" : content.toString()));
                    ReportManager.getInstance().onEvent(ReportEvent.CLIPBOARD_CLICK_SEARCH, map);
                }
            } catch (PendingIntent.CanceledException e) {
                // A cancelled PendingIntent is only printed; the activity stays open and no click
                // is reported.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_top_search);
        setupView();
        mHomeKeyReceiver = new HomeKeyReceiver();
        // A Home press arrives as a close-system-dialogs broadcast, and HomeKeyReceiver narrows it
        // to the home-key reason.
        registerReceiver(mHomeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        mScreenOffReceiver = new ScreenOffReceiver();
        registerReceiver(mScreenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        // setStatusBarColor and the system-bar flag exist only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each unregister matches a registration in onCreate; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        unregisterReceiver(mHomeKeyReceiver);
        unregisterReceiver(mScreenOffReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Pause and resume are forwarded so the reporter can track when this screen is visible.
        ReportManager.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportManager.getInstance().onResume();
        refreshContent(this.getIntent());
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        finish();
        // Returning true consumes the touch event.
        return true;
    }

    private class HomeKeyReceiver extends BroadcastReceiver {
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        final String SYSTEM_DIALOG_REASON_KEY = "reason";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // The reason extra is null-checked, and any other reason is ignored.
                if (reason != null && reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    FloatActivity.this.finish();
                }
            }
        }
    }

    private class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only screen-off broadcasts, so the action is not checked.
            FloatActivity.this.finish();
        }
    }

}
