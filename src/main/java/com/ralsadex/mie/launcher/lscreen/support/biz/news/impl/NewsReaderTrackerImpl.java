/*
 * Tracks one reading session at a time for news items and stores how it ended. beginReading first
 * closes any session still open, then resets the record for a new session and remembers the news
 * and record pair. endReading accepts only that same pair, works out the elapsed time, clears the
 * pair and hands the record to a background save through ReadModelDao. getReadInfo and syncReads
 * read stored state through the same DAO, and nothing locks the tracked pair.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news.impl;

import android.content.Context;
import android.os.AsyncTask;

import com.ralsadex.framework.log.NLog;
import com.ralsadex.mie.launcher.lscreen.Constants;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.News;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsReadRecord;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsReaderTracker;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.db.BizSQLiteHelper;

import java.util.List;

public class NewsReaderTrackerImpl implements NewsReaderTracker {
	final Context mContext;
	final ReadModelDao mDao;

	private final String TAG = "NewsReaderTrackerImpl";

	NewsReaderTrackerImpl(Context context) {
		mContext = context;
		// The DAO is built over the shared BizSQLiteHelper, so reads and saves here use the same
		// database as the rest of the news code.
		mDao = new ReadModelDao(context, BizSQLiteHelper.sharedHelper());
	}

	@Override
	public NewsReadRecord getReadInfo(News news) {
		// Returns null when no stored row matches the news contentId, because ReadModelDao.get
		// yields null on an empty cursor.
		return mDao.get(news.contentId);
	}

	/**
	 * The open session; mTracked and mTrackedNews are set together in beginReading and cleared
	 * together in endReading.
	 */
	NewsReadRecord mTracked;
	News mTrackedNews;

	@Override
	public void beginReading(News news, NewsReadRecord read) {
		NLog.v(TAG, "beginReading");
		// A session that was never ended is closed and saved here, so starting a new item never
		// silently drops the previous one.
		if (mTracked != null && mTrackedNews != null) {
			NLog.w(TAG, "last news %d no end reading!!", mTrackedNews.contentId);
			endReading(mTrackedNews, mTracked);
		}
		// With a null record the earlier session is still closed, but no new session is tracked.
		if (read == null) {
			return;
		}
		int offset = 0;
		// The saved position is kept only for an unfinished record that has both a position and a
		// start time; for example, an unfinished record at position 350 resumes at 350, while a
		// finished one restarts at 0.
		if (!read.readFinished && read.lastReadPosition > 0 && read.lastReadStartTime > 0) {
			// 未阅读完成，并且有记录位置
			offset = read.lastReadPosition;
		}
		read.readCount++;
		news.readed = true;
		read.lastReadStartTime = System.currentTimeMillis();
		read.lastReadDuration = 0;
		read.lastReadPosition = offset;
		read.readFinished = false;
		mTracked = read;
		mTrackedNews = news;
	}

	@Override
	public void endReading(News news, NewsReadRecord nrr) {
		NLog.v(TAG, "endReading");
		if (news == null || nrr == null) {
			NLog.w(TAG, "news or nrr is invalid!");
			return;
		}
		// Both checks compare references, so a pair other than the one passed to beginReading is
		// ignored and nothing is saved.
		if (mTrackedNews != news || mTracked != nrr) {
			NLog.w(TAG, "no zuo no die!");
			return;
		}
		// A record with no start time is not saved.
		if (nrr.lastReadStartTime == 0) {
			NLog.w(TAG, "no start reading, why fuck to end it!");
			return;
		}
		long duration = System.currentTimeMillis() - nrr.lastReadStartTime;
		// A negative duration, as when the wall clock moves backwards, is stored as 0, and longer
		// readings are capped at 24 times Constants.ONE_HOUR_MS.
		if (duration < 0) {
			NLog.w(TAG, "read time error, what happened!");
			duration = 0;
		} else {
			if (duration > 24 * Constants.ONE_HOUR_MS) {
				// cap the duration at one day
				duration = 24 * Constants.ONE_HOUR_MS;
			}
		}

		nrr.lastReadDuration = (int) duration;
		// The like state is copied from the News object so that the saved row reflects the latest
		// praise toggle.
		nrr.liked = news.praised;
		mTracked = null;
		mTrackedNews = null;
		NLog.i(TAG, "save the read record!");
		// The tracked pair is cleared before the save is queued, so a later beginReading does not
		// end this session a second time.
		new SaveTask().execute(nrr);
	}

	private class SaveTask extends AsyncTask<NewsReadRecord, Void, Void> {
		@Override
		protected Void doInBackground(NewsReadRecord... params) {
			// Only the first record is saved, and any database exception is printed and swallowed,
			// so the caller never learns that a save failed.
			NewsReadRecord nrr = params[0];
			try {
				mDao.saveOrUpdate(nrr);
			} catch (Exception e) {
				NLog.printStackTrace(e);
			}
			return null;
		}

	}

	@Override
	public void syncReads(List<News> newsList) {
		// Writes the stored liked and read flags back onto the given News objects.
		mDao.sync(newsList);
	}
}
