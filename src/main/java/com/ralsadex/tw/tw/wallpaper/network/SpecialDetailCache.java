/*
 * Caches the wallpapers of one special, one instance per special id, backed by a per-special table
 * whose rows are keyed by list position, plus a shared details table. A boolean index, guarded by
 * cacheLock and replaced whole rather than edited in place (apart from single flags in
 * getEntries), marks which positions already have a stored row. fetchPage refreshes from the first
 * page of the network list: it clears the table, stores the rows it got, sizes a new index from
 * the server's total count, then saves the version and count and notifies changeUri. reloadCache
 * rebuilds the index from the saved count and the stored rows. getEntries serves flagged positions
 * from the table and fetches the rest from the network, storing what comes back. queryEntries and
 * fetchEntries both fill each entry's extra fields first from the details table, then from a
 * network detail request whose results are saved for later lookups.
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
import com.ralsadex.tw.tw.api.WallpaperApi.WSpecialDetailEntity;
import com.ralsadex.tw.tw.api.WallpaperApi.WallPaperApi;
import com.ralsadex.tw.tw.api.WallpaperApi.WallpaperDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import junit.framework.Assert;

import okhttp3.OkHttpClient;
import okhttp3.Call;

public class SpecialDetailCache extends WallpaperCacheBase {
    /**
     * Chosen by ProjectConfig.isApkVersion(); changeUri is built from it and is notified whenever
     * reloadCache or fetchPage installs a new index.
     */
    private final static String authority = ProjectConfig.isApkVersion() ?
            "com.ralsadex.tw.tw.wallpaper.special.detail":
            "com.ralsadex.tw.tw.wallpaper.special.detail.sdk";
    public final static Uri changeUri = Uri.parse("content://"+authority+"/change");

	/**
	 * Created lazily inside the class-locked getInstance, so two callers asking for the same id at
	 * the same time get the same cache.
	 */
	private static WeakHashMap<String,SpecialDetailCache> instances;
	private final Object cacheLock = new Object();
	/**
	 * One flag per position, up to the count the server reported; true means a row for that
	 * position is stored. It is null until reloadCache or fetchPage runs, and getEntries then
	 * reads only the table. getEntries compares this reference to tell whether a refresh replaced
	 * it while a network call was running.
	 */
	private boolean[] cacheIndex;
	private String specialId;
	private String specialName;

	/**
	 * Only getInstance creates instances, so each special id maps to one cache.
	 */
	private SpecialDetailCache(String specialId){
		this.specialId = specialId;
		init();
	}

	@Override
	protected void reloadCache() {
		int count = getCachedCount();
		if (count > 0){
			boolean[] newCacheIndex = new boolean[count];
			SparseArray<NetworkWallpaperInfo> storedEntries = queryEntries(null);
			int counts = storedEntries.size();
			for (int i=0;i<counts;i++){
				// Rows past the saved count get no flag.
				if (storedEntries.keyAt(i) < count) newCacheIndex[storedEntries.keyAt(i)] = true;
			}
			synchronized (cacheLock){
				cacheIndex = newCacheIndex;
			}
			TWEnvHelp.getContentResolver().notifyChange(changeUri,null);
		}
	}

	@Override
	protected void initCache() {
		int topicValue = getVersion(TWEnvHelp.getApplicationContext(),"wallpaperTopic_"+specialId);
		loadPage("wallpaperTopic",topicValue);
	}

	/**
	 * Returns the index length, which is the server-reported total after a refresh or the saved
	 * count after a reload. Before either has run it returns 0.
	 */
	public int getWallpaperCount(){
		int result;
		synchronized (cacheLock){
			boolean [] list = cacheIndex;
			Log.d("SpecialDetailDBHelp","getWallpaperCount cacheIndex = "+list);
			result = list != null ? list.length : 0;
		}
		return result;
	}

	public String getSpecialName() {
		return specialName;
	}

	public void setSpecialName(String specialName) {
		this.specialName = specialName;
	}

	@NonNull
	private SparseArray<NetworkWallpaperInfo> createEmptyEntries(int index,int count){
		SparseArray<NetworkWallpaperInfo> entries = new SparseArray<>();
		int last  = index + count;
		for (int i=index;i<last;i++){
			entries.put(i,null);
		}
		return entries;
	}

	/**
	 * For the list 3, 4, 5 this builds "wallpaperIndex in (3,4,5)". The numbers are appended
	 * directly, so no quoting is needed.
	 */
	private String buildIndexWhereClause(ArrayList<Integer> indexList){
		StringBuilder sb = new StringBuilder();
		sb.append("wallpaperIndex");
		sb.append(" in (");
		boolean first = true;
		for (Integer index:indexList){
			if(!first){
				sb.append(",");
			}
			sb.append(index);
			first = false;
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Class-level synchronization keeps the lazy map creation and the get-or-create step atomic.
	 */
	public synchronized static SpecialDetailCache getInstance(String specialId) {
		if (instances == null) {
			instances = new WeakHashMap<>();
		}
		SpecialDetailCache instance = instances.get(specialId);
		if (instance == null) {
			instance = new SpecialDetailCache(specialId);
			instances.put(specialId, instance);
		}
		return instance;
	}

    /**
     * The details table is shared by every special and keyed by wallpaper_id. An insert failure is
     * logged and swallowed, so one bad row does not stop the loops that call this.
     */
    private void saveDetail(ContentValues info){
        synchronized (WallpaperDetailsDb.lock) {
            WallpaperDetailsDb db = new WallpaperDetailsDb(TWEnvHelp.getApplicationContext());
            try {
                db.insert(info);
            } catch (Throwable t) {
                Log.w("SpecialDetailDBHelp", "error", t);
            } finally {
                db.close();
            }
        }
    }

    /**
     * The count is stored per special in the theme_sdk_key_file preferences and written
     * synchronously with commit. An empty id is skipped, which pairs with getCachedCount returning
     * 0 for it.
     */
    private void saveCount(int count){
		if (TextUtils.isEmpty(specialId)) return;
        SharedPreferences prefs = TWEnvHelp.getApplicationContext().getSharedPreferences("theme_sdk_key_file", Context.MODE_PRIVATE);
        prefs.edit().putInt("special_detail_cache_count"+specialId, count).commit();
    }

    private int getCachedCount(){
        if (TextUtils.isEmpty(specialId)) return 0;
        SharedPreferences prefs = TWEnvHelp.getApplicationContext().getSharedPreferences("theme_sdk_key_file", Context.MODE_PRIVATE);
        return prefs.getInt("special_detail_cache_count"+specialId, 0);
    }
	
	/**
	 * The result becomes the position's index flag. It is true only when the insert returned a
	 * positive row id; any exception yields false, and that position will be fetched again later.
	 */
	private boolean insertSpecialRow(ContentValues info) {
		boolean result;
		synchronized (WallpaperListDb.lock){
			WallpaperClassifyDetailDb db = new WallpaperClassifyDetailDb(TWEnvHelp.getApplicationContext(), "2", specialId);
			try {
				long rowId = db.insert(info);
				result = rowId > 0;
			}catch (Throwable t){
				Log.w("SpecialDetailDBHelp","error",t);
				result = false;
			} finally{
				db.close();
			}
		}
		return result;
	}
	
	/**
	 * Removes every row whose _id is 0 or more. Unlike insertSpecialRow, exceptions are not caught
	 * here and propagate out to fetchPage.
	 */
	private void deleteAllRows() {
		synchronized (WallpaperClassifyDetailDb.lock){
			WallpaperClassifyDetailDb db = new WallpaperClassifyDetailDb(TWEnvHelp.getApplicationContext(), "2", specialId);
			try {
				int idx = 0;
				int row = db.delete("_id>= ?", new String[]{Integer.toString(idx)});
				Log.d("SpecialDetailDBHelp","row = "+row);
			}finally {
				db.close();
			}
		}
	}

	/**
	 * Returns entries keyed by absolute position. Flagged positions come from the table, and only
	 * when their row is found. Every unflagged or out-of-range position gets a key, whose value
	 * may be null. The table read happens under cacheLock, but the network fetch runs outside it,
	 * so a refresh can replace the index in the meantime.
	 */
	public SparseArray<NetworkWallpaperInfo> getEntries(int index, int count){
		boolean[] selected;
		SparseArray<NetworkWallpaperInfo> result;
		ArrayList<Integer> existNetworkList;
		int lengthOfCache;
		synchronized (cacheLock){
			selected = cacheIndex;
			// Before any index exists, only the table is read: positions without a row map to
			// null, and no network request is made.
			if (selected == null){
				ArrayList<Integer> indexList = new ArrayList<>(count);
				int last = index + count;
                for (int i=index;i<last;i++){
					indexList.add(i);
				}
				SparseArray<NetworkWallpaperInfo> currentEntries = queryEntries(buildIndexWhereClause(indexList));
				result = new SparseArray<>();
				for (int i=index;i<last;i++){
					result.put(i,currentEntries.get(i));
				}
				indexList.clear();
                currentEntries.clear();
				return result;
			}
	        Assert.assertTrue(selected != null);
	        result = new SparseArray<>();
			ArrayList<Integer> existDbList = new ArrayList<Integer>();
			existNetworkList = new ArrayList<Integer>();
			lengthOfCache = selected.length;
			int last = index + count;
	        // For example, with an index length of 20, flags 0 to 7 set, index 6 and count 4,
	        // positions 6 and 7 go to the table and positions 8 and 9 go to the network.
	        for (int i=index;i<last;i++){
				boolean stored = i < lengthOfCache &&  selected[i];
				if (stored){
					existDbList.add(i);
				}else {
					existNetworkList.add(i);
				}
			}
			Log.d("SpecialDetailDBHelp","existDBList size = "+existDbList.size()+",existNetworkList size = "+existNetworkList.size());
	        if (existDbList.size() > 0) {
				SparseArray<NetworkWallpaperInfo> fromDb = queryEntries(buildIndexWhereClause(existDbList));
				int dbfromSize = fromDb.size();
				for (int i=0;i<dbfromSize;i++){
					int fromDbKey = fromDb.keyAt(i);
					result.put(fromDbKey,fromDb.get(fromDbKey));
				}
				fromDb.clear();
			}
		}
		if (existNetworkList.size() > 0) {
			// The two values are passed to fetchEntries as its start index and count.
			int[] rangeOfNetwork = toRange(existNetworkList);
			SparseArray<NetworkWallpaperInfo> allDatas = fetchEntries(rangeOfNetwork[0], rangeOfNetwork[1]);
			synchronized (cacheLock){
				for (Integer i:existNetworkList){
					NetworkWallpaperInfo detail = allDatas.get(i);
					// Rows are stored only while the index read above is still the current one.
					if (detail != null && cacheIndex == selected){
						ContentValues info = new ContentValues();
						info.put("wallpaperIndex", i);
						info.put("wallpaperId", detail.wallpaperId);
						info.put("thumbUri", detail.fullUrl);
						info.put("type", detail.description);
						boolean saved = insertSpecialRow(info);
						// Positions at or beyond the index length are returned but never flagged.
						// A failed insert clears the flag, so that position is fetched from the
						// network again next time.
						if(i < lengthOfCache){
							selected[i] = saved;
						}
					}
					result.put(i,detail);
				}
			}
			allDatas.clear();
		}
		return result;
	}
	
	/**
	 * Reads per-special rows matching where (null reads all of them) into a map keyed by their
	 * stored position. It then fills the extra fields from the details table by wallpaperId. Ids
	 * still missing are requested from the network and saved to the details table. If no row
	 * matches, it returns the empty map before any details lookup.
	 */
	private SparseArray<NetworkWallpaperInfo> queryEntries(String where){
		SparseArray<NetworkWallpaperInfo> result = new SparseArray<>();
		synchronized (WallpaperListDb.lock){
			WallpaperClassifyDetailDb db = new WallpaperClassifyDetailDb(TWEnvHelp.getApplicationContext(), "2", specialId);

			Cursor cursor = null;
			try {
				cursor = db.query(null, where, null);
				if (cursor != null && cursor.getCount() != 0){
					while (cursor.moveToNext()){
						NetworkWallpaperInfo info = new NetworkWallpaperInfo();
						info.index = cursor.getInt(cursor.getColumnIndex("wallpaperIndex"));
						info.wallpaperId = cursor.getString(cursor.getColumnIndex("wallpaperId"));
						info.fullUrl = cursor.getString(cursor.getColumnIndex("thumbUri"));
                        info.description = cursor.getString(cursor.getColumnIndex("type"));
						result.put(info.index, info);
					}
				} else {
					return result;
				}
			} finally {
				Utils.closeSilently(cursor);
				db.close();
			}
		}

		int count = result.size();
		// Starts with every row's id. Ids found in the details table are removed, and only the
		// remainder is requested over the network.
		ArrayList<String> missed = new ArrayList<>(result.size());

		for (int i = 0; i < count; i++) {
			NetworkWallpaperInfo info = result.valueAt(i);
			missed.add(info.wallpaperId);
		}
		if (missed.size() > 0) {
			String idWhereClause = buildIdWhereClause(missed);
			synchronized (WallpaperDetailsDb.lock) {
                WallpaperDetailsDb db = new WallpaperDetailsDb(TWEnvHelp.getApplicationContext());
                Cursor cursor = null;
                try {
                    cursor = db.query(null, idWhereClause, null);
                    while (cursor.moveToNext()) {
                        String id = cursor.getString(cursor.getColumnIndex("wallpaper_id"));
                        NetworkWallpaperInfo info = findById(result,id);
                        if (info != null) {
                            info.thumbnailUrl = cursor.getString(cursor.getColumnIndex("download_url"));
							info.author = cursor.getString(cursor.getColumnIndex("preview_url"));
							info.title = cursor.getString(cursor.getColumnIndex("md5"));
							info.category = cursor.getString(cursor.getColumnIndex("author"));
                            missed.remove(id);
                        }
                    }
                } finally {
                    Utils.closeSilently(cursor);
                    db.close();
                }
            }
		}
		if (missed.size() > 0) {
			String[] missNumber = missed.toArray(new String[missed.size()]);
			// Every returned bean is saved to the details table, even one that matches no entry
			// here.
			WallpaperDetail requestmiss = WallPaperApi.getWallpaperDetailEntity(TWEnvHelp.getApplicationContext(), missNumber);
			if (requestmiss != null) {
				List<WallpaperDetail.WallpaperList.WallpaperBean> missList = requestmiss.data.list;
				for (WallpaperDetail.WallpaperList.WallpaperBean bean : missList) {
					String wallpaperId = bean.id;
					NetworkWallpaperInfo info = findById(result,wallpaperId);
					if (info != null) {
						info.thumbnailUrl = bean.url;
						info.author = bean.previewUrl;
						info.title = bean.md5;
						info.category = bean.author;
					}
					ContentValues wallpaperDetail = new ContentValues();
					wallpaperDetail.put("download_url", bean.url);
					wallpaperDetail.put("wallpaper_id", wallpaperId);
					wallpaperDetail.put("md5", bean.md5);
					wallpaperDetail.put("preview_url", bean.previewUrl);
					wallpaperDetail.put("author", bean.author);
					wallpaperDetail.put("type", bean.type);
					saveDetail(wallpaperDetail);
				}
			}
		}
		return result;
	}

	/**
	 * A linear scan that skips null placeholders, such as those fetchEntries puts in, and returns
	 * the first entry with an equal id.
	 */
	private NetworkWallpaperInfo findById(SparseArray<NetworkWallpaperInfo> entries, String wallpaperId){
		int count = entries.size();
		for (int i=0;i<count;i++){
			NetworkWallpaperInfo info = entries.valueAt(i);
			if (info != null && info.wallpaperId.equals(wallpaperId)){
				return info;
			}
		}
		return null;
	}

	/**
	 * For ids a and b this gives "wallpaper_id = 'a' or wallpaper_id = 'b'".
	 */
	private String buildIdWhereClause(ArrayList<String> idList) {
		int count = idList.size();
		StringBuilder builder = new StringBuilder();
		for (int i=0;i<count;i++){
			String id = idList.get(i);
			builder.append("wallpaper_id");
			builder.append(" = ");
			// quotes inside the id are doubled so it stays a single SQL literal
			builder.append("'").append(id == null ? null : id.replace("'", "''")).append("'");
			if(i < count -1) builder.append(" or ");
		}
		return builder.toString();
	}

	/**
	 * Always returns keys startIndex to startIndex+count-1. All are null when offline, when there
	 * is no response, or when the data or list is missing. When the list is shorter than count,
	 * the tail is null: start 8, count 4 and a list of 2 fill keys 8 and 9 and leave 10 and 11
	 * null. It also overwrites specialName, then fills the extra fields the same way queryEntries
	 * does.
	 */
	private SparseArray<NetworkWallpaperInfo> fetchEntries(int startIndex, int count){
		SparseArray<NetworkWallpaperInfo> result;
		if (!NetworkConnectivityManager.isNetworkConnected(TWEnvHelp.getApplicationContext())) {
			result = createEmptyEntries(startIndex,count);
			return result;
		}

		WSpecialDetailEntity specialDetail = WallPaperApi.getWSpecialDetailEntity(TWEnvHelp.getApplicationContext(),startIndex, count, specialId);
		if (specialDetail == null) {
			result = createEmptyEntries(startIndex,count);
			return result;
		}
		WSpecialDetailEntity.WSpecialDetailListEntity specialDetailEntity = specialDetail.data;
		if(specialDetailEntity == null) {
			result = createEmptyEntries(startIndex,count);
			return result;
		}
		if(specialDetailEntity.list == null){
			result = createEmptyEntries(startIndex,count);
			return result;
		}
		result = new SparseArray<NetworkWallpaperInfo>();
		List<WSpecialDetailEntity.WSpecialDetailListEntity.WallpaperDetail> lists = specialDetail.data.list;
		specialName = specialDetail.data.name;
		int size = lists.size();
		for (int i=0;i<count;i++){
			if (i < size){
				WSpecialDetailEntity.WSpecialDetailListEntity.WallpaperDetail detail = lists.get(i);
				NetworkWallpaperInfo info = new NetworkWallpaperInfo();
				info.index = startIndex + i;
				info.wallpaperId = detail.id;
				info.fullUrl = detail.thumbnailUrl;
				info.description = specialName;
				result.put(info.index,info);
			}else{
				result.put(startIndex+i,null);
			}
		}

		// position moves in step with i, so this collects the ids of the non-null entries in key
		// order.
		int position = 0;
		ArrayList<String> missId = new ArrayList<String>(result.size());
		for (int i = 0, n = result.size(); i < n; ++i) {
			NetworkWallpaperInfo info = result.valueAt(position);
			if (info != null) {
				missId.add(info.wallpaperId);
			}
			position++;
		}
		if (missId.size() > 0) {
			Cursor cursor = null;
			String buildIdWhereClause = buildIdWhereClause(missId);
			synchronized (WallpaperDetailsDb.lock) {
				WallpaperDetailsDb db = new WallpaperDetailsDb(TWEnvHelp.getApplicationContext());
				try {
					cursor = db.query(null, buildIdWhereClause, null);
					while (cursor.moveToNext()) {
						String id = cursor.getString(cursor.getColumnIndex("wallpaper_id"));
						NetworkWallpaperInfo info = findById(result,id);
						if(info != null){
							info.thumbnailUrl = cursor.getString(cursor.getColumnIndex("download_url"));
							info.author = cursor.getString(cursor.getColumnIndex("preview_url"));
							info.title = cursor.getString(cursor.getColumnIndex("md5"));
							info.category = cursor.getString(cursor.getColumnIndex("author"));
							missId.remove(id);
						}
					}
				} finally {
					Utils.closeSilently(cursor);
					db.close();
				}
			}
		}
		if(missId.size() > 0){
			String[] missNumber = missId.toArray(new String[missId.size()]);
			WallpaperDetail requestmiss = WallPaperApi.getWallpaperDetailEntity(TWEnvHelp.getApplicationContext(),missNumber);
			if(requestmiss != null){
				List<WallpaperDetail.WallpaperList.WallpaperBean> missList = requestmiss.data.list;
				for (WallpaperDetail.WallpaperList.WallpaperBean bean:missList){
					String wallpaperId = bean.id;
					NetworkWallpaperInfo info = findById(result,wallpaperId);
					if(info != null){
						info.thumbnailUrl = bean.url;
						info.author = bean.previewUrl;
						info.title = bean.md5;
						info.category = bean.author;
					}
					ContentValues wallpaperDetail = new ContentValues();
					wallpaperDetail.put("download_url",bean.url);
					wallpaperDetail.put("wallpaper_id",wallpaperId);
					wallpaperDetail.put("md5",bean.md5);
					wallpaperDetail.put("preview_url",bean.previewUrl);
					wallpaperDetail.put("author",bean.author);
					wallpaperDetail.put("type",bean.type);
					saveDetail(wallpaperDetail);
                }
            }
		}
		return result;
	}

	@Override
	protected void fetchPage(String topicKey,int topic) {
		if (!NetworkConnectivityManager.isNetworkConnected(TWEnvHelp.getApplicationContext())) {
			return;
		}
		OkHttpClient client = OkHttpUtil.newHttpClient();
		Call response;
		WSpecialDetailEntity requestSpecialDetail;
		int count;
		response = client.newCall(WallPaperApi.getWSpecialDetailRequest(TWEnvHelp.getApplicationContext(),0,8,specialId));
		requestSpecialDetail = WallPaperApi.getWSpecialDetailEntity(TWEnvHelp.getApplicationContext(),response);
		if (requestSpecialDetail == null) {
			return;
		}
		WSpecialDetailEntity.WSpecialDetailListEntity specialDetailEntity = requestSpecialDetail.data;
		if( specialDetailEntity == null) return;
		count = specialDetailEntity.count;
		synchronized (cacheLock){
			// Clearing and rebuilding under cacheLock keeps getEntries from reading a half-built
			// table. Installing a new array reference makes any in-flight getEntries skip storing
			// its network rows.
			deleteAllRows();
			// Sized by the server total, not by the list length: with a count of 30 and 8 items,
			// flags 0 to 7 follow the insert results and flags 8 to 29 stay false.
			boolean [] newCacheIndex = new boolean[count];
			List<WSpecialDetailEntity.WSpecialDetailListEntity.WallpaperDetail> lists = requestSpecialDetail.data.list;
			specialName = requestSpecialDetail.data.name;
			if(lists != null){
				int size = lists.size();
				for (int i=0;i<size;i++){
					WSpecialDetailEntity.WSpecialDetailListEntity.WallpaperDetail detail = lists.get(i);
					ContentValues info = new ContentValues();
					info.put("wallpaperIndex",i);
					info.put("wallpaperId",detail.id);
					info.put("thumbUri",detail.thumbnailUrl);
					info.put("type",specialName);
					newCacheIndex[i] = insertSpecialRow(info);
				}
			}
			cacheIndex = newCacheIndex;
			// The version and count are saved only after the rows and index are in place. The
			// saved count is what reloadCache later sizes the index from.
			saveVersion(TWEnvHelp.getApplicationContext(),topicKey+"_"+specialId,topic);
			saveCount(count);
			TWEnvHelp.getContentResolver().notifyChange(changeUri,null);
		}
	}

	@Override
	protected String getCacheKey() {
		return "wallpaperTopic_"+this.specialId;
	}

}
