package com.ralsadex.tw.tw;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.gallery3d.util.Future;
import com.android.gallery3d.util.ThreadPool;
import com.ralsadex.hawk.contract.LocalThemeContract;
import com.ralsadex.hawk.contract.LocalWallpaperContract;
import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.core.base.TWEnvHelp;

import java.io.File;

/**
 * Checks, in the background while a store screen is in front, that the files behind the local
 * theme and wallpaper rows still exist, and removes the rows whose file was deleted from storage.
 * Built-in entries (assets, "app_internal", the system default wallpaper) have no file and are
 * kept. pause() holds the check back while the store itself writes files; resume() lets it run
 * again.
 */
public class LocalFileCheckHelp implements NoNeedProguard {

    private Future<Object> mTask;
    private boolean mPaused;

    public synchronized void startCheck() {
        if (mTask != null && !mTask.isDone()) {
            return;
        }
        if (mPaused) {
            return;
        }
        mTask = ThreadPoolHelp.getInstance().getThreadPool().submit(new ThreadPool.Job<Object>() {
            @Override
            public Object run(ThreadPool.JobContext jc) {
                checkThemes(jc);
                checkWallpapers(jc);
                return null;
            }
        });
    }

    public synchronized void stopCheck() {
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }

    public synchronized void pause() {
        mPaused = true;
        stopCheck();
    }

    public synchronized void resume() {
        mPaused = false;
        startCheck();
    }

    private static boolean isMissing(String filePath) {
        if (TextUtils.isEmpty(filePath) || filePath.startsWith("assets/") || filePath.startsWith("app_internal")
                || "system_default_wallpaper".equals(filePath)) {
            return false;
        }
        return !new File(filePath).exists();
    }

    private void checkThemes(ThreadPool.JobContext jc) {
        Context context = TWEnvHelp.getApplicationContext();
        ContentResolver resolver = TWEnvHelp.getContentResolver();
        // "a_b" with "" keeps every row whose theme_id is not empty
        Cursor cursor = resolver.query(LocalThemeContract.getContentUri(context), null, "a_b", new String[]{""}, null);
        if (cursor == null) return;
        try {
            while (cursor.moveToNext() && !jc.isCancelled()) {
                String filePath = cursor.getString(cursor.getColumnIndex("filePath"));
                if (isMissing(filePath)) {
                    String themeId = cursor.getString(cursor.getColumnIndex("theme_id"));
                    // "a_a" selects the rows whose theme_id equals the argument
                    resolver.delete(LocalThemeContract.getContentUri(context), "a_a", new String[]{themeId});
                }
            }
        } finally {
            cursor.close();
        }
    }

    private void checkWallpapers(ThreadPool.JobContext jc) {
        Context context = TWEnvHelp.getApplicationContext();
        ContentResolver resolver = TWEnvHelp.getContentResolver();
        // "b" with "" keeps every row whose wallpaper_id is not empty
        Cursor cursor = resolver.query(LocalWallpaperContract.getContentUri(context), null, "b", new String[]{""}, null);
        if (cursor == null) return;
        try {
            while (cursor.moveToNext() && !jc.isCancelled()) {
                String filePath = cursor.getString(cursor.getColumnIndex("filePath"));
                if (isMissing(filePath)) {
                    String wallpaperId = cursor.getString(cursor.getColumnIndex("wallpaper_id"));
                    // "a" selects the rows whose wallpaper_id equals the argument
                    resolver.delete(LocalWallpaperContract.getContentUri(context), "a", new String[]{wallpaperId});
                }
            }
        } finally {
            cursor.close();
        }
    }
}
