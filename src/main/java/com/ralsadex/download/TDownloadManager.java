package com.ralsadex.download;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The store's download manager: downloads a file from a URL into a given path in the background
 * and reports each download's state by id. Status values: 1 failed, 2 pending, 3 paused,
 * 4 running, 5 successful; 0 for an id it does not know. Downloads are shared by every instance in
 * the process.
 */
public class TDownloadManager {
    private static final String TAG = "TDownloadManager";

    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_FAILED = 1;
    public static final int STATUS_PENDING = 2;
    public static final int STATUS_PAUSED = 3;
    public static final int STATUS_RUNNING = 4;
    public static final int STATUS_SUCCESSFUL = 5;

    private static final HashMap<Long, Response> sDownloads = new HashMap<Long, Response>();
    private static final HashMap<Long, Request> sRequests = new HashMap<Long, Request>();
    private static final HashMap<Long, okhttp3.Call> sCalls = new HashMap<Long, okhttp3.Call>();
    private static final AtomicLong sNextId = new AtomicLong(1);
    private static ExecutorService sExecutor;
    private static OkHttpClient sClient;

    private final Context mContext;

    /** What to download and where to put it. */
    public static class Request {
        private final Uri mUri;
        private String mTitle;
        private String mDstFilePath;

        public Request(Uri uri) {
            mUri = uri;
        }

        public Request(String url) {
            this(Uri.parse(url));
        }

        public Request setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Request setDstFilePath(String dstFilePath) {
            mDstFilePath = dstFilePath;
            return this;
        }
    }

    /** The state of one download, as query() returns it (a copy). */
    public static class Response {
        public long mId;
        public int mStatus;
        public int mReason;
        public String mTitle;
        public String mLocalFilePath;
        public long mTotalBytes;
        public long mCurrentBytes;

        Response copy() {
            Response r = new Response();
            r.mId = mId;
            r.mStatus = mStatus;
            r.mReason = mReason;
            r.mTitle = mTitle;
            r.mLocalFilePath = mLocalFilePath;
            r.mTotalBytes = mTotalBytes;
            r.mCurrentBytes = mCurrentBytes;
            return r;
        }
    }

    public TDownloadManager(Context context) {
        mContext = context.getApplicationContext();
        wakeUpDownloadService(mContext);
    }

    /** Starts the download worker when it is not running yet. */
    public static synchronized void wakeUpDownloadService(Context context) {
        if (sExecutor == null) {
            sExecutor = Executors.newFixedThreadPool(2);
            sClient = new OkHttpClient();
        }
    }

    /** Queues the download and returns its id. */
    public long enqueue(final Request request) {
        final Response response = new Response();
        response.mId = sNextId.getAndIncrement();
        response.mStatus = STATUS_PENDING;
        response.mTitle = request.mTitle;
        response.mLocalFilePath = request.mDstFilePath;
        synchronized (sDownloads) {
            sDownloads.put(response.mId, response);
            sRequests.put(response.mId, request);
        }
        start(request, response);
        return response.mId;
    }

    private void start(final Request request, final Response response) {
        wakeUpDownloadService(mContext);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                download(request, response);
            }
        });
    }

    private static void stop(long id) {
        okhttp3.Call call;
        synchronized (sDownloads) {
            call = sCalls.remove(id);
        }
        if (call != null) {
            call.cancel();
        }
    }

    /** Stops a pending or running download; resume() starts it again. */
    public void pause(long id) {
        synchronized (sDownloads) {
            Response r = sDownloads.get(id);
            if (r == null || (r.mStatus != STATUS_PENDING && r.mStatus != STATUS_RUNNING)) {
                return;
            }
            r.mStatus = STATUS_PAUSED;
        }
        stop(id);
    }

    public void resume(long id) {
        Response r;
        Request request;
        synchronized (sDownloads) {
            r = sDownloads.get(id);
            request = sRequests.get(id);
            if (r == null || request == null || r.mStatus != STATUS_PAUSED) {
                return;
            }
            r.mStatus = STATUS_PENDING;
        }
        start(request, r);
    }

    /** Downloads the file again from the start (after a failure). */
    public void reset(long id) {
        Response r;
        Request request;
        synchronized (sDownloads) {
            r = sDownloads.get(id);
            request = sRequests.get(id);
            if (r == null || request == null) {
                return;
            }
            r.mStatus = STATUS_PENDING;
            r.mReason = 0;
            r.mCurrentBytes = 0;
        }
        stop(id);
        start(request, r);
    }

    /** Stops the download and forgets it; a partial file is deleted. */
    public void remove(long id) {
        Response r;
        boolean successful = false;
        synchronized (sDownloads) {
            r = sDownloads.remove(id);
            sRequests.remove(id);
            if (r != null) {
                successful = r.mStatus == STATUS_SUCCESSFUL;
                r.mStatus = STATUS_UNKNOWN;
            }
        }
        stop(id);
        if (r != null && !successful && r.mLocalFilePath != null) {
            new File(r.mLocalFilePath).delete();
        }
    }

    /** One response per id, in the order of the ids. */
    public Response[] query(long[] ids) {
        Response[] result = new Response[ids.length];
        synchronized (sDownloads) {
            for (int i = 0; i < ids.length; i++) {
                Response r = sDownloads.get(ids[i]);
                if (r == null) {
                    r = new Response();
                    r.mId = ids[i];
                    r.mStatus = STATUS_UNKNOWN;
                    result[i] = r;
                } else {
                    result[i] = r.copy();
                }
            }
        }
        return result;
    }

    private static void setStatus(Response response, int status) {
        synchronized (sDownloads) {
            response.mStatus = status;
        }
    }

    private static void download(Request request, Response response) {
        synchronized (sDownloads) {
            if (response.mStatus != STATUS_PENDING) {
                return;
            }
            response.mStatus = STATUS_RUNNING;
            response.mCurrentBytes = 0;
        }
        okhttp3.Response httpResponse = null;
        OutputStream out = null;
        okhttp3.Call call = null;
        try {
            File dst = new File(request.mDstFilePath);
            File parent = dst.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            call = sClient.newCall(new okhttp3.Request.Builder().url(request.mUri.toString()).build());
            synchronized (sDownloads) {
                if (response.mStatus != STATUS_RUNNING || sCalls.containsKey(response.mId)) {
                    return;
                }
                sCalls.put(response.mId, call);
            }
            httpResponse = call.execute();
            ResponseBody body = httpResponse.body();
            if (!httpResponse.isSuccessful() || body == null) {
                synchronized (sDownloads) {
                    if (response.mStatus == STATUS_RUNNING && sCalls.get(response.mId) == call) {
                        response.mReason = httpResponse.code();
                        response.mStatus = STATUS_FAILED;
                    }
                }
                return;
            }
            synchronized (sDownloads) {
                response.mTotalBytes = body.contentLength();
            }
            InputStream in = body.byteStream();
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                synchronized (sDownloads) {
                    if (sCalls.get(response.mId) != call) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    response.mCurrentBytes += read;
                }
            }
            out.flush();
            synchronized (sDownloads) {
                if (response.mStatus == STATUS_RUNNING && sCalls.get(response.mId) == call) {
                    response.mStatus = STATUS_SUCCESSFUL;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "download failed: " + request.mUri, e);
            synchronized (sDownloads) {
                if (response.mStatus == STATUS_RUNNING && (call == null || sCalls.get(response.mId) == call)) {
                    response.mStatus = STATUS_FAILED;
                }
            }
        } finally {
            synchronized (sDownloads) {
                if (call != null && sCalls.get(response.mId) == call) {
                    sCalls.remove(response.mId);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            if (httpResponse != null) {
                httpResponse.close();
            }
        }
    }
}
