package com.ralrobex.spaceplus.base.db.cleanpath_white_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.ralrobex.spaceplus.junk.engine.bean.GenericWhiteInfo;
import com.ralrobex.spaceplus.junk.engine.bean.SysUserWhiteInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WhiteInfoProviderTest {

    private static ContentValues ignore(String fixPath, int isFile) {
        ContentValues values = new ContentValues();
        values.put("type", 1);
        values.put("fixpath", fixPath);
        values.put("regpath", fixPath + "/.*\\.log");
        values.put("isfile", isFile);
        return values;
    }

    @Test
    public void whiteListsReadFromTheirTablesAndEmptyOnesGiveNull() {
        WhiteInfoProvider provider = WhiteInfoProvider.getInstance();
        provider.delete(IgnoreListTable.TABLE_NAME, null, null);
        provider.delete(SystemUserAppsTable.TABLE_NAME, null, null);
        assertNull(provider.queryGenericWhites());
        assertNull(provider.querySysUserAppWhites());

        provider.insert(IgnoreListTable.TABLE_NAME, null, ignore("/sdcard/keep", 1));
        provider.insert(IgnoreListTable.TABLE_NAME, null, ignore("/sdcard/logs", 2));
        ContentValues app = new ContentValues();
        app.put("type", 3);
        app.put("pkgname", "com.example.system");
        provider.insert(SystemUserAppsTable.TABLE_NAME, null, app);

        List<GenericWhiteInfo> generic = provider.queryGenericWhites();
        assertEquals(2, generic.size());
        assertEquals("/sdcard/keep", generic.get(0).mFixPath);
        assertTrue(generic.get(0).mIsFile);
        // only 1 counts as a file
        assertFalse(generic.get(1).mIsFile);
        // the table's defaults: check type 1, display type 9
        assertEquals(1, generic.get(0).mCheckType);
        assertEquals(9, generic.get(0).mDisplayType);

        List<SysUserWhiteInfo> apps = provider.querySysUserAppWhites();
        assertEquals(1, apps.size());
        assertEquals("com.example.system", apps.get(0).pkgname);
        assertEquals(3, apps.get(0).tpye);
    }
}
