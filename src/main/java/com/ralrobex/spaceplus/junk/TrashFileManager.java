/*
 * Scans storage for six kinds of removable files and deletes a chosen set of them: uninstall
 * leftovers, .tmp files, thumbnail and database-listed cache files, log files, lost or empty
 * directories, and database-listed ad files. A TrashFileScanTask fills the mTemp* lists on a
 * worker thread. When a pass ends it copies them into the published lists that TrashFileDeleteTask
 * and the getm* getters read. Worker code never calls listeners directly; it posts messages to
 * mHandler, which forwards them to ITrashFileListener and ITrashDetailFileListener. Scan
 * percentages depend on a progress-tick count saved after the previous full pass.
 */
package com.ralrobex.spaceplus.junk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;

import com.ralrobex.spaceplus.junk.bean.SysClearFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Category numbers used by deleteSingleTrashFile and clearTrashList are 1 residue, 2 tmp, 3 cache,
 * 4 log, 5 lost and 6 ad. mHandler is created with the default Handler constructor during
 * construction, so an instance must be built on a thread that has a Looper. Every
 * Handler-forwarded listener call then runs on that thread.
 */
public class TrashFileManager {

	// 是否在扫描文件
	private static final int IS_SCANNING_FILE = 0x1000;
	// 停止扫描
	private static final int STOP_SCANNING = 0x1015;
	// 是否正在删除文件
	private static final int IS_DELETING_FILE = 0x1013;
	// 发送扫描进度
	private static final int SEND_PROGRESS_DATA = 0x1014;

	// 开始扫描卸载残留
	private static final int START_SCAN_RESIDUE_FILE = 0x1001;
	// 开始扫描临时文件
	private static final int START_SCAN_TMP_FILE = 0x1003;
	// 开始扫描缓存类型文件
	private static final int START_SCAN_CACHE_FILE = 0x1005;
	// 开始扫描日志类型文件
	private static final int START_SCAN_LOG_FILE = 0x1007;
	// 开始扫描丢失类型文件
	private static final int START_SCAN_LOST_FILE = 0x1009;
	// 开始扫描广告类文件
	private static final int START_SCAN_AD_FILE = 0x1011;

	/**
	 * END_* codes pair with the START_* codes above, and every Message.what value here is
	 * distinct. A visible pass posts one START and one END around each category it scans.
	 */
	private static final int END_SCAN_RESIDUE_FILE = 0x1002;
	private static final int END_SCAN_TMP_FILE = 0x1004;
	private static final int END_SCAN_CACHE_FILE = 0x1006;
	private static final int END_SCAN_LOG_FILE = 0x1008;
	private static final int END_SCAN_LOST_FILE = 0x1010;
	private static final int END_SCAN_AD_FILE = 0x1012;

	/**
	 * queryResidue matches this table's file_name column against a top-level folder name.
	 * scanResidueFile then reads package_name and app_name from the matching rows.
	 */
	private static final String TABLE_NAME = "package_residue_list";

	// 清理的目录
	private static final String THUMBNAILS_DIR = "/DCIM/.thumbnails";

	// 临时文件后缀
	private static final String TMP_SUFFIX = ".tmp";



	/**
	 * Supplies the residue database, the installed package names and the top-level folders that
	 * the residue pass checks.
	 */
	private ResidueFileManager mReFileManager;

	private Context mContext;

	/**
	 * Either listener may be null; each use in the Handler and in both tasks checks for null
	 * first.
	 */
	private ITrashFileListener mTrashFileListener;
	private ITrashDetailFileListener mTrashDetailFileListener;

	// 扫描文件的线程Task
	private TrashFileScanTask mTrashFileScanTask;

	// 清理文件的线程
	private TrashFileDeleteTask mTrashFileDeleteTask;

	// 是否删除临时文件
	private boolean mIsDeleteTmpFile;

	// 是否删除广告文件
	private boolean mIsDeleteAdFile;

	// 是否删除缓存文件
	private boolean mIsDeleteCacheFile;

	// 是否删除日志文件
	private boolean mIsDelteLogFile;

	// 是否删除丢失文件
	private boolean mIsDeleteLostFile;

	// 是否删除残留文件
	private boolean mIsDeleteResidueFile;

	// 需要清理的文件
	private ArrayList<SysClearFileInfo> mResidueFiles = new ArrayList<SysClearFileInfo>();

	/**
	 * Published lists, this one and the neighbouring ones, are replaced by clones of the matching
	 * mTemp list when a pass completes, when stopScanFile runs, or when deleteSingleTrashFile
	 * prunes them. TrashFileDeleteTask and the getm* getters read only these lists.
	 */
	private ArrayList<SysClearFileInfo> mTmpFiles = new ArrayList<SysClearFileInfo>();

	private ArrayList<SysClearFileInfo> mCacheFiles = new ArrayList<SysClearFileInfo>();

	private ArrayList<SysClearFileInfo> mLogFiles = new ArrayList<SysClearFileInfo>();

	private ArrayList<SysClearFileInfo> mLostFiles = new ArrayList<SysClearFileInfo>();

	private ArrayList<SysClearFileInfo> mAdFiles = new ArrayList<SysClearFileInfo>();

	// 用于扫描
	private ArrayList<SysClearFileInfo> mTempResidueFiles = new ArrayList<SysClearFileInfo>();

	/**
	 * Each scanFiles pass clears and refills the mTemp lists while it runs. The count and size
	 * getters, getTotalTrashFileSize and clearTrashList all work on the mTemp lists, so their
	 * values move during a scan.
	 */
	private ArrayList<SysClearFileInfo> mTempTmpFiles = new ArrayList<SysClearFileInfo>();

	private ArrayList<SysClearFileInfo> mTempCacheFiles = new ArrayList<SysClearFileInfo>();

	private ArrayList<SysClearFileInfo> mTempLogFiles = new ArrayList<SysClearFileInfo>();

	private ArrayList<SysClearFileInfo> mTempLostFiles = new ArrayList<SysClearFileInfo>();

	private ArrayList<SysClearFileInfo> mTempAdFiles = new ArrayList<SysClearFileInfo>();

	// 需要扫描的文件夹总数，这里可以保存
	private int mLastScanFilesNum = 0;
	// 每扫描一个文件，该数目就+1
	private int mCusScanFilesNum = 0;

	/**
	 * PreferencesManager key holding the tick count of the last completed pass. A value of zero,
	 * or no value, makes the next scan run an extra silent counting pass first.
	 */
	private static final String TOTAL_SCAN_FILES_NUM = "total_scan_files_num";

	public TrashFileManager(Context context) {
		// mHandler, being a field initializer, already exists when this body runs and is bound to
		// the calling thread's Looper.
		mContext = context;
		mReFileManager = new ResidueFileManager(mContext);
	}

	public void setmTrashFileListener(ITrashFileListener trashFileListener) {
		mTrashFileListener = trashFileListener;
	}

	public void setmTrashDetailFileListener(
			ITrashDetailFileListener trashDetailFileListener) {
		this.mTrashDetailFileListener = trashDetailFileListener;
	}

	/**
	 * handler 用于发送消息
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Turns each message code into a single listener call on mHandler's Looper thread; unknown
		// codes are ignored.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case START_SCAN_RESIDUE_FILE:
				if (mTrashDetailFileListener != null) {
					mTrashDetailFileListener.startScanResidueFile();
				}
				break;
			case START_SCAN_TMP_FILE:
				if (mTrashDetailFileListener != null) {
					mTrashDetailFileListener.startScanTmpFile();
				}
				break;
			case START_SCAN_CACHE_FILE:
				if (mTrashDetailFileListener != null) {
					mTrashDetailFileListener.startScanCacheFile();
				}
				break;
			case START_SCAN_LOG_FILE:
				if (mTrashDetailFileListener != null) {
					mTrashDetailFileListener.startScanLogFile();
				}
				break;
			case START_SCAN_LOST_FILE:
				if (mTrashDetailFileListener != null) {
					mTrashDetailFileListener.startScanLostFile();
				}
				break;
			case START_SCAN_AD_FILE:
				if (mTrashDetailFileListener != null) {
					mTrashDetailFileListener.startScanAdFile();
				}
				break;
			case END_SCAN_RESIDUE_FILE:
				if (mTrashDetailFileListener != null) {
					mTrashDetailFileListener.endScanResidueFile();
				}
				break;
			case END_SCAN_TMP_FILE:
				if (mTrashDetailFileListener != null) {
					mTrashDetailFileListener.endScanTmpFile();
				}
				break;
			case END_SCAN_CACHE_FILE:
				if (mTrashDetailFileListener != null) {
					mTrashDetailFileListener.endScanCacheFile();
				}
				break;
			case END_SCAN_LOG_FILE:
				if (mTrashDetailFileListener != null) {
					mTrashDetailFileListener.endScanLogFile();
				}
				break;
			case END_SCAN_LOST_FILE:
				if (mTrashDetailFileListener != null) {
					mTrashDetailFileListener.endScanLostFile();
				}
				break;
			case END_SCAN_AD_FILE:
				if (mTrashDetailFileListener != null) {
					mTrashDetailFileListener.endScanAdFile();
				}
				break;
			case IS_SCANNING_FILE:
				// msg.obj is the File a scan helper or the residue loop was visiting when the
				// throttle let a message through.
				File scanFile = (File) msg.obj;
				if (mTrashFileListener != null) {
					mTrashFileListener.isScanningTrashFile(scanFile);
				}
				break;
			case IS_DELETING_FILE:
				File delFile = (File) msg.obj;

				if (mTrashFileListener != null) {
					mTrashFileListener.isDeletingTrashFile(delFile);
				}
				break;
			case SEND_PROGRESS_DATA:
				// The cast expects obj to be a boxed Long from getTotalTrashFileSize, and arg1 to
				// be a percent from 0 to 100.
				long totalScanSize = (Long) msg.obj;
				int percent = msg.arg1;
				if (mTrashFileListener != null) {
					mTrashFileListener.scanTrashFileProgress(percent,
							totalScanSize);
				}
				break;

			case STOP_SCANNING:
				if (mTrashFileListener != null) {
					// The total is computed when the message is handled, from the mTemp lists, so
					// it reflects whatever the scan had collected by then.
					mTrashFileListener.stopScaningTrashFile(getTotalTrashFileSize());
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * One timestamp is shared by every scan helper. IS_SCANNING_FILE therefore goes out at most
	 * about once per mIntervalTime (200 ms) across the whole scan, not once per helper.
	 */
	private long mLastSendMessageTime = 0;
	private long mIntervalTime = 200;

	/**
	 * 扫描文件
	 */
	public void startScanFile() {
		// An earlier task is cancelled and replaced, because an AsyncTask object can execute only
		// once. The fresh task is PENDING, so the status check below lets execute() run.
		if (mTrashFileScanTask == null) {
			mTrashFileScanTask = new TrashFileScanTask();
		} else {
			mTrashFileScanTask.cancel(true);
			mTrashFileScanTask = new TrashFileScanTask();
		}
		if (AsyncTask.Status.RUNNING != mTrashFileScanTask.getStatus()) {
			mTrashFileScanTask.execute();
		}
	}

	/**
	 * 停止扫描文件
	 */
	public void stopScanFile() {
		// Acts only on a running scan. It publishes whatever the mTemp lists hold now, so a
		// stopped scan still exposes partial results. It then queues END for all six categories
		// before STOP_SCANNING, and the Handler delivers them in that order. The task's
		// onCancelled separately reports cancelScanTrashFile.
		if (mTrashFileScanTask != null
				&& mTrashFileScanTask.getStatus() == AsyncTask.Status.RUNNING) {
			mTrashFileScanTask.cancel(true);
			mResidueFiles = (ArrayList<SysClearFileInfo>) mTempResidueFiles
					.clone();
			mTmpFiles = (ArrayList<SysClearFileInfo>) mTempTmpFiles.clone();
			mCacheFiles = (ArrayList<SysClearFileInfo>) mTempCacheFiles.clone();
			mLogFiles = (ArrayList<SysClearFileInfo>) mTempLogFiles.clone();
			mLostFiles = (ArrayList<SysClearFileInfo>) mTempLostFiles.clone();
			mAdFiles = (ArrayList<SysClearFileInfo>) mTempAdFiles.clone();
			mHandler.sendEmptyMessage(END_SCAN_RESIDUE_FILE);
			mHandler.sendEmptyMessage(END_SCAN_CACHE_FILE);
			mHandler.sendEmptyMessage(END_SCAN_LOG_FILE);
			mHandler.sendEmptyMessage(END_SCAN_LOST_FILE);
			mHandler.sendEmptyMessage(END_SCAN_AD_FILE);
			mHandler.sendEmptyMessage(END_SCAN_TMP_FILE);
			mHandler.sendEmptyMessage(STOP_SCANNING);
		}
	}

	/**
	 * 开始清理所有文件
	 */
	public void startDeleteAllFile() {
		// 已执行完的任务不能再次执行，需要新建
		if (mTrashFileDeleteTask == null
				|| mTrashFileDeleteTask.getStatus() == AsyncTask.Status.FINISHED) {
			mTrashFileDeleteTask = new TrashFileDeleteTask();
		}

		// A pending or running task is kept, so calling this during a deletion sets the flags but
		// starts no second run. The running task read its flags when it began.
		setAllDelete();

		if (AsyncTask.Status.RUNNING != mTrashFileDeleteTask.getStatus()) {
			mTrashFileDeleteTask.execute();
		}
	}

	/**
	 * 停止清理文件
	 */
	public void stopDeleteFile() {
		// doInBackground checks isCancelled before each file, so deletion stops between files.
		// onCancelled then reports cancelDeleteTrashFile in place of endDeleteTrashFile.
		if (mTrashFileDeleteTask != null
				&& mTrashFileDeleteTask.getStatus() == AsyncTask.Status.RUNNING) {
			mTrashFileDeleteTask.cancel(true);
		}
	}

	/**
	 * startDeleteAllFile calls this, so any per-category choices made with the setm* setters are
	 * overridden there.
	 */
	public void setAllDelete() {
		mIsDeleteLostFile = true; // 删除丢失文件
		mIsDeleteAdFile = true; // 删除广告文件
		mIsDeleteCacheFile = true; // 删除缓存文件
		mIsDeleteTmpFile = true; // 删除临时文件
		mIsDelteLogFile = true; // 删除日志文件
		mIsDeleteResidueFile = true; // 删除残留文件
	}

	/**
	 * Per-category switches read once, at the start of TrashFileDeleteTask.doInBackground;
	 * changing them mid-run does not affect that run.
	 */
	public void setmIsDeleteTmpFile(boolean mIsDeleteTmpFile) {
		this.mIsDeleteTmpFile = mIsDeleteTmpFile;
	}

	public void setmIsDeleteAdFile(boolean mIsDeleteAdFile) {
		this.mIsDeleteAdFile = mIsDeleteAdFile;
	}

	public void setmIsDeleteCacheFile(boolean mIsDeleteCacheFile) {
		this.mIsDeleteCacheFile = mIsDeleteCacheFile;
	}

	public void setmIsDelteLogFile(boolean mIsDelteLogFile) {
		this.mIsDelteLogFile = mIsDelteLogFile;
	}

	public void setmIsDeleteLostFile(boolean mIsDeleteLostFile) {
		this.mIsDeleteLostFile = mIsDeleteLostFile;
	}

	public void setmIsDeleteResidueFile(boolean mIsDeleteResidueFile) {
		this.mIsDeleteResidueFile = mIsDeleteResidueFile;
	}

	/**
	 * 根据类表清空文件
	 */
	public void deleteSingleTrashFile(final List<SysClearFileInfo> trashList,
			int deleteType) {
		// A null or empty list returns at once, leaving every list and file untouched.
		if (trashList == null || trashList.size() == 0)
			return;

		// No case breaks before case 6, so control falls through. Type 2 prunes all six lists;
		// type 1 prunes residue, cache, log, lost and ad; type 3 prunes cache onward; and so on
		// down to type 6, which prunes only ad. Each pruned mTemp list is re-cloned into its
		// published list, and removeAll matches entries with SysClearFileInfo.equals.
		switch (deleteType) {
		case 2:
			mTempTmpFiles.removeAll(trashList);
			mTmpFiles = (ArrayList<SysClearFileInfo>) mTempTmpFiles.clone();
		case 1:
			mTempResidueFiles.removeAll(trashList);
			mResidueFiles = (ArrayList<SysClearFileInfo>) mTempResidueFiles
					.clone();

		case 3:
			mTempCacheFiles.removeAll(trashList);
			mCacheFiles = (ArrayList<SysClearFileInfo>) mTempCacheFiles.clone();

		case 4:
			mTempLogFiles.removeAll(trashList);
			mLogFiles = (ArrayList<SysClearFileInfo>) mTempLogFiles.clone();

		case 5:
			mTempLostFiles.removeAll(trashList);
			mLostFiles = (ArrayList<SysClearFileInfo>) mTempLostFiles.clone();

		case 6:
			mTempAdFiles.removeAll(trashList);
			mAdFiles = (ArrayList<SysClearFileInfo>) mTempAdFiles.clone();
			break;

		// Any other type prunes nothing, but the deletion thread below still runs on the given
		// list.
		default:

			break;
		}
		// Deletion runs on a plain thread with no cancel check. Each path that exists is announced
		// with IS_DELETING_FILE and then passed to ClearAPKUtil.deleteDirectory. An exception on
		// one entry is printed and the loop moves on. The thread reads trashList after this method
		// returns, so the caller must leave that list unchanged meanwhile.
		new Thread() {
			public void run() {
				long totalDeleteFileSize = 0;
				SysClearFileInfo file;
				int totalClearFileNum = trashList.size();
				if (totalClearFileNum > 0) {
					for (int j = 0; j < totalClearFileNum; j++) {
						try {
							file = trashList.get(j);
							File f = new File(file.getmPath());

							if (f.exists()) {
								Message msg = new Message();
								msg.obj = f;
								msg.what = IS_DELETING_FILE;
								mHandler.sendMessage(msg);
								totalDeleteFileSize += f.length();
								ClearAPKUtil.deleteDirectory(f.getPath());
							}
						} catch (IndexOutOfBoundsException aie) {
							aie.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};
		}.start();

	}

	/**
	 * Sums the recorded mSize values of the six mTemp lists, not the published lists or fresh file
	 * sizes. getTotalTrashFileStrSize formats this same number for display.
	 */
	public long getTotalTrashFileSize() {
		return getTempFileSize() + getAdFileSize() + getCacheFilesSize()
				+ getLogFileSize() + getLostFileSize() + getResidueFileSize();
	}

	public String getTotalTrashFileStrSize() {
		return Formatter.formatFileSize(mContext, getTotalTrashFileSize());
	}

	/**
	 * Counts come from the mTemp lists, so they follow scan progress and clearTrashList rather
	 * than the published copies.
	 */
	public int getTempFileNumber() {
		return (mTempTmpFiles != null) ? mTempTmpFiles.size() : 0;
	}

	public int getAdFileNumber() {
		return (mTempAdFiles != null) ? mTempAdFiles.size() : 0;
	}

	public int getCacheFileNumber() {
		return (mTempCacheFiles != null) ? mTempCacheFiles.size() : 0;
	}

	public int getLogFileNumber() {
		return (mTempLogFiles != null) ? mTempLogFiles.size() : 0;
	}

	public int getLostFileNumber() {
		return (mTempLostFiles != null) ? mTempLostFiles.size() : 0;
	}

	public int getResidueFileNumber() {
		return (mTempResidueFiles != null) ? mTempResidueFiles.size() : 0;
	}

	/**
	 * Adds each entry's recorded mSize, and an empty list gives 0. The five size getters below
	 * work the same way on their own mTemp list.
	 */
	public long getTempFileSize() {
		long size = 0;
		if (mTempTmpFiles != null && mTempTmpFiles.size() > 0) {
			for (SysClearFileInfo file : mTempTmpFiles) {
				size += file.getmSize();
			}
		}
		return size;
	}

	public long getAdFileSize() {
		long size = 0;
		if (mTempAdFiles != null && mTempAdFiles.size() > 0) {
			for (SysClearFileInfo file : mTempAdFiles) {
				size += file.getmSize();
			}
		}
		return size;
	}

	public long getCacheFilesSize() {
		long size = 0;
		if (mTempCacheFiles != null && mTempCacheFiles.size() > 0) {
			for (SysClearFileInfo file : mTempCacheFiles) {
				size += file.getmSize();
			}
		}
		return size;
	}

	public long getLogFileSize() {
		long size = 0;
		if (mTempLogFiles != null && mTempLogFiles.size() > 0) {
			for (SysClearFileInfo file : mTempLogFiles) {
				size += file.getmSize();
			}
		}
		return size;
	}

	public long getLostFileSize() {
		long size = 0;
		if (mTempLostFiles != null && mTempLostFiles.size() > 0) {
			for (SysClearFileInfo file : mTempLostFiles) {
				size += file.getmSize();
			}
		}
		return size;
	}

	public long getResidueFileSize() {
		long size = 0;
		if (mTempResidueFiles != null && mTempResidueFiles.size() > 0) {
			for (SysClearFileInfo file : mTempResidueFiles) {
				size += file.getmSize();
			}
		}
		return size;
	}

	/**
	 * Empties only the mTemp list for the given category number. The published copy and the files
	 * on disk stay as they were, and numbers outside 1 to 6 do nothing.
	 */
	public void clearTrashList(int trashType) {
		if (trashType == 1) {
			mTempResidueFiles.clear();
		} else if (trashType == 2) {
			mTempTmpFiles.clear();
		} else if (trashType == 3) {
			mTempCacheFiles.clear();
		} else if (trashType == 4) {
			mTempLogFiles.clear();
		} else if (trashType == 5) {
			mTempLostFiles.clear();
		} else if (trashType == 6) {
			mTempAdFiles.clear();
		}
	}

	/**
	 * When shouldSend is set, posts SEND_PROGRESS_DATA with a percent of ticks done over the
	 * expected total. In every case it then counts one more tick, so a silent pass counts exactly
	 * the ticks a visible pass will make.
	 */
	private void sendProgressDate(boolean shouldSend) {
		if (shouldSend) {
			// 当前数不小于总数时，总数取当前数+1
			if (mCusScanFilesNum >= mLastScanFilesNum) {
				// Keeps the percent under 100 when a scan runs past the stored total. With a
				// stored total of 200 and 200 ticks done, the total becomes 201 and the percent is
				// (int)(200/201*100) = 99.
				mLastScanFilesNum = mCusScanFilesNum + 1;
			}

			// Example: 50 ticks of an expected 200 gives (int)(0.25*100) = 25.
			int percent = (int) (((float) mCusScanFilesNum / (float) mLastScanFilesNum) * 100);

			long totalScanSize = getTotalTrashFileSize();

			Message msg = new Message();
			msg.arg1 = percent;
			msg.obj = totalScanSize;
			msg.what = SEND_PROGRESS_DATA;
			mHandler.sendMessage(msg);
		}

		mCusScanFilesNum++;
	}
	
	/**
	 * scanFiles has just set the total equal to the tick count, so this last message carries 100.
	 * Both values are raised to at least 1 first, so an empty pass gives 1/1 = 100 rather than
	 * 0/0.
	 */
	private void sendEndProgressDate(boolean shouldSend) {
		if (shouldSend) {
			if (mLastScanFilesNum == 0) {
				mLastScanFilesNum = 1;
			}
			if (mCusScanFilesNum == 0) {
				mCusScanFilesNum = 1;
			}
			int percent = (int) (((float) mCusScanFilesNum / (float) mLastScanFilesNum) * 100);

			long totalScanSize = getTotalTrashFileSize();

			Message msg = new Message();
			msg.arg1 = percent;
			msg.obj = totalScanSize;
			msg.what = SEND_PROGRESS_DATA;
			mHandler.sendMessage(msg);
		}

		mCusScanFilesNum++;
	}

	/**
	 * 获得某个文件夹下面所有文件的总大小
	 */
	private long getFileSize(File f) {
		// Recursively totals plain-file lengths below f. A directory whose listFiles returns null
		// counts as 0, and a SecurityException keeps the sum reached so far. A plain file passed
		// in yields 0, since listFiles returns null for it.
		long size = 0;
		try {
			File flist[] = f.listFiles();
			if (flist != null) {
				for (int i = 0; i < flist.length; i++) {
					if (flist[i].isDirectory()) {
						size = size + getFileSize(flist[i]);
					} else {
						size = size + flist[i].length();
					}
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * The folder name is bound as a query argument rather than spliced into the SQL. The caller
	 * must close the returned Cursor.
	 */
	private Cursor queryResidue(SQLiteDatabase db, String filePathName) {
		String sql = "select * from " + TABLE_NAME + " where file_name=?";
		return db.rawQuery(sql, new String[] { filePathName });
	}

	/**
	 * onPostExecute and onCancelled run on the UI thread, as AsyncTask arranges. scanFiles runs on
	 * a worker and reaches listeners only through mHandler.
	 */
	private class TrashFileScanTask extends AsyncTask<Void, Long, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mTrashFileListener != null) {
				mTrashFileListener.startScanTrashFile();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// With no stored tick count, a silent pass (shouldSend false) walks everything once
			// just to count ticks. The visible pass that follows then has a total to divide by.
			mLastScanFilesNum = PreferencesManager.getInstance(mContext)
					.getInt(TOTAL_SCAN_FILES_NUM, 0);
			if (mLastScanFilesNum == 0) {
				scanFiles(false);
			}
			scanFiles(true);
			return null;
		}
		
		/**
		 * Runs one full pass over the categories in a fixed order: tmp, cache, residue, ad, log,
		 * lost. It first clears the mTemp lists and the tick counter, so the silent and visible
		 * passes do not add up. Returns true if the database cannot be opened, and false on
		 * cancellation or completion.
		 */
		private boolean scanFiles(boolean shouldSend) {
			if (mTempLogFiles != null) {
				mTempLogFiles.clear();
			}
			if (mTempLostFiles != null) {
				mTempLostFiles.clear();
			}
			if (mTempAdFiles != null) {
				mTempAdFiles.clear();
			}
			if (mTempCacheFiles != null) {
				mTempCacheFiles.clear();
			}
			if (mTempTmpFiles != null) {
				mTempTmpFiles.clear();
			}
			if (mTempResidueFiles != null) {
				mTempResidueFiles.clear();
			}
			
			mCusScanFilesNum = 0;
			
			// The database is created before it is opened. If opening throws SQLiteException, the
			// pass stops with the mTemp lists empty and the published lists unchanged.
			mReFileManager.createDB();

			SQLiteDatabase database = null;
			try {
				database = mReFileManager.getmDbHelper()
						.getWritableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				// 这里发生异常了，就不再继续后面的操作
				return true;
			}

			// 从数据库取出需要清理的路径
			List<HashMap<String, String>> shouldDelFiles = ResidueFileManager
					.getDbCachePath(database);

			// Path values from the database are relative to external storage; each is joined as
			// sdcardPath + "/" + path.
			String sdcardPath = Environment.getExternalStorageDirectory()
					.getPath();

			// 获取已安装的app的包名
			List<String> packageList = mReFileManager.getInstalledApp();

			// Top-level folders whose names are looked up in the residue table; a null array makes
			// the residue loop run zero times.
			File rootDir[] = mReFileManager.getAllFolder();

			int rootDirLength = (rootDir != null) ? rootDir.length : 0;

			// Roots for the tmp, cache, log and lost passes. The tmp and log helpers look only at
			// direct children of each root, and cache looks one level further, inside thumbnail
			// folders. Lost collects inside roots whose path holds LOST.DIR, and scanNullFile
			// descends up to five levels.
			ArrayList<String> allPath = ClearAPKUtil
					.getAllFilePath(mContext);

			int allPathSize = allPath.size();

			if (shouldSend) {
			mHandler.sendEmptyMessage(START_SCAN_TMP_FILE);
			}
			// 扫描.tmp后缀文件，用于清理临时文件
			for (int i = 0; i < allPathSize; i++) {
				// Cancellation is checked before and after each root, and also inside the helpers,
				// so a stop takes effect quickly.
				if (isCancelled()) {
					return false;
				}
				String rootPath = allPath.get(i);
				File rootF = new File(rootPath);
				if (rootF.exists()) {

					scanTmpFiles(rootF, shouldSend);
				}
				if (isCancelled()) {
					return false;
				}
			}
			if (shouldSend) {
			mHandler.sendEmptyMessage(END_SCAN_TMP_FILE);
			}

			if (shouldSend) {
			mHandler.sendEmptyMessage(START_SCAN_CACHE_FILE);
			}
			for (int i = 0; i < allPathSize; i++) {
				if (isCancelled()) {
					return false;
				}
				String rootPath = allPath.get(i);
				File rootF = new File(rootPath);
				if (rootF.exists()) {

					scanCacheFile(rootF, shouldSend);
				}

				// Database rows are handled once per pass, next to the first root only. Rows with
				// go_type 1 or 4 whose path exists become cache entries. Every existing row ticks
				// progress here whatever its type, and again in the ad and log passes, so each
				// such path adds three ticks. Integer.valueOf requires go_type to hold a decimal
				// integer.
				if (shouldDelFiles != null && i == 0) {
					for (HashMap<String, String> item : shouldDelFiles) {
						String typeStr = item.get("go_type");
						int goType = Integer.valueOf(typeStr);
						String pathStr = item.get("path");
						pathStr = sdcardPath + "/" + pathStr;
						File file = new File(pathStr);
						if (file.exists()) {
							SysClearFileInfo fi = new SysClearFileInfo();
							fi.setmPath(file.getPath());
							fi.setmSize(file.length());
							fi.setmName(file.getName());
							fi.setmSelected(true);
							if (goType == 1 || goType == 4) {
								mTempCacheFiles.add(fi);

							}
							sendProgressDate(shouldSend);
						}
					}
				}

				if (isCancelled()) {
					return false;
				}
			}
			if (shouldSend) {
			mHandler.sendEmptyMessage(END_SCAN_CACHE_FILE);
			}

			if (shouldSend) {
			mHandler.sendEmptyMessage(START_SCAN_RESIDUE_FILE);
			}
			// Each folder is checked against the residue table. Cancellation is checked after each
			// folder and inside scanResidueFile's row loop.
			for (int i = 0; i < rootDirLength; i++) {
				scanResidueFile(database, rootDir[i], packageList, shouldSend);

				// 需要降低接口调用的频率
				if (System.currentTimeMillis() - mLastSendMessageTime > mIntervalTime) {
					if (shouldSend) {
					Message msg = new Message();
					msg.obj = rootDir[i];
					msg.what = IS_SCANNING_FILE;
					mHandler.sendMessage(msg);
					mLastSendMessageTime = System.currentTimeMillis();
					}
				}
				if (isCancelled()) {
					return false;
				}

			}
			if (shouldSend) {
			mHandler.sendEmptyMessage(END_SCAN_RESIDUE_FILE);
			}

			if (shouldSend) {
			mHandler.sendEmptyMessage(START_SCAN_AD_FILE);
			}
			// 处理广告文件
			if (shouldDelFiles != null) {
				for (HashMap<String, String> item : shouldDelFiles) {
					String typeStr = item.get("go_type");
					int goType = Integer.valueOf(typeStr);
					String pathStr = item.get("path");
					pathStr = sdcardPath + "/" + pathStr;
					File file = new File(pathStr);
					if (file.exists()) {
						SysClearFileInfo fi = new SysClearFileInfo();
						fi.setmPath(file.getPath());
						fi.setmSize(file.length());
						fi.setmName(file.getName());
						fi.setmSelected(true);
						if (goType == 5) {
							mTempAdFiles.add(fi);
						}
						sendProgressDate(shouldSend);
					}
				}
			}
			if (shouldSend) {
			mHandler.sendEmptyMessage(END_SCAN_AD_FILE);
			}

			if (shouldSend) {
			mHandler.sendEmptyMessage(START_SCAN_LOG_FILE);
			}
			for (int i = 0; i < allPathSize; i++) {
				if (isCancelled()) {
					return false;
				}
				String rootPath = allPath.get(i);
				File rootF = new File(rootPath);
				if (rootF.exists()) {

					scanLogFile(rootF, shouldSend);
				}
				// Rows with go_type 2 become log entries. Like the cache rows, they are handled
				// once, next to the first root.
				if (shouldDelFiles != null && i == 0) {
					for (HashMap<String, String> item : shouldDelFiles) {
						String typeStr = item.get("go_type");
						int goType = Integer.valueOf(typeStr);
						String pathStr = item.get("path");
						pathStr = sdcardPath + "/" + pathStr;
						File file = new File(pathStr);
						if (file.exists()) {
							SysClearFileInfo fi = new SysClearFileInfo();
							fi.setmPath(file.getPath());
							fi.setmSize(file.length());
							fi.setmName(file.getName());
							fi.setmSelected(true);
							if (goType == 2) {
								mTempLogFiles.add(fi);
							}
							sendProgressDate(shouldSend);
						}
					}
				}

				if (isCancelled()) {
					return false;
				}
			}
			if (shouldSend) {
			mHandler.sendEmptyMessage(END_SCAN_LOG_FILE);
			}

			if (shouldSend) {
			mHandler.sendEmptyMessage(START_SCAN_LOST_FILE);
			}
			for (int i = 0; i < allPathSize; i++) {
				if (isCancelled()) {
					return false;
				}
				String rootPath = allPath.get(i);
				File rootF = new File(rootPath);
				// scanLostFile collects only when the root's own path contains LOST.DIR.
				// scanNullFile then looks for empty directories below every root.
				if (rootF.exists()) {
					scanLostFile(rootF, shouldSend);
					// 扫描空文件
					scanNullFile(rootF, 0, shouldSend);
				}

				if (isCancelled()) {
					return false;
				}
			}
			if (shouldSend) {
			mHandler.sendEmptyMessage(END_SCAN_LOST_FILE);
			}
			
			// Publishing happens only when the pass completes. A cancelled pass returns earlier
			// and leaves the published lists as they were, unless stopScanFile copied them.
			mResidueFiles = (ArrayList<SysClearFileInfo>) mTempResidueFiles
					.clone();
			mTmpFiles = (ArrayList<SysClearFileInfo>) mTempTmpFiles.clone();
			mCacheFiles = (ArrayList<SysClearFileInfo>) mTempCacheFiles.clone();
			mLogFiles = (ArrayList<SysClearFileInfo>) mTempLogFiles.clone();
			mLostFiles = (ArrayList<SysClearFileInfo>) mTempLostFiles.clone();
			mAdFiles = (ArrayList<SysClearFileInfo>) mTempAdFiles.clone();
			
			// 每次扫描完毕，就记下这个值，即需要扫描的文件夹总数
			mLastScanFilesNum = mCusScanFilesNum;
			
			// The saved value is a tick count, not a folder count, and the next scan divides by
			// it. After a silent pass this is also what gives the visible pass its total.
			PreferencesManager.getInstance(mContext).putInt(
					TOTAL_SCAN_FILES_NUM, mLastScanFilesNum);
			
			sendEndProgressDate(shouldSend);
			
			return false;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
			super.onProgressUpdate(values);
			if (mTrashFileListener != null) {
				mTrashFileListener.scanTrashFileProgress(values[0], values[1]);
			}

		}

		/**
		 * Runs only when doInBackground finishes without cancellation, and reports the total taken
		 * from the mTemp lists.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mTrashFileListener != null) {
				mTrashFileListener.endScanTrashFile(getTotalTrashFileSize());
			}

		}

		/**
		 * Replaces onPostExecute after cancel(). That includes the cancel made inside
		 * startScanFile when a new scan replaces an old one.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mTrashFileListener != null) {
				mTrashFileListener.cancelScanTrashFile();
			}
		}

		/**
		 * Finds empty directories by depth-first recursion, where rank counts levels below the
		 * root. Listing happens at ranks 0 to 4, and rank 5 returns at once. A directory counts as
		 * empty only if it can be listed and has no entries, so unreadable ones are skipped. Every
		 * visited entry, file or directory, ticks progress once.
		 */
		private void scanNullFile(File file, int rank, boolean shouldSend) {
			if (rank > 4) {
				return;
			}
			try {
				File[] t = file.listFiles();

				if (t == null) {
					return;
				}

				for (int i = 0; i < t.length;) {
					if (isCancelled()) {
						break;
					}
					// On one specific device model, matched through Build.MODEL, entries under a
					// fixed external-card path are skipped. The index still advances, so the loop
					// ends.
					if (t[i].getPath().contains("/mnt/sdcard/external_sd")
							&& "GT-I9000".equals(Build.MODEL.trim())) {
						i++;
						continue;
					}

					File temp = t[i];

					if (System.currentTimeMillis() - mLastSendMessageTime > mIntervalTime) {
						if (shouldSend) {
						Message msg = new Message();
						msg.obj = temp;
						msg.what = IS_SCANNING_FILE;
						mHandler.sendMessage(msg);
						mLastSendMessageTime = System.currentTimeMillis();
						}
					}

					sendProgressDate(shouldSend);

					if (temp.isDirectory()) {
						File[] fa = temp.listFiles();
						if (fa != null && fa.length == 0) {
							// 空文件夹
							SysClearFileInfo fi = new SysClearFileInfo();
							fi.setmPath(temp.getPath());
							fi.setmSize(temp.length());
							fi.setmName(temp.getName());
							fi.setmSelected(true);
							mTempLostFiles.add(fi);
						}
						// Non-empty directories are recursed into too; the rank bound keeps deep
						// trees from being walked fully.
						scanNullFile(temp, rank + 1, shouldSend);
					}
					i++;
				}
			} catch (Exception e) {
				// Any exception ends this directory's loop, but the caller's loop over its own
				// entries continues.
				e.printStackTrace();
			}
		}

		// 扫描丢失的文件
		private void scanLostFile(File file, boolean shouldSend) {
			// The LOST.DIR test is a substring match on the whole root path. Every existing direct
			// child is collected, files and directories alike, without recursion.
			if (file.getPath().contains("LOST.DIR")) {
				File[] t = file.listFiles();
				if (t != null && t.length > 0) {
					for (int k = 0; k < t.length;) {
						if (isCancelled()) {
							break;
						}
						if (System.currentTimeMillis() - mLastSendMessageTime > mIntervalTime) {
							if (shouldSend) {
							Message msg = new Message();
							msg.obj = t[k];
							msg.what = IS_SCANNING_FILE;
							mHandler.sendMessage(msg);
							mLastSendMessageTime = System.currentTimeMillis();
							}
						}
						if (t[k].exists()) {
							SysClearFileInfo fi = new SysClearFileInfo();
							fi.setmPath(t[k].getPath());
							fi.setmSize(t[k].length());
							fi.setmName(t[k].getName());
							fi.setmSelected(true);
							mTempLostFiles.add(fi);
						}
						sendProgressDate(shouldSend);

						k++;
					}
				}
			}

		}

		// 扫描日志文件
		private void scanLogFile(File file, boolean shouldSend) {
			// Looks only at direct children of the root, without descending, and skips the same
			// device-specific path as scanNullFile.
			try {
				File[] t = file.listFiles();

				if (t == null) {
					return;
				}

				for (int k = 0; k < t.length;) {

					if (isCancelled()) {
						break;
					}

					if (t[k].getPath().contains("/mnt/sdcard/external_sd")
							&& "GT-I9000".equals(Build.MODEL.trim())) {
						k++;
						continue;
					}

					File temp = t[k];
					if (System.currentTimeMillis() - mLastSendMessageTime > mIntervalTime) {
						if (shouldSend) {
						Message msg = new Message();
						msg.obj = temp;
						msg.what = IS_SCANNING_FILE;
						mHandler.sendMessage(msg);
						mLastSendMessageTime = System.currentTimeMillis();
						}
					}
					// Only plain files qualify. Names are lower-cased with the default locale, so
					// FOO.LOG and app_log.txt both match.
					if (temp.isFile()) {

						if (temp.getName().toLowerCase(Locale.getDefault())
								.endsWith(".log")
								|| temp.getName()
										.toLowerCase(Locale.getDefault())
										.endsWith("log.txt")) {
							SysClearFileInfo fi = new SysClearFileInfo();
							fi.setmPath(temp.getPath());
							fi.setmSize(temp.length());
							fi.setmName(temp.getName());
							fi.setmSelected(true);
							mTempLogFiles.add(fi);
						}
					}
					// Ticks for every child, matching or not.
					sendProgressDate(shouldSend);

					k++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * 私有方法，扫描残留文件
		 */
		private void scanResidueFile(SQLiteDatabase db, File file,
				List<String> packageList, boolean shouldSend) {
			// A folder counts as residue only if all three hold: its name has table rows, none of
			// those rows names an installed package, and the last uninstalled row seen has a
			// non-null app_name. Example: rows for package A (installed) and package B (not
			// installed) mark the folder installed, and nothing is added.
			Cursor c = null;
			try {
				c = queryResidue(db, file.getName());
				boolean isInstalled = false;

				String label = null;
				String fileName = null;
				String packageName = null;
				while (c != null && c.moveToNext()) {
					if (isCancelled()) {
						return;
					}
					int packageNameIdx = c
							.getColumnIndex("package_name");
					packageName = c.getString(packageNameIdx);
					// packageName keeps the last row's value, and that is the package stored on
					// the entry.
					if (packageList.contains(packageName)) {
						isInstalled = true;
					} else {
						fileName = c.getString(c
								.getColumnIndex("file_name"));
						label = c.getString(c
								.getColumnIndex("app_name"));
					}
				}

				if (!isInstalled && label != null) {
					SysClearFileInfo fi = new SysClearFileInfo();
					fi.setmName(fileName);
					fi.setmPackageName(packageName);
					fi.setmAppName(label);
					fi.setmPath(file.getAbsolutePath());
					// Size is the recursive total of file lengths below the folder, not the
					// folder's own length.
					long fileSize = getFileSize(file);
					fi.setmSize(fileSize);
					fi.setmSelected(true);
					mTempResidueFiles.add(fi);
				}
				// One tick per folder, whether or not it is residue.
				sendProgressDate(shouldSend);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The cursor is closed on every exit, including the early return on cancellation.
				if (c != null) {
					c.close();
				}
			}
		}

		/**
		 * Collects .jpg and .png files, matched case-sensitively, from inside any direct child of
		 * the root whose path contains THUMBNAILS_DIR. Other children are not examined and do not
		 * tick progress.
		 */
		private void scanCacheFile(File file, boolean shouldSend) {
			try {
				File[] t = file.listFiles();
				if (t == null) {
					return;
				}
				int k = 0;
				while (k < t.length) {
					if (isCancelled()) {
						break;
					}
					if (t[k].getPath().contains("/mnt/sdcard/external_sd")
							&& "GT-I9000".equals(Build.MODEL.trim())) {
						k++;
						continue;
					}

					File temp = t[k];
					if (System.currentTimeMillis() - mLastSendMessageTime > mIntervalTime) {
						if (shouldSend) {
						Message msg = new Message();
						msg.obj = temp;
						msg.what = IS_SCANNING_FILE;
						mHandler.sendMessage(msg);
						mLastSendMessageTime = System.currentTimeMillis();
						}
					}
					if (temp.getPath().contains(THUMBNAILS_DIR)) {
						File[] dt = temp.listFiles();
						if (dt != null) {
							File item = null;
							int lent = dt.length;
							for (int i = 0; i < lent;) {
								item = dt[i];
								if (item.getName().endsWith(".jpg")
										|| item.getName().endsWith(".png")) {
									SysClearFileInfo fi = new SysClearFileInfo();
									fi.setmPath(item.getPath());
									fi.setmSize(item.length());
									fi.setmName(item.getName());
									fi.setmSelected(true);
									mTempCacheFiles.add(fi);
								}
								// Ticks for every entry inside a thumbnails folder, image or not.
								sendProgressDate(shouldSend);
								i++;
							}

						}
					}

					k++;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Collects direct children whose lower-cased name ends in .tmp, whether they are files or
		 * directories, and does not descend.
		 */
		private void scanTmpFiles(File file, boolean shouldSend) {
			try {
				File[] t = file.listFiles();

				if (t == null) {
					return;
				}

				for (int k = 0; k < t.length;) {

					if (isCancelled()) {
						break;
					}

					if (t[k].getPath().contains("/mnt/sdcard/external_sd")
							&& "GT-I9000".equals(Build.MODEL.trim())) {
						k++;
						continue;
					}

					File temp = t[k];
					if (System.currentTimeMillis() - mLastSendMessageTime > mIntervalTime) {
						if (shouldSend) {
						Message msg = new Message();
						msg.obj = temp;
						msg.what = IS_SCANNING_FILE;
						mHandler.sendMessage(msg);
						mLastSendMessageTime = System.currentTimeMillis();
						}
					}

					if (temp.getName().toLowerCase(Locale.getDefault())
							.endsWith(TMP_SUFFIX)) {
						SysClearFileInfo fi = new SysClearFileInfo();
						fi.setmPath(temp.getPath());
						fi.setmSize(temp.length());
						fi.setmName(temp.getName());
						fi.setmSelected(true);
						mTempTmpFiles.add(fi);
					}

					sendProgressDate(shouldSend);

					k++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private class TrashFileDeleteTask extends AsyncTask<Void, Long, Void> {

		/**
		 * Sum of the recorded mSize values of the selected categories, read from the mTemp lists.
		 * endDeleteTrashFile reports it even if some paths were already gone.
		 */
		private long mTotalDeleteFileSize = 0; // 总的删除的文件大小

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mTrashFileListener != null) {
				mTrashFileListener.startDeleteTrashFile();
			}
		}

		/**
		 * Entries come from the published lists, while the size total comes from the mTemp lists.
		 * The two agree only if nothing changed the mTemp lists since the scan published them.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<SysClearFileInfo> deleteFile = new ArrayList<SysClearFileInfo>();

			if (mIsDeleteTmpFile) {
				deleteFile.addAll(mTmpFiles);
				mTotalDeleteFileSize += getTempFileSize();
			}
			if (mIsDeleteAdFile) {
				deleteFile.addAll(mAdFiles);
				mTotalDeleteFileSize += getAdFileSize();
			}
			if (mIsDeleteCacheFile) {
				deleteFile.addAll(mCacheFiles);
				mTotalDeleteFileSize += getCacheFilesSize();
			}
			if (mIsDelteLogFile) {
				deleteFile.addAll(mLogFiles);
				mTotalDeleteFileSize += getLogFileSize();
			}
			if (mIsDeleteLostFile) {
				deleteFile.addAll(mLostFiles);
				mTotalDeleteFileSize += getLostFileSize();
			}
			if (mIsDeleteResidueFile) {
				deleteFile.addAll(mResidueFiles);
				mTotalDeleteFileSize += getResidueFileSize();
			}

			SysClearFileInfo file;
			int totalClearFileNum = deleteFile.size();
			long totalDeleteFileSize = 0;
			if (totalClearFileNum > 0) {
				for (int j = 0; j < totalClearFileNum; j++) {

					if (isCancelled()) {
						break;
					}

					try {
						file = deleteFile.get(j);
						File f = new File(file.getmPath());

						// Missing paths are skipped but still advance progress.
						if (f.exists()) {
							Message msg = new Message();
							msg.obj = f;
							msg.what = IS_DELETING_FILE;
							mHandler.sendMessage(msg);
							totalDeleteFileSize += f.length();
							ClearAPKUtil.deleteDirectory(deleteFile.get(j)
									.getmPath());
						}
					} catch (IndexOutOfBoundsException aie) {
						aie.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Percent is j over the last index. With 5 entries, j = 2 gives (2/4)*100 = 50
					// and the last entry gives 100. A single entry reports 100 directly, avoiding
					// a division by zero. The second value is the running sum of File.length over
					// paths that existed.
					publishProgress(totalClearFileNum > 1 ? (long) (((float) j / (float) (totalClearFileNum
							- 1) * 100)) : 100L, totalDeleteFileSize);
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
			super.onProgressUpdate(values);
			if (mTrashFileListener != null) {
				mTrashFileListener.deleteTrashFileProgress(values[0],
						values[1]);
			}
		}

		/**
		 * Reports the precomputed category total, not the byte sum sent with progress.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mTrashFileListener != null) {
				mTrashFileListener.endDeleteTrashFile(mTotalDeleteFileSize);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mTrashFileListener != null) {
				mTrashFileListener.cancelDeleteTrashFile();
			}
		}
	}




	/**
	 * 外部访问接口和类
	 */

	public ArrayList<SysClearFileInfo> getmTmpFiles() {
		// Each getter returns a shallow copy of the published list, so callers can reorder or trim
		// it without affecting the manager. The SysClearFileInfo objects inside are shared.
		return (mTmpFiles != null) ? (ArrayList<SysClearFileInfo>) mTmpFiles.clone()
				: null;
	}

	public ArrayList<SysClearFileInfo> getmAdFiles() {
		return (mAdFiles != null) ? (ArrayList<SysClearFileInfo>) mAdFiles.clone()
				: null;
	}

	public ArrayList<SysClearFileInfo> getmCacheFiles() {
		return (mCacheFiles != null) ? (ArrayList<SysClearFileInfo>) mCacheFiles
				.clone() : null;
	}

	public ArrayList<SysClearFileInfo> getmLogFiles() {
		return (mLogFiles != null) ? (ArrayList<SysClearFileInfo>) mLogFiles.clone()
				: null;
	}

	public ArrayList<SysClearFileInfo> getmLostFiles() {
		return (mLostFiles != null) ? (ArrayList<SysClearFileInfo>) mLostFiles
				.clone() : null;
	}

	public ArrayList<SysClearFileInfo> getmResidueFiles() {
		return (mResidueFiles != null) ? (ArrayList<SysClearFileInfo>) mResidueFiles
				.clone() : null;
	}

	/**
	 * isScanningTrashFile, isDeletingTrashFile, scanTrashFileProgress during scans, and
	 * stopScaningTrashFile arrive through mHandler. The start, end, cancel and delete-progress
	 * calls come from the AsyncTask callbacks.
	 */
	public interface ITrashFileListener {

		public void startScanTrashFile();

		/**
		 * percent runs from 0 to 100 and comes from the tick ratio. scanSize is
		 * getTotalTrashFileSize at the moment the scan posted it.
		 */
		public void scanTrashFileProgress(long percent, long scanSize);

		public void endScanTrashFile(long totalScanSize);

		public void cancelScanTrashFile();

		public void startDeleteTrashFile();

		/**
		 * totalDeleteSize sums File.length of the paths that still existed when the task reached
		 * them.
		 */
		public void deleteTrashFileProgress(long percent, long totalDeleteSize);

		/**
		 * cleanSize is the recorded size of the selected categories, not the bytes actually
		 * removed.
		 */
		public void endDeleteTrashFile(long cleanSize);

		public void cancelDeleteTrashFile();

		// 扫描文件时
		public void isScanningTrashFile(File file);

		public void isDeletingTrashFile(File file);

		/**
		 * Sent by stopScanFile after the six END messages. The total is computed when the message
		 * is handled.
		 */
		public void stopScaningTrashFile(long totalScanSize);

	}

	/**
	 * A pass with shouldSend false posts none of these events. A visible pass posts them in the
	 * order tmp, cache, residue, ad, log, lost, and a cancelled pass stops posting at the point it
	 * was cancelled.
	 */
	public interface ITrashDetailFileListener {

		// 开始，结束扫描卸载残留类型文件
		public void startScanResidueFile();

		public void endScanResidueFile();

		// 开始，结束扫描临时类型文件
		public void startScanTmpFile();

		public void endScanTmpFile();

		// 开始，结束扫描缓存类型文件
		public void startScanCacheFile();

		public void endScanCacheFile();

		// 开始，结束扫描日志类型文件
		public void startScanLogFile();

		public void endScanLogFile();

		// 开始，结束扫描丢失类型文件
		public void startScanLostFile();

		public void endScanLostFile();

		// 开始，结束扫描广告类型文件
		public void startScanAdFile();

		public void endScanAdFile();

	}

}
