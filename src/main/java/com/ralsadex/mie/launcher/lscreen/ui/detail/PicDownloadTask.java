package com.ralsadex.mie.launcher.lscreen.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.ralsadex.mie.launcher.lscreen.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a picture from its URL into the Pictures folder, off the main thread. The callback hears,
 * on the main thread, the start, the progress and one message: the "saved" text on success, the
 * "failed" text otherwise. The saved file is announced to the media scanner.
 */
public class PicDownloadTask {

    public interface OnProgressCallback {
        void onCanceled(String caption);

        void setInit(String caption);

        void showMessage(String caption, String msg);

        void onProgressUpdate(String caption, long cur, long max);
    }

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private PicDownloadTask() {
    }

    public static void download(final Activity activity, final String url, final OnProgressCallback callback) {
        final String caption = url;
        post(new Runnable() {
            @Override
            public void run() {
                callback.setInit(caption);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                File saved = null;
                try {
                    saved = save(activity, url, caption, callback);
                } catch (Exception e) {
                    saved = null;
                }
                final File file = saved;
                if (file != null) {
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.showMessage(caption, activity.getString(file != null
                                ? R.string.txt_save_wallpaper_suc : R.string.txt_save_wallpaper_fail));
                    }
                });
            }
        }, "PicDownloadTask").start();
    }

    private static void post(Runnable r) {
        sHandler.post(r);
    }

    private static File save(Activity activity, String url, final String caption, final OnProgressCallback callback)
            throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (dir == null) {
            return null;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            final long max = conn.getContentLength();
            String name = Uri.parse(url).getLastPathSegment();
            if (name == null || name.length() == 0) {
                name = "pic";
            }
            File file = new File(dir, System.currentTimeMillis() + "_" + name);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long cur = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    cur += n;
                    final long done = cur;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgressUpdate(caption, done, max);
                        }
                    });
                }
            } finally {
                in.close();
                out.close();
            }
            return file;
        } finally {
            conn.disconnect();
        }
    }
}
