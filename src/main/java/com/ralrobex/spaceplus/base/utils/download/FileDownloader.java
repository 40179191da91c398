package com.ralrobex.spaceplus.base.utils.download;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads one file into a directory with up to threadNum DownloadThreads, each fetching its own
 * block of the file (only when the server accepts byte ranges; otherwise one thread fetches it
 * all). The constructor asks the server for the file's size and name.
 */
public class FileDownloader {

    private static final int CONNECT_TIMEOUT = 30 * 1000;

    protected Context mContext;
    /** Where the file is downloaded to: the save directory plus the URL's last path segment. */
    protected File mSaveFile;
    protected String mFileName;

    private final URL mUrl;
    private final int mFileSize;
    private final int mBlock;
    private final boolean mAcceptRange;
    private final DownloadThread[] mThreads;
    private final Map<Integer, Integer> mData = new ConcurrentHashMap<Integer, Integer>();
    private int mDownloadSize;

    public FileDownloader(Context context, String downloadUrl, File fileSaveDir, int threadNum) throws Exception {
        mContext = context;
        mUrl = new URL(downloadUrl);
        if (!fileSaveDir.exists()) {
            fileSaveDir.mkdirs();
        }
        HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("server answered " + conn.getResponseCode() + " for " + downloadUrl);
            }
            mFileSize = conn.getContentLength();
            if (mFileSize <= 0) {
                throw new IOException("unknown file size for " + downloadUrl);
            }
            mAcceptRange = "bytes".equalsIgnoreCase(conn.getHeaderField("Accept-Ranges"));
        } finally {
            conn.disconnect();
        }
        String path = mUrl.getPath();
        mFileName = path.substring(path.lastIndexOf('/') + 1);
        mSaveFile = new File(fileSaveDir, mFileName);
        // DownloadThread expects every block to be full length, so the file is split only when it
        // divides evenly
        int threads = mAcceptRange && threadNum > 1 && mFileSize % threadNum == 0 ? threadNum : 1;
        mThreads = new DownloadThread[threads];
        mBlock = mFileSize / threads;
    }

    /**
     * Downloads the whole file, telling the listener the bytes received so far about once a
     * second; returns the bytes received. Throws when a thread fails.
     */
    public int download(DownloadProgressListener listener) throws Exception {
        RandomAccessFile file = new RandomAccessFile(mSaveFile, "rw");
        try {
            file.setLength(mFileSize);
        } finally {
            file.close();
        }
        for (int i = 0; i < mThreads.length; i++) {
            int threadId = i + 1;
            mData.put(threadId, 0);
            mThreads[i] = new DownloadThread(this, mUrl, mSaveFile, mBlock, 0, threadId, mAcceptRange);
            mThreads[i].start();
        }
        boolean running = true;
        while (running) {
            Thread.sleep(100);
            running = false;
            for (DownloadThread thread : mThreads) {
                if (thread.getDownLength() == -1) {
                    throw new IOException("download of " + mUrl + " failed");
                }
                running = running || thread.isAlive();
            }
            if (listener != null) {
                listener.onDownloadSize(mDownloadSize);
            }
        }
        for (DownloadThread thread : mThreads) {
            if (!thread.isFinish()) {
                throw new IOException("download of " + mUrl + " incomplete");
            }
        }
        return mDownloadSize;
    }

    protected synchronized void append(int size) {
        mDownloadSize += size;
    }

    protected void update(int threadId, int downLength) {
        mData.put(threadId, downLength);
    }
}
