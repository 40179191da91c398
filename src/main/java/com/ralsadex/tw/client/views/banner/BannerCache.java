/*
 * Keeps a banner list on disk and in memory for a theme banner view. fetchPage pulls a fresh
 * BannerEntity from BannerApi, writes it as Gson JSON to a file under the app cache directory and
 * records the new version, while reloadCache rebuilds the entity from that file. Both paths post
 * the entity to a main-looper Handler, which stores it in bannerEntity and then calls the
 * BannerCacheListener, so getBannerEntity returns null until one of them has posted.
 */
package com.ralsadex.tw.client.views.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ralsadex.hawk.common.FileUtil;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.BitmapCacheHelper;
import com.ralsadex.tw.tw.WallpaperCacheBase;
import com.ralsadex.tw.tw.api.ApiCommon.ApiCommonHelper;
import com.ralsadex.tw.tw.api.BannerApi.BannerApi;
import com.ralsadex.tw.tw.api.BannerApi.BannerEntity;

import java.io.File;
import java.io.IOException;

public class BannerCache extends WallpaperCacheBase {

	private BannerEntity bannerEntity;
	private final static String BANNER_WALLPAPER_TYPE = "banner";
	private final static String BANNER_WALLPAPER_MODULE = "themeBanner";
	private Context context;
	private Handler handler;
	private BannerCacheListener listener;

	public BannerCache(Context context) {
		this.context = context;
		initHandler(context);
		init();
	}

	private void initHandler(Context context) {
		// Bound to the main looper so the bannerEntity assignment and the listener callback run on
		// the main thread whichever thread posts. Only message code 1 is acted on, and both
		// reloadCache and fetchPage post that code with the entity as obj.
		handler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					bannerEntity = (BannerEntity) msg.obj;
					Log.d("aac","mBannerEntity = " + bannerEntity);
					if (listener != null) {
						listener.onBannerReady();
					}
				}
			}
		};
	}

	/**
	 * The file name is the BitmapCacheHelper.md5 hash of the environment URI plus a fixed suffix,
	 * so each environment gets its own file inside the banner directory.
	 */
	private File getThemeListFile(Context context) {
		String thememlistName = toCacheKey(ApiCommonHelper.getEnvUri()
				+ "banner/themeList");
		String path = getBannerDir(context) + File.separator + thememlistName;
		return new File(path);
	}

	/**
	 * Returns null when the file is missing, is not a regular file, or cannot be read.
	 */
	private String readThemeListCache(Context context) {
		File f = getThemeListFile(context);
		if (f.exists() && f.isFile()) {
			try {
				return FileUtil.readTextFile(f);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private static File getCacheFile(Context context, String name) {
		String dir = context.getCacheDir().getPath();
		StringBuilder path = new StringBuilder(dir);
		path.append(File.separator).append(name);

		return new File(path.toString());
	}

	/**
	 * Creates cacheDir/banner on first use so later writes into it have a parent directory.
	 */
	private static File getBannerDir(Context context) {
		File file = getCacheFile(context, BANNER_WALLPAPER_TYPE);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	private String toCacheKey(String url) {
		return BitmapCacheHelper.md5(url);
	}

	public interface BannerCacheListener {
		void onBannerReady();
	}

	public BannerEntity getBannerEntity() {
		return bannerEntity;
	}

	@Override
	protected void initCache() {
		// Passes the module name together with the version last stored for it by saveVersion.
		loadPage(BANNER_WALLPAPER_MODULE,
				getVersion(context, BANNER_WALLPAPER_MODULE));
	}

	@Override
	protected String getCacheKey() {
		return null;
	}

	@Override
	protected void reloadCache() {
		// Nothing is posted when there is no readable cache, so the listener is not called in that
		// case.
		BannerEntity tmpBannerEntity = loadCachedEntity(context);
		if (null != tmpBannerEntity) {
			handler.obtainMessage(1, tmpBannerEntity).sendToTarget();
		}
	}

	@Override
	protected void fetchPage(String module, int newVersion) {
		BannerEntity tmpBannerEntity = BannerApi.getBannerListEntity(TWEnvHelp.getApplicationContext());
		Log.d("aac","onReset module = "+module+",newVersion = "+newVersion);
		// A null response, or one without data, leaves the existing file and the stored version
		// untouched.
		if (tmpBannerEntity == null || tmpBannerEntity.getData() == null) {
			return;
		}
		Log.d("aac","aa");
		File file = getThemeListFile(context);
		// The old file is removed first; writeCache deletes the file again if writing fails, so
		// the exists check below saves the new version only after a successful write.
		deleteFile(file);
		writeCache(file, toJson(tmpBannerEntity));
		if (file.exists()) {
			saveVersion(context, BANNER_WALLPAPER_MODULE, newVersion);
		}
		// Posted even when the write failed, so the listener still gets the fresh entity in
		// memory.
		handler.obtainMessage(1, tmpBannerEntity).sendToTarget();
	}

	private BannerEntity loadCachedEntity(Context context) {

		File file = getThemeListFile(context);
		if (file.exists()) {
			String json = readThemeListCache(context);
			if (!TextUtils.isEmpty(json)) {
				return fromJson(json, BannerEntity.class);
			}
		}
		return null;
	}

	public void setListener(BannerCacheListener listener) {
		this.listener = listener;
	}

	private boolean deleteFile(File file) {
		if (file.exists()) {
			return file.delete();
		}

		return true;
	}

	private void writeCache(File file, String content) {
		try {
			FileUtil.writeTextFile(file, content);
		} catch (IOException e) {
			Log.d("BannerCacheUtil", "write " + file.getAbsolutePath()
					+ " data failed!");
			e.printStackTrace();
			deleteFile(file);
		} catch (Exception e) {
			e.printStackTrace();
			deleteFile(file);
		}
	}

	private String toJson(Object data) {
		return new Gson().toJson(data);
	}

	private <T> T fromJson(String json, Class<T> claxx) {
		return new Gson().fromJson(json, claxx);
	}
}
