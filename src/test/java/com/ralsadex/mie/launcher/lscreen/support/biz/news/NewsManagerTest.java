package com.ralsadex.mie.launcher.lscreen.support.biz.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.mie.launcher.lscreen.server.NewsServer;
import com.ralsadex.mie.launcher.lscreen.support.network.Connections;

import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The side screen's news list: BizManager's news manager loads pages from the news server (the
 * loopback stand-in, serving src/test/resources/lscreen/news-data.json).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsManagerTest {

    private NewsServer server;

    static class Result implements NewsManager.NewsCallback {
        NewsList list;
        List<News> inserted;
        Integer failCode;
        String failMessage;

        @Override
        public void onSuccess(NewsList list, List<News> insertedNews) {
            this.list = list;
            this.inserted = insertedNews;
        }

        @Override
        public void onCached(NewsList list) {
        }

        @Override
        public void onFailed(int statusCode, String statusMessage) {
            failCode = statusCode;
            failMessage = statusMessage;
        }

        boolean done() {
            return inserted != null || failCode != null;
        }

        void await() throws InterruptedException {
            for (int i = 0; i < 500 && !done(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    @Before
    public void setUp() throws Exception {
        InputStream in = getClass().getResourceAsStream("/lscreen/news-data.json");
        String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        server = new NewsServer(json);
        server.start();
        System.setProperty(Connections.BASE_URL_PROPERTY, server.getBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        NetworkHelper.sharedHelper().registerNetworkSensor(app);
        BizManager.get().init(app);
    }

    @After
    public void tearDown() {
        System.setProperty(Connections.BASE_URL_PROPERTY, "http://127.0.0.1:9"); // back to the build's loopback setting
        server.stop();
    }

    @Test
    public void fetchThenLoadMorePagesThroughTheCategory() throws Exception {
        NewsManager manager = BizManager.get().getNewsManager();
        Result first = new Result();
        manager.fetchLatestNews("top", first);
        first.await();
        assertNull(first.failCode);
        assertEquals(10, first.inserted.size());
        assertEquals(5000L, first.inserted.get(0).contentId);
        // the manager stamps the category and uses the jump URL as the detail URL
        assertEquals("top", first.inserted.get(0).category);
        assertEquals("http://127.0.0.1/news/5000", first.inserted.get(0).detailUrl);
        assertEquals("top:10", first.list.downToken);

        Result more = new Result();
        manager.loadMoreNews("top", more);
        more.await();
        assertEquals(4, more.inserted.size());
        assertEquals(5010L, more.inserted.get(0).contentId);
        assertEquals(14, more.list.contents.size());
        assertEquals("top:14", more.list.upToken);
        assertTrue(server.getRequests().contains("/api/v1/personalized"));
    }

    @Test
    public void serverErrorReachesTheCallback() throws Exception {
        Result r = new Result();
        BizManager.get().getNewsManager().fetchLatestNews("unknown", r);
        r.await();
        assertNotNull(r.failCode);
        assertEquals(100, (int) r.failCode);
        assertEquals("unknown category", r.failMessage);
    }

    @Test
    public void loadMoreBeforeAnyFetchFails() throws Exception {
        // init() made a fresh manager: it has no current list to continue
        Result r = new Result();
        BizManager.get().getNewsManager().loadMoreNews("top", r);
        r.await();
        assertEquals(-3, (int) r.failCode);
    }
}
