/*
 * Stores analytics events as JSON text in one SQLite table, with each row's timestamp and size,
 * behind a lazily created shared instance. Every data method opens the database through a
 * reference counter and closes it in a finally block, so concurrent callers share one connection
 * that is closed by whoever releases it last. addEvent inserts a row and reports the table's total
 * size. getEvents reads rows in time order in batches bounded by a size limit and returns a time
 * to resume from. cleanEventOutOfDate then deletes the rows that have been handled.
 */
package com.calsario.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.calsario.sdk.StatisticsSdk;
import com.calsario.sdk.model.EventBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class EventsDB extends SQLiteOpenHelper {

    /**
     * Built once by getInstance from StatisticsSdk.mApplicationContext, so that context must be
     * set before the first call; later changes to it are not picked up.
     */
    private static volatile EventsDB mInstance;
    private static final int VERSION = 4;
    private final String TABLE_NAME = "events";
    private final String _id = "_id";
    private final String _event = "_event";
    private final String _event_time = "_event_time";
    private final String _event_bytes = "_event_bytes";
    private final String INDEX_EVENT_TIME = "event_time_index";
    private static final String DB_NAME = "EventsDB.db";
    /**
     * Counts callers holding the connection: openDatabase increments it and closeDatabase
     * decrements it. For example, A opens (1), B opens (2, same handle), A closes (1, stays open),
     * B closes (0, closed).
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    private SQLiteDatabase mDatabase;
    private final String CREATE_TABLE_VERSION1 = "CREATE TABLE IF NOT EXISTS events(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "_event TEXT NOT NULL," +
            "check(_event <> ''));";

    private final String CREATE_TABLE_VERSION2 = "CREATE TABLE IF NOT EXISTS events(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "_event TEXT NOT NULL," +
            "_event_time INTEGER," +
            "check(_event <> ''));";

    private final String CREATE_TABLE_VERSION4 = "CREATE TABLE IF NOT EXISTS events(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "_event TEXT NOT NULL," +
            "_event_time INTEGER," +
            "_event_bytes INTEGER," +
            "check(_event <> ''));";

    private final String CREATE_TABLE_INDEX = "CREATE INDEX event_time_index ON events(_event_time);";

    public EventsDB(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    public static EventsDB getInstance() {
        if (mInstance == null) {
            synchronized (EventsDB.class) {
                if (mInstance == null) {
                    mInstance = new EventsDB(StatisticsSdk.mApplicationContext);
                }
            }
        }
        return mInstance;
    }

    /**
     * For creating the events table raw statement
     *
     * @param mSQLiteDatabase
     */
    @Override
    public void onCreate(SQLiteDatabase mSQLiteDatabase) {
        // Drops any old table first so a fresh database always starts from the version-4 schema
        // and its time index.
        mSQLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        mSQLiteDatabase.execSQL(CREATE_TABLE_VERSION4);
        mSQLiteDatabase.execSQL(CREATE_TABLE_INDEX);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps run in order and fall through, so an older database gets every later step.
        // Upgrading from 1 adds _event_time, and existing rows default to the clock value at
        // upgrade time. It then creates the index and adds _event_bytes with default 200.
        if (oldVersion <= 1) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + _event_time + " INTEGER DEFAULT " + System.currentTimeMillis());
            db.execSQL(CREATE_TABLE_INDEX);
        }
        if (oldVersion <= 2) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + _event_bytes + " INTEGER DEFAULT 200");
        }

        // Upgrading from 2 already added _event_bytes above, so the existence check stops a second
        // ALTER that SQLite would reject as a duplicate column.
        if(oldVersion <= 3 && !isColumnExists(db,TABLE_NAME,_event_bytes)){
            db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+_event_bytes+" INTEGER DEFAULT 200");
        }
    }

    public static boolean isColumnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            int columnIndex = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                String name = cursor.getString(columnIndex);
                if (name.equals(columnName)) {
                    result = true;
                    break;
                }
            }
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return result;
    }


    /**
     * For adding events to the data base
     *
     * @param event Events JSON object to be stored in the database
     * @return the insert result and the total event bytes currently on the table
     */
    public EventBeansByAddWapper addEvent(String event, long time) {
        // Stays 0 if the insert or the sum query throws, so callers also see 0 bytes on failure.
        long currentMaxEventBytesOnTable =0L;
        Boolean ret = false;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = this.openDatabase();
            ContentValues cv = new ContentValues();
            cv.put(_event, event);
            cv.put(_event_time, time);
            // The stored size is the JSON string's char count. getEvents later sums these values
            // against its limit.
            cv.put(_event_bytes, event.length());
            // insert returns -1 on failure rather than throwing, so that case also yields false.
            ret = database.insert(TABLE_NAME, null, cv) != -1;
            // The sum covers every row including the one just inserted, letting the caller decide
            // from one call whether the table has grown large enough to send.
            String sql = "SELECT sum("+_event_bytes+") as bytes FROM " + TABLE_NAME;
            cursor = database.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                currentMaxEventBytesOnTable =cursor.getLong(cursor.getColumnIndex("bytes"));
            }
        } catch (SQLException e) {
            e.printStackTrace();
            ret = false;
        }finally {
            if(cursor!=null){
                cursor.close();
            }
            this.closeDatabase();
        }
        return new EventBeansByAddWapper(ret, currentMaxEventBytesOnTable);
    }


    /**
     * For getting the number of events currently present in the data base
     *
     * @return checkCount number of events in the database
     */
    public long checkTableDataNums() {
        long checkCount = 0;
        Cursor mCursor = null;
        SQLiteDatabase database = null;
        try {
            String sql = "SELECT count(*) as count FROM " + TABLE_NAME;
            database = this.openDatabase();
            mCursor = database.rawQuery(sql, null);
            if (mCursor.moveToFirst()) {
                checkCount = mCursor.getLong(mCursor.getColumnIndex("count"));
            }
        } catch (Exception e) {
            // Any error leaves the count at 0, indistinguishable from an empty table.
            e.printStackTrace();
        } finally {
            if(mCursor!=null){
                mCursor.close();
            }
            this.closeDatabase();
        }
        return checkCount;
    }

    /**
     * For emptying the database
     */
    public void cleanDB() {
        SQLiteDatabase database = null;
        try {
            database = this.openDatabase();
            // Null where clause deletes all rows; errors are swallowed and the connection is still
            // released.
            database.delete(TABLE_NAME, null, null);
        }catch (Exception e){

        } finally {
            this.closeDatabase();
        }
    }

    public void cleanEventOutOfDate(long lastTime){
        SQLiteDatabase database = null;
        try {
            database = this.openDatabase();
            // The comparison is inclusive, so passing the eventTime returned by getEvents removes
            // that whole batch, including all rows sharing its last timestamp.
            String whereClause = _event_time+" <=? ";
            String[] whereArgs = {Long.toString(lastTime)};
            database.delete(TABLE_NAME, whereClause, whereArgs);
        } catch (Exception e){

        } finally {
            this.closeDatabase();
        }
    }

    public synchronized void closeDatabase() {
        // Must be called exactly once per openDatabase call; only the call that brings the count
        // to 0 closes the handle.
        int openCounter = mOpenCounter.decrementAndGet();
        if(openCounter==0){
            if (mDatabase != null) {
                mDatabase.close();
            }
        }
    }

    /**
     * 获取数据，如果一个事件超过maxEventBytes则只取一个时间
     * @param maxEventBytes
     */
    public EventBeansByGetWapper getEvents(long maxEventBytes, long lastBestEventTime) {
        List<EventBean> list = new ArrayList<>();
        String orderBy = " ORDER BY ";
        String asc = " ASC";
        // The strict greater-than makes lastBestEventTime an exclusive resume point; passing 0
        // reads from the oldest row.
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + _event_time + " > " + lastBestEventTime + orderBy + _event_time + asc;
        Cursor mCursor = null;
        SQLiteDatabase database = null;
        long bestEventTime = 0L;
        long currentEventBytesInResultList = 0L;
        try {
            database = this.openDatabase();
            mCursor = database.rawQuery(query, null);
            if (mCursor.moveToFirst()) {
                do {
                    String json_event = mCursor.getString(mCursor.getColumnIndex(_event));
                    long current_event_bytes = mCursor.getLong(mCursor.getColumnIndex(_event_bytes));
                    currentEventBytesInResultList +=current_event_bytes;
                    // Once the running total reaches the limit, this row is still included, so a
                    // single oversized event is returned alone rather than never. Example with
                    // limit 500 and rows (t10,200), (t20,200), (t30,200), (t30,100), (t40,50): the
                    // totals are 200, 400 and 600 at the first t30 row. That row and the other t30
                    // row are taken, the loop stops at t40, and eventTime is 30.
                    if(currentEventBytesInResultList>=maxEventBytes) {
                        list.add(new Gson().fromJson(json_event, EventBean.class));
                        bestEventTime = mCursor.getLong(mCursor.getColumnIndex(_event_time));
                        // Rows sharing the cut-off timestamp are pulled into the same batch
                        // because the next call resumes with "> bestEventTime" and would otherwise
                        // skip them.
                        while (mCursor.moveToNext() && mCursor.getLong(mCursor.getColumnIndex(_event_time)) == bestEventTime) {
                            list.add(new Gson().fromJson(mCursor.getString(mCursor.getColumnIndex(_event)), EventBean.class));
                        }
                        break;
                    }else {
                        list.add(new Gson().fromJson(json_event, EventBean.class));
                        // When everything fits under the limit, the last row's time becomes the
                        // resume point; with no matching rows, bestEventTime stays 0.
                        if(mCursor.isLast()){
                            bestEventTime = mCursor.getLong(mCursor.getColumnIndex(_event_time));
                            break;
                        }
                    }
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            // On a parse or database error the events gathered so far are returned, and
            // bestEventTime keeps whatever value it had reached.
            e.printStackTrace();
        } finally {
            if(mCursor!=null){
                mCursor.close();
            }
            this.closeDatabase();
        }
        return new EventBeansByGetWapper(list,bestEventTime);
    }


    /**
     * For getting getting is empty or not
     */

    public boolean isEmptyDB() {
        // Defaults to false, so a failed query reports the table as non-empty.
        boolean isEmpty = false;
        Cursor mCursor = null;
        try {
            SQLiteDatabase database = openDatabase();
            mCursor = database.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME, null);
            if (mCursor.moveToFirst()) {
                int count = mCursor.getInt(0);
                if (count <= 0){
                    isEmpty = true;
                }
            }
        } catch (Exception e) {
        }finally {
            if(mCursor!=null){
                mCursor.close();
            }
            this.closeDatabase();
        }
        return isEmpty;
    }

    public synchronized SQLiteDatabase openDatabase() {
        int openCounter = mOpenCounter.incrementAndGet();
        if (openCounter == 1) {
            // Only the first concurrent opener fetches the handle; later callers reuse it until
            // the count drops back to 0.
            mDatabase = this.getWritableDatabase();
        }
        return mDatabase;
    }


    /**
     * Result of addEvent: whether the insert succeeded, plus the summed _event_bytes of every row
     * after it.
     */
    public static class EventBeansByAddWapper {
        public EventBeansByAddWapper(boolean ret, long currentMaxEventBytesOnTable){
            this.ret = ret;
            this.currentMaxEventBytesOnTable = currentMaxEventBytesOnTable;
        }

        public boolean ret;
        public long currentMaxEventBytesOnTable;
    }


    /**
     * Result of getEvents: the parsed batch, and eventTime, the timestamp to pass back as
     * lastBestEventTime or to cleanEventOutOfDate.
     */
    public static class EventBeansByGetWapper {
        public List<EventBean> list;

        public long eventTime;

        public EventBeansByGetWapper(){

        }

        public EventBeansByGetWapper(List<EventBean> list,  long eventTime) {
            this.list = list;
            this.eventTime = eventTime;
        }
    }
}
