/*
 * Describes the text table, which stores a text value and its language under a text_id, and maps
 * rows to and from TextParam. Unlike the other auxiliary-clean tables, text_id is itself the
 * autoincrement primary key, and there is no _id column. The update and drop methods return null.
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
 * 注册ROM动作的多语言文本表
 */
public class AuxiliaryCleanTextTable implements TableHelper<TextParam> {
    /**
     * Log tag, used only when the create statement is logged in debug mode.
     */
    public static final String TAB = AuxiliaryCleanTextTable.class.getSimpleName();

    public static final String TABLE_NAME = "text";
    public static final String TEXT_ID = "text_id";
    public static final String TEXT_VALUE = "text_value";
    public static final String LANGUAGE = "language";


    @Override
    public String getTableName() {
        return null;
    }

    @Override
    public String getProviderAuthority() {
        return null;
    }

    /**
     * Produces a single statement: text_id as the INTEGER autoincrement primary key, then
     * text_value and language as TEXT.
     */
    @Override
    public Collection<String> getCreateTableSqls() {
        List<String> sqls = new ArrayList<String>();
        StringBuffer sb = new StringBuffer();
        StringUtils.appendFormat(sb, "CREATE TABLE if not exists [%s] (", TABLE_NAME);
        StringUtils.appendFormat(sb, "[%s] INTEGER PRIMARY KEY AUTOINCREMENT, ", TEXT_ID);
        StringUtils.appendFormat(sb, "[%s] TEXT, ", TEXT_VALUE);
        StringUtils.appendFormat(sb, "[%s] TEXT ) ", LANGUAGE);

        sqls.add(sb.toString());
        if (DebugUtils.isDebug()) {
            NLog.d(TAB, "crate TextTable sql = %s", sb.toString());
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
     * Reads text_id, text_value and language from the cursor's current row. There is no _id column
     * to read here.
     */
    @Override
    public TextParam parseCursor(Cursor cursor) {
        TextParam bean = new TextParam();
        bean.text_id = cursor.getInt(cursor.getColumnIndex(TEXT_ID));
        bean.text_value = cursor.getString(cursor.getColumnIndex(TEXT_VALUE));
        bean.language = cursor.getString(cursor.getColumnIndex(LANGUAGE));
        return bean;
    }

    /**
     * Puts text_id along with the other two fields, so an insert stores the bean's own text_id as
     * the key rather than letting autoincrement pick one.
     */
    @Override
    public ContentValues getContentValues(TextParam bean) {
        ContentValues values = new ContentValues();
        values.put(TEXT_VALUE, bean.text_value);
        values.put(TEXT_ID, bean.text_id);
        values.put(LANGUAGE, bean.language);
        return values;
    }
}
