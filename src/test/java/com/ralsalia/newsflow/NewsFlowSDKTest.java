package com.ralsalia.newsflow;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.ralsalia.newsflow.delail.information.InformationNet;
import com.ralsalia.newsflow.delail.information.entity.NewsListBean;
import com.ralsalia.newsflow.independent.hotUrl.InfoFlowAdapter;
import com.ralsalia.newsflow.server.NewsFlowServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewsFlowSDKTest {

    private NewsFlowServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = NewsFlowTestSupport.startServer(25);
    }

    @After
    public void tearDown() {
        NewsFlowTestSupport.stopServer(mServer);
    }

    @Test
    public void firstLoadShowsTenServerNewsAndKeepsTheRestForTheNextRefresh() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.NewsFlowTheme);
        NewsFlowSDK.init(activity, "tok");
        NewsFlowSDK sdk = NewsFlowSDK.getInstance();
        RecyclerView list = (RecyclerView) sdk.getNewsFlowView().findViewById(R.id.recyclerview);
        final InfoFlowAdapter adapter = (InfoFlowAdapter) list.getAdapter();

        sdk.loadNewsFlow();
        assertTrue(NewsFlowTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getNewsList() != null && !adapter.getNewsList().isEmpty();
            }
        }));

        List<NewsListBean> shown = adapter.getNewsList();
        assertEquals(10, shown.size());
        assertEquals("News 0", shown.get(0).getTitle());
        assertEquals(100, shown.get(0).getContentId());
        // items 10..19 of the 20 fetched wait in the refresh cache, the first ten are the old news
        List<NewsListBean> prefetched = InformationNet.getRefreshCache(activity, null);
        assertEquals(10, prefetched.size());
        assertEquals(110, prefetched.get(0).getContentId());
        Map<Integer, NewsListBean> index = new HashMap<>();
        assertEquals(10, InformationNet.getOldCacheNews(activity, index).size());
        assertTrue(index.containsKey(109));
        assertEquals("news/list", mServer.getRequests().get(0).substring(1));
    }
}
