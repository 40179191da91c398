package com.ralrobex.spaceplus.base.db.process_list;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.ralrobex.spaceplus.base.db.StringUtils;
import com.ralrobex.spaceplus.base.db.TableHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A white-list table of the process list database (JunkApkWhiteList, ResidualFileWhiteList):
 * id, process_name (package name or file path), title and checked. The DAOs map rows to their
 * models themselves, so rows pass through here as ContentValues.
 */
public class ProcessListTable implements TableHelper<ContentValues> {

    public static final String ID = "id";
    public static final String PROCESS_NAME = "process_name";
    public static final String TITLE = "title";
    public static final String CHECKED = "checked";

    private final String mTableName;

    public ProcessListTable(String tableName) {
        mTableName = tableName;
    }

    @Override
    public String getProviderAuthority() {
        return null;
    }

    @Override
    public String getTableName() {
        return mTableName;
    }

    @Override
    public Collection<String> getCreateTableSqls() {
        List<String> sqls = new ArrayList<String>();
        StringBuffer sb = new StringBuffer();
        StringUtils.appendFormat(sb, "CREATE TABLE if not exists [%s] (", mTableName);
        StringUtils.appendFormat(sb, "[%s] INTEGER PRIMARY KEY AUTOINCREMENT, ", ID);
        StringUtils.appendFormat(sb, "[%s] TEXT UNIQUE, ", PROCESS_NAME);
        StringUtils.appendFormat(sb, "[%s] TEXT, ", TITLE);
        StringUtils.appendFormat(sb, "[%s] INTEGER )", CHECKED);
        sqls.add(sb.toString());
        return sqls;
    }

    @Override
    public Collection<String> getDropTableSqls() {
        List<String> sqls = new ArrayList<String>();
        sqls.add("DROP TABLE IF EXISTS " + mTableName);
        return sqls;
    }

    @Override
    public Collection<String> getUpdateTableSqls(int oldVersion, int newVersion) {
        return null;
    }

    @Override
    public ContentValues parseCursor(Cursor cursor) {
        ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        return values;
    }

    @Override
    public ContentValues getContentValues(ContentValues o) {
        return o;
    }
}
