/*
 * Caches the wallpaper list of one classification by position across three stores: a
 * per-classification table of index-to-id-and-thumbnail rows, a shared details table keyed by
 * wallpaper id, and a stored total count in shared preferences. A boolean array, cacheIndex, marks
 * which positions already have a stored row, and `lock` guards it. fetchPage pulls the first page
 * and the total count from the server, clears the table, rewrites it, swaps in a fresh array and
 * notifies changeUri; reloadCache rebuilds the array from the stored count and table rows.
 * getWallpapers serves a range by reading flagged positions from the table and fetching the rest
 * through loadDetails, storing what comes back. queryDetails and loadDetails complete each entry
 * from the details table first and then from the network, saving downloaded details.
 */
package com.ralsadex.tw.tw.wallpaper.network;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.ralsadex.hawk.common.Utils;
import com.ralsadex.hawk.ts.config.ProjectConfig;
import com.ralsadex.tw.core.base.NetworkConnectivityManager;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.OkHttpUtil;
import com.ralsadex.tw.tw.WallpaperCacheBase;
import com.ralsadex.tw.tw.api.WallpaperApi.WallPaperApi;
import com.ralsadex.tw.tw.api.WallpaperApi.WallpaperClassifyDetailEntity;
import com.ralsadex.tw.tw.api.WallpaperApi.WallpaperDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import junit.framework.Assert;

import okhttp3.OkHttpClient;

public class ClassifyDetailCache extends WallpaperCacheBase {

    /**
     * Guards reads and swaps of cacheIndex; fetchPage and getWallpapers also hold it while writing
     * table rows, so a full refresh and a page store do not interleave.
     */
    private final Object lock = new Object();
    /**
     * Created lazily inside the class-synchronized getInstance; keys are held weakly, so an entry
     * can vanish once its key string is no longer strongly reachable.
     */
    private static WeakHashMap<String, ClassifyDetailCache> instances;
    // marks which positions are already stored in the classify detail table
    private boolean[] cacheIndex;
    /**
     * Overwritten by loadDetails and fetchPage with the name from each server response, or set
     * directly through the setter.
     */
    private String classifyName;
    private String classifyId;

    private ClassifyDetailCache(String id) {
        // a separate copy, so this instance does not keep the map key reachable
        classifyId = id == null ? null : new String(id);
        // classifyId is assigned before this call, so any override reached from init already sees
        // it.
        init();
    }

    /**
     * Reads the total count that saveCachedCount wrote on the last refresh; e.g. id "5" uses the
     * key "classify_detail_cache_count5". Returns 0 for a null or empty id, or when nothing was
     * saved.
     */
    private int getCachedCount() {
        if (TextUtils.isEmpty(classifyId)) {
            return 0;
        }
        SharedPreferences sp = TWEnvHelp.getApplicationContext().getSharedPreferences("theme_sdk_key_file", Context.MODE_PRIVATE);
        return sp.getInt("classify_detail_cache_count" + classifyId, 0);
    }

    /**
     * The condition `_id >= 0` matches every row with a non-negative id, so this empties the table
     * for this classification; the row count is only logged. fetchPage calls it under `lock` just
     * before writing the new rows.
     */
    private void deleteAllRows() {
        int row = 0;
        synchronized (WallpaperClassifyDetailDb.lock) {
            WallpaperClassifyDetailDb db = new WallpaperClassifyDetailDb(TWEnvHelp.getApplicationContext(), "1", classifyId);
            try {
                row = db.delete("_id>= ?", new String[]{Integer.toString(0)});
                Log.d("ClassifyDetailDBHelp", "row = " + row);
            } finally {
                db.close();
            }
        }
    }

    @Override
    protected void reloadCache() {
        // A stored count of 0 leaves cacheIndex untouched and sends no change notice.
        int cachedCount = getCachedCount();
        if (cachedCount > 0) {
            boolean[] newCacheIndex = new boolean[cachedCount];
            // A null selection reads every table row, and queryDetails may also fetch missing
            // details over the network.
            SparseArray<NetworkWallpaperInfo> previews = queryDetails(null);
            int size = previews.size();
            for (int i = 0; i < size; i++) {
                int id = previews.keyAt(i);
                // Keys outside [0, cachedCount) are ignored; e.g. count 20 with rows 0..7 gives 20
                // flags with the first 8 set.
                if (id >= 0 && id < cachedCount) {
                    newCacheIndex[id] = true;
                }
            }

            // The array is built outside the lock and swapped in whole; getWallpapers compares
            // references, so this swap keeps network results that were read against the old array
            // from being stored.
            synchronized (lock) {
                cacheIndex = newCacheIndex;
            }
            TWEnvHelp.getContentResolver().notifyChange(changeUri,
                    null);
        }
    }

    @Override
    protected String getCacheKey() {
        // Matches the version key initCache reads, and the key fetchPage saves when its value is
        // "wallpaperType".
        return "wallpaperType_" + classifyId;
    }

    @Override
    protected void initCache() {
        loadPage("wallpaperType", getVersion(TWEnvHelp.getApplicationContext(), "wallpaperType_" + classifyId));
    }

    /**
     * Returns the server's total count from the last refresh or reload, not the number of stored
     * rows; 0 before either has run.
     */
    public int getWallpaperCount() {
        synchronized (lock) {
            Log.d("ClassifyDetailDBHelp", "getWallpaperCount cacheIndex = " + cacheIndex);
            if (cacheIndex != null) {
                return cacheIndex.length;
            }
            return 0;
        }
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(final String classifyName) {
        this.classifyName = classifyName;
    }

    /**
     * Gives every position in the range a null value so callers still see a key for each one;
     * start 10, count 3 yields keys 10, 11 and 12, all null.
     */
    @NonNull
    private SparseArray<NetworkWallpaperInfo> emptyPage(int start, int count) {
        SparseArray<NetworkWallpaperInfo> ret = new SparseArray<>();

        for (int i = start, end = start + count; i < end; i++) {
            ret.put(i, null);
        }

        return ret;
    }

    /**
     * Indexes are integers, so they need no quoting; [3, 4, 5] becomes "wallpaperIndex in
     * (3,4,5)".
     */
    private String buildIndexSelection(ArrayList<Integer> ids) {
        StringBuilder sb = new StringBuilder();
        sb.append("wallpaperIndex");
        sb.append(" in (");
        boolean first = true;
        for (Integer index : ids) {
            if (!first) {
                sb.append(",");
            }
            sb.append(index);
            first = false;
        }
        sb.append(")");
        return sb.toString();
    }


    /**
     * Asks the server for one page, turns each entry into an info keyed by its absolute position,
     * pads with nulls up to count, then fills in details. No connection, or a missing response,
     * data or list, returns an all-null page instead.
     */
    private SparseArray<NetworkWallpaperInfo> loadDetails(int start, int count) {
        if (!NetworkConnectivityManager.isNetworkConnected(TWEnvHelp.getApplicationContext())) {
            return emptyPage(start, count);
        }

        WallpaperClassifyDetailEntity previewEntity = WallPaperApi.getWallpaperClassifyDetailEntity(TWEnvHelp.getApplicationContext(), start, count, classifyId);
        if (previewEntity == null) {
            return emptyPage(start, count);
        }
        WallpaperClassifyDetailEntity.WallpaperClassifyDetailListEntity wallpaperClassifyDetailListEntity = previewEntity.data;

        if (wallpaperClassifyDetailListEntity == null) {
            return emptyPage(start, count);
        }

        if (wallpaperClassifyDetailListEntity.list == null) {
            return emptyPage(start, count);
        }

        SparseArray<NetworkWallpaperInfo> previews = new SparseArray<>();

        List<WallpaperClassifyDetailEntity.WallpaperClassifyDetailListEntity.WallpaperClassifyDetail> wallpaperDetailList = previewEntity.data.list;

        classifyName = previewEntity.data.name;

        int length = wallpaperDetailList.size();
        int i = 0;
        // Runs count times, not length, so extra server entries are ignored and a short reply
        // leaves nulls; start 16, count 8 with 5 entries fills 16..20 and leaves 21..23 null.
        for (; i < count; i++) {
            if (i < length) {
                NetworkWallpaperInfo nwi = new NetworkWallpaperInfo();
                WallpaperClassifyDetailEntity.WallpaperClassifyDetailListEntity.WallpaperClassifyDetail wallpaperDetail = wallpaperDetailList.get(i);
                nwi.index = i + start;
                nwi.wallpaperId = wallpaperDetail.id;
                nwi.fullUrl = wallpaperDetail.thumbnailUrl;
                nwi.description = classifyName;

                previews.put(nwi.index, nwi);
            } else {
                previews.put(i + start, null);
            }
        }

        // Used as the set of ids still lacking details: each one found in the details table is
        // removed, and only the remainder goes to the network.
        ArrayList<String> wallpapersNeedLoad = new ArrayList<>(previews.size());

        for (int j = 0, previewsSize = previews.size(); j < previewsSize; j++) {
            NetworkWallpaperInfo nwi = previews.valueAt(j);
            if (nwi != null) {
                wallpapersNeedLoad.add(nwi.wallpaperId);
            }
        }

        if (wallpapersNeedLoad.size() > 0) {
            String selection = buildIdSelection(wallpapersNeedLoad);
            synchronized (WallpaperDetailsDb.lock) {
                WallpaperDetailsDb db = new WallpaperDetailsDb(TWEnvHelp.getApplicationContext());
                Cursor c = null;
                try {
                    c = db.query(null, selection, null);

                    while (c.moveToNext()) {
                        String id = c.getString(c.getColumnIndex("wallpaper_id"));
                        NetworkWallpaperInfo nwi = findById(previews, id);
                        if (nwi != null) {
                            nwi.thumbnailUrl = c.getString(c.getColumnIndex("download_url"));
                            nwi.author = c.getString(c.getColumnIndex("preview_url"));
                            nwi.title = c.getString(c.getColumnIndex("md5"));
                            nwi.category = c.getString(c.getColumnIndex("author"));
                            // id is a String, so this removes that id from the list rather than an
                            // element at a position.
                            wallpapersNeedLoad.remove(id);
                        }
                    }
                } finally {
                    Utils.closeSilently(c);
                    db.close();
                }
            }
        }

        if (wallpapersNeedLoad.size() > 0) {
            // All remaining ids go out in one request; each returned entry is applied to the
            // matching info, if any, and is saved to the details table either way.
            String[] ids = wallpapersNeedLoad.toArray(new String[wallpapersNeedLoad.size()]);
            WallpaperDetail wallpaperDetailEntity = WallPaperApi.getWallpaperDetailEntity(TWEnvHelp.getApplicationContext(), ids);
            if (wallpaperDetailEntity != null) {
                List<WallpaperDetail.WallpaperList.WallpaperBean> list = wallpaperDetailEntity.data.list;
                for (WallpaperDetail.WallpaperList.WallpaperBean wallpaperBean : list) {
                    String id = wallpaperBean.id;
                    NetworkWallpaperInfo nwi = findById(previews, id);
                    if (nwi != null) {
                        nwi.thumbnailUrl = wallpaperBean.url;
                        nwi.author = wallpaperBean.previewUrl;
                        nwi.title = wallpaperBean.md5;
                        nwi.category = wallpaperBean.author;
                    }
                    //save to db
                    ContentValues values = new ContentValues();
                    values.put("download_url", wallpaperBean.url);
                    values.put("wallpaper_id", id);
                    values.put("md5", wallpaperBean.md5);
                    values.put("preview_url", wallpaperBean.previewUrl);
                    values.put("author", wallpaperBean.author);
                    values.put("type", wallpaperBean.type);
                    saveToDb(values);
                }
            }
        }

        return previews;
    }

    /**
     * Opens and closes its own connection per row; a failed insert is logged and swallowed, so the
     * caller goes on.
     */
    private void saveToDb(ContentValues values) {
        synchronized (WallpaperDetailsDb.lock) {
            WallpaperDetailsDb db = new WallpaperDetailsDb(TWEnvHelp.getApplicationContext());
            try {
                db.insert(values);
            } catch (Throwable t) {
                Log.w("ClassifyDetailDBHelp", "error", t);
            } finally {
                db.close();
            }
        }
    }

    private void saveCachedCount(int count) {
        if (TextUtils.isEmpty(classifyId)) {
            return;
        }

        SharedPreferences sp = TWEnvHelp.getApplicationContext().getSharedPreferences("theme_sdk_key_file", Context.MODE_PRIVATE);
        // commit writes synchronously, so the count is persisted before fetchPage sends its change
        // notice.
        sp.edit().putInt("classify_detail_cache_count" + classifyId, count).commit();
    }

    /**
     * Reports success only when the insert returns a positive row id; an exception also yields
     * false. The result becomes that position's flag, so a failed insert leaves the position to be
     * fetched again.
     */
    private boolean insertRow(ContentValues values) {
        boolean result = false;
        synchronized (WallpaperListDb.lock) {
            WallpaperClassifyDetailDb db = new WallpaperClassifyDetailDb(TWEnvHelp.getApplicationContext(), "1", classifyId);
            try {
                long id = db.insert(values);
                result = id > 0;
            } catch (Throwable t) {
                Log.w("ClassifyDetailDBHelp", "error", t);
            } finally {
                db.close();
            }
        }
        return result;
    }

    /**
     * Returns infos keyed by absolute position; a null value means that position could not be read
     * or loaded.
     */
    public SparseArray<NetworkWallpaperInfo> getWallpapers(int start, int count) {
        // The table reads run under lock; the network call runs outside it, so getWallpaperCount
        // and fetchFromNetwork do not wait for it.
        boolean[] flags;
        ArrayList<Integer> existNetworkList;
        SparseArray<NetworkWallpaperInfo> wallpapers;
        int length;
        synchronized (lock) {
            // With no refresh or reload yet, only existing table rows are read and nothing is
            // fetched; start 0, count 4 with rows at 0 and 1 gives keys 0..3, with 2 and 3 null.
            if (cacheIndex == null) {
                ArrayList<Integer> loadNeededIndex = new ArrayList<Integer>(count);
                for (int i = start, end = start + count; i < end; i++) {
                    loadNeededIndex.add(i);
                }
                SparseArray<NetworkWallpaperInfo> result = queryDetails(buildIndexSelection(loadNeededIndex));

                SparseArray<NetworkWallpaperInfo> page = new SparseArray<>();

                for (int i = start, end = start + count; i < end; i++) {
                    NetworkWallpaperInfo nwi = result.get(i);
                    page.put(i, nwi);
                }

                loadNeededIndex.clear();
                result.clear();
                return page;
            }

            Assert.assertTrue(cacheIndex != null);

            // Keeps the reference to the array read here, so the later store step can tell whether
            // a refresh replaced it meanwhile.
            flags = cacheIndex;
            ArrayList<Integer> existDBList = new ArrayList<>();
            existNetworkList = new ArrayList<>();

            length = cacheIndex.length;

            for (int i = start, end = start + count; i < end; i++) {
                // Positions at or past the array length count as missing; with length 10, start 8
                // and count 4, positions 8 and 9 come from the table if flagged, and 10 and 11 go
                // to the network.
                if (i < length && cacheIndex[i]) {
                    existDBList.add(i);
                } else {
                    existNetworkList.add(i);
                }
            }

            wallpapers = new SparseArray<>();

            Log.d("ClassifyDetailDBHelp", "existDBList size = " + existDBList.size() + ",existNetworkList size = " + existNetworkList.size());
            if (existDBList.size() > 0) {
                SparseArray<NetworkWallpaperInfo> previews = queryDetails(buildIndexSelection(existDBList));
                for (int j = 0, previewsSize = previews.size(); j < previewsSize; j++) {
                    int key = previews.keyAt(j);
                    wallpapers.put(key, previews.get(key));
                }
                previews.clear();
            }
        }

        if (existNetworkList.size() > 0) {
            int[] loadNetworkSE = toRange(existNetworkList);
            // The missing positions go out in one request, with element 0 of the range used as
            // start and element 1 as count.
            SparseArray<NetworkWallpaperInfo> previews = loadDetails(loadNetworkSE[0], loadNetworkSE[1]);

            synchronized (lock) {
                for (Integer index : existNetworkList) {
                    NetworkWallpaperInfo nwi = previews.get(index);
                    // Rows are stored only while the index read above is still the current one.
                    if (nwi != null && cacheIndex == flags) {
                        ContentValues values = new ContentValues();
                        values.put("wallpaperIndex", index);
                        values.put("wallpaperId", nwi.wallpaperId);
                        values.put("thumbUri", nwi.fullUrl);
                        values.put("type", nwi.description);

                        boolean saved = insertRow(values);
                        // Positions past the array length get a row but no flag; an info is
                        // returned to the caller even when it was not stored.
                        if (index < length) {
                            flags[index] = saved;
                        }
                    }
                    wallpapers.put(index, nwi);
                }
            }

            previews.clear();
        }

        return wallpapers;
    }

    /**
     * A null selection reads every row; when no rows match, it returns at once, with no details
     * lookup or network call.
     */
    private SparseArray<NetworkWallpaperInfo> queryDetails(String selection) {
        SparseArray<NetworkWallpaperInfo> wallpapers = new SparseArray<>();
        synchronized (WallpaperListDb.lock) {
            WallpaperClassifyDetailDb db = new WallpaperClassifyDetailDb(TWEnvHelp.getApplicationContext(), "1", classifyId);
            Cursor c = null;
            try {
                c = db.query(null, selection, null);
                if (c != null && c.getCount() != 0) {
                    while (c.moveToNext()) {
                        NetworkWallpaperInfo info = new NetworkWallpaperInfo();
                        info.index = c.getInt(c.getColumnIndex("wallpaperIndex"));
                        info.wallpaperId = c.getString(c.getColumnIndex("wallpaperId"));
                        info.fullUrl = c.getString(c.getColumnIndex("thumbUri"));
                        info.description = c.getString(c.getColumnIndex("type"));

                        wallpapers.put(info.index, info);
                    }
                } else {
                    return wallpapers;
                }
            } finally {
                Utils.closeSilently(c);
                db.close();
            }
        }

        ArrayList<String> wallpapersNeedLoad = new ArrayList<>(wallpapers.size());

        for (int j = 0, previewsSize = wallpapers.size(); j < previewsSize; j++) {
            NetworkWallpaperInfo nwi = wallpapers.valueAt(j);
            // Every value here is non-null, since entries come only from cursor rows.
            wallpapersNeedLoad.add(nwi.wallpaperId);
        }

        if (wallpapersNeedLoad.size() > 0) {
            selection = buildIdSelection(wallpapersNeedLoad);
            synchronized (WallpaperDetailsDb.lock) {
                WallpaperDetailsDb db = new WallpaperDetailsDb(TWEnvHelp.getApplicationContext());
                Cursor c = null;
                try {
                    c = db.query(null, selection, null);

                    while (c.moveToNext()) {
                        String id = c.getString(c.getColumnIndex("wallpaper_id"));
                        NetworkWallpaperInfo nwi = findById(wallpapers, id);
                        if (nwi != null) {
                            nwi.thumbnailUrl = c.getString(c.getColumnIndex("download_url"));
                            nwi.author = c.getString(c.getColumnIndex("preview_url"));
                            nwi.title = c.getString(c.getColumnIndex("md5"));
                            nwi.category = c.getString(c.getColumnIndex("author"));
                            wallpapersNeedLoad.remove(id);
                        }
                    }
                } finally {
                    Utils.closeSilently(c);
                    db.close();
                }
            }
        }

        // Same fallback as in loadDetails: ids missing from the details table are requested
        // together, applied where they match, and saved.
        if (wallpapersNeedLoad.size() > 0) {
            String[] ids = wallpapersNeedLoad.toArray(new String[wallpapersNeedLoad.size()]);
            WallpaperDetail wallpaperDetailEntity = WallPaperApi.getWallpaperDetailEntity(TWEnvHelp.getApplicationContext(), ids);
            if (wallpaperDetailEntity != null) {
                List<WallpaperDetail.WallpaperList.WallpaperBean> list = wallpaperDetailEntity.data.list;
                for (WallpaperDetail.WallpaperList.WallpaperBean wallpaperBean : list) {
                    String id = wallpaperBean.id;
                    NetworkWallpaperInfo nwi = findById(wallpapers, id);
                    if (nwi != null) {
                        nwi.thumbnailUrl = wallpaperBean.url;
                        nwi.author = wallpaperBean.previewUrl;
                        nwi.title = wallpaperBean.md5;
                        nwi.category = wallpaperBean.author;
                    }
                    //save to db
                    ContentValues values = new ContentValues();
                    values.put("download_url", wallpaperBean.url);
                    values.put("wallpaper_id", id);
                    values.put("md5", wallpaperBean.md5);
                    values.put("preview_url", wallpaperBean.previewUrl);
                    values.put("author", wallpaperBean.author);
                    values.put("type", wallpaperBean.type);
                    saveToDb(values);
                }
            }
        }

        return wallpapers;
    }

    /**
     * A linear scan that returns the first info with that id, skipping null placeholders; it runs
     * once per cursor row or returned entry.
     */
    private NetworkWallpaperInfo findById(SparseArray<NetworkWallpaperInfo> wallpapers, String id) {
        for (int i = 0, size = wallpapers.size(); i < size; i++) {
            NetworkWallpaperInfo wallpaperInfo = wallpapers.valueAt(i);
            if (wallpaperInfo != null && wallpaperInfo.wallpaperId.equals(id)) {
                return wallpaperInfo;
            }
        }

        return null;
    }

    /**
     * Chosen once at class load from the project config; changeUri, built on it, is notified by
     * reloadCache and fetchPage.
     */
    private static final String authority;

    static {
        if (ProjectConfig.isApkVersion()) {
            authority = "com.ralsadex.tw.tw.wallpaper.classify.detail";
        } else {
            authority = "com.ralsadex.tw.tw.wallpaper.classify.detail.sdk";
        }
    }

    public static final Uri changeUri = Uri.parse("content://" + authority + "/change");

    /**
     * Requests positions 0 to 7 to learn the total count and store the first page. With no
     * connection, a missing response or data, or a negative count, it returns with nothing
     * changed. Otherwise it clears the table under `lock`, stores up to min(list size, count) rows
     * at positions 0 and up, then swaps the array and saves the version, count and notice. E.g.
     * count 30 with 8 entries gives 30 flags, 0..7 set where the inserts succeed.
     */
    @Override
    protected void fetchPage(String value, int saveType) {

        if (!NetworkConnectivityManager.isNetworkConnected(TWEnvHelp.getApplicationContext())) {
            return;
        }

        OkHttpClient client = OkHttpUtil.newHttpClient();
        okhttp3.Call call = client.newCall(WallPaperApi.getWallpaperClassifyDetailRequest(TWEnvHelp.getApplicationContext(), 0, 8,classifyId));

        WallpaperClassifyDetailEntity classifyDetailEntity = WallPaperApi.getWallpaperClassifyDetailEntity(TWEnvHelp.getApplicationContext(), call);
        if (classifyDetailEntity == null) {
            return;
        }
        WallpaperClassifyDetailEntity.WallpaperClassifyDetailListEntity wallpaperClassifyDetailListEntity = classifyDetailEntity.data;
        if (wallpaperClassifyDetailListEntity == null) {
            return;
        }
        int count = wallpaperClassifyDetailListEntity.count;
        Log.d("ClassifyDetailDBHelp", "count = " + count);
        if (count < 0) {
            return;
        }
        synchronized (lock) {
            deleteAllRows();
            // A count of 0 gives an empty array, so getWallpaperCount then reports 0.
            boolean[] index = new boolean[count];

            List<WallpaperClassifyDetailEntity.WallpaperClassifyDetailListEntity.WallpaperClassifyDetail> list = classifyDetailEntity.data.list;
            classifyName = classifyDetailEntity.data.name;
            if (list != null) {
                int size = Math.min(list.size(), count);
                for (int i = 0; i < size; i++) {
                    WallpaperClassifyDetailEntity.WallpaperClassifyDetailListEntity.WallpaperClassifyDetail wallpaperIndex = list.get(i);
                    ContentValues values = new ContentValues();
                    values.put("wallpaperIndex", i);
                    values.put("wallpaperId", wallpaperIndex.id);
                    values.put("thumbUri", wallpaperIndex.thumbnailUrl);
                    values.put("type", classifyName);

                    boolean saved = insertRow(values);
                    index[i] = saved;
                }
            }

            cacheIndex = index;
            saveVersion(TWEnvHelp.getApplicationContext(), value + "_" + classifyId, saveType);
            saveCachedCount(count);
            TWEnvHelp.getContentResolver().notifyChange(changeUri,
                    null);
        }

    }

    /**
     * Joins equality tests with "or"; ["a", "b"] gives "wallpaper_id = 'a' or wallpaper_id = 'b'".
     * String.valueOf turns a null id into the text null.
     */
    private String buildIdSelection(ArrayList<String> ids) {
        int size = ids.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            sb.append("wallpaper_id");
            sb.append(" = ");
            sb.append("'");
            // quotes are doubled so an id cannot end the string literal
            sb.append(String.valueOf(ids.get(i)).replace("'", "''"));
            sb.append("'");
            if (i < size - 1) {
                sb.append(" or ");
            }
        }
        return sb.toString();
    }

    /**
     * Class-level synchronization makes concurrent callers with the same id share one instance
     * while the map still holds it; a dropped entry is rebuilt on the next call.
     */
    public static synchronized ClassifyDetailCache getInstance(final String id) {
        if (instances == null) {
            instances = new WeakHashMap<String, ClassifyDetailCache>();
        }

        ClassifyDetailCache instance = instances.get(id);
        if (instance == null) {
            instance = new ClassifyDetailCache(id);
            instances.put(id, instance);
        }

        return instance;
    }
}
