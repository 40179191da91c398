/*
 * Shows the next few upcoming calendar events in a card, with buttons that open the calendar app
 * to add an event or to view all events. After inflation it binds the views, and it calls
 * refresh() when calendar read permission is present. refresh() reads every event on a background
 * task, keeps the future ones and partly sorts them. Then, on the UI thread, it swaps them into
 * mCalenderDateList, switches the empty view and rebuilds the list only when the first rows
 * change. Without permission, tapping the empty view asks the parent set by setParent() to request
 * it.
 */
package com.ralsalia.launcher.calendar;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsalia.launcher.commonset.TaskManager;
import com.ralsalia.launcher.sign.DisplayUtil;
import com.ralsalia.launcher.commonset.report.ReportManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CalendarWidget extends LinearLayout {
    /**
     * This list is replaced only inside the UI-thread runnable in refresh(); the background query
     * builds its own separate list.
     */
    ArrayList<CalenderDate> mCalenderDateList = new ArrayList<>();
    /**
     * Caps the rows shown. It is also the number of sort passes and the number of rows compared in
     * refresh().
     */
    static final int MAX_ITEM_NUM = 3;
    TextView mButtonShowAllEvent;
    TextView mButtonAddNewEvent;
    ListView mListView;
    View llytNotContent;
    /**
     * Must be set through setParent() before the empty view is tapped without permission on M and
     * above, because that path calls requestPermission() on it.
     */
    ICalendarViewParent parent;
    View mDivdier;
    View mBottomLayout;

    public CalendarWidget(Context context) {
        super(context);
    }

    public CalendarWidget(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    public CalendarWidget(Context context, AttributeSet attributeset, int defStyle) {
        super(context, attributeset, defStyle);
    }

    /**
     * Runs on a background task from refresh(). It queries all event rows with no projection or
     * filter and keeps those whose dtstart, parsed as epoch milliseconds, is later than the time
     * taken on entry. An exception during the query or the loop is swallowed, and the rows
     * gathered before it are still sorted and returned.
     */
    private ArrayList<CalenderDate> initCalenderDate() {
        long curTime = System.currentTimeMillis();
        ArrayList<CalenderDate> eventDateList = new ArrayList<CalenderDate>();

        ContentResolver cr = getContext().getContentResolver();
        Uri uri = Uri.parse("content://com.android.calendar/events");
        Cursor c = null;
        try {
            c = cr.query(uri, null, null, null, null);
            while (c.moveToNext()) {
                String title = c.getString(c.getColumnIndex("title"));
                String data = c.getString(c.getColumnIndex("dtstart"));
                Long time = Long.valueOf(data);
                if (time > curTime) {
                    eventDateList.add(new CalenderDate(title, time));
                }
            }
        } catch (Exception e) {
        } finally {
            // The cursor is closed whether the loop ends normally or through an exception.
            if (c != null) {
                c.close();
                c = null;
            }
        }

        //sort the Date
        sortCalendarList(eventDateList);
        return eventDateList;
    }

    /**
     * Runs MAX_ITEM_NUM bubble passes from the end toward the front. Each pass carries the
     * earliest remaining event to the next front slot, so only the first three positions end up in
     * order. With start times [5, 3, 9, 1], pass one gives [1, 5, 3, 9] and pass two gives [1, 3,
     * 5, 9].
     */
    private void sortCalendarList(ArrayList<CalenderDate> eventDateList) {
        if (mCalenderDateList == null) {
            return;
        }

        for (int j = 0; j < MAX_ITEM_NUM; j++) {
            for (int i = eventDateList.size() - 1; i > 0; i--) {
                CalenderDate temp = eventDateList.get(i);
                CalenderDate temp1 = eventDateList.get(i - 1);
                // compareTo() also returns -1 for equal times, so two events with the same start
                // swap places as well.
                if (temp.compareTo(temp1) < 0) {
                    CalenderDate temp2 = eventDateList.get(i - 1);
                    eventDateList.set(i - 1, eventDateList.get(i));
                    eventDateList.set(i, temp2);
                }
            }
        }
    }

    /**
     * NEW_TASK lets the start work from a context that is not an Activity. If no app handles the
     * insert, the exception is only printed.
     */
    private void startCalendarAddNewEvent() {
        try {
            Intent i = new Intent(Intent.ACTION_INSERT);
            i.setData(CalendarContract.Events.CONTENT_URI);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends "time" and the current epoch milliseconds to the calendar content URI, which opens
     * the calendar app at the present moment. A missing handler is only logged.
     */
    private void startCalendarAllEvent() {
        long time = System.currentTimeMillis();
        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
        builder.appendPath("time");
        ContentUris.appendId(builder, time);
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The views are looked up here because they exist only after inflation. Each tap is
        // reported to ReportManager before its action runs.
        mButtonShowAllEvent = (TextView) findViewById(R.id.all_event);
        mButtonShowAllEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportManager.getInstance().onEvent(CalendarStatisticConstant.LSCREEN_CALENDAR_ALLEVENTS_CLICK);
                startCalendarAllEvent();
            }
        });

        mButtonAddNewEvent = (TextView) findViewById(R.id.add_event);
        mButtonAddNewEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportManager.getInstance().onEvent(CalendarStatisticConstant.LSCREEN_CALENDAR_ADDEVENTS_CLICK);
                startCalendarAddNewEvent();
            }
        });

        llytNotContent = findViewById(R.id.llyt_not_content);
        mDivdier = findViewById(R.id.calendar_divider);
        mBottomLayout = findViewById(R.id.bottom_layout);
        llytNotContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ReportManager.getInstance().onEvent(CalendarStatisticConstant.LSCREEN_CALENDAR_ADDEVENTS_CLICK);
                // Below M, permissions are granted at install time, so no check is done. From M
                // on, the add screen opens only when READ_CALENDAR is granted; otherwise the
                // parent is asked to request it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    startCalendarAddNewEvent();
                } else {
                    int result = getContext().checkSelfPermission(Manifest.permission.READ_CALENDAR);
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        startCalendarAddNewEvent();
                    } else {
                        parent.requestPermission();
                    }
                }
            }
        });
        mListView = (ListView) findViewById(R.id.calendar_list);
        mListView.setDividerHeight(1);
        // The first load runs on M and above only when READ_CALENDAR is granted. Without it the
        // list stays unfilled until refresh() is called again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = getContext().checkSelfPermission(Manifest.permission.READ_CALENDAR);
            if (result == PackageManager.PERMISSION_GRANTED) {
                refresh();
            }
        } else {
            refresh();
        }
    }

    /**
     * Public entry point. It queries on a background task, then applies the result on the UI
     * thread.
     */
    public void refresh() {
        TaskManager.execAsynTask(new Runnable() {
            @Override
            public void run() {
                ArrayList<CalenderDate> eventDateList = initCalenderDate();
                TaskManager.execTaskOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Copies up to three of the old rows before the list is cleared, so they
                        // can be compared with the new rows below.
                        final ArrayList<CalenderDate> tmp = new ArrayList<>();
                        int oldSize = mCalenderDateList.size() > MAX_ITEM_NUM ? MAX_ITEM_NUM : mCalenderDateList.size();
                        for (int index = 0; index < oldSize; index++) {
                            tmp.add(mCalenderDateList.get(index));
                        }
                        mCalenderDateList.clear();
                        mCalenderDateList.addAll(eventDateList);
                        // Every CalendarAdapter reads mCalenderDateList directly, so this count
                        // already reflects the new data and decides the empty view. When the shown
                        // rows are unchanged, the adapter already installed keeps showing the same
                        // data.
                        CalendarAdapter adpter = new CalendarAdapter();
                        if (adpter.getCount() == 0) {
                            llytNotContent.setVisibility(VISIBLE);
                            mBottomLayout.setVisibility(GONE);
                            mDivdier.setVisibility(GONE);
                        } else {
                            llytNotContent.setVisibility(GONE);
                            mBottomLayout.setVisibility(VISIBLE);
                            mDivdier.setVisibility(VISIBLE);
                        }
                        // The adapter is reset only when the shown row count changes or a row
                        // differs. equal() treats two rows as the same only if both start time and
                        // title match. For example, the same title moved to a new time triggers
                        // a reset.
                        int newSize = mCalenderDateList.size() > MAX_ITEM_NUM ? MAX_ITEM_NUM : mCalenderDateList.size();
                        boolean needRefresh = false;
                        if (oldSize != newSize) {
                            needRefresh = true;
                        } else {
                            for (int j = 0; j < newSize; j++) {
                                if (!tmp.get(j).equal(mCalenderDateList.get(j))) {
                                    needRefresh = true;
                                    break;
                                }
                            }
                        }
                        if (needRefresh) {
                            mListView.setAdapter(adpter);
                            // Sets the list height to 50 dp per row, so three rows take 150 dp
                            // converted to pixels.
                            int height =
                                    DisplayUtil.dp2px(getContext(), 50) * adpter.getCount();
                            mListView.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, height));
                            mListView.invalidate();
                            adpter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows at most MAX_ITEM_NUM rows taken from the front of mCalenderDateList. getItem and
     * getItemId return fixed placeholders.
     */
    class CalendarAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (MAX_ITEM_NUM < mCalenderDateList.size()) {
                return MAX_ITEM_NUM;
            }
            return mCalenderDateList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.calender_event_list_item, null);
            TextView textView = (TextView) view.findViewById(R.id.calendar_title);
            // A null or empty title leaves the layout's own text in place.
            if (!TextUtils.isEmpty(mCalenderDateList.get(position).mTitle)) {
                textView.setText(mCalenderDateList.get(position).mTitle);
            }

            TextView textData = (TextView) view.findViewById(R.id.calendar_data);
            // mData is millisecond
            Date date = new Date(mCalenderDateList.get(position).mData);
            // Formats the start as a two-digit month and day in the default time zone. No year is
            // shown.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
            String dateString = simpleDateFormat.format(date);
            textData.setText(dateString);

            TextView textToday = (TextView) view.findViewById(R.id.calendar_from_today);
            long currentTime = System.currentTimeMillis();
            // Counts whole days until the start, truncated by integer division. An event 36 hours
            // ahead gives 129,600,000 / 86,400,000 = 1, shown as "1 Day". One less than 24 hours
            // ahead shows "0 Day".
            textToday.setText(((mCalenderDateList.get(position).mData - currentTime) / (24 * 60 * 60 * 1000)) + " Day");
            return view;
        }

    }

    /**
     * Holds one event's title and its start time in epoch milliseconds.
     */
    class CalenderDate {
        String mTitle;
        Long mData;

        CalenderDate(String title, Long data) {
            this.mTitle = title;
            this.mData = data;
        }

        /**
         * Returns false when tmp or either own field is null. Otherwise returns true when both the
         * start times and the titles match.
         */
        private boolean equal(CalenderDate tmp) {
            if (tmp == null || this.mData == null || this.mTitle == null) {
                return false;
            }
            if (this.mData.equals(tmp.mData) && this.mTitle.equals(tmp.mTitle)) {
                return true;
            }
            return false;
        }

        /**
         * Orders by start time only. It returns 1 when this event starts later and -1 otherwise,
         * equal times included, so it never returns 0.
         */
        public int compareTo(CalenderDate tempData) {
            if (this.mData > tempData.mData) {
                return 1;
            }
            return -1;
        }
    }

    public void setParent(ICalendarViewParent parent) {
        this.parent = parent;
    }

    /**
     * Implemented by the container so the card can hand off the READ_CALENDAR request, since a
     * runtime permission request needs an Activity.
     */
    public interface ICalendarViewParent {
        void requestPermission();
    }
}
