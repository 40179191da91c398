/*
 * SQLite-backed store with one row per push content type, holding _type as primary key and _time.
 * getAllRecords loads every row and adds a zero-time row for each ContentType value not yet
 * stored. updateByType updates an existing row or inserts a new one. Every method logs and
 * swallows its exceptions.
 */
package app.protocol;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

import app.protocol.Types.ContentType;

public class PushMessageDatabase extends BaseDbProvider implements PushMessageDao {

    private static Logger logger = LoggerFactory.getLogger(PushMessageDatabase.class);

    public PushMessageDatabase() {
        super(DatabaseCallback.TableName.push_message);
    }

    /**
     * The declared type "long" has no INT in its name, so SQLite gives the column NUMERIC
     * affinity, and integer times are still stored as integers.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS  push_message (";
        sql += "_type VARCHAR(50) PRIMARY KEY ,";
        sql += "_time long )";
        logger.debug("[PushMessageDatabase] oncreate  ,sql : " + sql);
        db.execSQL(sql);

        logger.debug("[PushMessageDatabase] oncreate finish");
    }

    @Override
    public Map<String, PushMessageItem> getAllRecords() {
        Map<String, PushMessageItem> records = new HashMap<String, PushMessageItem>();
        Cursor cursor = null;
        try {
            // If queryRows returns null, moveToNext throws; the catch then returns an empty map
            // and skips the fill loop.
            cursor = this.queryRows(this.getUri(), null, null, null, null);
            while (cursor.moveToNext()) {
                PushMessageRecord rec = new PushMessageRecord();
                rec.setType(cursor.getString(cursor.getColumnIndex("_type")));
                rec.setTime(cursor.getLong(cursor.getColumnIndex("_time")));
                records.put(rec.getType(), rec);
            }

            // Afterwards the map holds a record for every ContentType. Missing ones start at time
            // 0, and each is also written to the table.
            for (ContentType contentType : ContentType.values()) {
                if (!records.containsKey(contentType.name())) {
                    logger.debug("[PushMessageDatabase] insert type : " + contentType);
                    PushMessageRecord rec = new PushMessageRecord();
                    rec.setType(contentType.name());
                    rec.setTime(0);
                    insertRecord(rec);
                    records.put(rec.getType(), rec);
                }
            }
        } catch (Exception e) {
            logger.error(LogTag.nibaogang, "", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return records;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases created before version 15 get the same table as onCreate; IF NOT EXISTS leaves
        // an existing table unchanged.
        if (oldVersion < 15) {
            String sql = "CREATE TABLE IF NOT EXISTS  push_message (";
            sql += "_type VARCHAR(50) PRIMARY KEY ,";
            sql += "_time long )";
            db.execSQL(sql);
        }
    }

    /**
     * Inserts only if no row with this type exists. A duplicate type returns silently, and errors
     * are logged rather than thrown.
     */
    private void insertRecord(PushMessageRecord rec) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("_type", rec.getType());
            cv.put("_time", rec.getTime());
            Cursor c = this.queryRows(this.getUri(), null, "_type=?", new String[] { rec.getType() }, null);
            // A null cursor skips the duplicate check and goes straight to the insert.
            if (c != null) {
                int count = c.getCount();
                c.close();
                if (count > 0) {
                    return;
                }
            }

            this.insertWithUri(this.getUri(), cv);
        } catch (Exception e) {
            logger.error(LogTag.nibaogang, "[PMData]", e);
        }
    }

    /**
     * Returns the row count from updateRows. An insert, or any exception, returns 0, so 0 does not
     * tell those cases apart.
     */
    @Override
    public int updateByType(String type, String time) {
        Cursor cursor = null;
        int result = 0;
        try {
            // The time string is converted through parseLongOrDefault with a 0L default.
            PushMessageRecord rec = new PushMessageRecord(type, time);
            logger.debug("[PushMessageDatabase] [updateByType] type={}, time={}", rec.getType(), rec.getTime());
            cursor = this.queryRows(this.getUri(), null, "_type=?", new String[] { rec.getType() }, null);
            // Checking first chooses between update and insert, because updateRows on a missing
            // type would change nothing.
            if (cursor.moveToNext()) {
                ContentValues cv = new ContentValues();
                cv.put("_time", rec.getTime());
                cv.put("_type", rec.getType());
                result = this.updateRows(this.getUri(), cv, "_type=?", new String[] { rec.getType() });
                logger.debug("[PushMessageDatabase] [updateByType] updated type={}, result={}", rec.getType(), result);
            } else {
                // insertRecord checks for the type again before inserting.
                insertRecord(rec);
                logger.debug("[PushMessageDatabase] [updateByType] insert type={}", rec.getType());
                result = 0;
            }
        } catch (Exception e) {
            logger.error(LogTag.nibaogang, "[PMData] [updateByType] ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * In-memory form of one row, with time held as a long.
     */
    public static class PushMessageRecord implements PushMessageItem {
        private String type;
        private long time;

        /**
         * Builds a record from text input, as updateByType receives it.
         */
        public PushMessageRecord(String type, String time) {
            this.type = type;
            this.time = StringUtils.parseLongOrDefault(time, 0L);
        }

        public String getType() {
            return type;
        }

        public long getTime() {
            return time;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setTime(long time) {
            this.time = time;
        }

        /**
         * Used by getAllRecords, which then fills type and time through the setters.
         */
        public PushMessageRecord() {
        }

    }

}
