/*
 * Caches the specials list in a local database and serves index ranges from it, downloading what
 * is not stored. A boolean array guarded by stateLock marks which indexes have a stored row. Its
 * length is the server's total count and is what getCount reports. fetchPage clears the database,
 * stores the first page and saves the version and total count, while reloadCache rebuilds the
 * array from that saved count and the rows still present. getSpecials reads stored indexes from
 * the database and downloads the rest, storing them only if the array was not replaced meanwhile.
 * Both refresh paths notify CHANGE_URI.
 */
package com.ralsadex.tw.tw.wallpaper.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseArray;

import com.ralsadex.hawk.common.Utils;
import com.ralsadex.hawk.ts.config.ProjectConfig;
import com.ralsadex.tw.core.base.NetworkConnectivityManager;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.OkHttpUtil;
import com.ralsadex.tw.tw.WallpaperCacheBase;
import com.ralsadex.tw.tw.api.WallpaperApi.WSpecialEntity;
import com.ralsadex.tw.tw.api.WallpaperApi.WallPaperApi;

import java.util.ArrayList;
import java.util.List;

public class SpecialWallpaperCache extends WallpaperCacheBase {
    /**
     * Chosen once at class load from ProjectConfig.isApkVersion() and used only to build
     * CHANGE_URI.
     */
    private static final String authority;

    static {
        authority = ProjectConfig.isApkVersion() ? "com.ralsadex.tw.wallpaper.special" : "com.ralsadex.tw.wallpaper.special.sdk";
    }

    /**
     * Created lazily by getInstance.
     */
    private static SpecialWallpaperCache instance;
    // Marks which indexes are stored in the local database.
    private boolean[] loadedFlags;
    /**
     * Guards loadedFlags and every read-then-write on it. Database clears, inserts and range
     * queries run while it is held, so within this class the database lock is always taken inside
     * it, never around it.
     */
    private final Object stateLock;
    /**
     * Observers registered on this URI are notified after reloadCache publishes new flags and
     * after fetchPage refills the database.
     */
    public static final Uri CHANGE_URI = Uri.parse("content://" + SpecialWallpaperCache.authority + "/change");

    private SpecialWallpaperCache() {
        // Assigned before init() is called so that it is non-null for anything init reaches.
        this.stateLock = new Object();
        this.init();
    }

    /**
     * Downloads count specials starting at list position start and returns them keyed by absolute
     * index start+i. With no network, or with a null entity, data or list, every key in the range
     * maps to null. When the server returns fewer items than asked, the tail keys are null too:
     * start 8, count 4 and two items give records at 8 and 9 and null at 10 and 11.
     */
    private SparseArray<WallpaperRecord> fetchSpecials(final int start, int count) {
        if (!NetworkConnectivityManager.isNetworkConnected(TWEnvHelp.getApplicationContext())) {
            return this.createEmptyArray(start, count);
        }
        final SparseArray<WallpaperRecord> sparseArray = new SparseArray<WallpaperRecord>();
        final WSpecialEntity wSpecialEntity = WallPaperApi.getWSpecialEntity(TWEnvHelp.getApplicationContext(), start, count);
        if (wSpecialEntity == null) {
            return this.createEmptyArray(start, count);
        }
        final WSpecialEntity.WSpecialList data = wSpecialEntity.data;
        if (data == null) {
            return this.createEmptyArray(start, count);
        }
        final List<WSpecialEntity.WSpecialList.WSpecialItem> list = data.list;
        if (list == null) {
            return this.createEmptyArray(start, count);
        }
        for (int size = list.size(), i = 0; i < count; ++i) {
            if (i < size) {
                final WSpecialEntity.WSpecialList.WSpecialItem wSpecialItem = list.get(i);
                final WallpaperRecord value = new WallpaperRecord();
                value.index = i + start;
                value.id = wSpecialItem.id;
                value.name = wSpecialItem.name;
                final List<WSpecialEntity.WSpecialList.WallpaperThumb> wallpaper = wSpecialItem.wallpaper;
                // Up to three thumbnails are copied into record fields that getSpecials later
                // writes to the thumbnailId_n and thumbnailUrl_n columns. Entry 0 goes to md5 and
                // downloadUrl, entry 1 to thumbUrl and previewUrl, and entry 2 to author and type;
                // further entries are ignored.
                if (wallpaper != null && wallpaper.size() > 0) {
                    for (int thumbCount = wSpecialItem.wallpaper.size(), j = 0; j < thumbCount; ++j) {
                        if (j == 0) {
                            value.md5 = wSpecialItem.wallpaper.get(0).id;
                            value.downloadUrl = wSpecialItem.wallpaper.get(0).thumbnailUrl;
                        }
                        if (j == 1) {
                            value.thumbUrl = wSpecialItem.wallpaper.get(1).id;
                            value.previewUrl = wSpecialItem.wallpaper.get(1).thumbnailUrl;
                        }
                        if (j == 2) {
                            value.author = wSpecialItem.wallpaper.get(2).id;
                            value.type = wSpecialItem.wallpaper.get(2).thumbnailUrl;
                        }
                    }
                }
                sparseArray.put(value.index, value);
            }
            else {
                sparseArray.put(i + start, null);
            }
        }
        return sparseArray;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized SpecialWallpaperCache getInstance() {
        if (SpecialWallpaperCache.instance == null) {
            SpecialWallpaperCache.instance = new SpecialWallpaperCache();
        }
        return SpecialWallpaperCache.instance;
    }

    /**
     * Total list size written by saveCacheCount after the last successful fetchPage; 0 when
     * nothing has been saved.
     */
    private int getCachedCount() {
        return TWEnvHelp.getApplicationContext().getSharedPreferences("theme_sdk_key_file", Context.MODE_PRIVATE)
                .getInt("wallpaper_special_cache_count", 0);
    }

    /**
     * Deletes every row with a non-negative _id and logs how many were removed. It opens and
     * closes its own handle under dbLock, and fetchPage calls it before inserting the fresh page.
     */
    private void clearCache() {
        synchronized (SpecialListDatabase.dbLock) {
            final SpecialListDatabase specialListDatabase = new SpecialListDatabase(TWEnvHelp.getApplicationContext());
            try {
                Log.d("WSpecialDBHelp", "row = " + specialListDatabase.deleteRows("_id>= ?", new String[] { Integer.toString(0)}));
            }
            finally {
                specialListDatabase.close();
            }
        }
    }

    @Override
    protected void reloadCache() {
        Log.d("WSpecialDBHelp", "onInit");
        // When the saved count is 0, no array is built and loadedFlags keeps its previous value.
        // On a fresh instance that value is null, so getSpecials reads only from the database.
        final int cachedCount = this.getCachedCount();
        if (cachedCount > 0) {
            final boolean[] loadedFlags = new boolean[cachedCount];
            // A null selection reads all rows.
            final SparseArray<WallpaperRecord> fetchSpecialsFromDb = this.queryFromDb(null);
            for (int size = fetchSpecialsFromDb.size(), i = 0; i < size; ++i) {
                // Each index found in the database within the saved count is marked as stored.
                final int key = fetchSpecialsFromDb.keyAt(i);
                // Rows at or past the saved count have no slot in the array and are skipped, which
                // also keeps the write in range.
                if (key < cachedCount) {
                    loadedFlags[key] = true;
                }
            }
            // The array is filled outside the lock and published in one assignment, so readers see
            // either the old array or the complete new one.
            synchronized (this.stateLock) {
                this.loadedFlags = loadedFlags;
            }
            TWEnvHelp.getContentResolver().notifyChange(SpecialWallpaperCache.CHANGE_URI, null);
        }
    }

    @Override
    protected void initCache() {
        // Uses the same key as getCacheKey and passes the version last saved under it; the
        // saveVersion call in fetchPage updates that stored value.
        this.loadPage("wallpaperTopic", WallpaperCacheBase.getVersion(TWEnvHelp.getApplicationContext(), "wallpaperTopic"));
    }

    /**
     * Returns the server's total count from the last refresh, not the number of stored rows; 0
     * until flags exist.
     */
    public int getCount() {
        synchronized (this.stateLock) {
            if (this.loadedFlags != null) {
                return this.loadedFlags.length;
            }
            return 0;
        }
    }

    @NonNull
    private SparseArray<WallpaperRecord> createEmptyArray(int start, int count) {
        SparseArray<WallpaperRecord> sparseArray = new SparseArray<WallpaperRecord>();
        for (int end = count + start, i = start; i < end; ++i) {
            sparseArray.put(i, null);
        }
        return sparseArray;
    }

    /**
     * Turns [2, 5, 7] into wallpaperSpecialIndex in (2,5,7). The integers are appended directly
     * rather than passed as selection arguments.
     */
    private String buildInClause(final ArrayList<Integer> list) {
        final StringBuilder sb = new StringBuilder();
        sb.append("wallpaperSpecialIndex");
        sb.append(" in (");
        boolean first = true;
        for (Integer index : list) {
            if (!first) {
                sb.append(",");
            }
            sb.append(index);
            first = false;
        }
        sb.append(")");
        return sb.toString();
    }

    @Override
    protected void fetchPage(final String topic, final int value) {
        if (!NetworkConnectivityManager.isNetworkConnected(TWEnvHelp.getApplicationContext())) {
            return;
        }
        final okhttp3.Call call = OkHttpUtil.newHttpClient()
                .newCall(WallPaperApi.getWSpecialRequest(TWEnvHelp.getApplicationContext(), 0, 8));
        final WSpecialEntity wSpecialEntity = WallPaperApi.getWSpecialEntity(TWEnvHelp.getApplicationContext(), call);
        if (wSpecialEntity == null) {
            return;
        }
        final WSpecialEntity.WSpecialList data = wSpecialEntity.data;
        if (data == null) {
            return;
        }
        // The array length follows the server's total count, not the page size, so indexes past
        // the first page start unmarked and are downloaded by getSpecials on demand.
        final int count = data.count;
        synchronized (this.stateLock) {
            // Clearing and refilling under stateLock keeps getSpecials from reading a half-rebuilt
            // table against the old flags.
            this.clearCache();
            final boolean[] loadedFlags = new boolean[count];
            final List<WSpecialEntity.WSpecialList.WSpecialItem> list = wSpecialEntity.data.list;
            if (list != null && list.size() > 0) {
                for (int size = list.size(), i = 0; i < size; ++i) {
                    final WSpecialEntity.WSpecialList.WSpecialItem wSpecialItem = list.get(i);
                    final ContentValues values = new ContentValues();
                    // The position in the returned list is stored as the index; it equals the
                    // absolute index because the request starts at 0.
                    values.put("wallpaperSpecialIndex", i);
                    values.put("specialId", wSpecialItem.id);
                    values.put("specialName", wSpecialItem.name);
                    if (wSpecialItem.wallpaper != null && wSpecialItem.wallpaper.size() > 0) {
                        for (int thumbCount = wSpecialItem.wallpaper.size(), j = 0; j < thumbCount; ++j) {
                            if (j == 0) {
                                values.put("thumbnailId_0", wSpecialItem.wallpaper.get(0).id);
                                values.put("thumbnailUrl_0", wSpecialItem.wallpaper.get(0).thumbnailUrl);
                            }
                            if (j == 1) {
                                values.put("thumbnailId_1", wSpecialItem.wallpaper.get(1).id);
                                values.put("thumbnailUrl_1", wSpecialItem.wallpaper.get(1).thumbnailUrl);
                            }
                            if (j == 2) {
                                values.put("thumbnailId_2", wSpecialItem.wallpaper.get(2).id);
                                values.put("thumbnailUrl_2", wSpecialItem.wallpaper.get(2).thumbnailUrl);
                            }
                        }
                    }
                    // A slot is marked only when insertRow reports a positive row id.
                    loadedFlags[i] = this.insertRow(values);
                }
            }
            // Replacing the array makes any getSpecials call that captured the old one skip its
            // database writes, through the identity check there.
            this.loadedFlags = loadedFlags;
            WallpaperCacheBase.saveVersion(TWEnvHelp.getApplicationContext(), topic, value);
            // commit writes synchronously, so the saved count is on disk before observers are
            // notified.
            this.saveCacheCount(count);
            TWEnvHelp.getContentResolver().notifyChange(SpecialWallpaperCache.CHANGE_URI, null);
        }
    }

    private void saveCacheCount(final int count) {
        TWEnvHelp.getApplicationContext().getSharedPreferences("theme_sdk_key_file", Context.MODE_PRIVATE).edit()
                .putInt("wallpaper_special_cache_count", count).commit();
    }

    /**
     * Opens a fresh handle under dbLock for each call and returns true only for a positive row id.
     * Any exception from the insert closes the handle and yields false.
     */
    private boolean insertRow(final ContentValues values) {
        synchronized (SpecialListDatabase.dbLock) {
            final SpecialListDatabase specialListDatabase = new SpecialListDatabase(TWEnvHelp.getApplicationContext());
            boolean inserted = false;
            long rowId;
            try {
                rowId = specialListDatabase.insertRow(values);
            }
            catch (Throwable t) {
                specialListDatabase.close();
                return false;
            }
            if (rowId > 0L) {
                inserted = true;
            }
            specialListDatabase.close();
            return inserted;
        }
    }

    /**
     * Returns records for indexes start to start+count-1, keyed by index; a key maps to null when
     * no stored row or download supplied that item. Before flags exist, only the database is
     * consulted. Afterwards, each index is read from the database when its flag is set and
     * downloaded otherwise.
     */
    public SparseArray<WallpaperRecord> getSpecials(int start, final int count) {
        Log.d("WSpecialDBHelp", "getWSpecialInfo start = " + start + ",count = " + count);
        final boolean[] loadedFlags;
        final ArrayList<Integer> missingIndexes;
        final int length;
        final SparseArray<WallpaperRecord> result;
        // The database is read under stateLock; the network request runs outside it.
        synchronized (this.stateLock) {
            loadedFlags = this.loadedFlags;
            if (loadedFlags == null) {
                // Without flags, the range is read straight from the database and any index
                // without a row maps to null; no network request is made.
                final ArrayList<Integer> indexes = new ArrayList<Integer>(count);
                final int endIndex = count + start;
                for (int i = start; i < endIndex; ++i) {
                    indexes.add(i);
                }
                final SparseArray<WallpaperRecord> fetchSpecialsFromDb = this.queryFromDb(this.buildInClause(indexes));
                final SparseArray<WallpaperRecord> records = new SparseArray<WallpaperRecord>();
                // This loop advances the parameter start, and the method returns right after it,
                // so nothing later reads start.
                for (; start < endIndex; ++start) {
                    records.put(start, fetchSpecialsFromDb.get(start));
                }
                fetchSpecialsFromDb.clear();
                return records;
            }
            final ArrayList<Integer> storedIndexes = new ArrayList<Integer>();
            missingIndexes = new ArrayList<Integer>();
            length = loadedFlags.length;
            for (int j = start, endIndex = count + start; j < endIndex; ++j) {
                // Indexes at or past the array length count as missing, so a range that reaches
                // beyond the known total goes to the network.
                if (j < length && loadedFlags[j]) {
                    storedIndexes.add(j);
                }
                else {
                    missingIndexes.add(j);
                }
            }
            result = new SparseArray<WallpaperRecord>();
            if (storedIndexes.size() > 0) {
                // Only flagged indexes are queried. If a flagged row is absent from the table, its
                // key is simply left out of result.
                final SparseArray<WallpaperRecord> fetchSpecialsFromDb = this.queryFromDb(this.buildInClause(storedIndexes));
                for (int size = fetchSpecialsFromDb.size(), k = 0; k < size; ++k) {
                    final int key = fetchSpecialsFromDb.keyAt(k);
                    result.put(key, fetchSpecialsFromDb.get(key));
                }
                fetchSpecialsFromDb.clear();
            }
        }
        if (missingIndexes.size() > 0) {
            // range[0] and range[1] serve as start and count for a single request, and only the
            // keys listed in missingIndexes are taken from its result.
            final int[] range = WallpaperCacheBase.toRange(missingIndexes);
            final SparseArray<WallpaperRecord> fetchSpecials = this.fetchSpecials(range[0], range[1]);
            synchronized (this.stateLock) {
                for (final Integer index : missingIndexes) {
                    final WallpaperRecord wallpaperRecord = fetchSpecials.get(index);
                    // Rows are stored only while the flags read above are still the current ones.
                    if (wallpaperRecord != null && this.loadedFlags == loadedFlags) {
                        final ContentValues values = new ContentValues();
                        values.put("wallpaperSpecialIndex", index);
                        values.put("specialId", wallpaperRecord.id);
                        values.put("specialName", wallpaperRecord.name);
                        values.put("thumbnailId_0", wallpaperRecord.md5);
                        values.put("thumbnailUrl_0", wallpaperRecord.downloadUrl);
                        values.put("thumbnailId_1", wallpaperRecord.thumbUrl);
                        values.put("thumbnailUrl_1", wallpaperRecord.previewUrl);
                        values.put("thumbnailId_2", wallpaperRecord.author);
                        values.put("thumbnailUrl_2", wallpaperRecord.type);
                        final boolean inserted = this.insertRow(values);
                        // Indexes at or past the array length are still inserted and returned but
                        // have no flag to set.
                        if (index < length) {
                            loadedFlags[index] = inserted;
                        }
                    }
                    // Each missing key is put into result whether or not it was stored, including
                    // null when the download had no record for it.
                    result.put(index, wallpaperRecord);
                }
            }
            fetchSpecials.clear();
        }
        return result;
    }

    /**
     * Reads rows matching selection, or all rows when it is null, into a map keyed by
     * wallpaperSpecialIndex; a later row with the same index replaces an earlier one. On an
     * exception it prints the trace and returns the rows read so far.
     */
    private SparseArray<WallpaperRecord> queryFromDb(final String selection) {
        final SparseArray<WallpaperRecord> sparseArray = new SparseArray<WallpaperRecord>();
        synchronized (SpecialListDatabase.dbLock) {
            final SpecialListDatabase specialListDatabase = new SpecialListDatabase(TWEnvHelp.getApplicationContext());
            Cursor cursor = null;
            try {
                cursor = specialListDatabase.queryRows(null, selection, null);
                if (cursor != null && cursor.getCount() != 0) {
                    while (cursor.moveToNext()) {
                        final WallpaperRecord value = new WallpaperRecord();
                        value.index = cursor.getInt(cursor.getColumnIndex("wallpaperSpecialIndex"));
                        value.id = cursor.getString(cursor.getColumnIndex("specialId"));
                        value.name = cursor.getString(cursor.getColumnIndex("specialName"));
                        value.md5 = cursor.getString(cursor.getColumnIndex("thumbnailId_0"));
                        value.downloadUrl = cursor.getString(cursor.getColumnIndex("thumbnailUrl_0"));
                        value.thumbUrl = cursor.getString(cursor.getColumnIndex("thumbnailId_1"));
                        value.previewUrl = cursor.getString(cursor.getColumnIndex("thumbnailUrl_1"));
                        value.author = cursor.getString(cursor.getColumnIndex("thumbnailId_2"));
                        value.type = cursor.getString(cursor.getColumnIndex("thumbnailUrl_2"));
                        sparseArray.put(value.index, value);
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            finally {
                Utils.closeSilently(cursor);
                specialListDatabase.close();
            }
            return sparseArray;
        }
    }

    @Override
    protected String getCacheKey() {
        return "wallpaperTopic";
    }
}
