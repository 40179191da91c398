/*
 * Keeps the wallpaper classification list in a local database and tracks which list positions are
 * stored. fetchPage downloads the list when the network is up, deletes the stored rows, and
 * inserts each item at its list position, flagging whether each insert succeeded. It then saves
 * the count and version in preferences and notifies CHANGE_URI. reloadCache rebuilds the flags
 * from the saved count and the stored rows. getClassifyItems reads a range from the database,
 * returning null for positions not stored. Whenever both the instance lock and the database lock
 * are held, the instance lock is taken first.
 */
package com.ralsadex.tw.tw.wallpaper.network;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;

import com.ralsadex.hawk.common.Utils;
import com.ralsadex.hawk.ts.config.ProjectConfig;
import com.ralsadex.tw.core.base.NetworkConnectivityManager;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.OkHttpUtil;
import com.ralsadex.tw.tw.WallpaperCacheBase;
import com.ralsadex.tw.tw.api.WallpaperApi.WallPaperApi;
import com.ralsadex.tw.tw.api.WallpaperApi.WallpaperClassifyEntity;

import java.util.ArrayList;
import java.util.List;

public class WallpaperClassifyCache extends WallpaperCacheBase {

    /**
     * The authority depends on whether the build is the APK variant. CHANGE_URI is built from it
     * and is notified after a fetch, or after a reload that finds a saved count.
     */
    private static final String AUTHORITY =  ProjectConfig.isApkVersion()?
            "com.ralsadex.tw.wallpaper.classify": "com.ralsadex.tw.wallpaper.classify.sdk";
    
    public static final Uri CHANGE_URI = Uri.parse("content://" + AUTHORITY + "/change");

    private static WallpaperClassifyCache instance = null;

    private final Object lock = new Object();

    /**
     * Holds one entry per list position, true when that position's row was stored. It stays null
     * until a reload or fetch sets it, and its length is what getCount returns.
     */
    private boolean[] cachedFlags;

    private WallpaperClassifyCache() {
        init();
    }

    public static synchronized WallpaperClassifyCache getInstance() {
        if (null == instance) {
            instance = new WallpaperClassifyCache();
        }

        return instance;
    }

    private int getCachedCount() {
        SharedPreferences pref = TWEnvHelp.getApplicationContext().getSharedPreferences("theme_sdk_key_file",
                Context.MODE_PRIVATE);
        // Defaults to 0 when no count has been saved, in which case reloadCache leaves the flags
        // unset.
        return pref.getInt("wallpaper_classify_cache_count", 0);
    }

    private void logDatabaseRows() {
        synchronized (WallpaperClassifyListDb.lock) {
            WallpaperClassifyListDb helper = new WallpaperClassifyListDb(TWEnvHelp.getApplicationContext());
            try {
                // Deletes every row whose _id is 0 or more and logs how many rows were removed.
                Log.d("ClassifyWallpaperDBHelp", "row = " + helper.delete("_id>= ?", new String[] {
                    Integer.toString(0)
                }));
            } finally {
                helper.close();
            }
        }
    }

    @Override
    protected void reloadCache() {
        int count = getCachedCount();
        if (count > 0) {
            // The flags are sized by the saved count, and each stored row's classify index marks
            // its position. A saved count of 4 with rows at indexes 0, 1 and 3 gives true, true,
            // false, true.
            boolean[] flags = new boolean[count];
            SparseArray<ClassifyInfo> specials = queryItems(null);
            int n = specials.size();
            for (int i = 0; i < n; i++) {
                int index = specials.keyAt(i);
                flags[index] = true;
            }
            // The array is built outside the lock and swapped in whole, so readers see either the
            // old flags or the complete new ones.
            synchronized (lock) {
                cachedFlags = flags;
            }
            TWEnvHelp.getContentResolver().notifyChange(CHANGE_URI, null);    
        }
    }

    @Override
    protected void initCache() {
        // Uses the stored version for the wallpaperType key, the same key that getCacheKey
        // returns.
        loadPage("wallpaperType", WallpaperCacheBase.getVersion(TWEnvHelp.getApplicationContext(), "wallpaperType"));
    }

    public int getCount() {
        synchronized (lock) {
            return (cachedFlags != null) ? cachedFlags.length : 0;
        }
    }

    private String buildInClause(ArrayList<Integer> values) {
        StringBuilder whereClause = new StringBuilder();
        // For the values 3, 4 and 5 this builds wallpaperClassifyIndex in (3,4,5). The values are
        // integers, so no quoting is needed.
        whereClause.append("wallpaperClassifyIndex").append(" in (");
        boolean first = true;
        for (Integer value : values) {
            if (!first) {
                whereClause.append(",");
            }
            whereClause.append(value);
            first = false;
        }
        whereClause.append(")");
        return whereClause.toString();
    }

    @Override
    protected void fetchPage(String wallpaperTypeId, int startIndex) {
        // Check our connection before requesting the data.
        if (!NetworkConnectivityManager.isNetworkConnected(TWEnvHelp.getApplicationContext())) {
            return;
        }
        WallpaperClassifyEntity special = WallPaperApi.getWallpaperClassifyEntity(OkHttpUtil.newHttpClient()
                .newCall(WallPaperApi.getWallpaperClassifyRequest(TWEnvHelp.getApplicationContext())));
        // Parse out the data.
        if (special == null)
            return;
        if (special.data == null)
            return;
        WallpaperClassifyEntity.WallpaperClassifyList atom = special.data;
        // The total from the response sizes the flag array. Positions beyond the returned list
        // stay false and read back as null.
        int total = atom.count;

        synchronized (lock) {
            // Old rows are deleted while the instance lock is held, so getClassifyItems cannot
            // read a half-replaced table.
            logDatabaseRows();

            // Insert the classify items.
            boolean[] flags = new boolean[total];
            List<WallpaperClassifyEntity.WallpaperClassifyList.WallpaperClassifyItem> dataList = special.data.list;
            if (dataList != null && dataList.size() > 0) {
                int length = dataList.size();
                for (int j = 0; j < length; j++) {
                    WallpaperClassifyEntity.WallpaperClassifyList.WallpaperClassifyItem wallpaperSpecialItem = dataList.get(j);
                    ContentValues clEntry = new ContentValues();
                    // Rows are keyed by list position j, the same position used by the flags and
                    // by reads.
                    clEntry.put("wallpaperClassifyIndex", j);
                    clEntry.put("specialId", wallpaperSpecialItem.id);
                    clEntry.put("classifyName", wallpaperSpecialItem.name);
                    clEntry.put("thumbnailUrl", wallpaperSpecialItem.thumbnailUrl);
                    clEntry.put("classifyCount", wallpaperSpecialItem.total);
                    boolean result = insertRow(clEntry);
                    // A failed insert leaves position j false, so getClassifyItems answers null
                    // there without querying.
                    flags[j] = result;
                }
            }
            cachedFlags = flags;
            WallpaperCacheBase.saveVersion(TWEnvHelp.getApplicationContext(), wallpaperTypeId, startIndex);
            saveCacheCount(total);
            TWEnvHelp.getContentResolver().notifyChange(CHANGE_URI, null);
        }
    }

    private void saveCacheCount(int count) {
        SharedPreferences pref = TWEnvHelp.getApplicationContext().getSharedPreferences("theme_sdk_key_file",
                Context.MODE_PRIVATE);
        // commit writes synchronously, so the count is saved before the change notification below.
        pref.edit().putInt("wallpaper_classify_cache_count", count).commit();
    }

    private boolean insertRow(ContentValues values) {
        synchronized (WallpaperClassifyListDb.lock) {
            boolean inserted = false;
            WallpaperClassifyListDb helper = new WallpaperClassifyListDb(
                    TWEnvHelp.getApplicationContext());
            try {
                try {
                    long id;
                    id = helper.insert(values);
                    // An id of zero or less, or any thrown error, counts as a failed insert.
                    inserted = id > 0;
                } catch (Throwable e) {
                    Log.w("Dana", "Error", e);
                }
            } finally {
                helper.close();
            }
            return inserted;
        }
    }

    public SparseArray<ClassifyInfo> getClassifyItems(int start, int count) {
        int end = start + count;

        synchronized (lock) {
            // Before any reload or fetch, the range is read straight from the database, and
            // positions without a row map to null. For start 10 and count 3, indexes 10, 11 and 12
            // are queried.
            if (cachedFlags == null) {
                ArrayList<Integer> needLoadList = new ArrayList<Integer>(count);
                for (int i = start; i < end; i++) {
                    needLoadList.add(i);
                }
                SparseArray<ClassifyInfo> classifyInfos = queryItems(buildInClause(needLoadList));
                SparseArray<ClassifyInfo> result = new SparseArray<ClassifyInfo>();
                for (int i = start; i < end; i++) {
                    result.put(i, classifyInfos.get(i));
                }
                classifyInfos.clear();
                return result;
            }

            ArrayList<Integer> existInDBList = new ArrayList<Integer>();
            ArrayList<Integer> existInNetworkList = new ArrayList<Integer>();
            int cacheLength = cachedFlags.length;

            for (int i = start; i < end; i++) {
                // A position is queried only if it lies inside the flag array and its flag is
                // true. With flags true, true, false, true and start 1, count 4, positions 1 and 3
                // are queried, and 2 and 4 are set to null.
                if (i < cacheLength && cachedFlags[i]) {
                    existInDBList.add(i);
                } else {
                    existInNetworkList.add(i);
                }
            }
            Log.d("ClassifyWallpaperDBHelp", "existDBList size = " + existInDBList.size() + ",cacheLength = "
                    + cacheLength + ",existNetworkList size = " + existInNetworkList.size());
            SparseArray<ClassifyInfo> result = new SparseArray<ClassifyInfo>();
            if (existInDBList.size() > 0) {
                SparseArray<ClassifyInfo> classifyInfos = queryItems(buildInClause(existInDBList));
                int n = classifyInfos.size();
                for (int i = 0; i < n; i++) {
                    int index = classifyInfos.keyAt(i);
                    // A flagged position with no row in the table is left out of the result rather
                    // than mapped to null.
                    result.put(index, classifyInfos.get(index));
                }
                classifyInfos.clear();
            }

            if (existInNetworkList.size() > 0) {
                for (Integer integer : existInNetworkList) {
                    result.put(integer, null);
                }
            }

            return result;
        }
    }

    private SparseArray<ClassifyInfo> queryItems(String whereClause) {
        SparseArray<ClassifyInfo> result = new SparseArray<ClassifyInfo>();
        synchronized (WallpaperClassifyListDb.lock) {
            WallpaperClassifyListDb helper = new WallpaperClassifyListDb(
                    TWEnvHelp.getApplicationContext());
            Cursor cursor = null;
            try {
                cursor = helper.query(null, whereClause, null);
                if (cursor != null && cursor.getCount() != 0) {
                    while (cursor.moveToNext()) {
                        ClassifyInfo entry = new ClassifyInfo();
                        entry.index = cursor.getInt(cursor
                                .getColumnIndex("wallpaperClassifyIndex"));
                        entry.specialId = cursor.getString(cursor
                                .getColumnIndex("specialId"));
                        entry.name = cursor.getString(cursor
                                .getColumnIndex("classifyName"));
                        entry.count = cursor.getInt(cursor
                                .getColumnIndex("classifyCount"));
                        entry.thumbnailUrl = cursor.getString(cursor
                                .getColumnIndex("thumbnailUrl"));
                        // Entries are keyed by stored list position, so a later row with the same
                        // position replaces an earlier one.
                        result.put(entry.index, entry);
                    }
                }
            } catch (Exception ex) {
                // Query errors are printed, and whatever rows were read before the error are
                // returned.
                ex.printStackTrace();
            } finally {
                Utils.closeSilently(cursor);
                helper.close();
            }
        }
        return result;
    }

    @Override
    protected String getCacheKey() {
        return "wallpaperType";
    }
}
