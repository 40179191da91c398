/*
 * Stores LangQueryDescParam beans in the langdescprefer table, which has two columns: an
 * autoincrement integer _id and a TEXT column preferdesc. The create and drop methods each return
 * a one-statement list. getContentValues and parseCursor convert between bean and row by column
 * name, and both carry both columns. There are no upgrade statements and no provider authority.
 */
package com.ralrobex.spaceplus.base.db.pkgcache_hf;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralrobex.spaceplus.base.db.StringUtils;
import com.ralrobex.spaceplus.base.db.TableHelper;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.main.bean.pkgcache_hf.LangQueryDescParam;
import com.ralsadex.hawk.framework.log.NLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CacheHfLangDescPreferTable implements TableHelper<LangQueryDescParam> {

    private static final String TAG = CacheHfLangDescPreferTable.class.getSimpleName();
    public static final String TABLE_NAME = "langdescprefer";

    public static final String AUTO_INC_ID = "_id";
    public static final String PARAMS = "preferdesc";

    public CacheHfLangDescPreferTable() {
    }

    @Override
    public Collection<String> getCreateTableSqls() {
        List<String> sqls = new ArrayList<>();

        StringBuffer stringBuffer = new StringBuffer();
        // With each %s filled by its constant, the built statement reads CREATE TABLE if not
        // exists [langdescprefer] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT, [preferdesc] TEXT ).
        // The brackets quote the names for SQLite.
        StringUtils.appendFormat(stringBuffer, "CREATE TABLE if not exists [%s] (", TABLE_NAME);
        StringUtils.appendFormat(stringBuffer, "[%s] INTEGER PRIMARY KEY AUTOINCREMENT, ", AUTO_INC_ID);
        StringUtils.appendFormat(stringBuffer, "[%s] TEXT )", PARAMS);

        // The statement is logged only in debug builds.
        if (DebugUtils.isDebug()) {
            NLog.i(TAG, " sqls " + stringBuffer.toString());
        }
        sqls.add(stringBuffer.toString());

        return sqls;
    }

    @Override
    public Collection<String> getDropTableSqls() {
        List<String> sqls = new ArrayList<>();
        sqls.add("DROP TABLE IF EXISTS " + TABLE_NAME);
        return sqls;
    }

    @Override
    public ContentValues getContentValues(LangQueryDescParam data) {
        ContentValues values = new ContentValues();
        // The bean's own _id is written along with the text, so the stored row takes that id
        // rather than one the autoincrement column would assign.
        values.put(AUTO_INC_ID, data._id);
        values.put(PARAMS, data.params);
        return values;
    }

    @Override
    public LangQueryDescParam parseCursor(Cursor cursor) {
        LangQueryDescParam data = new LangQueryDescParam();
        // getColumnIndex returns -1 for a column the cursor lacks, so the query must select both
        // _id and preferdesc.
        data._id = cursor.getInt(cursor.getColumnIndex(AUTO_INC_ID));
        data.params = cursor.getString(cursor.getColumnIndex(PARAMS));
        return data;
    }

    @Override
    public Collection<String> getUpdateTableSqls(int oldVersion, int newVersion) {
        // Returns null, not an empty collection, for every version pair. Callers must read null as
        // "no upgrade statements".
        return null;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getProviderAuthority() {
        // The table has no content provider authority, so null is returned.
        return null;
    }
}
