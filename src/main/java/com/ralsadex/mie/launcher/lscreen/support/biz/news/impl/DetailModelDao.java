/*
 * Stores news detail records in the SQLite table details, one row per news id (nid). Each row
 * holds the category, the detail serialized to JSON by Gson, and a create time and an update time.
 * Every insert or update stamps the entity with the current time, and rows older than two days
 * count as expired. all() returns only fresh rows and deletes the stale ones, while get() returns
 * a row regardless of its age. Batch writes and deletes each run in a single transaction, and
 * saveOrUpdateAll chooses insert or update from one read of all keys.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.ralsadex.hawk.framework.util.CollectionUtils;
import com.ralsadex.framework.util.IOUtils;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsDetail;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsDetailInfo;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.db.BizSQLiteHelper;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.db.ModelDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DetailModelDao implements ModelDao<Long, NewsDetailInfo> {

    private static final long DATA_EXPIRED_TIME = 2 * 24 * 60 * 60 * 1000L; // 2days

    Context mContext;
    /**
     * May be null at construction; in that case init creates it through
     * BizSQLiteHelper.initDatabase and must run before any query.
     */
    BizSQLiteHelper mHelper;

    final Gson mGson;

    public DetailModelDao(Context context, BizSQLiteHelper helper) {
        mContext = context;
        mHelper = helper;
        mGson = new Gson();
    }

    /**
     * Protected, so a subclass can supply a different database.
     */
    protected SQLiteDatabase getReadableDatabase() {
        return mHelper.getReadableDatabase();
    }

    protected SQLiteDatabase getWritableDatabase() {
        return mHelper.getWritableDatabase();
    }

    @Override
    public void init() throws Exception {
        if (mHelper == null) {
            mHelper = BizSQLiteHelper.initDatabase(mContext);
        }
    }

    protected boolean checkValid(NewsDetailInfo detail) {
        // A record is valid while at most 172,800,000 ms have passed since its last write.
        // Example: a row written 47 hours ago is valid and one from 49 hours ago is not. A stamp
        // in the future gives a negative difference and counts as valid.
        return System.currentTimeMillis() - detail.lastUpdateTime <= DATA_EXPIRED_TIME;
    }

    @Override
    public Collection<NewsDetailInfo> all() {
        final Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM details", null);
        List<NewsDetailInfo> result = null;
        List<NewsDetailInfo> expired = null;
        if (cursor != null) {
            try {
                // Checks for a first row before the loop. With no rows, result stays null, so an
                // empty table returns null, while a table holding only expired rows returns an
                // empty list.
                if (cursor.moveToNext()) {
                    result = new ArrayList<>(cursor.getCount());

                    do {
                        final NewsDetailInfo detailInfo = fromCursor(cursor);
                        if (!checkValid(detailInfo)) {
                            if (expired == null) {
                                expired = new ArrayList<>();
                            }
                            expired.add(detailInfo);
                        } else {
                            result.add(detailInfo);
                        }
                    }
                    while (cursor.moveToNext());
                }
            } catch (Throwable e) {
                // On an error the cursor is closed here and the error is rethrown; otherwise it is
                // closed once below, so each path closes it exactly once.
                IOUtils.close(cursor);
                throw e;
            }
        }

        // The read cursor is closed before deleting, so it is not held open during the write.
        IOUtils.close(cursor);

        if (expired != null) {
            deleteAll(expired);
        }

        return result;
    }

    @Override
    public Collection<NewsDetailInfo> getAll(List<Long> keys) {
        throw new RuntimeException("!stub");
    }

    @Override
    public NewsDetailInfo get(Long key) {
        // Takes the first matching row with no expiry check, and returns null when the nid is
        // absent.
        final Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM details where nid=?", new String[]{key.toString()});
        NewsDetailInfo result = null;
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    result = fromCursor(cursor);
                }
            } catch (Throwable e) {
                IOUtils.close(cursor);
                throw e;
            }
        }
        IOUtils.close(cursor);
        return result;
    }

    @Override
    public void delete(NewsDetailInfo entity) {
        // Keyed on content.contentId, so content must be non-null.
        getWritableDatabase().delete("details", "nid=?", new String[]{Long.toString(entity.content.contentId)});
    }

    @Override
    public void deleteAll(List<NewsDetailInfo> entity) {
        if (CollectionUtils.isEmpty(entity)) {
            return;
        }
        // A single item is deleted without opening a transaction.
        if (entity.size() == 1) {
            delete(entity.get(0));
        } else {
            final SQLiteDatabase database = getWritableDatabase();

            database.beginTransaction();

            try {
                // One argument array is reused for every row.
                final String[] id = new String[1];
                for (NewsDetailInfo newsDetailInfo : entity) {
                    id[0] = Long.toString(newsDetailInfo.content.contentId);
                    database.delete("details", "nid=?", id);
                }
                // If any delete throws, the transaction ends without this mark and every delete in
                // the batch is rolled back.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    @Override
    public boolean saveOrUpdate(NewsDetailInfo entity) {
        // Returns false for a missing entity or content. Otherwise it returns true when the insert
        // got a row id or the update changed a row.
        if (entity == null || entity.content == null) {
            return false;
        }
        final boolean result;
        final SQLiteDatabase database = getWritableDatabase();
        if (!exists(database, entity.content.contentId)) {
            result = insert(database, entity);
        } else {
            result = update(database, entity);
        }
        return result;
    }

    @Override
    public void saveOrUpdateAll(List<NewsDetailInfo> values) {
        if (CollectionUtils.isEmpty(values)) {
            return;
        }

        if (values.size() == 1) {
            saveOrUpdate(values.get(0));
        } else {
            // One key query replaces a per-row exists check. allKeys returns null for an empty
            // table; then update stays null and every value is inserted.
            final Set<Long> allKeys = allKeys();
            List<NewsDetailInfo> update = null;

            if (!CollectionUtils.isEmpty(allKeys)) {
                update = new ArrayList<>();
                final List<NewsDetailInfo> add = new ArrayList<>();

                for (NewsDetailInfo newsDetailInfo : values) {
                    if (allKeys.contains(newsDetailInfo.content.contentId)) {
                        update.add(newsDetailInfo);
                    } else {
                        add.add(newsDetailInfo);
                    }
                }

                // From here on, values holds only the entities that have no row yet.
                values = add;
            }

            final SQLiteDatabase database = getWritableDatabase();
            database.beginTransaction();
            try {
                if (!CollectionUtils.isEmpty(values)) {
                    for (NewsDetailInfo newsDetailInfo : values) {
                        insert(database, newsDetailInfo);
                    }
                }
                if (!CollectionUtils.isEmpty(update)) {
                    for (NewsDetailInfo newsDetailInfo : update) {
                        update(database, newsDetailInfo);
                    }
                }
                // The results of the individual insert and update calls are not checked; only an
                // exception prevents the commit.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }

    }

    private NewsDetailInfo fromCursor(Cursor cursor) {
        final NewsDetailInfo detailInfo = new NewsDetailInfo();
        detailInfo.category = cursor.getString(cursor.getColumnIndex("category"));
        final String content = cursor.getString(cursor.getColumnIndex("content"));
        // If the content JSON fails to parse, Gson throws, and the calling method's catch closes
        // the cursor and rethrows.
        detailInfo.content = mGson.fromJson(content, NewsDetail.class);
        detailInfo.lastUpdateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
        return detailInfo;
    }

    private ContentValues fromContent(NewsDetailInfo entity) {
        final ContentValues values = new ContentValues();
        values.put("category", entity.category);
        values.put("nid", entity.content.contentId);
        final long currentTimeMillis = System.currentTimeMillis();
        // Changes the entity so its in-memory time matches the stored update_time that checkValid
        // later compares.
        entity.lastUpdateTime = currentTimeMillis;
        values.put("create_time", currentTimeMillis);
        values.put("update_time", currentTimeMillis);
        values.put("content", mGson.toJson(entity.content));
        return values;
    }

    private boolean insert(SQLiteDatabase database, NewsDetailInfo entity) {
        // SQLiteDatabase.insert returns -1 when the row could not be inserted.
        return database.insert("details", null, fromContent(entity)) != -1;
    }

    public boolean update(SQLiteDatabase database, NewsDetailInfo entity) {
        final String[] nid = new String[]{String.valueOf(entity.content.contentId)};
        final ContentValues values = fromContent(entity);
        // Dropping create_time keeps the original creation time when a row is updated.
        values.remove("create_time");
        return database.update("details", values, "nid=?", nid) > 0;
    }

    private boolean exists(SQLiteDatabase database, long id) {
        final Cursor cursor = database.query("details", null, "nid=?", new String[]{Long.toString(id)}, null, null, null);
        boolean result = false;
        if (cursor != null) {
            try {
                // Reaching a row with moveToNext already means a match; getCount only confirms it.
                if (cursor.moveToNext()) {
                    result = cursor.getCount() > 0;
                }
            } catch (Throwable e) {
                IOUtils.close(cursor);
                throw e;
            }
        }

        IOUtils.close(cursor);
        return result;
    }

    private Set<Long> allKeys() {
        final Cursor cursor = getReadableDatabase().query("details", new String[]{"nid"}, null, null, null, null, null);
        Set<Long> allSet = null;
        if (cursor != null) {
            try {
                // Returns null rather than an empty set for an empty table. Column 0 is nid, the
                // only column selected.
                if (cursor.getCount() > 0) {
                    allSet = new HashSet<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        allSet.add(cursor.getLong(0));
                    }
                }
            } catch (Throwable e) {
                IOUtils.close(cursor);
                throw e;
            }
        }

        IOUtils.close(cursor);

        return allSet;
    }

}
