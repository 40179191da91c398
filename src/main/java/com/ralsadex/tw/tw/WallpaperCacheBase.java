package com.ralsadex.tw.tw;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.api.GlobalChangeApi.GlobalChangeApi;
import com.ralsadex.tw.tw.api.GlobalChangeApi.GlobalEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the store's list caches (themes, wallpapers, classifications, topics, banners). Each
 * cache keeps its rows in a local database and a version per module key in the "theme_sdk_key_file"
 * preferences. init() reads the stored rows (reloadCache) and then asks the server whether the
 * module changed (initCache, which calls loadPage with the stored version). loadPage looks the key
 * up in the server's "online/isChange" list and, when the server's version differs from the
 * stored one, has the cache fetch the module again (fetchPage with the new version). The work runs
 * on the network worker thread.
 */
public abstract class WallpaperCacheBase implements NoNeedProguard {
    private static final String TAG = "WallpaperCacheBase";
    private static final String PREFS_NAME = "theme_sdk_key_file";

    /** Told on the main thread when a load asked for by load() has finished. */
    public interface DataLoadCallback {
        void onLoaded();
    }

    /** Reads the rows stored locally into the cache's in-memory index. */
    protected abstract void reloadCache();

    /** Checks the module against the server: calls loadPage(key, stored version). */
    protected abstract void initCache();

    protected abstract String getCacheKey();

    /** Fetches the module from the server and stores it under the given (new) version. */
    protected abstract void fetchPage(String key, int version);

    private volatile DataLoadCallback mCallback;

    protected void init() {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    reloadCache();
                    initCache();
                } finally {
                    notifyLoaded();
                }
            }
        });
    }

    /**
     * Installs the callback (null removes it) that hears when the cache next finishes a load; it
     * does not start one.
     */
    public void setDataLoadCallback(DataLoadCallback callback) {
        mCallback = callback;
    }

    /** Installs the callback (may be null) and checks the server again. */
    public void load(DataLoadCallback callback) {
        mCallback = callback;
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    initCache();
                } finally {
                    notifyLoaded();
                }
            }
        });
    }

    private void notifyLoaded() {
        final DataLoadCallback callback = mCallback;
        if (callback == null) {
            return;
        }
        mCallback = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded();
            }
        });
    }

    protected void loadPage(String key, int version) {
        List<GlobalEntity.DataInfo.ListItemInfo> changes =
                GlobalChangeApi.getGlobalChangeList(TWEnvHelp.getApplicationContext());
        if (changes == null) {
            return;
        }
        for (GlobalEntity.DataInfo.ListItemInfo item : changes) {
            if (item != null && key != null && key.equals(item.module)) {
                if (item.version != version) {
                    Log.d(TAG, "module " + key + " changed " + version + " -> " + item.version);
                    fetchPage(key, item.version);
                }
                return;
            }
        }
    }

    private static void runOnWorker(Runnable task) {
        if (TWEnvHelp.getNetworkWorker() != null && TWEnvHelp.getNetworkWorker().getLooper() != null) {
            new Handler(TWEnvHelp.getNetworkWorker().getLooper()).post(task);
        } else {
            task.run();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The version stored for a module key; 0 when nothing was stored. */
    public static int getVersion(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void saveVersion(Context context, String key, int version) {
        prefs(context).edit().putInt(key, version).commit();
    }

    /** {first, count} of the span from the smallest to the largest index in the list. */
    public static int[] toRange(ArrayList<Integer> indexes) {
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (Integer index : indexes) {
            min = Math.min(min, index);
            max = Math.max(max, index);
        }
        if (indexes.isEmpty()) {
            return new int[]{0, 0};
        }
        return new int[]{min, max - min + 1};
    }
}
