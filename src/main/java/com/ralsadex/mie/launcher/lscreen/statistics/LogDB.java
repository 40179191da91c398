package com.ralsadex.mie.launcher.lscreen.statistics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.ralsadex.framework.app.AppConfigure;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Keeps the statistics batches not yet uploaded, so they survive a restart: each batch is stored
 * as JSON under its id (given on first save).
 */
public class LogDB extends SQLiteOpenHelper {

    private static final String DB_NAME = "lscreen_statistic.db";
    private static final String TABLE = "log_data";
    private static final int VERSION = 1;

    private static LogDB sInstance;

    private final Gson mGson = new Gson();

    private LogDB(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    public static synchronized LogDB getInstance() {
        if (sInstance == null) {
            sInstance = new LogDB(AppConfigure.getAppContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, json TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public synchronized void saveOrUpdate(LogData log) {
        if (log == null) {
            return;
        }
        if (log.id == null) {
            log.id = UUID.randomUUID().toString();
        }
        ContentValues values = new ContentValues();
        values.put("id", log.id);
        values.put("json", mGson.toJson(log));
        values.put("time", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Every stored batch, oldest first. */
    public synchronized ArrayList<LogData> query() {
        ArrayList<LogData> result = new ArrayList<LogData>();
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"id", "json"}, null, null, null, null, "time ASC");
        try {
            while (c.moveToNext()) {
                LogData log = mGson.fromJson(c.getString(1), LogData.class);
                if (log != null) {
                    log.id = c.getString(0);
                    result.add(log);
                }
            }
        } finally {
            c.close();
        }
        return result;
    }

    public synchronized void delete(LogData log) {
        if (log == null || log.id == null) {
            return;
        }
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{log.id});
    }
}
