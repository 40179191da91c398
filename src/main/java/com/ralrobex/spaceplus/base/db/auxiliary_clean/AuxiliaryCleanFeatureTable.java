/*
 * Describes the feature table, where each row holds key, value and condition text for an integer
 * rom_id, and maps rows to and from FeatureParam. The create statement, parseCursor and
 * getContentValues share the column constants below. The update and drop methods return null.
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
 * 注册ROM的特征表
 */
public class AuxiliaryCleanFeatureTable implements TableHelper<FeatureParam> {
    /**
     * Log tag, used only when the create statement is logged in debug mode.
     */
    public static final String TAB = AuxiliaryCleanFeatureTable.class.getSimpleName();

    public static final String TABLE_NAME = "feature";
    /**
     * rom_id has the same name and INTEGER type as the rom_id column of the rom table.
     */
    public static final String ROM_ID = "rom_id";
    public static final String KEY = "key";
    public static final String VALUE = "value";
    public static final String CONDITION = "condition";


    @Override
    public String getTableName() {
        return null;
    }

    @Override
    public String getProviderAuthority() {
        return null;
    }

    /**
     * Builds one statement: an autoincrement _id, an integer rom_id and three TEXT columns. The
     * square brackets make key, value and condition plain quoted identifiers in SQLite.
     */
    @Override
    public Collection<String> getCreateTableSqls() {
        List<String> sqls = new ArrayList<String>();
        StringBuffer sb = new StringBuffer();
        StringUtils.appendFormat(sb, "CREATE TABLE if not exists [%s] (", TABLE_NAME);
        StringUtils.appendFormat(sb, "[%s] INTEGER PRIMARY KEY AUTOINCREMENT, ", "_id");
        StringUtils.appendFormat(sb, "[%s] INTEGER, ", ROM_ID);
        StringUtils.appendFormat(sb, "[%s] TEXT, ", KEY);
        StringUtils.appendFormat(sb, "[%s] TEXT, ", VALUE);
        StringUtils.appendFormat(sb, "[%s] TEXT ) ", CONDITION);


        sqls.add(sb.toString());
        // The SQL text is logged only when DebugUtils reports debug mode.
        if (DebugUtils.isDebug()) {
            NLog.d(TAB, "crate FeatureTable sql = %s", sb.toString());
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
     * Reads the cursor's current row. All five columns must be in the query's projection, or the
     * name lookup yields -1 and the getter fails.
     */
    @Override
    public FeatureParam parseCursor(Cursor cursor) {
        FeatureParam bean = new FeatureParam();
        bean._id = cursor.getInt(cursor.getColumnIndex("_id"));
        bean.rom_id = cursor.getInt(cursor.getColumnIndex(ROM_ID));
        bean.key = cursor.getString(cursor.getColumnIndex(KEY));
        bean.value = cursor.getString(cursor.getColumnIndex(VALUE));
        bean.condition = cursor.getString(cursor.getColumnIndex(CONDITION));
        return bean;
    }

    /**
     * Includes _id, so an inserted row takes the bean's _id as its key instead of an autoincrement
     * value.
     */
    @Override
    public ContentValues getContentValues(FeatureParam bean) {
        ContentValues values = new ContentValues();
        values.put("_id", bean._id);
        values.put(ROM_ID, bean.rom_id);
        values.put(KEY, bean.key);
        values.put(VALUE, bean.value);
        values.put(CONDITION, bean.condition);
        return values;
    }
}
