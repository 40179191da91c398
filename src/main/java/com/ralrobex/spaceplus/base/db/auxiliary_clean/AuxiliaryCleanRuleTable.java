/*
 * Describes the rom table and maps its rows to and from RuleParam. Each row carries a rom_id and
 * process_id, a name, a title, an integer type, an intent type and action, and an action_id stored
 * as text. The create statement, parseCursor and getContentValues all use the column constants
 * below. getTableName, getProviderAuthority and the update and drop methods return null, so the
 * table name appears only in the CREATE statement, through TABLE_NAME.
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
 * 注册ROM的特征规则
 */
public class AuxiliaryCleanRuleTable implements TableHelper<RuleParam> {
    /**
     * Log tag, used only for the debug output of the create statement.
     */
    public static final String TAB = AuxiliaryCleanRuleTable.class.getSimpleName();

    /**
     * The stored table name is rom, even though this helper maps RuleParam objects.
     */
    public static final String TABLE_NAME = "rom";
    public static final String ROM_ID = "rom_id";
    public static final String PROCESS_ID = "process_id";
    public static final String ROM_NAME = "rom_name";
    public static final String TITLE = "title";
    public static final String TYPE = "type";
    public static final String INTENT_TYPE = "intent_type";
    public static final String INTENT_ACTION = "intent_action";
    /**
     * action_id is declared TEXT here, unlike the INTEGER action_id of action_text. It is read and
     * written as a string.
     */
    public static final String ACTION_ID = "action_id";


    @Override
    public String getTableName() {
        return null;
    }

    @Override
    public String getProviderAuthority() {
        return null;
    }

    /**
     * Builds one "if not exists" statement with an autoincrement _id and eight further columns.
     * The last column closes the list, so no trailing comma is emitted.
     */
    @Override
    public Collection<String> getCreateTableSqls() {
        List<String> sqls = new ArrayList<String>();
        StringBuffer sb = new StringBuffer();
        StringUtils.appendFormat(sb, "CREATE TABLE if not exists [%s] (", TABLE_NAME);
        StringUtils.appendFormat(sb, "[%s] INTEGER PRIMARY KEY AUTOINCREMENT, ", "_id");
        StringUtils.appendFormat(sb, "[%s] INTEGER, ", ROM_ID);
        StringUtils.appendFormat(sb, "[%s] INTEGER, ", PROCESS_ID);
        StringUtils.appendFormat(sb, "[%s] TEXT, ", ROM_NAME);
        StringUtils.appendFormat(sb, "[%s] TEXT, ", TITLE);
        // type is stored as an integer, while intent_type and intent_action are text.
        StringUtils.appendFormat(sb, "[%s] INTEGER, ", TYPE);
        StringUtils.appendFormat(sb, "[%s] TEXT, ", INTENT_TYPE);
        StringUtils.appendFormat(sb, "[%s] TEXT, ", INTENT_ACTION);
        StringUtils.appendFormat(sb, "[%s] TEXT ) ", ACTION_ID);


        sqls.add(sb.toString());
        if (DebugUtils.isDebug()) {
            NLog.d(TAB, "crate RomTable sql = %s", sb.toString());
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
     * Maps the current row by column name. getInt is used for the three INTEGER columns and
     * getString for the text ones, matching the declared types; every column must be in the
     * projection.
     */
    @Override
    public RuleParam parseCursor(Cursor cursor) {
        RuleParam bean = new RuleParam();
        bean._id = cursor.getInt(cursor.getColumnIndex("_id"));
        bean.rom_id = cursor.getInt(cursor.getColumnIndex(ROM_ID));
        bean.process_id = cursor.getInt(cursor.getColumnIndex(PROCESS_ID));
        bean.rom_name = cursor.getString(cursor.getColumnIndex(ROM_NAME));
        bean.title = cursor.getString(cursor.getColumnIndex(TITLE));
        bean.type = cursor.getInt(cursor.getColumnIndex(TYPE));
        bean.intent_type = cursor.getString(cursor.getColumnIndex(INTENT_TYPE));
        bean.intent_action = cursor.getString(cursor.getColumnIndex(INTENT_ACTION));
        bean.action_id = cursor.getString(cursor.getColumnIndex(ACTION_ID));
        return bean;
    }

    /**
     * Writes all nine values, including _id, so the bean's _id becomes the row key on insert.
     */
    @Override
    public ContentValues getContentValues(RuleParam bean) {
        ContentValues values = new ContentValues();
        values.put("_id", bean._id);
        values.put(ROM_ID, bean.rom_id);
        values.put(PROCESS_ID, bean.process_id);
        values.put(ROM_NAME, bean.rom_name);
        values.put(TITLE, bean.title);
        values.put(TYPE, bean.type);
        values.put(INTENT_TYPE, bean.intent_type);
        values.put(INTENT_ACTION, bean.intent_action);
        values.put(ACTION_ID, bean.action_id);
        return values;
    }
}
