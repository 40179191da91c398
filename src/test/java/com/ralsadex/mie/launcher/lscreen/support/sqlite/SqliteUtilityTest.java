package com.ralsadex.mie.launcher.lscreen.support.sqlite;

import static org.junit.Assert.assertEquals;


import com.ralsadex.mie.launcher.lscreen.support.bean.NewsBean;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.extra.Extra;
import com.ralsadex.mie.launcher.lscreen.support.utils.LScreenDB;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The screen's object store, as LScreenDB opens it: rows are kept per extra (owner and key) and
 * by the object's primary key.
 */
@RunWith(RobolectricTestRunner.class)
public class SqliteUtilityTest {

    private static NewsBean news(long id, String title) {
        NewsBean b = new NewsBean();
        b.setId(id);
        b.setTitle(title);
        return b;
    }

    @Test
    public void storesByExtraAndPrimaryKey() {
        LScreenDB.setInitDB(RuntimeEnvironment.getApplication());
        SqliteUtility db = LScreenDB.getDB();
        db.insert(null, Arrays.asList(news(1, "a"), news(2, "b")));
        db.insert(new Extra(null, "Deleted"), news(1, "other list"));
        // a plain insert keeps the stored row, insertOrReplace overwrites it
        db.insert(null, news(1, "a2"));
        assertEquals("a", db.select(null, NewsBean.class).get(0).getTitle());
        db.insertOrReplace(null, news(1, "a3"));
        List<NewsBean> all = db.select(null, NewsBean.class);
        assertEquals(2, all.size());
        assertEquals(1, db.select(new Extra(null, "Deleted"), NewsBean.class).size());
        assertEquals(1, db.select(NewsBean.class, SqliteUtility.COLUMN_KEY + " = ?", new String[]{"Deleted"}).size());

        db.deleteById(null, NewsBean.class, 2L);
        all = db.select(null, NewsBean.class);
        assertEquals(1, all.size());
        assertEquals("a3", all.get(0).getTitle());
        db.deleteAll(null, NewsBean.class);
        assertEquals(0, db.select(null, NewsBean.class).size());
        assertEquals(1, db.select(new Extra(null, "Deleted"), NewsBean.class).size());
    }
}
