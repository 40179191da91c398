package com.ralrobex.spaceplus.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrobex.spaceplus.base.biz.ABizLogic;
import com.ralrobex.spaceplus.base.db.clouddatabase.bean.UpdateDbBean;
import com.ralrobex.spaceplus.stubserver.CleanerServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbUpgradeMgmtTest {

    private CleanerServer server;

    @Before
    public void startServer() throws Exception {
        server = new CleanerServer().start();
        System.setProperty(ABizLogic.BASE_URL_PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        System.setProperty(ABizLogic.BASE_URL_PROPERTY, "http://127.0.0.1:9"); // back to the build's loopback setting
        server.stop();
    }

    @Test
    public void upgradeRecordListsTheServersLibraries() throws Exception {
        server.addLibrary("white info 3", "300", 12, server.url() + "files/whiteinfo.7z", "ab12");
        server.addLibrary("pkg cache 9", "900", 4, server.url() + "files/pkgcache.7z", "cd34");

        UpdateDbBean bean = DbUpgradeMgmt.newInstance().getUpgradeRecord();

        assertEquals(2, bean.data.size());
        assertEquals("300", bean.data.get(0).versionId);
        assertEquals(12, bean.data.get(0).versionType);
        assertEquals(4, bean.data.get(1).versionType);
        assertEquals("GET /api/v1/librarys", server.requests().get(0));
    }

    @Test
    public void anAnswerTheServerRefusedIsAnError() throws Exception {
        server.answerCode("500");
        try {
            DbUpgradeMgmt.newInstance().getUpgradeRecord();
            fail("expected the refused answer to be an error");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("500"));
        }
    }
}
