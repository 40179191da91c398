/*
 * Creates and upgrades the news_flow.db SQLite database, and fills the main news table from a
 * bundled JSON asset when that table is empty. getInstance keeps one helper in a static field.
 * onCreate first builds the main table and the collection and like caches, then the news cache
 * table, then inserts the default rows. An upgrade from version 1 adds the cache table and inserts
 * the defaults. Seeding reads default_data.json, parses it into a NewsBean, converts the news list
 * to ContentValues and writes the rows in one transaction; any failure is printed and the table
 * stays empty.
 */
package com.ralsalia.newsflow.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralsalia.newsflow.delail.information.InformationNet;
import com.ralsalia.newsflow.delail.information.entity.NewsBean;
import com.ralsalia.newsflow.delail.information.entity.NewsListBean;
import com.ralsalia.newsflow.delail.util.BrowserJsonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class NewsFlowDataHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "news_flow.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored old version, but
     * only oldVersion 1 has a branch there.
     */
    public static final int DB_VERSION = 2;
    private Context mContext;
    public NewsFlowDataHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // Keeps the application context rather than the one passed in, so the static singleton
        // does not hold a shorter-lived context; getAssetJson reads assets through it.
        this.mContext = context.getApplicationContext();
    }

    public NewsFlowDataHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory,
                              int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
        this.mContext = context.getApplicationContext();
    }

    /**
     * Fixes the file name and version to DB_NAME and DB_VERSION; code outside this class reaches
     * it only through getInstance.
     */
    private NewsFlowDataHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.mContext = context.getApplicationContext();
    }

    public static NewsFlowDataHelper mInstance;
    /**
     * Creates the helper on the first call and returns the same object after that, so the context
     * passed to later calls is ignored.
     */
    public static NewsFlowDataHelper getInstance(Context context) {
        if(mInstance == null){
            mInstance = new NewsFlowDataHelper(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createNewFlowTable(db);
        // Switches on the constant DB_VERSION, so with version 2 or 3 a fresh install gets the
        // cache table and default rows, the same steps an upgrade from 1 performs.
        switch (DB_VERSION){
            case 2:
            case 3:
                createNewsFlowCacheTable(db);
                insertDefaultNewsData(db);
                break;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only oldVersion 1 does any work: for example, going from 1 to 2 creates
        // news_flow_cache_table and seeds defaults, while any other old version leaves the schema
        // as it is.
        switch (oldVersion){
            case 1:
                createNewsFlowCacheTable(db);
                insertDefaultNewsData(db);
                break;
        }
    }

    /**
     * 信息流的数据库
     */
    private void createNewFlowTable(SQLiteDatabase db) {
        // IF NOT EXISTS turns each statement into a no-op when the table already exists, so
        // calling this again keeps the existing rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + NewsFlowDBUtils.NEWS_FLOW_TABLE_NAME
                + " ("
                + NewsFlowDBUtils._ID + " INTEGER PRIMARY KEY,"
                + NewsFlowDBUtils.CONTENT_ID + " INTEGER,"
                + "content_type" + " INTEGER,"
                + NewsFlowDBUtils.TITLE + " TEXT,"
                + NewsFlowDBUtils.TYPE + " INTEGER,"
                + NewsFlowDBUtils.SOURCE_ID + " INTEGER,"
                + NewsFlowDBUtils.SOURCE_DESC + " TEXT,"
                + NewsFlowDBUtils.LIKE_NUM + " INTEGER,"
                + NewsFlowDBUtils.RELEASE_TIME + " INTEGER,"
                + NewsFlowDBUtils.LIKE + " INTEGER DEFAULT 0,"
                + NewsFlowDBUtils.COLLECTION + " INTEGER DEFAULT 0,"
                + NewsFlowDBUtils.SUMMARY + " TEXT,"
                + NewsFlowDBUtils.VIEW_COUNT + " INTEGER,"
                + NewsFlowDBUtils.IMAGE_COUNT + " INTEGER,"
                + NewsFlowDBUtils.DISPLAY_STYLE + " INTEGER,"
                + NewsFlowDBUtils.OPEN_TYPE + " INTEGER,"
                + NewsFlowDBUtils.JUMP_URL + " TEXT,"
                + NewsFlowDBUtils.CONTENT_FROM + " INTEGER,"
                + NewsFlowDBUtils.COLUMN_ID + " INTEGER,"
                + NewsFlowDBUtils.VIDEO_URL + " TEXT,"
                + NewsFlowDBUtils.VID + " TEXT,"
                + NewsFlowDBUtils.DURATION + " INTEGER,"
                + NewsFlowDBUtils.HEAD_URL + " TEXT,"
                + NewsFlowDBUtils.CONTENT_URL + " TEXT,"
                + NewsFlowDBUtils.COLUMN_USER_TITLE + " TEXT,"
                + NewsFlowDBUtils.COLUMN_USER_COLUMN_ID + " INTEGER,"
                + NewsFlowDBUtils.COLUMN_USER_ICON + " TEXT,"
                + NewsFlowDBUtils.COLUMN_USER_DESCR + " TEXT,"
                + NewsFlowDBUtils.OLD_CACHE + " INTEGER DEFAULT 0"
                + ")");

        // content_id is the primary key here, so each content item has at most one collection row.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + NewsFlowDBUtils.COLLECTION_CACHE_TABLE_NAME
                + " ("
                + NewsFlowDBUtils.CACHE_CONTENT_ID + " INTEGER PRIMARY KEY,"
                + NewsFlowDBUtils.CACHE_COLLECTION + " INTEGER DEFAULT 0"
                + ")");

        // The like cache follows the same one-row-per-content_id rule as the collection cache.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + NewsFlowDBUtils.LIKE_CACHE_TABLE_NAME
                + " ("
                + NewsFlowDBUtils.CACHE_CONTENT_ID + " INTEGER PRIMARY KEY,"
                + NewsFlowDBUtils.CACHE_PRAISE + " INTEGER DEFAULT 0"
                + ")");
    }

    private void insertDefaultNewsData(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // Only _id is read, because the row count alone decides whether seeding is needed.
            cursor = db.query(NewsFlowDBUtils.NEWS_FLOW_TABLE_NAME, NewsFlowDBUtils.COLUMN_CACHE_DATA, null, null, null, null, null);
            // Seeding happens only when the table has zero rows; a single existing row of any kind
            // skips it.
            if (cursor == null || cursor.getCount() <= 0) {
                // 信息流无数据缓存，需要插入默认数据
                if(mContext == null){
                    return;
                }
                try {
                    // A parse error, or a null from getData, throws into the catch below, so
                    // database creation still finishes, with an empty table.
                    NewsBean newsBean = BrowserJsonUtils.jsonToObj(getAssetJson("default_data.json"), NewsBean.class);
                    if(newsBean != null){
                        cacheDefaultNews(db, newsBean.getData().getNewsList());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
    }

    /**
     * Joins the lines with no separator, so line breaks are dropped. On an IOException it returns
     * whatever text was read before the error.
     */
    private String getAssetJson(String fileName) {
        StringBuilder builder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            AssetManager assetManager = mContext.getAssets();
            bufferedReader = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    private void cacheDefaultNews(SQLiteDatabase db, List<NewsListBean> newsListBeans) {
        // All rows share one transaction: if any replace throws, every row written so far is
        // deleted and the transaction still ends successfully, so an enclosing one is kept.
        db.beginTransaction();
        try {
            // A null or empty list writes nothing and still ends successfully: inside onCreate
            // this is a nested transaction, and one ended unsuccessful rolls back the tables too.
            if (newsListBeans != null && newsListBeans.size() > 0) {
                // The column names come from InformationNet's conversion, and replaceOrThrow
                // throws if any name is not in this schema.
                ContentValues[] infos = InformationNet.getDataContentValuse(newsListBeans, true);
                for (ContentValues value : infos) {
                    // replaceOrThrow deletes a row that clashes on a unique key before it inserts,
                    // and throws instead of returning -1 on other failures.
                    db.replaceOrThrow(NewsFlowDBUtils.NEWS_FLOW_TABLE_NAME, null, value);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // Seeding runs only on an empty table, so clearing it undoes just the rows written here.
            db.delete(NewsFlowDBUtils.NEWS_FLOW_TABLE_NAME, null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void createNewsFlowCacheTable(SQLiteDatabase db) {
        // Uses the same column list as the main news table, in news_flow_cache_table; a column
        // added to one table has to be added to the other for the two to stay the same.
        String sql = "CREATE TABLE IF NOT EXISTS " + NewsFlowDBUtils.NEWS_FLOW_CACHE_TABLE_NAME
                + " ("
                + NewsFlowDBUtils._ID + " INTEGER PRIMARY KEY,"
                + NewsFlowDBUtils.CONTENT_ID + " INTEGER,"
                + "content_type" + " INTEGER,"
                + NewsFlowDBUtils.TITLE + " TEXT,"
                + NewsFlowDBUtils.TYPE + " INTEGER,"
                + NewsFlowDBUtils.SOURCE_ID + " INTEGER,"
                + NewsFlowDBUtils.SOURCE_DESC + " TEXT,"
                + NewsFlowDBUtils.LIKE_NUM + " INTEGER,"
                + NewsFlowDBUtils.RELEASE_TIME + " INTEGER,"
                + NewsFlowDBUtils.LIKE + " INTEGER DEFAULT 0,"
                + NewsFlowDBUtils.COLLECTION + " INTEGER DEFAULT 0,"
                + NewsFlowDBUtils.SUMMARY + " TEXT,"
                + NewsFlowDBUtils.VIEW_COUNT + " INTEGER,"
                + NewsFlowDBUtils.IMAGE_COUNT + " INTEGER,"
                + NewsFlowDBUtils.DISPLAY_STYLE + " INTEGER,"
                + NewsFlowDBUtils.OPEN_TYPE + " INTEGER,"
                + NewsFlowDBUtils.JUMP_URL + " TEXT,"
                + NewsFlowDBUtils.CONTENT_FROM + " INTEGER,"
                + NewsFlowDBUtils.COLUMN_ID + " INTEGER,"
                + NewsFlowDBUtils.VIDEO_URL + " TEXT,"
                + NewsFlowDBUtils.VID + " TEXT,"
                + NewsFlowDBUtils.DURATION + " INTEGER,"
                + NewsFlowDBUtils.HEAD_URL + " TEXT,"
                + NewsFlowDBUtils.CONTENT_URL + " TEXT,"
                + NewsFlowDBUtils.COLUMN_USER_TITLE + " TEXT,"
                + NewsFlowDBUtils.COLUMN_USER_COLUMN_ID + " INTEGER,"
                + NewsFlowDBUtils.COLUMN_USER_ICON + " TEXT,"
                + NewsFlowDBUtils.COLUMN_USER_DESCR + " TEXT,"
                + NewsFlowDBUtils.OLD_CACHE + " INTEGER DEFAULT 0"
                + ")";
        db.execSQL(sql);
    }
}
