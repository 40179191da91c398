package com.ralsalia.privateApp;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.support.v7.widget.RecyclerView;

import com.ralsalia.launcher.AppInfo;
import com.ralsalia.launcher.Launcher;
import com.ralsalia.launcher.R;
import com.ralsalia.launcher.privateapps.PrivateAppsProvider;
import com.ralsalia.privateApp.util.PatternLockCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The private space: apps chosen there are kept in the launcher's settings and listed apart. */
@RunWith(RobolectricTestRunner.class)
public class PrivateAppsActivityTest {

    private static ComponentName install(String pkg) {
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(cn, filter);
        return cn;
    }

    @Before
    public void setUp() {
        // a fresh process: the pattern store is a process-wide singleton
        PatternLockCache.get(RuntimeEnvironment.getApplication()).remove(PrivateAppsActivity.PRIVACY_GESTURE_PASSWORD);
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Draws the cells (numbered 1..9 row by row) on the lock page's pattern view, sized 900 px. */
    private static void draw(PrivateAppsActivity activity, int... cells) {
        View pattern = activity.findViewById(R.id.lp_lock);
        int spec = View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY);
        pattern.measure(spec, spec);
        pattern.layout(0, 0, 900, 900);
        for (int i = 0; i < cells.length; i++) {
            float x = ((cells[i] - 1) % 3) * 300 + 150;
            float y = ((cells[i] - 1) / 3) * 300 + 150;
            touch(pattern, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
            if (i == cells.length - 1) {
                touch(pattern, MotionEvent.ACTION_UP, x, y);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PrivateAppsActivity hideOneApp(ComponentName app) {
        Robolectric.buildActivity(Launcher.class).setup();
        PrivateAppsActivity activity = Robolectric.buildActivity(PrivateAppsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView choose = activity.findViewById(R.id.rcv);
        List<AppInfo> apps = activity.getBgAppsList();
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).componentName.equals(app)) {
                choose.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.rl_item).performClick();
            }
        }
        activity.findViewById(R.id.done_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void patternMadeOnTheListGuardsTheNextVisit() {
        PrivateAppsActivity activity = hideOneApp(install("org.example.diary"));
        activity.findViewById(R.id.iv_create_lock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        draw(activity, 1, 2);             // too short: not taken
        draw(activity, 1, 2, 3, 6);       // recorded
        draw(activity, 1, 2, 3, 6);       // confirmed: saved, back to the list
        assertNotNull(activity.findViewById(R.id.private_apps_recycle_view));

        PrivateAppsActivity next = Robolectric.buildActivity(PrivateAppsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        draw(next, 1, 2, 3, 5);           // wrong: the lock page stays
        assertNull(next.findViewById(R.id.private_apps_recycle_view));
        draw(next, 1, 2, 3, 6);
        RecyclerView shown = next.findViewById(R.id.private_apps_recycle_view);
        assertEquals(2, shown.getAdapter().getItemCount());
    }

    @Test
    public void chosenAppIsStoredAndShownInThePrivateList() {
        install("org.example.mail");
        ComponentName diary = install("org.example.diary");
        Robolectric.buildActivity(Launcher.class).setup();
        PrivateAppsActivity activity = Robolectric.buildActivity(PrivateAppsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // nothing private and no pattern yet: the choosing page comes first
        assertTrue(activity.isFirstEmpty());
        RecyclerView choose = activity.findViewById(R.id.rcv);
        List<AppInfo> apps = activity.getBgAppsList();
        int position = -1;
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).componentName.equals(diary)) {
                position = i;
            }
        }
        choose.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rl_item).performClick();
        activity.findViewById(R.id.done_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Cursor c = PrivateAppsProvider.queryPrivateAppsList(activity);
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(diary.getPackageName(), c.getString(c.getColumnIndex("packageName")));
        } finally {
            c.close();
        }
        // the list page: the hidden app and the tile to add more
        RecyclerView shown = activity.findViewById(R.id.private_apps_recycle_view);
        assertEquals(2, shown.getAdapter().getItemCount());
    }

    @Test
    public void longPressOnAPrivateAppStartsItOnce() {
        ComponentName diary = install("org.example.diary");
        PrivateAppsActivity activity = hideOneApp(diary);
        RecyclerView shown = activity.findViewById(R.id.private_apps_recycle_view);
        View row = shown.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.show_private_app_item);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // the finger stays down past the long-press time, then lifts
        touch(row, MotionEvent.ACTION_DOWN, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 200));
        touch(row, MotionEvent.ACTION_UP, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        int starts = 0;
        for (Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); started != null;
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            if (diary.equals(started.getComponent())) {
                starts++;
            }
        }
        assertEquals(1, starts);
    }
}
