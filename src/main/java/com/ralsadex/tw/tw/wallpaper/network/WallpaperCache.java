/*
 * Keeps a paged wallpaper list in two local databases, one mapping list positions to wallpaper ids
 * and one holding per-id details, and fills gaps from the network. A single shared instance holds
 * cacheIndex, a boolean per list position telling whether the list table has a row for it;
 * reloadCache rebuilds it from the table, fetchPage rebuilds it from a fresh network list, and its
 * length is the count reported to callers. getWallpapers splits a requested range into positions
 * read from the table and positions loaded over the network, then stores the new rows and marks
 * them in the index. Detail fields are joined by id, first from the details table and then from
 * the network, and network results are written back. Observers learn of index replacements through
 * changeUri.
 */
package com.ralsadex.tw.tw.wallpaper.network;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.ralsadex.tw.tw.api.WallpaperApi.WallPaperApi;
import com.ralsadex.tw.tw.api.WallpaperApi.WallpaperDetail;
import com.ralsadex.tw.tw.api.WallpaperApi.WallpaperListEntity;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Caches the wallpaper list and wallpaper details in local databases,
 * filling gaps from the network.
 */
public class WallpaperCache extends WallpaperCacheBase {

  /**
   * Picks the content authority from ProjectConfig's build check; in this class it only shapes
   * changeUri.
   */
  private static final String authority = ProjectConfig.isApkVersion() ? "com.ralsadex.tw.tw.wallpaper"
      : "com.ralsadex.tw.tw.sdk.wallpaper";

  /**
   * Notified with a null observer after reloadCache or fetchPage swaps in a new index, so
   * registered observers can reload.
   */
  public static final Uri changeUri = Uri.parse("content://" + authority + "/change");

  private static WallpaperCache instance;
  /**
   * Guards cacheIndex. Where this class holds it together with a database lock, this lock is taken
   * first and the database lock inside it, which keeps nesting in one order.
   */
  private final Object lock = new Object();

  /**
   * True at a list position when the list table holds a row for it; null until reloadCache or
   * fetchPage sets it. It is replaced whole rather than resized, and getWallpapers compares
   * references to detect a replacement.
   */
  private boolean[] cacheIndex;

  private WallpaperCache() {
    init();
  }

  public static synchronized WallpaperCache getInstance() {
    if (instance == null) {
      instance = new WallpaperCache();
    }
    return instance;
  }

  /**
   * List length saved by the last fetchPage; 0 when nothing was saved, which makes reloadCache do
   * nothing.
   */
  private int getCachedCount() {
    SharedPreferences preferences = TWEnvHelp.getApplicationContext()
        .getSharedPreferences("theme_sdk_key_file", Context.MODE_PRIVATE);
    return preferences.getInt("wallpaper_cache_count", 0);
  }

  /**
   * Deletes list-table rows whose _id is 0 or more and logs how many were deleted; fetchPage calls
   * it to empty the table before inserting a new list.
   */
  private void logRowCount() {
    synchronized (WallpaperListDb.lock) {
      WallpaperListDb dbHelper = new WallpaperListDb(TWEnvHelp.getApplicationContext());
      try {
        String selectionClause = "_id>= ?";
        String[] selectionArgs = { Integer.toString(0) };
        int row = dbHelper.delete(selectionClause, selectionArgs);
        Log.d("WallpaperDBHelp", "row = " + row);
      } finally {
        dbHelper.close();
      }
    }
  }

  @Override
  protected void reloadCache() {
    // With a saved count of 0 the index is left unchanged and no change is notified.
    int cacheCount = getCachedCount();
    if (cacheCount > 0) {
      // Example: saved count 8 and rows at indexes 0, 2 and 9 give true at 0 and 2, false
      // elsewhere, and index 9 dropped.
      boolean[] indexArray = new boolean[cacheCount];
      String selectionClause = null;// if null, all the rows will be queried.
      // Loads every list row and joins its details; ids missing from the details table are fetched
      // from the network here, so this can block on I/O.
      SparseArray<NetworkWallpaperInfo> array = queryWallpapers(selectionClause);

      int wallpaperSize = array.size();
      for (int i = 0; i < wallpaperSize; i++) {
        int index = array.keyAt(i);

        // The array length comes from the saved count, not the row count. Indexes with no row stay
        // false and are treated as uncached.
        // Rows at or past the saved count stay outside the index.
        if (index < cacheCount) {
          indexArray[index] = true;
        }
      }

      // The filled array is swapped in under lock, so readers see either the old index or the
      // complete new one.
      synchronized (lock) {
        cacheIndex = indexArray;
      }

      TWEnvHelp.getContentResolver().notifyChange(changeUri, null);
    }
  }

  @Override
  protected void initCache() {
    // Uses the version saved under the same key that getCacheKey returns and fetchPage saves
    // through saveVersion.
    loadPage("wallpaperHome",
        WallpaperCacheBase.getVersion(TWEnvHelp.getApplicationContext(), "wallpaperHome"));
  }

  @Override
  protected String getCacheKey() {
    return "wallpaperHome";
  }

  /**
   * Reports the index length, which is the server's total from fetchPage or the saved count from
   * reloadCache, not the number of stored rows; 0 before any index exists.
   */
  public int getWallpaperCount() {
    synchronized (lock) {
      boolean[] indexArray = cacheIndex;

      Log.d("WallpaperDBHelp", "getWallpaperCount cacheIndex = " + indexArray);
      if (indexArray != null) {
        return indexArray.length;
      }
      return 0;
    }
  }

  /**
   * Returns a sparse array from start to (start + count) filled with nulls.
   */
  @NonNull
  private SparseArray<NetworkWallpaperInfo> emptyRange(int start, int count) {
    // Keys run from start to start + count - 1; a count of 0 or less gives an empty array.
    // Example: start 4, count 2 gives keys 4 and 5, both null.
    SparseArray<NetworkWallpaperInfo> result = new SparseArray<NetworkWallpaperInfo>();
    for (int i=start; i<start+count; i++) {
      result.put(i, null);
    }
    return result;
  }

  /**
   * Builds an IN clause, e.g. [3, 4, 7] becomes wallpaperIndex in (3,4,7); the values are
   * Integers, so nothing needs quoting.
   */
  private String buildIndexWhereClause(ArrayList<Integer> existDBList) {
    StringBuilder selection = new StringBuilder();
    selection.append("wallpaperIndex").append(" in (");
    boolean firstTime = true;
    for (Integer index : existDBList) {
      if (!firstTime) {
        selection.append(",");
      }
      selection.append(index);
      firstTime = false;
    }
    selection.append(")");

    return selection.toString();
  }

  @Override
  protected void fetchPage(String page, int limit) {
    if (!NetworkConnectivityManager.isNetworkConnected(TWEnvHelp.getApplicationContext())) {
      return;
    }

    OkHttpClient httpClient = OkHttpUtil.newHttpClient();
    // The request is built from fixed arguments; page and limit only reach saveVersion below.
    Request request = WallPaperApi.getWallpaperList(TWEnvHelp.getApplicationContext(), 0, 8);
    Call call = httpClient.newCall(request);
    WallpaperListEntity listEntity = WallPaperApi.getWallpaperListEntity(TWEnvHelp.getApplicationContext(), call);
    Log.d("WallpaperDBHelp", "listEntity = " + listEntity);
    if(listEntity == null) {
      return;
    }
    WallpaperListEntity.WallPaperListDetail data = listEntity.data;
    if(data == null) {
      return;
    }
    // The index is sized by the server's total count, which can exceed the items in this response;
    // positions without an item stay false and are loaded later by getWallpapers.
    int wallpaperSize = data.count;
    // Clearing, inserting and swapping run under lock, so getWallpapers never pairs the new index
    // with a half-rewritten table.
    synchronized (lock) {
      // Empties the list table first, so only rows from this response back the new index.
      logRowCount();

      boolean[] indexArray = new boolean[wallpaperSize];
      List<WallpaperListEntity.WallPaperListDetail.WallpaperItem> list = listEntity.data.list;
      if(list != null) {
        for (int i = 0, size = list.size(); i < size; i++) {
          WallpaperListEntity.WallPaperListDetail.WallpaperItem item = list.get(i);
          ContentValues values = new ContentValues();
          values.put("wallpaperIndex", i);
          values.put("wallpaperId", item.id);
          values.put("thumbUri", item.thumbnailUrl);
          values.put("type", item.type);
          boolean inserted = insertIndexRow(values);
          // A failed insert leaves the position false, so the next getWallpapers covering it goes
          // to the network.
          indexArray[i] = inserted;
        }
      }

      cacheIndex = indexArray;

      // Version and count are saved only after the rows are written, so reloadCache sizes its
      // index to the list actually stored.
      saveVersion(TWEnvHelp.getApplicationContext(), page, limit);

      saveCachedCount(wallpaperSize);

      TWEnvHelp.getContentResolver().notifyChange(changeUri, null);
    }
  }

  private void saveCachedCount(int count) {
    Context context = TWEnvHelp.getApplicationContext();
    SharedPreferences.Editor edit = context.getSharedPreferences("theme_sdk_key_file", Context.MODE_PRIVATE).edit();
    edit.putInt("wallpaper_cache_count", count);
    // commit writes synchronously, so the count is on disk before fetchPage notifies observers.
    edit.commit();
  }

  /**
   * Returns a sparse array keyed by wallpaperIndex; a null clause selects all rows. The list-table
   * lock is released before the details lock is taken, so the two are never held together here.
   */
  private SparseArray<NetworkWallpaperInfo> queryWallpapers(String queryClause) {
    SparseArray<NetworkWallpaperInfo> array = new SparseArray<NetworkWallpaperInfo>();
    synchronized (WallpaperListDb.lock) {
      WallpaperListDb dbHelper = new WallpaperListDb(TWEnvHelp.getApplicationContext());

      Cursor cursor = null;
      try {
        cursor = dbHelper.query(null, queryClause, null);
        if (cursor != null && cursor.getCount() != 0) {
          while (cursor.moveToNext()) {
            NetworkWallpaperInfo info = new NetworkWallpaperInfo();
            // Mapping: thumbUri goes to fullUrl and type to description; loadWallpapers and the
            // row writes in fetchPage and getWallpapers use the same mapping and must stay in
            // step.
            info.index = cursor.getInt(cursor.getColumnIndex("wallpaperIndex"));
            info.wallpaperId = cursor
                .getString(cursor.getColumnIndex("wallpaperId"));
            info.fullUrl = cursor
                .getString(cursor.getColumnIndex("thumbUri"));
            info.description = cursor
                .getString(cursor.getColumnIndex("type"));

            array.put(info.index, info);
          }
        }
      } finally {
        Utils.closeSilently(cursor);
        dbHelper.close();
      }
    }

    // load detail from database.
    ArrayList<String> notFindIds = new ArrayList<String>(array.size());
    // Every listed id starts as not found and is crossed off when the details table supplies it.
    for (int i = 0, size = array.size(); i < size; i++) {
      NetworkWallpaperInfo info = array.valueAt(i);
      notFindIds.add(info.wallpaperId);
    }

    if(notFindIds.size() > 0) {
      String queryByIdsClause = buildIdSelection(notFindIds);
      synchronized (WallpaperDetailsDb.lock) {
        WallpaperDetailsDb dbHelper = new WallpaperDetailsDb(TWEnvHelp.getApplicationContext());
        Cursor cursor = null;
        try {
          cursor = dbHelper.query(null, queryByIdsClause, null);
          while (cursor.moveToNext()) {
            String wallpaperId = cursor.getString(cursor.getColumnIndex("wallpaper_id"));
            // findById returns the lowest-keyed entry with this id, so if two positions share an
            // id only that one is filled.
            NetworkWallpaperInfo info = findById(array, wallpaperId);
            if (info != null) {
              // Details columns map as download_url to thumbnailUrl, preview_url to author, md5 to
              // title and author to category; loadWallpapers and getWallpaperDetail use the same
              // mapping.
              info.thumbnailUrl = cursor.getString(cursor.getColumnIndex("download_url"));
              info.author = cursor.getString(cursor.getColumnIndex("preview_url"));
              info.title = cursor.getString(cursor.getColumnIndex("md5"));
              info.category = cursor.getString(cursor.getColumnIndex("author"));

              // Removes the first equal string, so with duplicate ids one copy goes per matching
              // row.
              notFindIds.remove(wallpaperId);
            }
          }
        } finally {
          Utils.closeSilently(cursor);
          dbHelper.close();
        }
      }
    }

    if(notFindIds.size() > 0) {
      String[] ids = notFindIds.toArray(new String[notFindIds.size()]);
      // One request covers all remaining ids; on a null result those entries keep no detail
      // fields.
      WallpaperDetail detail = WallPaperApi.getWallpaperDetailEntity(TWEnvHelp.getApplicationContext(), ids);
      if(detail != null) {
        for(WallpaperDetail.WallpaperList.WallpaperBean item : detail.data.list) {
          String id = item.id;
          NetworkWallpaperInfo info = findById(array, id);
          if(info != null) {
            info.thumbnailUrl = item.url;
            info.author = item.previewUrl;
            info.title = item.md5;
            info.category = item.author;
          }

          // Each returned detail is stored even if no entry matched it, so later lookups for that
          // id are served locally.
          ContentValues values = new ContentValues();
          values.put("download_url", item.url);
          values.put("wallpaper_id", id);
          values.put("md5", item.md5);
          values.put("preview_url", item.previewUrl);
          values.put("author", item.author);
          values.put("type", item.type);
          insertDetailRow(values);
        }
      }
    }

    return array;
  }

  /**
   * Returns true only for a positive row id; an exception from the insert is logged and reported
   * as false, which callers record in the index as uncached.
   */
  private boolean insertIndexRow(ContentValues values) {
    synchronized (WallpaperListDb.lock) {
      WallpaperListDb dbHelper = new WallpaperListDb(TWEnvHelp.getApplicationContext());
      try {
        long rowId = -1;
        try {
          rowId = dbHelper.insert(values);
        } catch (Throwable t) {
          Log.w("WallpaperDBHelp", "error", t);
        }
        return rowId > 0;
      } finally {
        dbHelper.close();
      }
    }
  }

  /**
   * Loads the range [start, start + count) from the network. Falls back to
   * an all-null range when offline or when the list can't be fetched.
   */
  private SparseArray<NetworkWallpaperInfo> loadWallpapers(int start, int count) {
    if (!NetworkConnectivityManager.isNetworkConnected(TWEnvHelp.getApplicationContext())) {
      return emptyRange(start, count);
    }
    WallpaperListEntity listEntity = WallPaperApi.getWallpaperListEntity(TWEnvHelp.getApplicationContext(),
        start, count);
    if(listEntity == null) {
      return emptyRange(start, count);
    }
    WallpaperListEntity.WallPaperListDetail data = listEntity.data;
    if(data == null) {
      return emptyRange(start, count);
    }
    if(data.list == null) {
      return emptyRange(start, count);
    }

    SparseArray<NetworkWallpaperInfo> array = new SparseArray<NetworkWallpaperInfo>();
    List<WallpaperListEntity.WallPaperListDetail.WallpaperItem> list = listEntity.data.list;
    int size = list.size();
    // Keys cover the whole requested range: item i lands at start + i and positions past the
    // response stay null. Example: start 10, count 3 and two items give entries at 10 and 11 and
    // null at 12.
    for (int i = 0; i < count; i++) {
      if (i < size) {
        NetworkWallpaperInfo info = new NetworkWallpaperInfo();
        WallpaperListEntity.WallPaperListDetail.WallpaperItem item = list.get(i);
        info.index = i + start;
        info.wallpaperId = item.id;
        info.fullUrl = item.thumbnailUrl;
        info.description = item.type;
        array.put(info.index, info);
      } else {
        array.put(i + start, null);
      }
    }

    // load detail from database.
    ArrayList<String> notFindIds = new ArrayList<String>(array.size());
    // Null placeholders are skipped, as they have no id to join.
    for (int i = 0, arraySize = array.size(); i < arraySize; i++) {
      NetworkWallpaperInfo info = array.valueAt(i);
      if (info != null) {
        notFindIds.add(info.wallpaperId);
      }
    }

    if(notFindIds.size() > 0) {
      String queryByIdsClause = buildIdSelection(notFindIds);
      synchronized (WallpaperDetailsDb.lock) {
        WallpaperDetailsDb dbHelper = new WallpaperDetailsDb(TWEnvHelp.getApplicationContext());
        Cursor cursor = null;
        try {
          cursor = dbHelper.query(null, queryByIdsClause, null);
          while (cursor.moveToNext()) {
            String wallpaperId = cursor.getString(cursor.getColumnIndex("wallpaper_id"));
            NetworkWallpaperInfo info = findById(array, wallpaperId);
            if (info != null) {
              info.thumbnailUrl = cursor.getString(cursor.getColumnIndex("download_url"));
              info.author = cursor.getString(cursor.getColumnIndex("preview_url"));
              info.title = cursor.getString(cursor.getColumnIndex("md5"));
              info.category = cursor.getString(cursor.getColumnIndex("author"));

              notFindIds.remove(wallpaperId);
            }
          }
        } finally {
          Utils.closeSilently(cursor);
          dbHelper.close();
        }
      }
    }

    // Same network fallback and write-back to the details table as in queryWallpapers.
    if(notFindIds.size() > 0) {
      String[] ids = notFindIds.toArray(new String[notFindIds.size()]);
      WallpaperDetail detail = WallPaperApi.getWallpaperDetailEntity(TWEnvHelp.getApplicationContext(), ids);
      if(detail != null) {
        for(WallpaperDetail.WallpaperList.WallpaperBean item : detail.data.list) {
          String id = item.id;
          NetworkWallpaperInfo info = findById(array, id);
          if(info != null) {
            info.thumbnailUrl = item.url;
            info.author = item.previewUrl;
            info.title = item.md5;
            info.category = item.author;
          }

          ContentValues values = new ContentValues();
          values.put("download_url", item.url);
          values.put("wallpaper_id", id);
          values.put("md5", item.md5);
          values.put("preview_url", item.previewUrl);
          values.put("author", item.author);
          values.put("type", item.type);
          insertDetailRow(values);
        }
      }
    }

    return array;
  }

  /**
   * Returns wallpaper infos in the range [start, start + n). Items may be
   * null if they couldn't be loaded.
   */
  public SparseArray<NetworkWallpaperInfo> getWallpapers(int start, int n) {
    // Database loads run while lock is held; the network load runs outside it, so
    // getWallpaperCount does not wait for it.
    boolean[] indexArray;
    SparseArray<NetworkWallpaperInfo> returnArray;
    ArrayList<Integer> existNetworkList;
    int dbCount;
    synchronized (lock) {
      // Snapshot of the index, later compared by reference to see whether fetchPage or reloadCache
      // replaced it during the network load.
      indexArray = cacheIndex;

      if (indexArray == null) {
        // No cache index yet, so query the range directly.

        ArrayList<Integer> notExistList = new ArrayList<Integer>(n);
        int end = start + n;
        for(int i = start; i < end; i++) {
          notExistList.add(i);
        }

        String selection = buildIndexWhereClause(notExistList);
        // This query, like the one for cached positions below, runs with lock held, and
        // queryWallpapers may fetch missing details over the network meanwhile.
        SparseArray<NetworkWallpaperInfo> array = queryWallpapers(selection);

        returnArray = new SparseArray<NetworkWallpaperInfo>();
        // array.get gives null for indexes with no row, so every requested key is present; this
        // branch never loads the list from the network.
        for(int i = start; i < end; i++) {
          returnArray.put(i, array.get(i));
        }

        notExistList.clear();
        array.clear();

        return returnArray;

      } else {
        Assert.assertTrue(indexArray != null);

        boolean cachedFileExists;
        ArrayList<Integer> existDBList = new ArrayList<Integer>();
        existNetworkList = new ArrayList<Integer>();
        dbCount = indexArray.length;
        int end = start + n;
        for(int i = start; i < end; i++) {
          // Positions at or past the index length count as uncached. Example: length 8, true at 0
          // to 5, start 4, n 6 gives table positions 4 and 5 and network positions 6 to 9.
          cachedFileExists = i < dbCount && indexArray[i];
          if(cachedFileExists) {
            existDBList.add(i);// has cached.
            continue;
          }

          existNetworkList.add(i);
        }

        returnArray = new SparseArray<NetworkWallpaperInfo>();
        Log.d("WallpaperDBHelp", "existDBList size = " + existDBList.size() + ",existNetworkList size = " + existNetworkList.size());
        if(existDBList.size() > 0) {
          String selection = buildIndexWhereClause(existDBList);
          SparseArray<NetworkWallpaperInfo> array = queryWallpapers(selection);
          for(int i = 0, size = array.size(); i < size; i++) {
            int index = array.keyAt(i);
            returnArray.put(index, array.get(index));
          }

          array.clear();
        }
      }
    }

    if(existNetworkList.size() > 0) {
      // The first two values from toRange are passed to loadWallpapers as start and count; any
      // listed index outside that range reads back as null.
      int[] ranges = toRange(existNetworkList);
      SparseArray<NetworkWallpaperInfo> array = loadWallpapers(ranges[0], ranges[1]);
      synchronized (lock) {
        for(Integer index : existNetworkList) {
          NetworkWallpaperInfo info = array.get(index);
          // Rows are stored only while the index read above is still the current one.
          if(info != null && cacheIndex == indexArray) {
            ContentValues values = new ContentValues();
            values.put("wallpaperIndex", index);
            values.put("wallpaperId", info.wallpaperId);
            values.put("thumbUri", info.fullUrl);
            values.put("type", info.description);
            // Positions at or past dbCount are stored but not marked in the index, so later calls
            // still load them from the network.
            boolean inserted = insertIndexRow(values);
            if(index < dbCount) {
              indexArray[index] = inserted;
            }
          }

          // Every network position gets a key, null when the load or the item was missing.
          returnArray.put(index, info);
        }
      }
      array.clear();
    }

    return returnArray;
  }

  /**
   * Joins quoted ids with or, e.g. [a, b] gives wallpaper_id = 'a' or wallpaper_id = 'b';
   * String.valueOf turns a null id into the text null.
   */
  private String buildIdSelection(ArrayList<String> notFindIds) {
    int size = notFindIds.size();

    StringBuilder selection = new StringBuilder();
    for(int i=0;i<size;i++) {
      selection.append("wallpaper_id").append(" = ");
      // Single quotes are doubled so an id can't end the SQL literal.
      selection.append("'").append(String.valueOf(notFindIds.get(i)).replace("'", "''")).append("'");
      if(i < size - 1) {
        selection.append(" or ");
      }
    }
    return selection.toString();
  }

  /**
   * Insert failures are logged and dropped; the id is then missing locally and is fetched from the
   * network the next time it is needed.
   */
  private void insertDetailRow(ContentValues values) {
    synchronized (WallpaperDetailsDb.lock) {
      WallpaperDetailsDb dbHelper = new WallpaperDetailsDb(TWEnvHelp.getApplicationContext());
      try {
        try {
          dbHelper.insert(values);
        } catch (Throwable t) {
          Log.w("WallpaperDBHelp", "error", t);
        }
      } finally {
        dbHelper.close();
      }
    }
  }

  /**
   * Linear scan in ascending key order that skips null placeholders; returns the first entry whose
   * id equals the given one, or null.
   */
  private NetworkWallpaperInfo findById(SparseArray<NetworkWallpaperInfo> array, String id) {
    for(int i = 0, size = array.size(); i < size; i++) {
      NetworkWallpaperInfo info = array.valueAt(i);
      if(info != null && info.wallpaperId.equals(id)) {
        return info;
      }
    }
    return null;
  }

  /**
   * 返回详情
   */
  public NetworkWallpaperInfo getWallpaperDetail(String id) {
    // The details lock is held across the local lookup and any network fetch, so other detail
    // reads and writes wait for both.
    synchronized (WallpaperDetailsDb.lock) {
      WallpaperDetailsDb dbHelper = new WallpaperDetailsDb(TWEnvHelp.getApplicationContext());
      NetworkWallpaperInfo info = null;
      Cursor cursor = null;
      try {
        cursor = dbHelper.query(null, "wallpaper_id = ? ", new String[]{ id });
        WallpaperDetail detail;
        // Only the first matching row is used; it is wrapped as a one-item WallpaperDetail so both
        // sources pass through the same mapping below.
        if(cursor.moveToNext()) {
          detail = new WallpaperDetail();
          detail.data = new WallpaperDetail.WallpaperList();
          detail.data.list = new ArrayList<>(1);
          WallpaperDetail.WallpaperList.WallpaperBean item = new WallpaperDetail.WallpaperList.WallpaperBean();
          item.id = cursor.getString(cursor.getColumnIndex("wallpaper_id"));
          item.url = cursor.getString(cursor.getColumnIndex("download_url"));
          item.previewUrl = cursor.getString(cursor.getColumnIndex("preview_url"));
          item.md5 = cursor.getString(cursor.getColumnIndex("md5"));
          item.author = cursor.getString(cursor.getColumnIndex("author"));
          item.type = cursor.getString(cursor.getColumnIndex("type"));
          detail.data.list.add(item);
        } else {
          // The network result is used for this call only and is not written to the details table.
          detail = WallPaperApi.getWallpaperDetailEntity(TWEnvHelp.getApplicationContext(), new String[]{ id });
        }

        if(detail != null && detail.data.list != null && detail.data.list.size() > 0) {
          info = new NetworkWallpaperInfo();
          WallpaperDetail.WallpaperList.WallpaperBean item = detail.data.list.get(0);
          info.wallpaperId = item.id;

          info.title = item.md5;
          info.thumbnailUrl = item.url;
          // fullUrl is set to empty here; only the list-table paths fill it, from thumbUri.
          info.fullUrl = "";
          info.author = item.previewUrl;
          info.category = item.author;
          info.description = item.type;
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        Utils.closeSilently(cursor);
        dbHelper.close();
      }
      return info;
    }
  }
}
