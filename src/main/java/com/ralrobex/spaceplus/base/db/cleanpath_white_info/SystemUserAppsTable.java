/*
 * Defines the SQLite schema of the systemuserapps table in the white-info database: an
 * autoincrement id, an integer type, a text package name and an integer check type.
 * getCreateTableSqls builds one CREATE statement and getDropTableSqls its drop, each in a new
 * one-item list. The row conversion, upgrade and provider methods return null.
 */
package com.ralrobex.spaceplus.base.db.cleanpath_white_info;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralrobex.spaceplus.base.db.StringUtils;
import com.ralrobex.spaceplus.base.db.TableHelper;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.junk.engine.bean.SysUserWhiteInfo;
import com.ralsadex.hawk.framework.log.NLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SystemUserAppsTable implements TableHelper<SysUserWhiteInfo> {
    private static final String TAG = SystemUserAppsTable.class.getSimpleName();
    public static final String TABLE_NAME = "systemuserapps";
    public static final String TYPE = "type";
    public static final String PKGNAME = "pkgname";
    public static final String CHECKTYPE = "checktype";

    @Override
    public Collection<String> getCreateTableSqls() {
        List<String> sqls = new ArrayList<String>();
        StringBuffer sb = new StringBuffer();
        // "if not exists" makes the statement harmless to repeat on a database that already has
        // the table.
        StringUtils.appendFormat(sb, "CREATE TABLE if not exists [%s] (", TABLE_NAME);
        StringUtils.appendFormat(sb, "[%s] INTEGER PRIMARY KEY AUTOINCREMENT, ","_id");
        // Both integer columns default to 0 when an insert leaves them out.
        StringUtils.appendFormat(sb, "[%s] INTEGER DEFAULT (0), ",TYPE);
        StringUtils.appendFormat(sb, "[%s] TEXT, ",PKGNAME);
        // This last fragment closes the column list; any added column belongs before it, ending
        // with ", ".
        StringUtils.appendFormat(sb, "[%s] INTEGER DEFAULT (0))",CHECKTYPE);

        sqls.add(sb.toString());
        // The string for the log is built only when debug is on.
        if (DebugUtils.isDebug()) {
            NLog.d(TAG, "crate SystemUserAppsTable sql = %s", sb.toString());
        }
        return sqls;
    }

    @Override
    public Collection<String> getDropTableSqls() {
        List<String> sqls = new ArrayList<String>();
        // IF EXISTS lets the drop run even if the table is absent.
        sqls.add("DROP TABLE IF EXISTS " + TABLE_NAME);
        return sqls;
    }

    @Override
    public Collection<String> getUpdateTableSqls(int oldVersion, int newVersion) {
        return null;
    }

    @Override
    public ContentValues getContentValues(SysUserWhiteInfo object) {
        return null;
    }

    @Override
    public SysUserWhiteInfo parseCursor(Cursor cursor) {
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
