package com.ralsadex.mie.launcher.lscreen.support.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.annotation.PrimaryKey;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.extra.Extra;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores objects as JSON, one table per class. Each row holds the object's primary key (its
 * PrimaryKey field, else a generated one), the Extra's owner and key, the JSON and the time it
 * was stored; owner, key and primary key together are unique. Selections may use the columns
 * com_m_common_owner, com_m_common_key, com_m_common_createat and the primary key column.
 * An upgrade to a new version drops the stored tables.
 */
public class SqliteUtility {

    public static final String COLUMN_OWNER = "com_m_common_owner";
    public static final String COLUMN_KEY = "com_m_common_key";
    public static final String COLUMN_JSON = "com_m_common_json";
    public static final String COLUMN_CREATEAT = "com_m_common_createat";
    private static final String DEFAULT_PK = "com_m_common_id";

    private static final Map<String, SqliteUtility> sInstances = new HashMap<String, SqliteUtility>();

    private final SQLiteOpenHelper mHelper;
    private final Set<String> mTables = new HashSet<String>();
    private final Gson mGson = new Gson();

    SqliteUtility(Context context, String dbName, int version) {
        mHelper = new SQLiteOpenHelper(context, dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                dropAll(db);
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                dropAll(db);
            }
        };
    }

    private static void dropAll(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE 'T\\_%' ESCAPE '\\'", null);
        List<String> names = new ArrayList<String>();
        try {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        for (String name : names) {
            db.execSQL("DROP TABLE IF EXISTS " + name);
        }
    }

    static synchronized void register(String dbName, SqliteUtility utility) {
        sInstances.put(dbName, utility);
    }

    /** The database built under that name, or null when none was built. */
    public static synchronized SqliteUtility getInstance(String dbName) {
        return sInstances.get(dbName);
    }

    private static String tableName(Class<?> cls) {
        return "T_" + cls.getName().replace('.', '_').replace('$', '_');
    }

    private static Field primaryField(Class<?> cls) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getAnnotation(PrimaryKey.class) != null) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static String pkColumn(Class<?> cls) {
        Field f = primaryField(cls);
        return f == null ? DEFAULT_PK : f.getAnnotation(PrimaryKey.class).column();
    }

    private synchronized SQLiteDatabase db(Class<?> cls) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        String table = tableName(cls);
        if (!mTables.contains(table)) {
            String pk = pkColumn(cls);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + pk + " TEXT, " + COLUMN_OWNER + " TEXT, "
                    + COLUMN_KEY + " TEXT, " + COLUMN_JSON + " TEXT, " + COLUMN_CREATEAT + " INTEGER, "
                    + "PRIMARY KEY(" + pk + ", " + COLUMN_OWNER + ", " + COLUMN_KEY + "))");
            mTables.add(table);
        }
        return db;
    }

    private static String owner(Extra extra) {
        return extra == null || extra.getOwner() == null ? "" : extra.getOwner();
    }

    private static String key(Extra extra) {
        return extra == null || extra.getKey() == null ? "" : extra.getKey();
    }

    private String idOf(Object bean) {
        Field f = primaryField(bean.getClass());
        if (f == null) {
            return null;
        }
        try {
            Object v = f.get(bean);
            return v == null ? null : String.valueOf(v);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    private <T> void write(Extra extra, List<T> beans, int conflict) {
        if (beans == null || beans.isEmpty()) {
            return;
        }
        Class<?> cls = beans.get(0).getClass();
        SQLiteDatabase db = db(cls);
        String table = tableName(cls);
        String pk = pkColumn(cls);
        db.beginTransaction();
        try {
            for (T bean : beans) {
                if (bean == null) {
                    continue;
                }
                String id = idOf(bean);
                ContentValues values = new ContentValues();
                values.put(pk, id == null ? String.valueOf(System.nanoTime()) : id);
                values.put(COLUMN_OWNER, owner(extra));
                values.put(COLUMN_KEY, key(extra));
                values.put(COLUMN_JSON, mGson.toJson(bean));
                values.put(COLUMN_CREATEAT, System.currentTimeMillis());
                db.insertWithOnConflict(table, null, values, conflict);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Stores the objects; one already stored under the same id, owner and key stays as it was. */
    public <T> void insert(Extra extra, T... beans) {
        write(extra, beans == null ? null : java.util.Arrays.asList(beans), SQLiteDatabase.CONFLICT_IGNORE);
    }

    public <T> void insert(Extra extra, List<T> beans) {
        write(extra, beans, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** Stores the objects, replacing any stored under the same id, owner and key. */
    public <T> void insertOrReplace(Extra extra, T... beans) {
        write(extra, beans == null ? null : java.util.Arrays.asList(beans), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public <T> void insertOrReplace(Extra extra, List<T> beans) {
        write(extra, beans, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The objects stored under the extra, oldest first. */
    public <T> List<T> select(Extra extra, Class<T> cls) {
        return query(cls, COLUMN_OWNER + " = ? AND " + COLUMN_KEY + " = ?",
                new String[]{owner(extra), key(extra)}, null, null, null, null);
    }

    public <T> List<T> select(Class<T> cls, String selection, String[] selectionArgs) {
        return query(cls, selection, selectionArgs, null, null, null, null);
    }

    public <T> List<T> select(Class<T> cls, String selection, String[] selectionArgs, String groupBy,
                              String having, String orderBy, String limit) {
        return query(cls, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    private <T> List<T> query(Class<T> cls, String selection, String[] args, String groupBy, String having,
                              String orderBy, String limit) {
        SQLiteDatabase db = db(cls);
        List<T> result = new ArrayList<T>();
        Cursor c = db.query(tableName(cls), new String[]{COLUMN_JSON}, selection, args, groupBy, having,
                orderBy == null ? COLUMN_CREATEAT + " ASC" : orderBy, limit);
        try {
            while (c.moveToNext()) {
                T bean = mGson.fromJson(c.getString(0), cls);
                if (bean != null) {
                    result.add(bean);
                }
            }
        } finally {
            c.close();
        }
        return result;
    }

    /** Removes every object of the class stored under the extra. */
    public <T> void deleteAll(Extra extra, Class<T> cls) {
        db(cls).delete(tableName(cls), COLUMN_OWNER + " = ? AND " + COLUMN_KEY + " = ?",
                new String[]{owner(extra), key(extra)});
    }

    /** Removes the object of that id stored under the extra. */
    public <T> void deleteById(Extra extra, Class<T> cls, Object id) {
        db(cls).delete(tableName(cls), pkColumn(cls) + " = ? AND " + COLUMN_OWNER + " = ? AND " + COLUMN_KEY + " = ?",
                new String[]{String.valueOf(id), owner(extra), key(extra)});
    }
}
