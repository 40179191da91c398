package com.ralrobex.spaceplus.base.utils.analytics.db;

import android.database.Cursor;

import com.ralrobex.spaceplus.base.utils.DataReport.IDataReportTarget;
import com.ralrobex.spaceplus.base.utils.analytics.Event;
import com.ralrobex.spaceplus.base.utils.analytics.EventDao;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps reported events in the analytics database until they are read for upload: events go in
 * through IDataReportTarget, and come out as JSON through EventDao (oldest first).
 */
public class AnalyticsDBReport implements IDataReportTarget, EventDao {

    private final AnalyticsTable<Event> mTable = new AnalyticsTable<Event>();

    private AnalyticsDBProvider provider() {
        return AnalyticsDBProvider.getInstance();
    }

    @Override
    public void putEvent(Event event) {
        if (event == null) {
            return;
        }
        provider().insert(AnalyticsTable.TABLE_NAME, null, mTable.getContentValues(event));
    }

    /**
     * With ignoreDuplicated, an event whose JSON equals one already given in this call is left
     * out.
     */
    @Override
    public void putEvents(List<Event> events, boolean ignoreDuplicated) {
        if (events == null) {
            return;
        }
        List<String> seen = new ArrayList<String>();
        for (Event event : events) {
            if (event == null) {
                continue;
            }
            if (ignoreDuplicated) {
                String json = event.toJson();
                if (seen.contains(json)) {
                    continue;
                }
                seen.add(json);
            }
            putEvent(event);
        }
    }

    @Override
    public List<JSONObject> getEvents() {
        return getEvents(-1);
    }

    /**
     * At most number events (all of them for a negative number), oldest first.
     */
    @Override
    public List<JSONObject> getEvents(int number) {
        String sql = "select * from " + AnalyticsTable.TABLE_NAME + " order by " + AnalyticsTable._ID
                + (number >= 0 ? " limit " + number : "");
        List<JSONObject> events = new ArrayList<JSONObject>();
        Cursor cursor = provider().rawQuery(sql, null);
        try {
            int column = cursor.getColumnIndex(AnalyticsTable.CONTENT);
            while (cursor.moveToNext()) {
                try {
                    events.add(new JSONObject(cursor.getString(column)));
                } catch (JSONException e) {
                    // a row that is no JSON object is skipped
                }
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    @Override
    public int getEventNum() {
        Cursor cursor = provider().rawQuery("select count(*) from " + AnalyticsTable.TABLE_NAME, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void putEvent(JSONObject event) {
        if (event == null) {
            return;
        }
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(AnalyticsTable.CLASS_NAME, JSONObject.class.getName());
        values.put(AnalyticsTable.CONTENT, event.toString());
        values.put(AnalyticsTable.CREATE_TIME, System.currentTimeMillis());
        provider().insert(AnalyticsTable.TABLE_NAME, null, values);
    }

    @Override
    public void putEvents(List<JSONObject> events) {
        if (events == null) {
            return;
        }
        for (JSONObject event : events) {
            putEvent(event);
        }
    }
}
