package com.ralsadex.tw.tw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.android.gallery3d.util.ThreadPool;
import com.ralsadex.hawk.common.BitmapUtils;
import com.ralsadex.hawk.ts.config.NoNeedProguard;

import java.io.InputStream;
import java.util.HashSet;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one picture of the store (a thumbnail, preview or banner) and decodes it. A download
 * stops when its job is cancelled; clear() stops every download still running, when the store is
 * left. Call release() when done.
 */
public class ThemeStoreManager implements NoNeedProguard {
    private static final String TAG = "ThemeStoreManager";
    private static final HashSet<Call> sRunningCalls = new HashSet<Call>();

    private final String mKey;
    private final String mUrl;
    private final OkHttpClient mClient;
    private Call mCall;

    public ThemeStoreManager(String url, OkHttpClient client) {
        this(url, url, client);
    }

    public ThemeStoreManager(String key, String url, OkHttpClient client) {
        mKey = key;
        mUrl = url;
        mClient = client;
    }

    /** The decoded picture, or null when the download failed, was cancelled or is no image. */
    public Bitmap fetchBitmap(Context context, ThreadPool.JobContext jc) {
        if (TextUtils.isEmpty(mUrl) || jc.isCancelled()) {
            return null;
        }
        final Call call;
        try {
            call = mClient.newCall(new Request.Builder().url(mUrl).tag(mKey).build());
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "bad url " + mUrl, e);
            return null;
        }
        synchronized (sRunningCalls) {
            mCall = call;
            sRunningCalls.add(call);
        }
        jc.setCancelListener(new ThreadPool.CancelListener() {
            @Override
            public void onCancel() {
                call.cancel();
            }
        });
        Response response = null;
        try {
            response = call.execute();
            if (!response.isSuccessful()) {
                return null;
            }
            ResponseBody body = response.body();
            if (body == null) {
                return null;
            }
            InputStream in = body.byteStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, BitmapUtils.createOptions());
            return jc.isCancelled() ? null : bitmap;
        } catch (Exception e) {
            Log.w(TAG, "download failed " + mUrl, e);
            return null;
        } finally {
            jc.setCancelListener(null);
            if (response != null) {
                response.close();
            }
        }
    }

    public void release() {
        synchronized (sRunningCalls) {
            if (mCall != null) {
                sRunningCalls.remove(mCall);
                mCall = null;
            }
        }
    }

    /** Stops every download still running. */
    public static void clear() {
        synchronized (sRunningCalls) {
            for (Call call : sRunningCalls) {
                call.cancel();
            }
            sRunningCalls.clear();
        }
    }
}
