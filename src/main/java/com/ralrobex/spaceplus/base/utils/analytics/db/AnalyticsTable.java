package com.ralrobex.spaceplus.base.utils.analytics.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralrobex.spaceplus.base.db.StringUtils;
import com.ralrobex.spaceplus.base.db.TableHelper;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReportFactory;
import com.ralrobex.spaceplus.base.utils.analytics.Event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The analytics table: one row per event waiting to be reported, holding the event's class and
 * its JSON form.
 */
public class AnalyticsTable<T extends Event> implements TableHelper<T> {

    public static final String TABLE_NAME = "analytics";
    public static final String CLASS_NAME = "class_name";
    public static final String CONTENT = "content";
    public static final String CREATE_TIME = "create_time";

    @Override
    public String getProviderAuthority() {
        return null;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public Collection<String> getCreateTableSqls() {
        List<String> sqls = new ArrayList<String>();
        StringBuffer sb = new StringBuffer();
        StringUtils.appendFormat(sb, "CREATE TABLE if not exists [%s] (", TABLE_NAME);
        StringUtils.appendFormat(sb, "[%s] INTEGER PRIMARY KEY AUTOINCREMENT, ", _ID);
        StringUtils.appendFormat(sb, "[%s] TEXT, ", CLASS_NAME);
        StringUtils.appendFormat(sb, "[%s] TEXT, ", CONTENT);
        StringUtils.appendFormat(sb, "[%s] INTEGER )", CREATE_TIME);
        sqls.add(sb.toString());
        return sqls;
    }

    @Override
    public Collection<String> getDropTableSqls() {
        List<String> sqls = new ArrayList<String>();
        sqls.add("DROP TABLE IF EXISTS " + TABLE_NAME);
        return sqls;
    }

    @Override
    public Collection<String> getUpdateTableSqls(int oldVersion, int newVersion) {
        return null;
    }

    /**
     * Rebuilds the event as the class it was stored as; null if that class is gone.
     */
    @Override
    @SuppressWarnings("unchecked")
    public T parseCursor(Cursor cursor) {
        String className = cursor.getString(cursor.getColumnIndex(CLASS_NAME));
        String content = cursor.getString(cursor.getColumnIndex(CONTENT));
        try {
            return (T) DataReportFactory.getDefaultGson().fromJson(content, Class.forName(className));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Override
    public ContentValues getContentValues(T event) {
        ContentValues values = new ContentValues();
        values.put(CLASS_NAME, event.getClass().getName());
        values.put(CONTENT, event.toJson());
        values.put(CREATE_TIME, System.currentTimeMillis());
        return values;
    }
}
