package com.ralsalia.newsflow.delail;

import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralsalia.newsflow.NewsFlowTestSupport;
import com.ralsalia.newsflow.R;
import com.ralsalia.newsflow.data.NewsFlowDBUtils;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserNewsFlowActivityTest {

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
    public void showsTheNewsOfTheColumnItWasOpenedFor() throws Exception {
        // the token NewsFlowSDK.init hands over before the news flow opens a column
        InformationNet.TOKEN = "tok";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserNewsFlowActivity.class)
                .putExtra("user_column_id", 2)
                .putExtra("user_title", "Column 2");
        UserNewsFlowActivity activity = Robolectric.buildActivity(UserNewsFlowActivity.class, intent).setup().get();
        assertEquals("Column 2", ((TextView) activity.findViewById(R.id.user_title)).getText().toString());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.news_recycler_list);
        final InfoFlowAdapter adapter = (InfoFlowAdapter) list.getAdapter();

        assertTrue(mServer.getRequests().toString(), NewsFlowTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getNewsList() != null && !adapter.getNewsList().isEmpty();
            }
        }));

        List<NewsListBean> shown = adapter.getNewsList();
        // the odd items of the 25 lie in column 2
        assertEquals(12, shown.size());
        for (NewsListBean bean : shown) {
            assertEquals(2, bean.getColumnId());
        }
        assertEquals(101, shown.get(0).getContentId());
    }

    @Test
    public void anUnlikeTappedWhileTheLikeIsOnItsWayStaysQueued() throws Exception {
        InformationNet.TOKEN = "tok";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserNewsFlowActivity.class)
                .putExtra("user_column_id", 2)
                .putExtra("user_title", "Column 2");
        UserNewsFlowActivity activity = Robolectric.buildActivity(UserNewsFlowActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.news_recycler_list);
        assertTrue(NewsFlowTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewWithTag(101) != null;
            }
        }));
        Looper post = ((Handler) ReflectionHelpers.getField(activity, "mPostHandler")).getLooper();

        // the server is slow: it holds the like's push until the user has tapped again
        synchronized (mServer) {
            list.findViewWithTag(101).findViewWithTag(2).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(NewsFlowTestSupport.waitForBlockedRequest());
            list.findViewWithTag(101).findViewWithTag(2).performClick();
        }
        shadowOf(post).idle();

        // the like was answered; the unlike, not sent yet, still waits for its push
        Cursor queued = activity.getContentResolver().query(NewsFlowDBUtils.LIKE_CACHE_TABLE_URI, null, "praise = 0", null, null);
        assertEquals(1, queued.getCount());
        queued.close();
    }
}
