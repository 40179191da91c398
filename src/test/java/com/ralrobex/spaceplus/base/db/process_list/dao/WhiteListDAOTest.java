package com.ralrobex.spaceplus.base.db.process_list.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrobex.spaceplus.base.db.process_list.ApkWhiteModel;
import com.ralrobex.spaceplus.base.db.process_list.ResidualModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WhiteListDAOTest {

    @Test
    public void apkWhiteListAddsQueriesAndDeletes() {
        JunkApkWhiteListDAO dao = new JunkApkWhiteListDAO();
        ApkWhiteModel model = new ApkWhiteModel();
        model.setPkgName("com.example.keep");
        model.setTitle("Keep");
        model.setChecked(true);

        assertTrue(dao.add(model));
        assertFalse("a package is listed once", dao.add(model));
        assertTrue(dao.queryExists("com.example.keep"));

        List<ApkWhiteModel> all = dao.queryAll();
        ApkWhiteModel read = null;
        for (ApkWhiteModel m : all) {
            if ("com.example.keep".equals(m.getPkgName())) {
                read = m;
            }
        }
        assertEquals("Keep", read.getTitle());
        assertTrue(read.isChecked());

        assertTrue(dao.delete("com.example.keep"));
        assertFalse(dao.queryExists("com.example.keep"));
        assertFalse(dao.delete(""));
    }

    @Test
    public void residualWhiteListKeepsThePathAndItsType() {
        ResidualFileWhiteListDAO dao = new ResidualFileWhiteListDAO();
        ResidualModel model = new ResidualModel();
        model.setPkgName("/sdcard/old.app/cache");
        model.setTitle("old app");
        model.mType = 2;

        assertTrue(dao.add(model));
        ResidualModel read = null;
        for (ResidualModel m : dao.queryResidualAll()) {
            if ("/sdcard/old.app/cache".equals(m.getPkgName())) {
                read = m;
            }
        }
        assertEquals(2, read.mType);
        assertEquals("old app", read.getTitle());
    }
}
