package com.ralrobex.spaceplus.base.utils.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrobex.spaceplus.base.config.DBVersionConfigManager;
import com.ralrobex.spaceplus.base.db.clouddatabase.bean.UpdateDbBean;
import com.ralrobex.spaceplus.base.utils.security.FileSafeCode;
import com.ralrobex.spaceplus.stubserver.CleanerServer;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DbFileDownloaderTest {

    private CleanerServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new CleanerServer().start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A .7z holding a SQLite database named dbName, with one row in table t. */
    public static byte[] archivedDatabase(String dbName, String value) throws Exception {
        File dir = Files.createTempDirectory("clouddb").toFile();
        File db = new File(dir, dbName);
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(db, null);
        database.execSQL("create table t (v text)");
        database.execSQL("insert into t values (?)", new Object[]{value});
        database.setVersion(12);
        database.close();
        File archive = new File(dir, dbName + ".7z");
        SevenZOutputFile out = new SevenZOutputFile(archive);
        SevenZArchiveEntry entry = out.createArchiveEntry(db, dbName);
        out.putArchiveEntry(entry);
        out.write(Files.readAllBytes(db.toPath()));
        out.closeArchiveEntry();
        out.close();
        return Files.readAllBytes(archive.toPath());
    }

    public static UpdateDbBean.DataBean library(String url, String versionId, int type, String sha1) {
        UpdateDbBean.DataBean bean = new UpdateDbBean.DataBean();
        bean.url = url;
        bean.versionId = versionId;
        bean.versionType = type;
        bean.sha1 = sha1;
        return bean;
    }

    public static void waitForDownloads() throws InterruptedException {
        Thread.sleep(200);
        for (int i = 0; i < 100 && DbFileDownloader.isDownLoading(); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void aVerifiedArchiveIsUnpackedAndBecomesTheTypesDatabase() throws Exception {
        byte[] archive = archivedDatabase("whiteinfo_v3.db", "kept");
        File tmp = File.createTempFile("sha", ".7z");
        Files.write(tmp.toPath(), archive);
        String url = server.addFile("whiteinfo_v3.db.7z", archive);
        File saveDir = new File(context.getCacheDir(), "clouddb");

        DbFileDownloader.startDownload(context, saveDir.getPath(), 1,
                library(url, "300", 21, FileSafeCode.getSha1(tmp)));
        waitForDownloads();

        assertEquals("whiteinfo_v3.db", DBVersionConfigManager.getInstance().getDBName(21));
        File installed = new File(DbFileDownloader.DB_PATH, "whiteinfo_v3.db");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(installed.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("select v from t", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("kept", cursor.getString(0));
        cursor.close();
        db.close();
        assertFalse("the archive is removed once unpacked", new File(saveDir, "whiteinfo_v3.db.7z").exists());
    }

    @Test
    public void anArchiveWithAnotherChecksumIsDroppedAndNotInstalled() throws Exception {
        String url = server.addFile("pkgcache_v9.db.7z", archivedDatabase("pkgcache_v9.db", "x"));
        File saveDir = new File(context.getCacheDir(), "clouddb");

        DbFileDownloader.startDownload(context, saveDir.getPath(), 1,
                library(url, "900", 22, "0000000000000000000000000000000000000000"));
        waitForDownloads();

        assertEquals("clean_db_22.db", DBVersionConfigManager.getInstance().getDBName(22));
        assertFalse(new File(DbFileDownloader.DB_PATH, "pkgcache_v9.db").exists());
        assertFalse(new File(saveDir, "pkgcache_v9.db.7z").exists());
    }
}
