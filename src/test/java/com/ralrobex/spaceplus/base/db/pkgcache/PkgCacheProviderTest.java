package com.ralrobex.spaceplus.base.db.pkgcache;

import static com.ralrobex.spaceplus.base.utils.download.DbFileDownloaderTest.archivedDatabase;
import static com.ralrobex.spaceplus.base.utils.download.DbFileDownloaderTest.library;
import static com.ralrobex.spaceplus.base.utils.download.DbFileDownloaderTest.waitForDownloads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralrobex.spaceplus.base.utils.download.DbFileDownloader;
import com.ralrobex.spaceplus.base.utils.security.FileSafeCode;
import com.ralrobex.spaceplus.stubserver.CleanerServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PkgCacheProviderTest {

    /** The package cache is the cloud library of type 4: once downloaded, the provider reads and writes it. */
    @Test
    public void providerOpensTheDownloadedPackageCacheLibrary() throws Exception {
        downloadLibrary("pkgcache_v9.db", "com.example.game", 4);

        PkgCacheProvider provider = PkgCacheProvider.getInstance();
        ContentValues values = new ContentValues();
        values.put("v", "com.example.chat");
        assertTrue(provider.insert("t", null, values) > 0);

        Cursor cursor = provider.rawQuery("select v from t order by rowid", null);
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("com.example.game", cursor.getString(0));
        cursor.moveToNext();
        assertEquals("com.example.chat", cursor.getString(0));
        cursor.close();
        assertEquals(1, provider.delete("t", "v = ?", new String[]{"com.example.game"}));
    }

    /** Downloads, from the loopback CleanerServer, a library of this cloud type holding one row of t. */
    public static void downloadLibrary(String dbName, String value, int type) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CleanerServer server = new CleanerServer().start();
        try {
            byte[] archive = archivedDatabase(dbName, value);
            File tmp = File.createTempFile("sha", ".7z");
            Files.write(tmp.toPath(), archive);
            DbFileDownloader.startDownload(context, new File(context.getCacheDir(), "clouddb").getPath(), 1,
                    library(server.addFile(dbName + ".7z", archive), "900", type, FileSafeCode.getSha1(tmp)));
            waitForDownloads();
        } finally {
            server.stop();
        }
    }
}
