package com.ralrobex.spaceplus.base.db.pkgcache_hf;

import static com.ralrobex.spaceplus.base.db.pkgcache.PkgCacheProviderTest.downloadLibrary;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PkgCacheHfProviderTest {

    /** The provider opens the cloud library of its type once downloaded (it threw before it had one). */
    @Test
    public void providerOpensTheDownloadedLibraryOfItsType() throws Exception {
        downloadLibrary("pkgcache_hf_v2.db", "com.example.maps", 6);

        Cursor cursor = PkgCacheHfProvider.getInstance().rawQuery("select v from t", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("com.example.maps", cursor.getString(0));
        cursor.close();
    }
}
