/*
 * Stores per-news reading records in SQLite for the tracker. Each save writes a summary row into
 * reads (count, like, timestamps) and appends a row to read_logs with the session's start time,
 * duration, position and finish flag, inside one transaction. Lookups and existence checks query
 * news_read_info by nid, and fromCursor maps those columns back to a NewsReadRecord. sync copies
 * stored liked and read state onto News objects.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralsadex.hawk.framework.util.CollectionUtils;
import com.ralsadex.framework.util.IOUtils;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.News;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsReadRecord;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.db.BizSQLiteHelper;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.db.ModelDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadModelDao
		implements ModelDao<Long, NewsReadRecord> {

	/**
	 * May be null until init() creates one.
	 */
	BizSQLiteHelper mHelper;
	Context mContext;

	protected SQLiteDatabase getReadableDatabase() {
		return mHelper.getReadableDatabase();
	}

	protected SQLiteDatabase getWritableDatabase() {
		return mHelper.getWritableDatabase();
	}

	public ReadModelDao(Context context, BizSQLiteHelper db) {
		mContext = context;
		mHelper = db;
	}

	@Override
	public void init() throws Exception {
		// init only builds a helper when none was given to the constructor.
		if (mHelper == null) {
			mHelper = BizSQLiteHelper.initDatabase(mContext);
		}
	}

	@Override
	public Collection<NewsReadRecord> all() {
		throw new RuntimeException("!stub");

	}

	public void sync(List<News> cs) {
		if (CollectionUtils.isEmpty(cs)) {
			return;
		}
		// One item takes the single-row lookup, where read means readCount is at least 1; in the
		// multi-row path, any matching row marks the item read.
		if (cs.size() == 1) {
			News news = cs.get(0);
			NewsReadRecord read = get(news.contentId);
			if (read != null) {
				news.praised = read.liked;
				news.readed = read.readCount >= 1;
			}
		} else {
			// Keying by contentId removes duplicate ids; for ids 7, 9, 7 the query becomes WHERE
			// nid IN (7,9), and only the last News with id 7 is updated.
			Map<Long, News> newsMap = new HashMap<Long, News>(cs.size());
			for (News news : cs) {
				newsMap.put(news.contentId, news);
			}
			StringBuilder buffer = new StringBuilder();
			buffer.append("SELECT ").append("nid").append(",").append("liked").append(" FROM ")
					.append("news_read_info").append(" WHERE ").append("nid").append(" IN (");
			boolean first = true;
			for (Long nid : newsMap.keySet()) {
				if (first == false) {
					buffer.append(",");
				} else {
					first = false;
				}
				// The ids are long values appended as literals rather than bound as parameters.
				buffer.append(nid);
			}
			buffer.append(")");
			Cursor c = getReadableDatabase().rawQuery(buffer.toString(), null);
			if (c != null) {
				try {
					if (c.moveToNext()) {
						do {
							long newsId = c.getLong(0);
							int like = c.getInt(1);
							// Removing the entry means each matched News is updated once.
							News news = newsMap.remove(newsId);
							news.praised = like != 0;
							news.readed = true;
						} while (c.moveToNext());
					}
				} finally {
					IOUtils.close(c);
				}
			}
		}
	}

	@Override
	public Collection<NewsReadRecord> getAll(List<Long> pkList) {
		if (CollectionUtils.isEmpty(pkList)) {
			// Empty or null input returns null rather than an empty list.
			return null;
		}
		if (pkList.size() == 1) {
			// The single-id path returns a one-element list that holds null when no row exists.
			NewsReadRecord read = get(pkList.get(0));
			List<NewsReadRecord> list = new ArrayList<NewsReadRecord>(1);
			list.add(read);
			return list;
		}
		StringBuilder buffer = new StringBuilder();
		buffer.append("SELECT * FROM ").append("news_read_info").append(" WHERE ").append("nid").append(" IN (");
		boolean first = true;
		for (Long nid : pkList) {
			if (first == false) {
				buffer.append(",");
			} else {
				first = false;
			}
			buffer.append(nid);
		}
		buffer.append(")");
		Cursor c = getReadableDatabase().rawQuery(buffer.toString(), null);
		ArrayList<NewsReadRecord> list = null;
		if (c != null) {
			try {
				if (c.moveToNext()) {
					// The list is created only once a row is found, so a query with no matches
					// returns null.
					list = new ArrayList<NewsReadRecord>(c.getCount());
					do {
						NewsReadRecord newsReadRecord = fromCursor(c);
						list.add(newsReadRecord);
					} while (c.moveToNext());
				}
			} finally {
				IOUtils.close(c);
			}
		}
		return list;
	}

	@Override
	public NewsReadRecord get(Long pk) {
		SQLiteDatabase db;
		db = getReadableDatabase();
		String sql = "SELECT * FROM news_read_info where nid=?";
		// The key is bound as its string form; a null pk throws in toString. Only the first
		// matching row is read.
		Cursor c = db.rawQuery(sql, new String[] { pk.toString() });
		NewsReadRecord readRecord = null;
		if (c != null) {
			try {
				if (c.moveToNext()) {
					readRecord = fromCursor(c);
				}
			} finally {
				IOUtils.close(c);
			}
		}
		return readRecord;
	}

	@Override
	public void delete(NewsReadRecord nrr) {
		String[] whereArgs = new String[] { Long.toString(nrr.newsId) };

		SQLiteDatabase db = getWritableDatabase();
		// Both tables are cleared in one transaction, so either both deletes apply or neither
		// does.
		db.beginTransaction();
		try {
			db.delete("reads", "nid=?", whereArgs);
			db.delete("read_logs", "nid=?", whereArgs);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void deleteAll(List<NewsReadRecord> records) {
		if (CollectionUtils.isEmpty(records)) {
			return;
		}
		if (records.size() == 1) {
			delete(records.get(0));
			return;
		}
		// The one-element args array is reused for every record, and all deletes share a single
		// transaction.
		String[] whereArgs = new String[1];
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		{
			try {
				for (NewsReadRecord rec : records) {
					whereArgs[0] = Long.toString(rec.newsId);
					db.delete("reads", "nid=?", whereArgs);
					db.delete("read_logs", "nid=?", whereArgs);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	@Override
	public boolean saveOrUpdate(NewsReadRecord nrr) {
		SQLiteDatabase db = getWritableDatabase();
		// The existence check and the write run in the same transaction; the method returns true
		// whenever the transaction ends without an exception.
		db.beginTransaction();
		try {
			if (!exists(db, nrr.newsId)) {
				insert(db, nrr);
			} else {
				update(db, nrr);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return true;
	}

	@Override
	public void saveOrUpdateAll(List<NewsReadRecord> models) {
		throw new RuntimeException("stub!!");
	}

	private NewsReadRecord fromCursor(Cursor cursor) {
		NewsReadRecord nrr = new NewsReadRecord();

		// Columns are looked up by name, so any SELECT that returns these columns works, whatever
		// their order.
		nrr.newsId = cursor.getLong(cursor.getColumnIndex("nid"));
		nrr.category = cursor.getString(cursor.getColumnIndex("category"));
		nrr.readCount = cursor.getInt(cursor.getColumnIndex("read_num"));
		nrr.lastReadStartTime = cursor.getLong(cursor.getColumnIndex("last_read_start_time"));
		nrr.lastReadDuration = cursor.getInt(cursor.getColumnIndex("last_read_duration"));
		nrr.lastReadPosition = cursor.getInt(cursor.getColumnIndex("last_read_position"));
		nrr.readFinished = cursor.getInt(cursor.getColumnIndex("read_finish_flag")) != 0;
		nrr.liked = cursor.getInt(cursor.getColumnIndex("liked")) != 0;
		nrr.createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
		nrr.updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
		return nrr;

	}

	private ContentValues toRead(NewsReadRecord nrr) {
		ContentValues values = new ContentValues();
		values.put("category", nrr.category);
		values.put("nid", nrr.newsId);
		// Side effect: stamps nrr.updateTime, and sets createTime only the first time, when it is
		// still 0; create_time is written only then.
		nrr.updateTime = System.currentTimeMillis();
		if (nrr.createTime == 0) {
			nrr.createTime = nrr.updateTime;
			values.put("create_time", nrr.updateTime);
		}
		values.put("update_time", nrr.updateTime);
		values.put("read_num", nrr.readCount);
		values.put("liked", nrr.liked ? 1 : 0);
		return values;
	}

	private ContentValues toLog(NewsReadRecord nrr) {
		ContentValues values = new ContentValues();
		values.put("nid", nrr.newsId);
		// The log reuses nrr.updateTime, so it must be built after toRead; insert and update both
		// call toRead first, which gives the summary row and the log row the same timestamp.
		values.put("log_time", nrr.updateTime);
		values.put("last_read_start_time", nrr.lastReadStartTime);
		values.put("last_read_duration", nrr.lastReadDuration);
		values.put("last_read_position", nrr.lastReadPosition);
		values.put("read_finish_flag", nrr.readFinished ? 1 : 0);
		return values;
	}

	/**
	 * Builds one row holding both the summary and the session columns, with the same timestamp
	 * side effect as toRead.
	 */
	private ContentValues fromContent(NewsReadRecord nrr) {
		ContentValues values = new ContentValues();
		values.put("category", nrr.category);
		values.put("nid", nrr.newsId);
		nrr.updateTime = System.currentTimeMillis();
		if (nrr.createTime == 0) {
			nrr.createTime = nrr.updateTime;
			values.put("create_time", nrr.updateTime);
		}
		values.put("update_time", nrr.updateTime);

		values.put("read_num", nrr.readCount);
		values.put("last_read_start_time", nrr.lastReadStartTime);
		values.put("last_read_duration", nrr.lastReadDuration);
		values.put("last_read_position", nrr.lastReadPosition);
		values.put("liked", nrr.liked ? 1 : 0);
		values.put("read_finish_flag", nrr.readFinished ? 1 : 0);
		return values;
	}

	private boolean insertRead(SQLiteDatabase db, NewsReadRecord nrr) {
		long result = db.insert("reads", null, toRead(nrr));
		// SQLiteDatabase.insert returns -1 on failure.
		return result != -1;
	}

	private boolean insertLog(SQLiteDatabase db, NewsReadRecord nrr) {
		long result = db.insert("read_logs", null, toLog(nrr));
		return result != -1;
	}

	private boolean insert(SQLiteDatabase db, NewsReadRecord nrr) {
		boolean result = insertRead(db, nrr);
		// The log row is added only when the summary row was inserted.
		if (result) {
			result = insertLog(db, nrr);
		}
		return result;
	}

	public boolean update(SQLiteDatabase db, NewsReadRecord nrr) {
		String[] whereArgs = new String[] { String.valueOf(nrr.newsId) };
		long result = 0;
		ContentValues value = toRead(nrr);
		// Dropping create_time keeps the first creation time on an existing row even when toRead
		// just filled it in.
		value.remove("create_time");
		result = db.update("reads", value, "nid=?", whereArgs);
		boolean success = (result > 0);
		if (success) {
			// Every successful update appends a new log row, so read_logs keeps one entry per
			// saved session.
			success = insertLog(db, nrr);
		}
		return success;
	}

	private boolean exists(SQLiteDatabase db, long id) {
		boolean exists = false;
		Cursor cursor = db.query("news_read_info", null, "nid=?", new String[] { Long.toString(id) }, null,
				null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToNext()) {
					// True when at least one row matches the id.
					exists = cursor.getCount() > 0;
				}

			} finally {
				IOUtils.close(cursor);
			}
		}
		return exists;

	}

}
