package com.ralsalia.newsflow.delail;

import android.support.v7.widget.RecyclerView;

import com.ralsalia.newsflow.NewsFlowTestSupport;
import com.ralsalia.newsflow.R;
import com.ralsalia.newsflow.delail.cloudcontrol.HttpUtils;
import com.ralsalia.newsflow.delail.information.InformationNet;
import com.ralsalia.newsflow.delail.information.InformationURL;
import com.ralsalia.newsflow.delail.information.entity.NewsListBean;
import com.ralsalia.newsflow.independent.hotUrl.InfoFlowAdapter;
import com.ralsalia.newsflow.server.NewsFlowServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PraiseActivityTest {

    private NewsFlowServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = NewsFlowTestSupport.startServer(25);
        InformationNet.TOKEN = "tok";
    }

    @After
    public void tearDown() {
        NewsFlowTestSupport.stopServer(mServer);
    }

    @Test
    public void firstTabListsTheNewsLikedOnTheServer() throws Exception {
        // the like push the news flow sends when a like is set (type 1) and taken back (type 0)
        HttpUtils http = new HttpUtils();
        String url = InformationURL.getUrl(InformationURL.UrlEnum.newsPushLike);
        assertEquals(200, http.sendPostToRemote(url, InformationNet.getDefaultHead(RuntimeEnvironment.getApplication()), "101,104,107", 1));
        assertEquals(200, http.sendPostToRemote(url, InformationNet.getDefaultHead(RuntimeEnvironment.getApplication()), "104", 0));

        PraiseActivity activity = Robolectric.buildActivity(PraiseActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.news_recycler_list);
        final InfoFlowAdapter adapter = (InfoFlowAdapter) list.getAdapter();
        assertTrue(mServer.getRequests().toString(), NewsFlowTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getNewsList() != null && !adapter.getNewsList().isEmpty();
            }
        }));
        List<NewsListBean> liked = adapter.getNewsList();
        assertEquals(2, liked.size());
        assertTrue(liked.get(0).getLike());
    }
}
