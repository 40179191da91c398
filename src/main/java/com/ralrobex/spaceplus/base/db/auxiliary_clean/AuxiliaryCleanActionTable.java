/*
 * Describes the SQLite table named action, with one step description per row: its column names, a
 * single CREATE TABLE statement, and the two-way mapping between rows and ActionParam objects.
 * getCreateTableSqls, parseCursor and getContentValues all key on the same column constants, so
 * renaming a constant changes the schema and both mappings together. Upgrade and drop statements
 * are not supplied, and both of those methods return null.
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
 * 注册ROM的Action表内容
 */
public class AuxiliaryCleanActionTable implements TableHelper<ActionParam> {
    /**
     * Log tag, used only when DebugUtils reports debug mode.
     */
    private static final String TAG = AuxiliaryCleanActionTable.class.getSimpleName();

    /**
     * Column name constants shared by the schema and both mappings; because the statement uses "if
     * not exists", changing a name here does not alter a table that already exists on the device.
     */
    public static final String TABLE_NAME = "action";
    public static final String ACTION_ID = "action_id";
    public static final String ACTION_DESC = "action_desc";
    public static final String NEED_WAIT_WINDOW = "need_wait_window";
    public static final String NEED_WAIT_TIME = "need_wait_time";
    public static final String SCROLL_NODE_CLASS_NAME = "scroll_node_class_name";
    public static final String LOCATE_NODE_ID_NAME = "locate_node_id_name";
    public static final String LOCATE_NODE_ITEM_INDEX = "locate_node_item_index";
    public static final String LOCATE_NODE_STRING_ID = "locate_node_string_id";
    public static final String LOCATE_NODE_CLASS_NAME = "locate_node_class_name";
    public static final String BEHAVIOR = "behavior";


    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getProviderAuthority() {
        return null;
    }

    /**
     * Builds one statement with an autoincrement _id key and ten further columns. Only the last
     * column closes the parenthesis, so no trailing comma reaches SQLite. Because of "if not
     * exists", calling it again when the table is present does nothing.
     */
    @Override
    public Collection<String> getCreateTableSqls() {
        List<String> sqls = new ArrayList<String>();
        StringBuffer sb = new StringBuffer();
        // Names are wrapped in square brackets, which SQLite reads as quoted identifiers.
        StringUtils.appendFormat(sb, "CREATE TABLE if not exists [%s] (", getTableName());
        StringUtils.appendFormat(sb, "[%s] INTEGER PRIMARY KEY AUTOINCREMENT, ", "_id");
        StringUtils.appendFormat(sb, "[%s] TEXT, ", ACTION_ID);
        StringUtils.appendFormat(sb, "[%s] TEXT, ", ACTION_DESC);
        // Both wait columns default to 0 when an insert leaves them out.
        StringUtils.appendFormat(sb, "[%s] INTEGER DEFAULT (0), ", NEED_WAIT_WINDOW);
        StringUtils.appendFormat(sb, "[%s] INTEGER DEFAULT (0), ", NEED_WAIT_TIME);
        StringUtils.appendFormat(sb, "[%s] TEXT, ", SCROLL_NODE_CLASS_NAME);
        StringUtils.appendFormat(sb, "[%s] TEXT, ", LOCATE_NODE_ID_NAME);
        StringUtils.appendFormat(sb, "[%s] TEXT, ", LOCATE_NODE_ITEM_INDEX);
        StringUtils.appendFormat(sb, "[%s] TEXT, ", LOCATE_NODE_STRING_ID);
        StringUtils.appendFormat(sb, "[%s] TEXT, ", LOCATE_NODE_CLASS_NAME);
        StringUtils.appendFormat(sb, "[%s] INTEGER )", BEHAVIOR);

        sqls.add(sb.toString());
        // The full SQL text is logged only in debug mode, after it has already been added to the
        // result.
        if (DebugUtils.isDebug()) {
            NLog.d(TAG, "crate ActionTable sql = %s", sb.toString());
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
     * Reads the cursor's current row, so the caller must position the cursor first. Each column is
     * found by name, so the query must include all eleven columns listed here; getColumnIndex
     * returns -1 for a missing name, and the typed getter then fails.
     */
    @Override
    public ActionParam parseCursor(Cursor cursor) {
        ActionParam bean = new ActionParam();
        bean._id = cursor.getInt(cursor.getColumnIndex("_id"));
        bean.action_id = cursor.getInt(cursor.getColumnIndex(ACTION_ID));
        bean.action_desc = cursor.getString(cursor.getColumnIndex(ACTION_DESC));
        bean.need_wait_window = cursor.getString(cursor.getColumnIndex(NEED_WAIT_WINDOW));
        bean.need_wait_time = cursor.getInt(cursor.getColumnIndex(NEED_WAIT_TIME));
        bean.scroll_node_class_name = cursor.getString(cursor.getColumnIndex(SCROLL_NODE_CLASS_NAME));
        bean.locate_node_id_name = cursor.getString(cursor.getColumnIndex(LOCATE_NODE_ID_NAME));
        bean.locate_node_item_index = cursor.getString(cursor.getColumnIndex(LOCATE_NODE_ITEM_INDEX));
        bean.locate_node_string_id = cursor.getString(cursor.getColumnIndex(LOCATE_NODE_STRING_ID));
        bean.locate_node_class_name = cursor.getString(cursor.getColumnIndex(LOCATE_NODE_CLASS_NAME));
        bean.behavior = cursor.getInt(cursor.getColumnIndex(BEHAVIOR));
        return bean;
    }

    /**
     * Copies every field, including _id, into values keyed by column name. On insert the bean's
     * own _id is therefore used as the row key instead of an autoincrement value.
     */
    @Override
    public ContentValues getContentValues(ActionParam bean) {
        ContentValues values = new ContentValues();
        values.put("_id", bean._id);
        values.put(ACTION_ID, bean.action_id);
        values.put(ACTION_DESC, bean.action_desc);
        values.put(NEED_WAIT_WINDOW, bean.need_wait_window);
        values.put(NEED_WAIT_TIME, bean.need_wait_time);
        values.put(SCROLL_NODE_CLASS_NAME, bean.scroll_node_class_name);
        values.put(LOCATE_NODE_ID_NAME, bean.locate_node_id_name);
        values.put(LOCATE_NODE_ITEM_INDEX, bean.locate_node_item_index);
        values.put(LOCATE_NODE_STRING_ID, bean.locate_node_string_id);
        values.put(LOCATE_NODE_CLASS_NAME, bean.locate_node_class_name);
        values.put(BEHAVIOR, bean.behavior);
        return values;
    }
}
