/*
 * Stores LogMessage objects as JSON text in the "tlog" table of the shared SQLite helper and reads
 * back the rows whose deleted flag is 0. A row's first column is taken as its id and its second as
 * the JSON, and parsing copies that id onto the message. A positive id means the message is
 * already stored: saving skips it and deleting needs it. init creates the helper when none was
 * shared and purges flagged rows, and the batch methods run a list inside one transaction, while
 * single-item lists use the per-item path.
 */
package com.ralledor.stat.tlog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ralledor.sdk.VLog;
import com.ralledor.stat.LogMessage;
import com.ralledor.stat.db.SDKSQLiteHelper;
import com.ralledor.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TLogModelDao {

    Context mContext;
    SDKSQLiteHelper mHelper;

    public TLogModelDao(Context c) {
        mContext = c;
        // init replaces mHelper only when this returned null.
        mHelper = SDKSQLiteHelper.sharedHelper();
    }

    protected SQLiteDatabase getReadableDatabase() {
        return mHelper.getReadableDatabase();
    }

    protected SQLiteDatabase getWritableDatabase() {
        return mHelper.getWritableDatabase();
    }

    /**
     * 初始化数据库
     */
    public void init() throws Exception {
        if (mHelper == null) {
            mHelper = SDKSQLiteHelper.initDatabase(mContext);
        }
        // Runs on every init, physically removing rows flagged deleted=1, which all() would skip
        // anyway.
        clearDeleted();
    }

    /**
     * 获取所有日志
     */
    public Collection<LogMessage> all() {
        List<LogMessage> models = null;
        SQLiteDatabase dbReader = getReadableDatabase();
        final String WHERE = "SELECT * FROM tlog where deleted= 0";
        Cursor cursor = dbReader.rawQuery(WHERE, null);
        try {
            // The first moveToNext positions on the first row; when nothing matches, models stays
            // null, so callers get null rather than an empty collection.
            if (cursor != null && cursor.moveToNext()) {
                models = new ArrayList<LogMessage>(cursor.getCount());
                do {
                    LogMessage model = fromCursor(cursor);
                    if (model != null) {
                        models.add(model);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            Utils.closeSafely(cursor);
        }
        return models;
    }

    public Collection<LogMessage> getAll(List<Integer> identifiers) {
        throw new RuntimeException("!stub");
    }

    public LogMessage get(Integer identifier) {
        throw new RuntimeException("!stub");
    }

    /**
     * 清空已经删除的数据
     */
    private void clearDeleted() {
        SQLiteDatabase dbReader = getWritableDatabase();
        dbReader.delete("tlog", "deleted=1", null);
    }

    /**
     * 删除日志数据
     *
     * @param model 日志对象
     */
    public void delete(LogMessage model) {
        // A message with id 0 or below was never given a row, so there is nothing to remove.
        if (model.id <= 0) return;
        SQLiteDatabase dbReader = getWritableDatabase();
        final String WHERE = "_id=?";
        String[] wheres = new String[]{Integer.toString(model.id)};
        dbReader.delete("tlog", WHERE, wheres);
    }

    private LogMessage fromCursor(Cursor cursor) {
        // Relies on SELECT * returning the JSON in column 1 and the id in column 0.
        String json = cursor.getString(1);
        if (TextUtils.isEmpty(json)) return null;
        try {
            LogMessage entity = LogMessage.parseJSON(json);
            if (entity != null) {
                entity.id = cursor.getInt(0);
            }
            return entity;
        } catch (Exception e) {
            VLog.printStackTrace(e);
        }
        return null;
    }

    private ContentValues toValues(LogMessage model) {
        ContentValues values = null;
        String json = model.toJSONString();
        // A null result makes insert return false without touching the database.
        if (TextUtils.isEmpty(json)) return null;
        values = new ContentValues();
        values.put("content", json);
        return values;
    }

    public void deleteAll(List<LogMessage> models) {
        if (Utils.isEmpty(models)) {
            return;
        }
        if (models.size() == 1) {
            delete(models.get(0));
            return;
        }

        String WHERE = "_id=?";
        // A single slot reused for each model, overwritten before every delete.
        String[] wheres = new String[1];
        SQLiteDatabase dbWriter = getWritableDatabase();
        // If any delete throws, endTransaction runs without setTransactionSuccessful and all
        // deletes in the batch roll back.
        dbWriter.beginTransaction();
        try {
            for (LogMessage model : models) {
                if (model.id <= 0) continue;
                wheres[0] = Integer.toString(model.id);
                dbWriter.delete("tlog", WHERE, wheres);
            }
            dbWriter.setTransactionSuccessful();
        } finally {
            dbWriter.endTransaction();
        }
    }

    private boolean insert(SQLiteDatabase db, LogMessage model) {
        // Already persisted messages are reported as saved without any write.
        if (model.id > 0) return true;
        ContentValues values = toValues(model);
        if (values == null) return false;
        long newId = db.insert("tlog", null, values);
        // SQLite returns -1 on failure; on success the row id, for example 42, is stored back as
        // model.id so a later delete can find the row.
        if (newId != -1L) {
            model.id = (int) newId;
        }
        return newId != -1L;
    }

    public boolean saveOrUpdate(LogMessage model) {
        if (model.id > 0) return true;
        SQLiteDatabase dbWriter = getWritableDatabase();
        return insert(dbWriter, model);
    }

    public void saveOrUpdateAll(List<LogMessage> models) {
        if (Utils.isEmpty(models)) {
            return;
        }
        if (models.size() == 1) {
            saveOrUpdate(models.get(0));
            return;
        }
        final SQLiteDatabase dbWriter = getWritableDatabase();
        dbWriter.beginTransaction();
        try {
            for (LogMessage model : models) {
                // A failed insert only returns false and does not stop the loop, so the other rows
                // still commit.
                insert(dbWriter, model);
            }
            dbWriter.setTransactionSuccessful();
        } finally {
            dbWriter.endTransaction();
        }
    }
}
