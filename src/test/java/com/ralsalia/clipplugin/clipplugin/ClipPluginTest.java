package com.ralsalia.clipplugin.clipplugin;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ralsalia.clipplugin.clipplugin.utils.UriUtils;
import com.ralsalia.launcher.Launcher;
import com.ralsalia.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The clipboard search bar: ClipPlugin (started by the launcher) watches the clipboard and opens
 * FloatActivity for copied text; its search button sends the text through the launcher's
 * PendingIntent to the search page.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipPluginTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    private final IReport report = new IReport() {
        @Override
        public void onEvent(String event) {
            events.add(event);
        }

        @Override
        public void onEvent(String event, HashMap<String, String> kv) {
            events.add(event + ":" + kv.get("content_type"));
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }
    };

    @Test
    public void copiedTextOpensSearchBarAndSearchSendsIt() throws Exception {
        // the launcher (host) starts the plugin; its search goes to the search page's clip action
        ClipPlugin.getInstance().setReport(report);
        ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class).setup();

        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("x", "https://example.org/a"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(FloatActivity.class.getName(), started.getComponent().getClassName());

        FloatActivity activity = Robolectric.buildActivity(FloatActivity.class, started).setup().get();
        assertEquals("https://example.org/a", ((EditText) activity.findViewById(R.id.edit)).getText().toString());
        assertTrue(events.contains(ReportEvent.CLIPBOARD_SHOW + ":url"));

        activity.findViewById(R.id.search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(SearchActivity.ACTION_HANDLE_CLIP_DATA, search.getAction());
        assertEquals("https://example.org/a", search.getClipData().getItemAt(0).getText().toString());
        assertTrue(events.contains(ReportEvent.CLIPBOARD_CLICK_SEARCH + ":url"));
        launcher.pause().stop().destroy();
    }

    @Test
    public void homeKeyAndTouchCloseTheBar() {
        Intent intent = new Intent(app, FloatActivity.class);
        intent.setClipData(ClipData.newPlainText("x", "hello"));
        FloatActivity a = Robolectric.buildActivity(FloatActivity.class, intent).setup().get();
        a.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!a.isFinishing());
        a.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void overlayShowsTextAndDismissesAfterFiveSeconds() {
        FloatViewManager manager = FloatViewManager.getInstance();
        manager.init(app, null);
        manager.show("call 555 0100");
        android.view.WindowManager wm = (android.view.WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        org.robolectric.shadows.ShadowWindowManagerImpl shadowWm = org.robolectric.shadow.api.Shadow.extract(wm);
        List<android.view.View> views = shadowWm.getViews();
        assertEquals(1, views.size());
        assertEquals("call 555 0100", ((EditText) views.get(0).findViewById(R.id.edit)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals(0, shadowWm.getViews().size());
    }

    @Test
    public void barShownAgainAfterAnEarlyDismissStaysItsFullTime() {
        FloatViewManager manager = FloatViewManager.getInstance();
        manager.init(app, null);
        android.view.WindowManager wm = (android.view.WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        org.robolectric.shadows.ShadowWindowManagerImpl shadowWm = org.robolectric.shadow.api.Shadow.extract(wm);
        manager.show("first");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        manager.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        manager.show("second");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals(1, shadowWm.getViews().size());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(0, shadowWm.getViews().size());
    }

    @Test
    public void contentTypes() {
        assertEquals("email", UriUtils.getContentType(" someone@example.org "));
        assertEquals("url", UriUtils.getContentType("www.example.org"));
        assertEquals("phone", UriUtils.getContentType("+1 555 0100"));
        assertEquals("text", UriUtils.getContentType("just words here"));
        assertEquals("text", UriUtils.getContentType(""));
    }
}
