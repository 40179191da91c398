/*
 * Opens the local residue database through SQLiteOpenHelper without creating any tables, and
 * upgrades it through a chain of single-step upgrade objects chosen by version. The only step,
 * from version 1 to 2, does not touch the schema. It sets the shared preference flag
 * "flag_update_residue_database2", which ResidueFileManager.createDB reads to decide whether to
 * copy the bundled database file again.
 */
package com.ralrobex.spaceplus.junk;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class ResidueDBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "residue.db";
    /**
     * The highest version onUpgrade accepts as a target; newVersion values above it are ignored.
     */
    private static final int DATABASE_VERSION = 2;
    public static final int VERSION_CODE = 2;

    private static final String DATABASE_UPGRADE_LOCK = "db_upgrade_lock";
    private boolean mUpdateResult = true;
    private ResidueFileManager mResidueFileManager;

    private static final int DB_VERSION_ONE = 1;

    private Context mContext;

    /**
     * Creates no tables, so queries made through this helper work only if the database file
     * already holds them.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    public ResidueDBHelper(Context context, String name,
                           SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        /*
         * 数据库升级步骤 第一步：在当前DATABASE_VERSION加1，比如上一个版吧是2，那么这个升级到3
         * 第二步：添加 UpgradeDBOneToTwo 的派生类 UpgradeDBTwoToThree 根据不同业务使用事务并返回结果
         * 第三步：在 onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion) 函数中 把升级类添加到
         * ArrayList中
         * */

        if (oldVersion < DB_VERSION_ONE || oldVersion > newVersion || newVersion > DATABASE_VERSION) {
            return;
        }

        // Entry i upgrades from version i+1 to i+2, so steps must be added in version order.
        ArrayList<UpgradeDB> updateList = new ArrayList<ResidueDBHelper.UpgradeDB>();
        updateList.add(new UpgradeDBOneToTwo());
        // Turns versions into list indexes; for example, old 1 and new 2 give start 0 and end 1,
        // which runs only UpgradeDBOneToTwo.
        int startVersion = oldVersion - DB_VERSION_ONE;
        int endVersion = newVersion - DB_VERSION_ONE;
        for (int i = startVersion; i < endVersion; i++) {
            UpgradeDB update = updateList.get(i);
            mUpdateResult = update.onUpgradeDB(db);
            // A step returning false stops the later steps, and mUpdateResult keeps that false.
            if (!mUpdateResult) {
                break;
            }
        }

        updateList.clear();
    }
    
    /**
     * Setting the flag to true makes the next ResidueFileManager.createDB call delete and recopy
     * the database file; apply writes it asynchronously.
     */
    public void upgrade1To2(SQLiteDatabase db)
    {
    		//upgrade new add database
    		SharedPreferences prefs = mContext.getSharedPreferences("sharePreferences_taskmanager", Context.MODE_PRIVATE);	
	        SharedPreferences.Editor editor = prefs.edit();
	        editor.putBoolean("flag_update_residue_database2", true);
	        editor.apply();
    }

    /**
     * One upgrade step; returning false tells onUpgrade to skip all later steps.
     */
    abstract class UpgradeDB {
        /**
         * 当返回false时，onUpgrade将不在往下执行
         */
        abstract boolean onUpgradeDB(SQLiteDatabase db);
    }

    class UpgradeDBOneToTwo extends UpgradeDB {
        @Override
        boolean onUpgradeDB(SQLiteDatabase db) {
        		upgrade1To2( db);
            return true;
        }
    }


}
