package com.ralsalia.newsflow.independent.hotUrl;

import com.ralsalia.newsflow.NewsFlowTestSupport;
import com.ralsalia.newsflow.independent.util.GenericCallback;
import com.ralsalia.newsflow.server.NewsFlowServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HotUrlDataTest {

    private NewsFlowServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = NewsFlowTestSupport.startServer(1);
    }

    @After
    public void tearDown() {
        NewsFlowTestSupport.stopServer(mServer);
    }

    @Test
    public void loadsTheHotUrlSectionsAndCachesThemForToday() throws Exception {
        HotUrlData.init(RuntimeEnvironment.getApplication());
        final List<List<HotUrlItem>> result = new ArrayList<>();
        HotUrlData.loadData(new GenericCallback<List<HotUrlItem>>() {
            @Override
            public void callback(List<HotUrlItem> items) {
                result.add(items);
            }
        });
        assertTrue(NewsFlowTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !result.isEmpty();
            }
        }));
        List<HotUrlItem> items = result.get(0);
        // a title row per section followed by its entries
        assertEquals(5, items.size());
        assertEquals(HotUrlItem.TYPE_TITLE, items.get(0).itemType);
        assertEquals("Sports", items.get(0).title);
        assertEquals("Tables", items.get(2).urlName);
        assertEquals(1, items.get(2).bodyIndex);
        assertEquals(3, items.get(2).urlHotNumber);
        assertTrue(HotUrlData.isCacheIsToday());
    }
}
