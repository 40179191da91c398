package com.ralsalia.launcher.calendar;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.support.lscreen.module.calendar.CalendarCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The side screen's calendar card: the next three events from the calendar, soonest first. */
@RunWith(RobolectricTestRunner.class)
public class CalendarWidgetTest {

    /** The system calendar's events table, as the card reads it. */
    public static class Events extends ContentProvider {
        static final java.util.List<Object[]> rows = new java.util.ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"title", "dtstart"});
            for (Object[] row : rows) {
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private static View show(Activity activity) throws Exception {
        CalendarCard card = new CalendarCard(activity, "calendar");
        View view = card.getView();
        card.onSlideIn();
        ListView list = view.findViewById(R.id.calendar_list);
        for (int i = 0; i < 200 && list.getAdapter() == null
                && view.findViewById(R.id.bottom_layout).getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view;
    }

    @Test
    public void showsTheNextThreeEventsSoonestFirst() throws Exception {
        Events.rows.clear();
        long now = System.currentTimeMillis();
        long day = 24L * 60 * 60 * 1000;
        Events.rows.add(new Object[]{"past", String.valueOf(now - day)});
        Events.rows.add(new Object[]{"dentist", String.valueOf(now + 5 * day + 1000)});
        Events.rows.add(new Object[]{"trip", String.valueOf(now + 9 * day)});
        Events.rows.add(new Object[]{"lunch", String.valueOf(now + day / 2)});
        Events.rows.add(new Object[]{"match", String.valueOf(now + 2 * day + 1000)});
        Robolectric.buildContentProvider(Events.class).create("com.android.calendar");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(Manifest.permission.READ_CALENDAR);

        View view = show(activity);
        ListView list = view.findViewById(R.id.calendar_list);
        assertEquals(3, list.getAdapter().getCount());
        String[] titles = {"lunch", "match", "dentist"};
        String[] days = {"0 Day", "2 Day", "5 Day"};
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.calendar_title)).getText().toString());
            assertEquals(days[i], ((TextView) row.findViewById(R.id.calendar_from_today)).getText().toString());
        }
        assertEquals(View.GONE, view.findViewById(R.id.llyt_not_content).getVisibility());
    }

    @Test
    public void aRescheduledEventShowsItsNewDay() throws Exception {
        Events.rows.clear();
        long now = System.currentTimeMillis();
        long day = 24L * 60 * 60 * 1000;
        Events.rows.add(new Object[]{"lunch", String.valueOf(now + day / 2)});
        Events.rows.add(new Object[]{"dentist", String.valueOf(now + 5 * day + day / 2)});
        Robolectric.buildContentProvider(Events.class).create("com.android.calendar");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(Manifest.permission.READ_CALENDAR);
        CalendarCard card = new CalendarCard(activity, "calendar");
        View view = card.getView();
        card.onSlideIn();
        ListView list = view.findViewById(R.id.calendar_list);
        for (int i = 0; i < 1000 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        assertEquals("5 Day", ((TextView) list.getChildAt(1).findViewById(R.id.calendar_from_today)).getText().toString());

        Events.rows.set(1, new Object[]{"dentist", String.valueOf(now + 7 * day + day / 2)});
        android.widget.ListAdapter shown = list.getAdapter();
        card.onSlideIn();
        for (int i = 0; i < 1000 && list.getAdapter() == shown; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        assertEquals("7 Day", ((TextView) list.getChildAt(1).findViewById(R.id.calendar_from_today)).getText().toString());
    }

    @Test
    public void allEventsTapWithoutACalendarAppLeavesTheCardShown() throws Exception {
        Events.rows.clear();
        Events.rows.add(new Object[]{"lunch", String.valueOf(System.currentTimeMillis() + 60000)});
        Robolectric.buildContentProvider(Events.class).create("com.android.calendar");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(Manifest.permission.READ_CALENDAR);
        shadowOf((Application) activity.getApplicationContext()).checkActivities(true);

        View view = show(activity);
        view.findViewById(R.id.all_event).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.bottom_layout).getVisibility());
    }

    @Test
    public void noComingEventShowsTheAddPrompt() throws Exception {
        Events.rows.clear();
        Events.rows.add(new Object[]{"past", String.valueOf(System.currentTimeMillis() - 1000)});
        Robolectric.buildContentProvider(Events.class).create("com.android.calendar");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(Manifest.permission.READ_CALENDAR);

        View view = show(activity);
        assertEquals(View.VISIBLE, view.findViewById(R.id.llyt_not_content).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.bottom_layout).getVisibility());
    }
}
