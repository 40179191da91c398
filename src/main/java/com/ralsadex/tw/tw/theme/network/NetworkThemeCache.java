/*
 * Caches a paged list of network themes in SQLite, with one instance for the home list and one for
 * the latest list, each with its own database file and saved-count key. A full page fetch
 * (fetchPage) replaces every row, sizes cacheFlags to the reported total, and saves that total and
 * the version. reloadCache rebuilds cacheFlags from the stored rows and the saved count. getThemes
 * serves flagged indexes from the rows, fetches the rest over the network, and stores what arrives
 * only while the same flags array is still current. Code that holds both locks takes cacheLock
 * before HomeThemeDatabase.lock, and changeUri listeners are notified after each full store or
 * reload.
 */
package com.ralsadex.tw.tw.theme.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseArray;

import com.ralsadex.hawk.common.StringUtils;
import com.ralsadex.hawk.common.Utils;
import com.ralsadex.hawk.ts.config.ProjectConfig;
import com.ralsadex.tw.core.base.NetworkConnectivityManager;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.OkHttpUtil;
import com.ralsadex.tw.tw.WallpaperCacheBase;
import com.ralsadex.tw.tw.api.ThemeApi.LatestThemeListEntity;
import com.ralsadex.tw.tw.api.ThemeApi.LatestThemeListEntity.DataBean.ItemBean;
import com.ralsadex.tw.tw.api.ThemeApi.ThemeApi;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

import okhttp3.Call;

public class NetworkThemeCache extends WallpaperCacheBase {
	/**
	 * The authority depends on ProjectConfig.isApkVersion(), so observers must register on
	 * changeUri rather than on a fixed string.
	 */
	private static final String authority = ProjectConfig.isApkVersion() ? "com.ralsadex.tw.tw.theme" : "com.ralsadex.tw.tw.sdk.theme";
	public static final Uri changeUri = Uri.parse("content://" + authority + "/change");
	/**
	 * Lazily created singletons, one per list type; volatile lets the double-checked locking in
	 * getHome and getLatest publish a fully built instance.
	 */
	private static volatile NetworkThemeCache homeInstance;
	private static volatile NetworkThemeCache latestInstance;

	private String countKey;
	private String dbName;
	private String type;
	private boolean[] cacheFlags;			//某处全为false，并不代表此处就没有数据，原因是可能是 在现有的缓存中不包含此 index 的缓存
	/**
	 * Guards cacheFlags and the row writes made by storeItems and getThemes; wherever both locks
	 * are held, it is taken before HomeThemeDatabase.lock.
	 */
	private final Object cacheLock = new Object();

	private NetworkThemeCache(String type) {
		this.type = type;

		// For "home" the keys are the bare names; any other type is appended, so "latest" uses
		// theme_cache_countlatest and theme_cache_dblatest. Both fields are set before init()
		// runs.
		if (StringUtils.equals("home", type)) {
			this.countKey = "theme_cache_count";
			this.dbName = "theme_cache_db";
		} else {
			this.countKey = "theme_cache_count" + type;
			this.dbName = "theme_cache_db" + type;
		}

		init();
	}

	public static NetworkThemeCache getHome() {
		if (homeInstance == null) {
			synchronized (NetworkThemeCache.class) {
				if (homeInstance == null) {
					homeInstance = new NetworkThemeCache("home");
				}
			}
		}
		return homeInstance;
	}

	public static NetworkThemeCache getLatest() {
		if (latestInstance == null) {
			synchronized (NetworkThemeCache.class) {
				if (latestInstance == null) {
					latestInstance = new NetworkThemeCache("latest");
				}
			}
		}
		return latestInstance;
	}

	/**删除所有缓存行并打印删除的行数*/
	private void deleteAllRows() {
		synchronized (HomeThemeDatabase.lock) {
			Context context = TWEnvHelp.getApplicationContext();
			HomeThemeDatabase db = new HomeThemeDatabase(context, dbName);
			try {
				// Matches every row this class inserted, since insert assigns positive _id values
				// to an INTEGER PRIMARY KEY.
				long row = db.deleteThemes("_id>= ?", new String[]{Integer.toString(0)});
				Log.d("ThemeDBHelp","row = " + row);
			} finally {
				db.close();
			}
		}
	}

	private boolean isHome() {
		return type.equals("home");
	}

	@Override
	protected void reloadCache() {
		int savedCount = getSavedCount(countKey);
		// A saved count of 0 leaves cacheFlags as it is, so a cache that was never stored stays
		// null and getThemes keeps its database-only path.
		if (savedCount > 0) {
			boolean[] flags = new boolean[savedCount];
			// Reads every row; rows whose themeIndex is outside 0..savedCount-1 are ignored.
			// Example: savedCount 20 with rows for 0–8 gives flags true at 0–8 and false at 9–19.
			SparseArray<NetworkThemeData> themes = queryThemes(null);
			int size = themes.size();
			for (int i = 0; i < size; i++) {
				int theme = themes.keyAt(i);
				if (theme >= 0 && theme < savedCount) {
					flags[theme] = true;
				}
			}
			// The array is filled outside the lock and only swapped in here, so getThemes sees
			// either the old flags or the complete new ones.
			synchronized (cacheLock) {
				cacheFlags = flags;
			}
			TWEnvHelp.getContentResolver().notifyChange(changeUri, null);
		}
	}

	@Override
	protected void initCache() {
		String key;
		int version;
		// Home reads the version stored under "themeHome", every other type the one under
		// "themeLatest", and hands key and version to loadPage.
		if (type.equals("home")) {
			key = "themeHome";
			version = WallpaperCacheBase.getVersion(TWEnvHelp.getApplicationContext(), key);
		} else {
			key = "themeLatest";
			version = WallpaperCacheBase.getVersion(TWEnvHelp.getApplicationContext(), key);
		}
		loadPage(key, version);
	}

	@Override
	protected String getCacheKey() {
		String key;
		if (type.equals("home")) {
			key = "themeHome";
		} else {
			key = "themeLatest";
		}
		return key;
	}

	/**获取缓存数目，虽然表名为 cout，但并不代表所有元素个数，其中可能有为null的元素*/
	public int getCount() {
		synchronized (cacheLock) {
			if (cacheFlags != null) {
				return cacheFlags.length;
			}
		}
		return 0;
	}

	@NonNull
	private SparseArray<NetworkThemeData> createEmptyThemes(int start, int count) {
		SparseArray<NetworkThemeData> data = new SparseArray<NetworkThemeData>();
		// Puts an explicit null for each index from start to start+count-1, so callers see every
		// requested position; a count of 0 or less gives an empty array.
		for (int i = start, j = start + count; i < j; i++) {
			data.put(i, null);
		}
		return data;
	}

	private void storeLatestEntity(String key, int version, LatestThemeListEntity entity) {
		// Any missing level of the response drops the update, leaving the existing rows, flags and
		// saved count as they were.
		if (entity == null) return;
		if (entity.getData() == null) return;
		if (entity.getData().getLatest() == null) return;
		if (entity.getData().getLatest().getItems() == null) return;

		// For the latest list the total is just the number of items received, unlike home, where
		// the server's count is used.
		storeItems(key, version, entity.getData().getLatest().getItems().size(), entity.getData().getLatest().getItems());
	}

	/**
	 * Each row becomes a NetworkThemeData keyed by its themeIndex; a null selection reads all
	 * rows, and of two rows with the same themeIndex the one read later wins. A query error is
	 * logged, and whatever was read before it is returned, possibly nothing.
	 */
	private SparseArray<NetworkThemeData> queryThemes(String selection) {
		SparseArray<NetworkThemeData> result = new SparseArray<NetworkThemeData>();
		synchronized (HomeThemeDatabase.lock) {
			Context context = TWEnvHelp.getApplicationContext();
			HomeThemeDatabase db = new HomeThemeDatabase(context, dbName);
			Cursor cursor = null;
			try {
				cursor = db.queryThemes(null, selection, null);
				if (cursor != null && cursor.getCount() != 0) {
					while (cursor.moveToNext()) {
						NetworkThemeData data = new NetworkThemeData();
						data.themeIndex = cursor.getInt(cursor.getColumnIndex("themeIndex"));
						data.themeId = cursor.getString(cursor.getColumnIndex("themeId"));
						data.version = cursor.getInt(cursor.getColumnIndex("version"));
						data.thumbUri = cursor.getString(cursor.getColumnIndex("thumbUri"));
						data.title = cursor.getString(cursor.getColumnIndex("title"));
						data.packageName = cursor.getString(cursor.getColumnIndex("packageName"));
						// themeType is not stored; it follows from the instance: 0 for home, 1
						// otherwise.
						data.themeType = isHome() ? 0 : 1;
						result.put(data.themeIndex, data);
					}
				}
			} catch (Exception e) {
				Log.w("ThemeDBHelp", e);
			} finally {
				Utils.closeSilently(cursor);
				db.close();
			}
		}
		return result;
	}

	@Override
	protected void fetchPage(String key, int version) {
		Context context = TWEnvHelp.getApplicationContext();

		// With no network the page is skipped and the cache stays as it is.
		if (!NetworkConnectivityManager.isNetworkConnected(context)) {
			return;
		}
		// Requests the page with the values 0 and 9, using list type 1 for home and 2 otherwise;
		// fetchThemes uses the same type mapping.
		Call response = OkHttpUtil.newHttpClient().newCall(
			ThemeApi.getLatestThemeListRequest(context, 0, 9, isHome() ? 1 : 2));
		LatestThemeListEntity entity = ThemeApi.getLatestThemeList(context, response);

		if (entity == null) return;

		if (isHome()) {
			storeHomeEntity(key, version, entity);
		} else {
			storeLatestEntity(key, version, entity);
		}
	}

	private void storeHomeEntity(String key, int version, LatestThemeListEntity entity) {
		if (entity.getData() == null) return;
		if (entity.getData().getHome() == null) return;

		// The home total comes from the server's count, so cacheFlags can be longer than the item
		// list; the extra indexes stay false until getThemes fills them.
		storeItems(key, version, entity.getData().getHome().getCount(), entity.getData().getHome().getItems());
	}

	private void storeItems(String key, int version, int cout, List<LatestThemeListEntity.DataBean.ItemBean> items){
		// Holding cacheLock for the whole replacement keeps getThemes from mixing old and new
		// rows. All rows are deleted first, then each item is written with themeIndex equal to its
		// list position.
		synchronized (cacheLock) {
			deleteAllRows();
			boolean[] flags = new boolean[cout];
			if (items != null) {
				for (int i = 0, j = items.size(); i < j; i++) {
					ContentValues values = new ContentValues();
					ItemBean dataBean = items.get(i);

					Log.d("ThemeDBHelp", "theme = " + dataBean);

					values.put("themeIndex", i);
					values.put("themeId", dataBean.getId());
					values.put("version", dataBean.getVersionCode());
					values.put("thumbUri", dataBean.getThumbnailUrl());
					values.put("title", dataBean.getName());
					values.put("packageName", dataBean.getPackageName());
					boolean success = insertRow(values);
					//noinspection PointlessBooleanExpression
					flags[i] = true & success;
				}
			}
			// The array object is replaced rather than edited, which is what lets getThemes see
			// that its snapshot went stale before it stores fetched rows.
			cacheFlags = flags;
			// Version and count are saved after the rows are written, so reloadCache later sizes
			// the flags to this same total.
			WallpaperCacheBase.saveVersion(TWEnvHelp.getApplicationContext(), key, version);
			saveCount(cout, countKey);
			TWEnvHelp.getContentResolver().notifyChange(changeUri, null);
		}
	}

	private SparseArray<NetworkThemeData> fetchThemes(int start, int count) {
		Context context = TWEnvHelp.getApplicationContext();

		// When offline or when the request fails, every position in the range maps to null instead
		// of raising an error.
		if (!NetworkConnectivityManager.isNetworkConnected(context)) return createEmptyThemes(start, count);

		LatestThemeListEntity entity = ThemeApi.getLatestThemeList(context, start, count,
			isHome()? 1 : 2);

		if (entity == null) return createEmptyThemes(start, count);

		if (isHome()) {
			return parseHomeEntity(entity, start, count);
		} else {
			return parseLatestEntity(entity, start, count);
		}
	}

	private int getSavedCount(String countKey) {
		Context context = TWEnvHelp.getApplicationContext();
		// An absent key reads as 0, which reloadCache treats as nothing stored.
		return context.getSharedPreferences("theme_sdk_key_file", Context.MODE_PRIVATE).getInt(countKey, 0);
	}

	private SparseArray<NetworkThemeData> parseLatestEntity(LatestThemeListEntity entity, int start, int count) {
		SparseArray<NetworkThemeData> result;
		// Any missing level yields an all-null range, the same as a failed request.
		if (entity.getData() == null) return createEmptyThemes(start, count);
		if (entity.getData().getLatest() == null) return createEmptyThemes(start, count);
		if (entity.getData().getLatest().getItems() == null) return createEmptyThemes(start, count);

		List<LatestThemeListEntity.DataBean.ItemBean> items = entity.getData().getLatest().getItems();

		result = new SparseArray<NetworkThemeData>();
		fillThemes(start, count, result, items);
		return result;
	}

	@SuppressWarnings("SameParameterValue")
	private void saveCount(int count, String countKey) {
		Context context = TWEnvHelp.getApplicationContext();
		// apply() writes to disk asynchronously, but reads in the same process see the new value
		// at once through the in-memory preferences.
		context.getSharedPreferences("theme_sdk_key_file", Context.MODE_PRIVATE)
			.edit().putInt(countKey, count).apply();
	}

	/**向数据库中插入一行*/
	private boolean insertRow(ContentValues values) {
		synchronized (HomeThemeDatabase.lock) {
			Context context = TWEnvHelp.getApplicationContext();
			HomeThemeDatabase db = new HomeThemeDatabase(context, dbName);
			try {
				try {
					//noinspection UnnecessaryLocalVariable
					long rowId = db.insertTheme(values);
					// SQLiteDatabase.insert returns -1 on failure, so only a positive row id
					// counts as stored; a thrown error is logged and also reported as false.
					return rowId > 0;
				} catch (Throwable t) {
					Log.w("ThemeDBHelp", "error", t);
					return false;
				}
			} finally {
				db.close();
			}
		}
	}

	private String buildIndexSelection(ArrayList<Integer> missIndex) {
		// Builds a literal list such as themeIndex in (3,4,7); the values are integers, so no
		// selection arguments are needed.
		StringBuilder sb = new StringBuilder();
		sb.append("themeIndex").append(" in (");
		boolean first = true;
		for (Integer index : missIndex) {
			if (!first) sb.append(",");
			sb.append(index);
			first = false;
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Returns an entry for every position from start to start+count-1. A position maps to null
	 * when neither the cache nor the network has it. The database reads hold cacheLock; the
	 * network fetch runs outside it.
	 */
	public SparseArray<NetworkThemeData> getThemes(int start, int count) {
		boolean[] flags;
		ArrayList<Integer> missIndex;
		int length;
		SparseArray<NetworkThemeData> result;
		synchronized (cacheLock) {
			flags = cacheFlags;
			Log.d("ThemeDBHelp", "getThemeData cacheIndex = " + flags);
			if (flags == null) {		//说明从未请求过
				// Without flags, the range is answered only from rows already in the database,
				// with no network fetch; absent rows map to null.
				missIndex = new ArrayList<Integer>(count);
				for (int i = start, j = start + count; i < j; i++) {
					missIndex.add(i);
				}
				String selection = buildIndexSelection(missIndex);
				SparseArray<NetworkThemeData> cacheRes = queryThemes(selection);
				result = new SparseArray<NetworkThemeData>();
				for (int i = start, j = start + count; i < j; i++) {
					result.put(i, cacheRes.get(i));
				}
				missIndex.clear();
				cacheRes.clear();
				return result;
			}

			Assert.assertTrue(flags != null);
			ArrayList<Integer> hitIndex = new ArrayList<Integer>();
			missIndex = new ArrayList<Integer>();
			length = flags.length;
			/*获取命中的 index 和 未命中的 index */
			for (int j = start, end = start + count; j < end; j++) {
				// An index at or past the flag length, or one with a false flag, is a miss.
				// Example: flags of length 10 with 0–4 true and a request for start 3, count 5
				// give hits 3 and 4 and misses 5, 6 and 7.
				if (j < length && flags[j]) {
					hitIndex.add(j);
				} else {
					missIndex.add(j);
				}
			}

			result = new SparseArray<NetworkThemeData>();

			if (hitIndex.size() > 0) {					//如果缓存区间有数据
                String selection = buildIndexSelection(hitIndex);
                SparseArray<NetworkThemeData> cacheRes = queryThemes(selection);
                // Requires exactly one row per flagged index; a mismatch throws junit's
                // AssertionFailedError here.
                Assert.assertTrue("as = " + hitIndex.size() + ",bs = " + cacheRes.size(),hitIndex.size() == cacheRes.size());
                for (int i = 0, j = cacheRes.size(); i < j; i++) {
                    int index = cacheRes.keyAt(i);
                    result.put(index, cacheRes.get(index));
                }
                cacheRes.clear();
            }
		}

		// The network call runs after cacheLock is released, so other readers and stores are not
		// blocked while it waits.
		if (missIndex.size() > 0) {
			// toRange reduces the misses to two values, which fetchThemes takes as start and
			// count.
			int[] range = toRange(missIndex);
			SparseArray<NetworkThemeData> themeData = fetchThemes(range[0], range[1]);

			synchronized (cacheLock) {
				for (Integer index : missIndex) {
					NetworkThemeData theme = themeData.get(index);
					// Rows are stored only while the flags read above are still the current ones.
					if (theme != null && cacheFlags == flags) {
						ContentValues values = new ContentValues();
						values.put("themeIndex", index);
						values.put("themeId", theme.themeId);
						values.put("version", theme.version);
						values.put("thumbUri", theme.thumbUri);
						values.put("title", theme.title);
						values.put("packageName", theme.packageName);
						boolean success = insertRow(values);
						// A fetched row at or beyond the flag length is inserted but never
						// flagged, so later reads of that index still go to the network.
						if (index < length) {
							flags[index] = success;
						}
					}
					// Every miss gets an entry, null when the fetch did not return it.
					result.put(index, theme);
				}
			}
			themeData.clear();
		}

		return result;
	}

	private SparseArray<NetworkThemeData> parseHomeEntity(LatestThemeListEntity entity, int start, int count) {
		SparseArray<NetworkThemeData> result;
		if (entity.getData() == null) return createEmptyThemes(start, count);
		// Any missing level yields an all-null range, the same as a failed request.
		if (entity.getData().getHome() == null) return createEmptyThemes(start, count);
		if (entity.getData().getHome().getItems() == null) return createEmptyThemes(start, count);

		List<LatestThemeListEntity.DataBean.ItemBean> items = entity.getData().getHome().getItems();

		result = new SparseArray<NetworkThemeData>();
		fillThemes(start, count, result, items);
		return result;
	}

	private void fillThemes(int start, int count, SparseArray<NetworkThemeData> result, List<ItemBean> items) {
		// Walks count positions: the i-th item becomes index start+i, and positions past the end
		// of the item list are null. Example: start 9, count 9 with 4 items fills 9–12 and sets
		// 13–17 to null.
		for(int i = 0, size = items.size(); i < count; i++) {
				if(i < size) {
					NetworkThemeData theme = new NetworkThemeData();
					theme.themeIndex = start + i;
					ItemBean item = items.get(i);
					theme.themeId = item.getId();
					theme.version = item.getVersionCode();
					theme.thumbUri = item.getThumbnailUrl();
					theme.title = item.getName();
					theme.packageName= item.getPackageName();
					theme.themeType = isHome() ? 0 : 1;

					result.put(theme.themeIndex, theme);
				} else{
					result.put(start + i, null);
				}
		}
	}
}
