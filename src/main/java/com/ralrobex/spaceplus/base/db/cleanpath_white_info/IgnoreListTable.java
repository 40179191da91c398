/*
 * Defines the SQLite schema of the ignorelist table in the white-info database. getCreateTableSqls
 * assembles one CREATE statement column by column, and getDropTableSqls gives the matching drop.
 * Each returns a fresh single-item list per call. The row conversion, upgrade and provider methods
 * return null.
 */
package com.ralrobex.spaceplus.base.db.cleanpath_white_info;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralrobex.spaceplus.base.db.StringUtils;
import com.ralrobex.spaceplus.base.db.TableHelper;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.junk.engine.bean.GenericWhiteInfo;
import com.ralsadex.hawk.framework.log.NLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IgnoreListTable implements TableHelper<GenericWhiteInfo> {
    private static final String TAG = IgnoreListTable.class.getSimpleName();
    public static final String TABLE_NAME = "ignorelist";
    public static final String TYPE = "type";
    public static final String FIXPATH = "fixpath";
    public static final String REGPATH = "regpath";
    public static final String ISFILE = "isfile";
    public static final String CHECKTYPE = "checktype";
    public static final String DISPLAYTYPE = "displaytype";

    @Override
    public Collection<String> getCreateTableSqls() {
        List<String> sqls = new ArrayList<String>();
        StringBuffer sb = new StringBuffer();
        // Bracketed names are SQLite identifier quoting, and "if not exists" lets the statement
        // run against an existing table without error.
        StringUtils.appendFormat(sb, "CREATE TABLE if not exists [%s] (", TABLE_NAME);
        // Every fragment but the last ends with ", " so the columns chain; the displaytype
        // fragment closes the parenthesis, so a new column must go before it and keep the trailing
        // separator.
        StringUtils.appendFormat(sb, "[%s] INTEGER PRIMARY KEY AUTOINCREMENT, ","_id");
        // Inserts that omit an integer column get its default: type 0, isfile 0, checktype 1,
        // displaytype 9.
        StringUtils.appendFormat(sb, "[%s] INTEGER DEFAULT (0), ",TYPE);
        StringUtils.appendFormat(sb, "[%s] TEXT, ",FIXPATH);
        StringUtils.appendFormat(sb, "[%s] TEXT, ",REGPATH);
        StringUtils.appendFormat(sb, "[%s] INTEGER DEFAULT (0), ",ISFILE);
        StringUtils.appendFormat(sb, "[%s] INTEGER DEFAULT (1), ",CHECKTYPE);
        StringUtils.appendFormat(sb, "[%s] INTEGER DEFAULT (9))", DISPLAYTYPE);

        sqls.add(sb.toString());
        // The SQL is turned into a string for logging only inside the debug check, so other builds
        // skip that work.
        if (DebugUtils.isDebug()) {
            NLog.d(TAG, "crate IgnoreListTable sql = %s", sb.toString());
        }
        return sqls;
    }

    @Override
    public Collection<String> getDropTableSqls() {
        List<String> sqls = new ArrayList<String>();
        // IF EXISTS keeps the drop from failing when the table was never created.
        sqls.add("DROP TABLE IF EXISTS " + TABLE_NAME);
        return sqls;
    }

    @Override
    public Collection<String> getUpdateTableSqls(int oldVersion, int newVersion) {
        return null;
    }

    @Override
    public ContentValues getContentValues(GenericWhiteInfo object) {
        return null;
    }

    @Override
    public GenericWhiteInfo parseCursor(Cursor cursor) {
        return null;
    }

    @Override
    public String getProviderAuthority() {
        return null;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
