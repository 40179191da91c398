/*
 * Describes the action_text table, which pairs an integer action id with an integer text id in
 * each row, and maps those rows to and from ActionTextParam. The CREATE TABLE statement takes its
 * name directly from TABLE_NAME. getTableName, getProviderAuthority and the update and drop
 * methods all return null.
 */
package com.ralrobex.spaceplus.base.db.auxiliary_clean;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralrobex.spaceplus.base.db.StringUtils;
import com.ralrobex.spaceplus.base.db.TableHelper;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralsadex.hawk.framework.log.NLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 注册ROM的动作与文本的关联表
 */
public class AuxiliaryCleanActionTextTable implements TableHelper<ActionTextParam> {
    /**
     * Log tag, used only for the debug output of the create statement.
     */
    public static final String TAB = AuxiliaryCleanActionTextTable.class.getSimpleName();

    public static final String TABLE_NAME = "action_text";
    public static final String ACTION_ID = "action_id";
    public static final String TEXT_ID = "text_id";

    @Override
    public String getTableName() {
        return null;
    }

    @Override
    public String getProviderAuthority() {
        return null;
    }

    /**
     * Produces a single statement: an autoincrement _id plus two INTEGER columns, created only if
     * the table does not already exist.
     */
    @Override
    public Collection<String> getCreateTableSqls() {
        List<String> sqls = new ArrayList<String>();
        StringBuffer sb = new StringBuffer();
        StringUtils.appendFormat(sb, "CREATE TABLE if not exists [%s] (", TABLE_NAME);
        StringUtils.appendFormat(sb, "[%s] INTEGER PRIMARY KEY AUTOINCREMENT, ", "_id");
        StringUtils.appendFormat(sb, "[%s] INTEGER, ", ACTION_ID);
        // The closing parenthesis comes after the last column, so the column list ends without a
        // comma.
        StringUtils.appendFormat(sb, "[%s] INTEGER ) ", TEXT_ID);

        sqls.add(sb.toString());
        if (DebugUtils.isDebug()) {
            NLog.d(TAB, "crate ActionTextTable sql = %s", sb.toString());
        }
        return sqls;
    }


    @Override
    public Collection<String> getUpdateTableSqls(int oldVersion, int newVersion) {
        return null;
    }

    @Override
    public Collection<String> getDropTableSqls() {
        return null;
    }

    /**
     * Reads all three columns from the cursor's current row by name; the cursor must already be
     * positioned on a row.
     */
    @Override
    public ActionTextParam parseCursor(Cursor cursor) {
        ActionTextParam bean = new ActionTextParam();
        bean._id = cursor.getInt(cursor.getColumnIndex("_id"));
        bean.action_id =cursor.getInt(cursor.getColumnIndex(ACTION_ID));
        bean.text_id = cursor.getInt(cursor.getColumnIndex(TEXT_ID));
        return bean;
    }

    /**
     * Leaves out _id, so SQLite assigns the next autoincrement key on insert. The _id that
     * parseCursor reads is never taken from a bean.
     */
    @Override
    public ContentValues getContentValues(ActionTextParam bean) {
        ContentValues values = new ContentValues();
        values.put(ACTION_ID, bean.action_id);
        values.put(TEXT_ID, bean.text_id);
        return values;
    }
}
