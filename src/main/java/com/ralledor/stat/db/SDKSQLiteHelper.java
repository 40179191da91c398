/*
 * Opens the SDK's single SQLite database and builds its schema from SQL scripts in the app's
 * assets, falling back to the built-in log table when the creation script is missing or empty.
 * initDatabase must run first: it creates the one shared helper and forces an open, which triggers
 * onCreate or onUpgrade through SQLiteOpenHelper. Every script, whether for creation, seed data or
 * upgrade, goes through readSQLsFrom, which splits it into statements at each trailing semicolon.
 * The first writable open in the process also points SQLite's temporary storage at a directory
 * under the app's databases folder.
 */
package com.ralledor.stat.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralledor.sdk.MLog;
import com.ralledor.sdk.VLog;
import com.ralledor.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Helper of SQLite database 
 * 
 */
public class SDKSQLiteHelper extends SQLiteOpenHelper {

    private static final String TAG = "SDKSQLiteHelper";

    public static final String DB_NAME = "nova_sdk.db";
    
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored and new versions, and
     * those two numbers select the upgrade script.
     */
    private static final int DB_VERSION = 1;
    
    private final Context mContext;
    
    /**
     * One instance for the whole process; it stays null until initDatabase runs, so sharedHelper
     * returns null before then.
     */
    private static SDKSQLiteHelper __helper;
    
    private static boolean mainTmpDirSet = false;
    
    /**
     * Initialize one database helper
     * @param context
     * @return
     */
    public static synchronized SDKSQLiteHelper initDatabase(Context context) {
        // The method is synchronized, so concurrent first calls build only one helper; the eager
        // getWritableDatabase runs schema creation or upgrade now rather than at first use.
        if (__helper == null) {
        	__helper = new SDKSQLiteHelper(context, new WrapperErrorHandler(null));
            __helper.getWritableDatabase();
        }
        return __helper;
    }
    /**
     * Get the database helper has been initialized
     * @return The database helper initialized
     */
    public static SDKSQLiteHelper sharedHelper() {
        return __helper;
    }
	
    private SDKSQLiteHelper(Context context, DatabaseErrorHandler errorHandler) {
        super(context, DB_NAME, null, DB_VERSION, errorHandler);
        // Keeps the application context rather than the caller's, since the helper lives for the
        // whole process.
        mContext = context.getApplicationContext();
    }
    
    /**
     * Get path of storing local data
     * @return
     */
    public String getPath() {
        SQLiteDatabase db = getWritableDatabase();
        return db.getPath();
    }
    
    /**
     * Read SQL strings from a SQL stream line by line.  
     * The SQL strings got will be combined to SQL list by SQL terminal. 
     * @param is Input SQL stream
     * @return Sql list.
     * 
     */
    static List<String> readSQLsFrom(InputStream is) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String line;
        StringBuilder sb = null;
        List<String> sqls = null;
        boolean newLine = true;
        // Each line is trimmed, and blank lines and lines starting with -- or ## are skipped; the
        // rest are joined with one space until a line ends with a semicolon. For example, "CREATE
        // TABLE t (" followed by "a INT);" yields "CREATE TABLE t ( a INT);".
        while ((line = br.readLine()) != null) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("--") || line.startsWith("##")) 
                continue;
            if (newLine) {
                sb = new StringBuilder(); 
            } else {
                sb.append(" ");
            }
            sb.append(line);
            if (line.endsWith(";")) {
                String sql = sb.toString();
                if (sqls == null) 
                    sqls = new ArrayList<String>();
                sqls.add(sql);
                newLine = true;
            } else {
                newLine = false;
            }
        }
        
        // Returns null, not an empty list, when no statement ended with a semicolon; trailing text
        // without one is dropped.
        return sqls;
    }
    
    /**
     * Get the SQL list for creating local database.
     * @return A SQL list:SQL list, {null} if failed to read 
     */
    private List<String> getCreateSQLs() {
    	AssetManager mgr = mContext.getAssets();
        InputStream is = null;
        try {
            is = mgr.open(getSQLAssertPath() + "/db.sql");
            // Any failure, including a missing db.sql asset, is logged and becomes a null result,
            // so onCreate uses the fallback schema.
            return readSQLsFrom(is);
        } catch (Exception e) {
        	VLog.printStackTrace(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // pass
                }
            }
        }
        
        return null;
    }
    
    /**
     * Get the SQL list for storing init data.
     * @return A SQL list, {null} if failed to read
     */
    private List<String> getDataSQLs() {
    	AssetManager mgr = mContext.getAssets();
        InputStream is = null;
        try {
            is = mgr.open(getSQLAssertPath() + "/data.sql");
            return readSQLsFrom(is);
        } catch (Exception e) {
            VLog.printStackTrace(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // pass
                }
            }
        }
        
        return null;
    }
    
    /* (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    	MLog.v(TAG, "onCreate");

        // A null script and an empty script both lead to the built-in log table statement.
        List<String> createSqls = getCreateSQLs();
        if (Utils.isEmpty(createSqls)) {
        	MLog.w(TAG, "cannot get the db create sqls, use default create sqls");
        	createSqls = new ArrayList<String>();
        	createSqls.add(SDKContract.Sqls.CREATE_LOG_SQL);
        }
        for (String sql : createSqls) {
            db.execSQL(sql);
        }
        
        // Seed statements run after every creation statement, so the tables they insert into
        // already exist.
        List<String> dataSqls = getDataSQLs();
        if (Utils.isEmpty(dataSqls)) {
        	MLog.w(TAG, "cannot get the db data sqls");
        } else {
        	for (String sql : dataSqls) {
                db.execSQL(sql);
            }
        }
    }
    
    /**
     * Get SQL list for upgrading local database of different versions 
     * @param fromVersion Original database version
     * @param toVersion Database version to upgrade
     * @return Corresponding SQL list,{null} if no need to upgrade or failed to read. 
     */
    private List<String> getUpgradeSQL(int fromVersion, int toVersion) {
    	AssetManager mgr = mContext.getAssets();
        InputStream is = null;
        try {
            // There is one file per version pair, for example nova_sdk_sqls/db_upgrade_1_2.sql for
            // version 1 to 2. A jump from 1 to 3 needs its own db_upgrade_1_3.sql, because steps
            // are not chained.
            String filepath = String.format(Locale.US, "%s/db_upgrade_%d_%d.sql", getSQLAssertPath(), fromVersion, toVersion);
            is = mgr.open(filepath);
            return readSQLsFrom(is);
        } catch (Exception e) {
        	VLog.printStackTrace(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // pass
                }
            }
        }
        
        return null;
    }

    /* (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	MLog.v(TAG, "onUpgrade");
        List<String> upgradeSql = getUpgradeSQL(oldVersion, newVersion);
        // Without a script the database keeps its old schema, but SQLiteOpenHelper still records
        // the new version, so this upgrade is not retried.
        if (Utils.isEmpty(upgradeSql)) {
        	MLog.w(TAG, "cannot get the db upgrade sqls, maybe no need upgrade it!");
        } else {
        	for (String sql : upgradeSql) {
                db.execSQL(sql);
            }
        }
    }

    /* (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onOpen(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
    	MLog.v(TAG, "onOpen");
        super.onOpen(db);
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // The first call creates the temp directory and directs SQLite's temporary tables and
        // indices there before returning the database; later calls just delegate.
        if (!mainTmpDirSet) {
            String tmpDir = mContext.getApplicationInfo().dataDir + "/databases/main";
            new File(tmpDir).mkdirs();
            SQLiteDatabase db = super.getWritableDatabase();
            db.execSQL("PRAGMA temp_store_directory ='" + tmpDir + "'");
            mainTmpDirSet = true;
            
            return db;
        } else {
            return super.getWritableDatabase();
        }
    }

    /**
     * Asset folder holding db.sql, data.sql and the upgrade scripts; a subclass can return a
     * different folder.
     */
    protected String getSQLAssertPath() {
        return "nova_sdk_sqls";
    }

    /**
     * Error handler that forwards corruption events to a wrapped handler, if any.
     */
    private static class WrapperErrorHandler implements DatabaseErrorHandler {

        private final DatabaseErrorHandler handler;
        
        public WrapperErrorHandler(DatabaseErrorHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onCorruption(SQLiteDatabase dbObj) {
            // initDatabase wraps null, so corruption reports go to the framework's default
            // handler unless a wrapped handler is given.
            if (handler != null)
                handler.onCorruption(dbObj);
            else
                new DefaultDatabaseErrorHandler().onCorruption(dbObj);
        }
        
    }
}
