/*
 * Starts downloads through the system DownloadManager and reports their state. download enqueues a
 * request and returns its id. DownloadChangeObserver re-reads that id through getBytesAndStatus on
 * each change and routes the status to a DownloadCallback. install and showAppInPlayStore launch
 * activities for an APK or the app's store page, and isGooglePlayUrl classifies store links.
 */
package com.ralrobex.spaceplus.util.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.util.ComponentUtils;
import com.ralrobex.spaceplus.util.Env;
import com.ralsadex.hawk.framework.log.NLog;

import java.io.File;

public class DownloadUtil {

    /**
     * Fetched once from the application context when the class loads and shared by every method,
     * so SpaceApplication's context must be ready first.
     */
    public static DownloadManager mDownloadManager = (DownloadManager) SpaceApplication.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
    public static final String TAG = DownloadUtil.class.getSimpleName();

    /**
     * Returns -1 when the request cannot be built or the directory cannot be created. Otherwise it
     * returns the id from enqueue, which later queries and DownloadChangeObserver use to find this
     * download.
     */
    public static long download(String url, File dir, String filename) {
        long downloadId = -1;
        Uri uri = Uri.parse(url);
        DownloadManager.Request request;
        try {
            // DownloadManager.Request rejects URIs that are not http or https, so such a url ends
            // here with -1.
            request = new DownloadManager.Request(uri);
        } catch (Exception e) {
            if(DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }

            return downloadId;
        }
        if (!dir.exists()) {
            // 创建缓存目录
            if (!dir.mkdirs()) {
                return downloadId;
            }
        }

        // 设置存储路径，拼接的文件路径如，sdcard：//xxx/xxx.apk
        request.setDestinationUri(Uri.withAppendedPath(Uri.fromFile(dir), filename));
        // The destination is the file URI of dir with filename appended.
        downloadId = mDownloadManager.enqueue(request);
        return downloadId;
    }


    /**
     * Returns {bytes so far, total bytes, status}. It starts as {-1, -1, 0}, so an id with no row
     * keeps status 0. The total column can itself be -1 while the size is still unknown.
     */
    private static int[] getBytesAndStatus(long downloadId) {
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        if (query == null) {
            if(DebugUtils.isDebug()) {
                NLog.d(TAG, "query is null");
            }

        }
        Cursor c = null;
        try {
            // The finally block closes the cursor even if a column lookup throws.
            c = mDownloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(
                        DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(
                        DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(
                        DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return bytesAndStatus;
    }


    /**
     * ContentObserver bound to one download id. Each notification re-reads that download's row and
     * calls the one callback method that matches its status.
     */
    public static class DownloadChangeObserver extends ContentObserver {
        private long id;
        private DownloadCallback callback;

        public DownloadChangeObserver(long id) {
            // No Handler is given, so onChange is called directly instead of being posted to a
            // Looper.
            super(null);
            this.id = id;
        }

        /**
         * Must be called before the first onChange, which uses callback without a null check.
         */
        public void setCallback(DownloadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            int[] bytesAndStatus = getBytesAndStatus(id);
            // Only the five DownloadManager status constants and 0 are handled; any other value
            // triggers no callback.
            switch (bytesAndStatus[2]) {
                case DownloadManager.STATUS_PENDING:
                    if(DebugUtils.isDebug()) {
                        NLog.i(TAG, " DownloadManager.STATUS_PENDING ");
                    }
                    callback.pending(id);
                    break;
                case DownloadManager.STATUS_RUNNING:
                    if(DebugUtils.isDebug()) {
                        NLog.i(TAG, " DownloadManager.STATUS_RUNNING ");
                    }
                    callback.running(id);
                    break;
                case DownloadManager.STATUS_PAUSED:
                    if(DebugUtils.isDebug()) {
                        NLog.i(TAG, " DownloadManager.STATUS_PAUSED ");
                    }
                    callback.paused(id);
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    if(DebugUtils.isDebug()) {
                        NLog.i(TAG, " DownloadManager.STATUS_SUCCESSFUL ");
                    }
                    callback.Success(id);
                    break;
                case DownloadManager.STATUS_FAILED:
                    if(DebugUtils.isDebug()) {
                        NLog.i(TAG, " DownloadManager.STATUS_FAILED ");
                    }
                    callback.fail(id);
                    break;

                // No row found for the id: status stays at its default of 0
                case 0:
                    callback.cancel(id);
                    if(DebugUtils.isDebug()) {
                        NLog.i(TAG, " COLUMN_BYTES_DOWNLOADED_SO_FAR ");
                    }
                    break;
            }

        }
    }



    /**
     * Returns false without launching when uri is null. Otherwise it opens the APK with the
     * package-archive type in a new task, since context need not be an Activity. startActivity
     * throws ActivityNotFoundException if nothing handles the intent.
     */
    public static boolean install(Context context, Uri uri) {

        if (uri == null) {
            if(DebugUtils.isDebug()) {
                NLog.w("ContextUtils", "download complete intent has no path param");
            }
            return false;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(uri, "application/vnd.android.package-archive");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        return true;
    }


    public static void showAppInPlayStore(Context context) {
        String packageName = Env.getPkgName();
        String url = "market://details?id=" + packageName;

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
        i.setData(Uri.parse(url));

        if (!ComponentUtils.startActivity(context, i)) {
            url = "https://play.google.com/store/apps/details?id=" + packageName;
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentUtils.startActivity(context, webIntent);
        }

    }

    public static boolean isGooglePlayUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("https://play.google.com")
                || url.startsWith("http://play.google.com")
                || url.startsWith("market:"));
    }

}
