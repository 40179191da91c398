/*
 * Opens the app's internal news database, building its schema from SQL scripts in the assets.
 * initDatabase makes one process-wide helper and opens the database at once, so onCreate or
 * onUpgrade runs then; sharedHelper returns that helper, or null before it. A new database runs
 * db.sql and then data.sql; a version change runs db_upgrade_<old>_<new>.sql.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralsadex.framework.log.NLog;
import com.ralsadex.hawk.framework.util.CollectionUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BizSQLiteHelper extends SQLiteOpenHelper {
    private static final String TAG = "BizSQLiteHelper";
    public static final String DB_NAME = "l1_news_internal.db";
    /**
     * Application context, so the helper keeps no shorter-lived context alive.
     */
    private final Context mContext;

    /**
     * Raising this makes the framework call onUpgrade on existing databases with the stored and
     * the new number.
     */
    private static final int DB_VERSION = 1;
    private static BizSQLiteHelper __helper = null;

    /**
     * A non-null error handler replaces the platform default.
     */
    BizSQLiteHelper(Context context, DatabaseErrorHandler errorHandler) {
        super(context, DB_NAME, null, DB_VERSION, errorHandler);
        mContext = context.getApplicationContext();
    }
    
    BizSQLiteHelper(Context context) {
        this(context, null);
    }

    /**
     * Synchronized so concurrent first calls build only one helper; later calls return it and
     * ignore their context. Opening the writable database here makes create or upgrade failures
     * show up during init rather than at the first query.
     */
    public static synchronized BizSQLiteHelper initDatabase(Context context) {
        if (__helper == null) {
            __helper = new BizSQLiteHelper(context, new WrapperErrorHandler(new DefaultDatabaseErrorHandler()));
            __helper.getWritableDatabase();
        }
        return __helper;
    }

    public static BizSQLiteHelper sharedHelper() {
        // Returns null until initDatabase has run.
        return __helper;
    }

    /**
     * 获取数据库路径
     */
    public String getPath() {
        return getWritableDatabase().getPath();
    }

    /**
     * Lines are trimmed, blank ones and ones starting with "--" or "##" are dropped, and the rest
     * are joined with single spaces until one ends with ";". "CREATE TABLE t (", "id INTEGER",
     * ");" gives "CREATE TABLE t ( id INTEGER );". Text after the last ";" is lost, and with no
     * finished statement the result is null, not empty.
     */
    static List<String> readSQLsFrom(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line = null;
        boolean head = true;
        StringBuilder sb = null;
        List<String> list = null;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            // 注释语句或空行不执行
            if (line.length() == 0 || line.startsWith("--") || line.startsWith("##")) continue;
            if (head) {
                sb = new StringBuilder();
                head = false;
            } else {
                sb.append(" ");
            }
            sb.append(line);
            if (line.endsWith(";")) {
                head = true;
                String sql = sb.toString();
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(sql);
            }
        }
        return list;
    }

    /**
     * create database SQLs
     */
    private List<String> getCreateSQLs() {
        // A missing or unreadable asset is logged and gives null, which onCreate treats as no
        // statements; the stream is closed in every case.
        AssetManager assetManager = mContext.getAssets();
        List<String> list = null;
        InputStream is = null;
        try {
            is = assetManager.open(getSQLAssertPath() + "/db.sql");
            list = readSQLsFrom(is);
        } catch (Exception e) {
            NLog.printStackTrace(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    // ignore the case
                }
            }
        }

        return list;
    }

    private List<String> getDataSQLs() {
        // Same handling as getCreateSQLs, for the initial rows in data.sql.
        AssetManager assetManager = mContext.getAssets();
        List<String> list = null;
        InputStream is = null;
        try {
            is = assetManager.open(getSQLAssertPath() + "/data.sql");
            list = readSQLsFrom(is);
        } catch (Exception e) {
            NLog.printStackTrace(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    // ignore the case
                }
            }
        }

        return list;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        NLog.v(TAG, "onCreate");
        // Create statements run before data statements, which fill the tables they define; if
        // db.sql yields nothing, data.sql is never read. An execSQL failure throws out of the
        // database open in initDatabase.
        List<String> createList = getCreateSQLs();
        if (CollectionUtils.isEmpty(createList)) {
            NLog.w(TAG, "cannot get the db create sqls");
            return;
        }
        for (String sql : createList) {
            db.execSQL(sql);
        }
        // data init
        createList = getDataSQLs();
        if (CollectionUtils.isEmpty(createList)) {
            NLog.w(TAG, "cannot get the db data sqls");
            return;
        }
        for (String sql : createList) {
            db.execSQL(sql);
        }
    }

    /**
     * Asset folder for every script; a subclass can override it to read another folder.
     */
    protected String getSQLAssertPath() {
        return "app_db_sqls";
    }

    private List<String> getUpgradeSQL(int oldVersion, int newVersion) {
        AssetManager assetManager = mContext.getAssets();
        List<String> list = null;
        // Locale.US keeps the digits ASCII. One file covers the whole jump: going from version 1
        // to 3 reads db_upgrade_1_3.sql, not 1_2 then 2_3.
        String sqlFileName = String.format(Locale.US, "%s/db_upgrade_%d_%d.sql", getSQLAssertPath(), oldVersion,
                newVersion);
        InputStream is = null;
        try {
            is = assetManager.open(sqlFileName);
            list = readSQLsFrom(is);
        } catch (Exception e) {
            NLog.printStackTrace(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    // ignore the case
                }
            }
        }

        return list;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        NLog.v(TAG, "onUpgrade");
        List<String> upgradeList = getUpgradeSQL(oldVersion, newVersion);
        if (CollectionUtils.isEmpty(upgradeList)) {
            NLog.w(TAG, "cannot get the db upgrade sqls, maybe no need upgrade it!");
            return;
        }
        for (String sql : upgradeList) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        NLog.v(TAG, "onOpen");
        super.onOpen(db);
    }

    /**
     * Passes corruption reports to the wrapped handler, here the framework default, and ignores
     * them when it is null.
     */
    private static class WrapperErrorHandler implements DatabaseErrorHandler {
        private final DatabaseErrorHandler handler;

        public WrapperErrorHandler(DatabaseErrorHandler errorHandler) {
            handler = errorHandler;
        }

        @Override
        public void onCorruption(SQLiteDatabase dbObj) {
            if (handler != null) {
                handler.onCorruption(dbObj);
            }
        }

    }
}
