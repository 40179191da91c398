/*
 * Downloads one block of a file over HTTP into a shared save file for a FileDownloader. With range
 * support, it requests from its block's start plus the bytes it already has, up to the block's
 * end, and writes at that offset; without it, it fetches from byte 0. Progress goes to the
 * downloader's update and append. isFinish becomes true only when exactly a whole block arrived,
 * and an error or shortfall leaves getDownLength at -1.
 */
package com.ralrobex.spaceplus.base.utils.download;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.util.IOUtils;
import com.ralsadex.hawk.framework.log.NLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {
	private static final String TAG = DownloadThread.class.getSimpleName();
	private File mSaveFile;
	private URL mDownUrl;
	private int mBlock;
	private int mThreadId = -1;
	/**
	 * Bytes of this block already on disk. It starts at the resumed value, grows as data arrives
	 * and becomes -1 after a failure.
	 */
	private int mDownLength;
	private boolean mFinish = false;
	private FileDownloader mDownloader;
	private boolean mAcceptRange;

	public DownloadThread(FileDownloader downloader, URL downUrl, File saveFile, int block, int downLength, int threadId, boolean acceptRange) {
		this.mDownUrl = downUrl;
		this.mSaveFile = saveFile;
		this.mBlock = block;
		this.mDownloader = downloader;
		this.mThreadId = threadId;
		this.mDownLength = downLength;
		mAcceptRange = acceptRange;
		this.setName("download");
	}

	public long getDownLength() {
		return mDownLength;
	}

	public boolean isFinish() {
		return mFinish;
	}

	@Override
	public void run() {
		// A block that is already fully downloaded is skipped, and isFinish stays false for it.
		if (mDownLength < mBlock) {// 未下载完成
			HttpURLConnection http = null;
			InputStream inStream = null;
			RandomAccessFile threadfile = null;
			try {
				http = (HttpURLConnection) mDownUrl.openConnection();
				http.setConnectTimeout(30 * 1000);
				http.setRequestMethod("GET");
				int startPos = 0;
				if (mAcceptRange) {
					// With ids counted from 1, block 1000, id 2 and 300 bytes done give
					// bytes=1300-1999, resuming inside the thread's own slice.
					startPos = mBlock * (mThreadId - 1) + mDownLength;// 开始位置
					http.setRequestProperty("Range", "bytes=" + startPos + "-" + ((mBlock * mThreadId - 1)));// 设置获取实体数据的范围
				}
				inStream = http.getInputStream();
				byte[] buffer = new byte[1024];
				int offset;

				if (DebugUtils.isDebug()) {
					NLog.i(DbFileDownloader.TAG, "ThreadId %d  start download from position %d", mThreadId, startPos);
				}
				// Mode "rwd" writes file content to storage synchronously on each write. Each
				// thread opens its own handle, so seeks do not interfere.
				threadfile = new RandomAccessFile(this.mSaveFile, "rwd");
				threadfile.seek(startPos);
				int count = 0;
				while ((offset = inStream.read(buffer, 0, 1024)) != -1) {
					threadfile.write(buffer, 0, offset);
					mDownLength += offset;
					count++;
					// Saves progress every 10 reads, at most 10 KB apart, while append reports the
					// size of every chunk.
					if (count == 10) {
						mDownloader.update(this.mThreadId, mDownLength);
						count = 0;
					}
					mDownloader.append(offset);
				}

				// A short or overlong block resets this thread's saved progress to 0 before
				// failing.
				if (mDownLength != mBlock) {
					if (DebugUtils.isDebug()) {
						NLog.e(DbFileDownloader.TAG, "下载数据库不完整");
					}
					mDownloader.update(this.mThreadId, 0);
					throw new IOException("download file no complete error");
				}

				this.mFinish = true;
				mDownloader.update(this.mThreadId, mDownLength);
				if (DebugUtils.isDebug()) {
					NLog.d(DbFileDownloader.TAG, "下载完成");
				}
			} catch (Exception e) {
				// -1 signals the failure through getDownLength, and mFinish stays false.
				this.mDownLength = -1;
				if (DebugUtils.isDebug()) {
					NLog.e(DbFileDownloader.TAG, "ThreadId %d : %s", new Object[] { mThreadId, e });
				}
			} finally {
				IOUtils.closeSilently(threadfile);
				IOUtils.closeSilently(inStream);
				if (http != null) {
					http.disconnect();
				}
			}
		}
	}
}
