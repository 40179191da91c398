package com.ralsalia.newsflow;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.ralsalia.newsflow.data.NewsFlowDBUtils;
import com.ralsalia.launcher.LauncherHost;
import com.ralsalia.newsflow.delail.BrowserActivity;
import com.ralsalia.newsflow.delail.UserNewsFlowActivity;
import com.ralsalia.newsflow.delail.information.InformationNet;
import com.ralsalia.newsflow.delail.information.InformationURL;
import com.ralsalia.newsflow.delail.information.entity.NewsListBean;
import com.ralsalia.newsflow.independent.hotUrl.InfoFlowAdapter;
import com.ralsalia.newsflow.refresh.SwipeRefreshLayout;
import com.ralsalia.newsflow.server.NewsFlowServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsFlowSDKTest {

    private NewsFlowServer mServer;
    private LauncherHost host;
    private Activity activity;
    private RecyclerView list;
    private InfoFlowAdapter adapter;

    @Before
    public void setUp() throws Exception {
        mServer = NewsFlowTestSupport.startServer(25);
    }

    @After
    public void tearDown() {
        if (host != null) {
            host.stop();
        }
        NewsFlowTestSupport.stopServer(mServer);
    }

    /** The home screen starts the news flow; the user swipes to its page, right of the home page. */
    private void newsPageOfTheHomeScreen() {
        host = new LauncherHost();
        activity = host.launcher;
        host.swipe(-150);
        list = (RecyclerView) NewsFlowSDK.getInstance().getNewsFlowView().findViewById(R.id.recyclerview);
        adapter = (InfoFlowAdapter) list.getAdapter();
    }

    /** As above, but the server's first story is of another type, given by its fields. */
    private void newsPageWhoseFirstStoryIs(String fields) throws Exception {
        mServer.stop();
        mServer = new NewsFlowServer(NewsFlowTestSupport.newsData(25).replaceFirst("\"type\":1", fields));
        mServer.start();
        System.setProperty(InformationURL.SERVER_PROPERTY, mServer.getBaseUrl());
        newsPageOfTheHomeScreen();
    }

    @Test
    public void aSwipeOverAnOpenPictureLeavesThePageWhereItIs() throws Exception {
        newsPageWhoseFirstStoryIs("\"type\":2,\"contentImages\":[{\"url\":\"http://127.0.0.1:9/p.jpg\"}]");
        assertTrue(NewsFlowTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewById(R.id.image_1_1) != null;
            }
        }));
        ((View) list.findViewById(R.id.image_1_1).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        host.swipe(150);
        assertTrue(list.isShown());
    }

    @Test
    public void firstLoadShowsTenServerNewsAndKeepsTheRestForTheNextRefresh() throws Exception {
        newsPageOfTheHomeScreen();
        assertTrue(list.isShown());
        assertTrue(NewsFlowTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getNewsList() != null && !adapter.getNewsList().isEmpty();
            }
        }));

        List<NewsListBean> shown = adapter.getNewsList();
        assertEquals(10, shown.size());
        // no spinner stays over the stories (the feed's own is for image details)
        assertFalse(NewsFlowSDK.getInstance().getNewsFlowView().findViewById(R.id.progress_loading).isShown());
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

    @Test
    public void scrollingTheFeedAndTappingAStoryOpensItInTheBrowser() throws Exception {
        newsPageOfTheHomeScreen();
        assertTrue(NewsFlowTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getNewsList() != null && !adapter.getNewsList().isEmpty();
            }
        }));
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> titles = new ArrayList<>();
        list.findViewsWithText(titles, "Story 9", View.FIND_VIEWS_WITH_TEXT);
        titles.get(0).performClick();
        Intent story = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/news/109", story.getStringExtra("information_url"));
        assertEquals("News 9", story.getStringExtra("information_title"));
    }

    @Test
    public void likeOnTheColumnPageTurnsTheFeedsHeartOn() throws Exception {
        newsPageOfTheHomeScreen();
        assertTrue(NewsFlowTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewWithTag(100) != null;
            }
        }));
        // the story's column opens its page, where the user likes the same story
        View row = list.findViewWithTag(100);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.user_container).performClick();
        Intent column = shadowOf(activity).getNextStartedActivity();
        final RecyclerView page = (RecyclerView) Robolectric.buildActivity(UserNewsFlowActivity.class, column)
                .setup().get().findViewById(R.id.news_recycler_list);
        assertTrue(NewsFlowTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewWithTag(100) != null;
            }
        }));
        page.findViewWithTag(100).findViewWithTag(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ImageView heart = (ImageView) list.findViewWithTag(100).findViewWithTag(2);
        assertEquals(R.drawable.bt_love_selected, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pullingUpAtTheEndOnceEveryStoryIsServedShowsNoMoreNews() throws Exception {
        newsPageOfTheHomeScreen();
        assertTrue(NewsFlowTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getNewsList() != null && !adapter.getNewsList().isEmpty();
            }
        }));
        final SwipeRefreshLayout feed = (SwipeRefreshLayout) NewsFlowSDK.getInstance().getNewsFlowView()
                .findViewById(R.id.swipe_refresh_layout);
        // at the end of the feed the user pulls up: twice for stories 10..24, then none are left
        for (int pull = 0; pull < 3; pull++) {
            list.scrollToPosition(adapter.getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            host.drag(0, -300);
            assertTrue(NewsFlowTestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !feed.isBottomRefreshing();
                }
            }));
        }
        ArrayList<View> titles = new ArrayList<>();
        feed.findViewsWithText(titles, "No more news", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(titles.get(0).isShown());
    }

    private static int count(Activity activity, android.net.Uri table, String selection) {
        Cursor c = activity.getContentResolver().query(table, null, selection, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void likedStoryIsStoredAndPushedToTheServer() throws Exception {
        newsPageOfTheHomeScreen();
        assertTrue(NewsFlowTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewWithTag(2) != null;
            }
        }));

        // the story's like button: the like is stored (news table and the push queue) at once
        list.findViewWithTag(2).performClick();
        assertEquals(1, count(activity, NewsFlowDBUtils.NEWS_FLOW_TABLE_URI, "is_like = 1"));
        assertEquals(1, count(activity, NewsFlowDBUtils.LIKE_CACHE_TABLE_URI, "praise = 1"));

        // a second later it is pushed to the server, which empties the queue
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(NewsFlowTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(activity, NewsFlowDBUtils.LIKE_CACHE_TABLE_URI, null) == 0;
            }
        }));
        assertTrue(mServer.getRequests().toString(), mServer.getRequests().toString().contains("news/like/push"));
        assertEquals(1, count(activity, NewsFlowDBUtils.NEWS_FLOW_TABLE_URI, "is_like = 1"));
    }

    @Test
    public void anUnlikeTappedWhileTheLikeIsOnItsWayStaysQueued() throws Exception {
        newsPageOfTheHomeScreen();
        assertTrue(NewsFlowTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewWithTag(100) != null;
            }
        }));
        Looper post = ((Handler) ReflectionHelpers.getField(NewsFlowSDK.getInstance(), "mPostHandler")).getLooper();

        // the server is slow: it holds the like's push until the user has tapped again
        synchronized (mServer) {
            list.findViewWithTag(100).findViewWithTag(2).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(NewsFlowTestSupport.waitForBlockedRequest());
            list.findViewWithTag(100).findViewWithTag(2).performClick();
        }
        shadowOf(post).idle();

        // the like was answered; the unlike, not sent yet, still waits for its push
        assertEquals(1, count(activity, NewsFlowDBUtils.LIKE_CACHE_TABLE_URI, "praise = 0"));
    }

    private int rejectedPushes() {
        int count = 0;
        for (String path : mServer.getRequests()) {
            if ("/".equals(path)) {
                count++;
            }
        }
        return count;
    }

    /** Waits until the post thread has taken the answers and queued its retry. */
    private static boolean retryQueued() throws Exception {
        for (final Looper looper : ShadowLooper.getAllLoopers()) {
            if ("post_thread".equals(looper.getThread().getName())) {
                return NewsFlowTestSupport.waitFor(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return !shadowOf(looper).getNextScheduledTaskTime().isZero();
                    }
                });
            }
        }
        return false;
    }

    @Test
    public void aRejectedPushOfALikeAndAnUnlikeIsTriedAgainOncePerSecond() throws Exception {
        newsPageOfTheHomeScreen();
        assertTrue(NewsFlowTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewWithTag(100) != null && list.findViewWithTag(101) != null;
            }
        }));
        // the push address now answers 404, so every push is rejected
        System.setProperty(InformationURL.SERVER_PROPERTY, mServer.getBaseUrl() + "?rejected=");
        // the user likes story 100, and likes and unlikes story 101
        list.findViewWithTag(100).findViewWithTag(2).performClick();
        list.findViewWithTag(101).findViewWithTag(2).performClick();
        list.findViewWithTag(101).findViewWithTag(2).performClick();

        // each second one push of the liked and one of the unliked story
        for (int second = 1; second <= 5; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            final int expected = 2 * second;
            assertTrue(second + " " + mServer.getRequests(), NewsFlowTestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return rejectedPushes() >= expected;
                }
            }));
            assertTrue(retryQueued());
        }
        assertEquals(10, rejectedPushes());
    }

    /**
     * The first story is a video; the user plays it (and, on mobile data, agrees to play it), with
     * the feed's header shown or not.
     */
    private void playTheVideoOfTheFirstStory(boolean header) throws Exception {
        newsPageWhoseFirstStoryIs("\"type\":3,\"videoUrl\":\"http://127.0.0.1:9/v.mp4\"");
        assertTrue(NewsFlowTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewWithTag(7) != null;
            }
        }));
        NewsFlowSDK.getInstance().setHeadVisible(header);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewWithTag(7).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (ask != null && ask.isShowing()) {
            ((android.app.AlertDialog) ask).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theFullScreenButtonOfAPlayingVideoShowsItFullScreen() throws Exception {
        playTheVideoOfTheFirstStory(false);
        View fullButton = list.findViewById(R.id.full_btn);
        fullButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(R.drawable.ic_nofullscreen,
                shadowOf(((ImageView) fullButton).getDrawable()).getCreatedFromResId());
        // a second tap brings the video back into its card
        fullButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(list.findViewById(R.id.video_container).isShown());
    }

    @Test
    public void openingTheLikedStoriesStopsThePlayingVideoOfAFeedWithHeaderAndShowsItsThumbnailAgain() throws Exception {
        playTheVideoOfTheFirstStory(true);
        assertTrue(list.findViewById(R.id.video_container) != null);
        NewsFlowSDK.getInstance().getNewsFlowView().findViewById(R.id.praise_enter).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(null, list.findViewById(R.id.video_container));
        assertTrue(list.findViewWithTag(7) != null);
    }
}
