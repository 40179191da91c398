/*
 * Names the tlog table and its columns, and builds the fallback CREATE TABLE statement that the
 * helper runs when it cannot read a creation script from assets.
 */
package com.ralledor.stat.db;

import android.provider.BaseColumns;

/**
 * Constants for package db
 * 
 */
public class SDKContract {
    
    public interface Tables {

        String TLOG_TABLE = "tlog";

    }
    
    //tlog 
    public interface LogColumns extends BaseColumns{
        String CONTENT = "content";
        //is log deleted
        String DELETED = "deleted";
    }

       
    /**
     * Built from the constants above, so renaming the table or a column also changes the fallback
     * schema.
     */
    public interface Sqls {

        //tlog
        public static final String CREATE_LOG_SQL = 
                "CREATE TABLE [" + Tables.TLOG_TABLE + "] (" +
                "  [" + LogColumns._ID + "] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "  [" + LogColumns.CONTENT + "] TEXT NOT NULL," +
                //if deleted, set the flag directly
                "  [" + LogColumns.DELETED + "] SMALLINT DEFAULT 0" +
                ");";
             
    }

}
