/*
 * Fetches a 7z-packed database or filter file for one DataBean, unpacks it into the app's database
 * directory and marks it usable. startDownload reserves the URL in a shared list, then builds a
 * downloader on a pool thread. It reuses an already unpacked file or archive if one is present;
 * otherwise it downloads. verifySaveFile checks the SHA-1, up7zAndCheckDbAndReplace extracts, and
 * checkDbAndReplace opens the result and records its name and version. Failures bump a persisted
 * retry counter keyed by URL and version, and past the limit the version is recorded anyway; every
 * path through the worker removes the URL from the list again.
 */
package com.ralrobex.spaceplus.base.utils.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.config.DBVersionConfigManager;
import com.ralrobex.spaceplus.base.db.clouddatabase.bean.UpdateDbBean.DataBean;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.base.utils.security.FileSafeCode;
import com.ralrobex.spaceplus.main.notification.BaseParamConfigManager;
import com.hu.andun7z.AndUn7z;
import com.ralsadex.hawk.framework.log.NLog;
import com.ralsadex.mig.commonframework.base.BaseApplication;
import com.ralsalia.launcher.commonset.launchercommonthreadpool.LauncherCommonThreadPool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DbFileDownloader extends FileDownloader {
    private static final String Z7_SUFFIX = ".7z";
    public static final String DB_SUFFIX = ".db";
    public static final String FILTER_SUFFIX = ".filter";
    private static final int MAX_CONN_TIME = 10;
    /**
     * Only the parent of the resolved path is used. That is the directory holding the app's SQLite
     * databases, which is also where TestDbHelper opens files by name.
     */
    public static final String DB_PATH = SpaceApplication.getInstance()
        .getDatabasePath("123").getParent();
    public static final String TAG = DbFileDownloader.class.getSimpleName();
    /**
     * Target of extraction, set only when the downloaded name ends in .db.7z or .filter.7z
     * (case-insensitive). It stays null otherwise, which makes the worker give up on this bean.
     */
    private File mDbFile;
    /**
     * Start and end times of the download (mD) and of the extraction (mU), in milliseconds.
     */
    private long mDStartTime;
    private long mDEndTime;
    private long mUStartTime;
    private long mUEndTime;
    /**
     * URLs currently being handled, shared by all instances, so a second request for the same URL
     * is dropped while the first runs.
     */
    private static List<String> downingFiles = Collections.synchronizedList(new ArrayList<String>());


    private DbFileDownloader(Context context, String downloadUrl, File fileSaveDir, int threadNum) throws Exception {
        super(context, downloadUrl, fileSaveDir, threadNum);
        // For example "a.db.7z" yields "a.db" inside DB_PATH, while "a.zip" or "a.txt.7z" leave
        // mDbFile null.
        if (mFileName != null && mFileName.toLowerCase().endsWith(Z7_SUFFIX)) {
            String tmpName = mFileName.substring(0, mFileName.length() - Z7_SUFFIX.length());
            if (tmpName.toLowerCase().endsWith(DB_SUFFIX)
                || tmpName.toLowerCase().endsWith(FILTER_SUFFIX)) {
                mDbFile = new File(DB_PATH, tmpName);
            }
        }
    }

    /**
     * Reads the stored attempt count for the key, defaulting to 0, and returns it plus one without
     * storing it.
     */
    private static int getReconCount(String flag) {
        DbConnConfigManager instance = DbConnConfigManager.getInstance();
        int reconCount = instance.getIntValue(flag, 0);
        reconCount++;
        return reconCount;
    }

    /**
     * Returns false once the attempt limit is passed. With 10 stored, the next count 11 exceeds
     * MAX_CONN_TIME, so the version is recorded via setDBVersion and the counter is left
     * unchanged. With 3 stored, 4 is saved and true is returned.
     */
    private static boolean addReconCount(String flag, DataBean dataBean) {
        int reconCount = getReconCount(flag);
        if (reconCount > MAX_CONN_TIME) {
            DBVersionConfigManager.getInstance().setDBVersion(dataBean.versionType, dataBean.versionId);
            return false;
        }
        DbConnConfigManager.getInstance().setIntValue(flag, reconCount);
        if (DebugUtils.isDebug()) {
            NLog.i(TAG, "下载数据库不成功，现在重连次数为 %d url:%s", reconCount, dataBean.url);
        }
        return true;
    }

    /**
     * Stamps start and end times around the superclass download. An exception passes through and
     * leaves the end time unset.
     */
    @Override
    public int download(DownloadProgressListener listener) throws Exception {
        mDStartTime = System.currentTimeMillis();
        int x = super.download(listener);
        mDEndTime = System.currentTimeMillis();
        return x;
    }

    /**
     * true success
     */
    private boolean up7z() throws IOException {
        try {
            mUStartTime = System.currentTimeMillis();
            // extract7z signals success with false, so the result is negated. The archive unpacks
            // straight into DB_PATH, where mDbFile is expected to appear.
            boolean succ = !AndUn7z.extract7z(mSaveFile.getAbsolutePath(), DB_PATH);
            mUEndTime = System.currentTimeMillis();

            return succ;
        } catch (Throwable e) {
            // 可能在这出现UnsatisfiedLinkError
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
            // Any throwable, including a native-library link error, becomes an IOException, so
            // callers count it as a failed attempt.
            throw new IOException("UnsatisfiedLinkError or so");
        }
    }

    /**
     * True while any URL is reserved, that is, while some worker has not yet reached its cleanup.
     */
    public static boolean isDownLoading() {
        return !downingFiles.isEmpty();
    }

    /**
     * The check and the add happen under the list's own lock, so two callers with the same URL
     * cannot both get true.
     */
    private static boolean addDowningFile(String url) {
        synchronized (downingFiles) {
            if (downingFiles.contains(url)) {
                return false;
            }
            downingFiles.add(url);
            return true;
        }
    }

    /**
     * Returns at once and does the work on the launcher thread pool; savePath and threadNum go to
     * the FileDownloader constructor.
     */
    public static void startDownload(final Context context, final String savePath, final int threadNum,
                                     final DataBean dbDataBean) {
        if (!addDowningFile(dbDataBean.url)) {
            if (DebugUtils.isDebug()) {
                NLog.i(TAG, "当前有其他线程在下载更新 url:%s", dbDataBean.url);
            }
            return;
        }

        LauncherCommonThreadPool.getInstance().getThreadPoolHandle().addProcessor(new Runnable() {
            @Override
            public void run() {
                // Retry counter key; because it includes versionId, a newer version of the same
                // URL starts counting from zero.
                String failKey = dbDataBean.url + " " + dbDataBean.versionId;
                DbFileDownloader loader;
                try {
                    loader = new DbFileDownloader(context, dbDataBean.url, new File(savePath), threadNum);
                } catch (Throwable e) {
                    // Each early exit releases the URL itself, since only the final try has a
                    // finally block.
                    downingFiles.remove(dbDataBean.url);
                    if (DebugUtils.isDebug()) {
                        NLog.printStackTrace(e);
                        NLog.i(TAG, "请求网络异常 url:%s", dbDataBean.url);
                    }
                    addReconCount(failKey, dbDataBean);
                    return;
                }
                // The file is not a packed .db or .filter, so the version is recorded and nothing
                // is downloaded.
                if (loader.mDbFile == null) {
                    DBVersionConfigManager.getInstance().setDBVersion(dbDataBean.versionType, dbDataBean.versionId);
                    downingFiles.remove(dbDataBean.url);
                    return;
                }

                // Leftovers from an earlier run are reused without touching the network. An
                // already unpacked file is checked directly, and an already downloaded archive
                // goes through SHA-1 verification.
                if (loader.mDbFile.exists()) {
                    checkDbAndReplace(failKey, loader, dbDataBean);
                    downingFiles.remove(dbDataBean.url);
                    return;
                } else if (loader.mSaveFile.exists()) {
                    verifySaveFile(failKey, loader, dbDataBean);
                    downingFiles.remove(dbDataBean.url);
                    return;
                }

                try {
                    loader.download(new DownloadProgressListener() {

                        @Override
                        public void onDownloadSize(int size) {
                            if (DebugUtils.isDebug()) {
                                NLog.i(TAG, "type:" + dbDataBean.versionType + "  already download file Size %d", size);
                            }
                        }
                    });
                    // The download returned without throwing but may not have produced the
                    // archive. In that case the version is recorded and no retry is counted.
                    if (loader.mSaveFile.exists()) {
                        if (DebugUtils.isDebug()) {
                            NLog.i(TAG, "下载完成 type: " + dbDataBean.versionType + " url:" + dbDataBean.url);
                        }
                        verifySaveFile(failKey, loader, dbDataBean);
                    } else {
                        DBVersionConfigManager.getInstance().setDBVersion(dbDataBean.versionType, dbDataBean.versionId);
                    }
                } catch (Exception e) {
                    if (DebugUtils.isDebug()) {
                        NLog.printStackTrace(e);
                        NLog.i(TAG, "下载过程中的网络异常，可能是断网了等等。。 url:%s", dbDataBean.url);
                    }
                    // A thrown download counts as one attempt, so a later startDownload for this
                    // bean tries again until the limit.
                    addReconCount(failKey, dbDataBean);
                    e.getClass().getSimpleName();
                    e.getMessage();
                } finally {
                    downingFiles.remove(dbDataBean.url);
                }
            }
        });
    }

    /**
     * An empty or null sha1 skips the check. A mismatch deletes the archive, so the next attempt
     * downloads it afresh instead of taking the reuse branch.
     */
    private static void verifySaveFile(String failKey, DbFileDownloader loader, DataBean dataBean) {
        try {
            if (TextUtils.isEmpty(dataBean.sha1) || dataBean.sha1.equals(FileSafeCode.getSha1(loader.mSaveFile))) {
                up7zAndCheckDbAndReplace(failKey, loader, dataBean);
            } else {
                loader.mSaveFile.delete();
                if (DebugUtils.isDebug()) {
                    NLog.i(TAG, "校验错误，是下载丢包还是服务器给过来的校验码有问题呢？ url:%s sha1 :%s", dataBean.url, dataBean.sha1);
                }
                addReconCount(failKey, dataBean);
            }
        } catch (Throwable e) {
            // Errors while hashing count as a failed attempt too.
            addReconCount(failKey, dataBean);
        }
    }


    /**
     * A completed check deletes the archive whether the database passed or not. A failed
     * extraction keeps the archive for the reuse branch of the next run.
     */
    private static void up7zAndCheckDbAndReplace(String failKey, DbFileDownloader loader, DataBean dbDataBean) {
        try {
            if (loader.up7z()) {
                if (DebugUtils.isDebug()) {
                    NLog.i(TAG, "解压成功，准备检查数据库是否存在和可用 type: " + dbDataBean.versionType + " url: " + dbDataBean.url);
                }
                checkDbAndReplace(failKey, loader, dbDataBean);
                loader.mSaveFile.delete();
            } else {
                if (DebugUtils.isDebug()) {
                    NLog.i(TAG, "解压失败，可能是空间有问题，下次重新解压 type: " + dbDataBean.versionType + " url: " + dbDataBean.url);
                }
                addReconCount(failKey, dbDataBean);
            }
        } catch (Exception e) {
            addReconCount(failKey, dbDataBean);
        }
    }

    /**
     * A passing check stores the file name for the bean's type, and a failing file is deleted.
     * Either way the version is recorded, so a bad file is not fetched again for this version.
     * Only an exception, such as the database not opening, leaves the version unrecorded and
     * counts a retry.
     */
    private static void checkDbAndReplace(String failKey, DbFileDownloader loader, DataBean dbDataBean) {
        try {
            if (loader.checkDb()) {
                if (DebugUtils.isDebug()) {
                    NLog.i(TAG, "检查和替换数据库成功 type: " + dbDataBean.versionType + " url: " + dbDataBean.url);
                }
                DBVersionConfigManager.getInstance().setDBName(dbDataBean.versionType, loader.mDbFile.getName());
            } else {
                if (DebugUtils.isDebug()) {
                    NLog.i(TAG, "数据库命名有问题或者数据库格式有问题，请联系开发人员！ type: " + dbDataBean.versionType + " url: " + dbDataBean.url);
                }
                loader.mDbFile.delete();
            }
            DBVersionConfigManager.getInstance().setDBVersion(dbDataBean.versionType, dbDataBean.versionId);
        } catch (Exception e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
                NLog.i(TAG, "数据库检查异常，应该是数据库打不开！ type: " + dbDataBean.versionType + " url: " + dbDataBean.url);
            }
            addReconCount(failKey, dbDataBean);
        }

    }

    /**
     * true if success
     */
    private boolean checkDb() throws IOException {
        // Filter files are accepted on existence alone; database files must open through
        // SQLiteOpenHelper and keep their size.
        if (mDbFile.exists()) {
            if (mDbFile.getName().toLowerCase().endsWith(FILTER_SUFFIX)) {
                return true;
            }
            // Length before opening; if opening through the helper changes the file's size, the
            // file is rejected.
            long before = mDbFile.length();
            SQLiteDatabase db = null;
            try {
                db = new TestDbHelper(mContext, mDbFile.getName()).getReadableDatabase();
            } catch (Throwable e) {
                if (DebugUtils.isDebug()) {
                    NLog.printStackTrace(e);
                }
                // Any handle that was opened is closed in finally before this exception leaves.
                throw new IOException("database open error");
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return before == mDbFile.length();
        }
        return false;
    }

    /**
     * Opens a file by name in the app's database directory. Its callbacks are empty, so opening
     * creates no tables of its own.
     */
    private static final class TestDbHelper extends SQLiteOpenHelper {
        private TestDbHelper(Context context, String name) {
            super(context, name, null, 12);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Persists the per-key attempt counts in a private SharedPreferences file, so they survive
     * process restarts.
     */
    private static final class DbConnConfigManager extends BaseParamConfigManager {
        private static volatile DbConnConfigManager sDbConnConfigManager;
        private static final String DB_CONN_SP_NAME = "db_conn_sp_name";

        private SharedPreferences sharedPreference;

        /**
         * Double-checked locking; the volatile field makes the constructed instance visible to
         * other threads.
         */
        public static DbConnConfigManager getInstance() {
            if (sDbConnConfigManager == null) {
                synchronized (DbConnConfigManager.class) {
                    if (sDbConnConfigManager == null) {
                        sDbConnConfigManager = new DbConnConfigManager();
                    }
                }
            }
            return sDbConnConfigManager;
        }

        @Override
        public SharedPreferences getSharedPreference() {
            // Fetched lazily on first use and cached.
            if (sharedPreference == null) {
                sharedPreference = BaseApplication.getContext().getSharedPreferences(DB_CONN_SP_NAME, Context.MODE_PRIVATE);
            }
            return sharedPreference;
        }


    }
}
