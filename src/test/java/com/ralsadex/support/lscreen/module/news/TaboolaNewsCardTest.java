package com.ralsadex.support.lscreen.module.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.cyratra.android.TaboolaWidget;
import com.ralsadex.support.cardlist.CardListAdapter;
import com.ralsadex.support.cardlist.info.CardInfo;
import com.ralsadex.support.lscreen.LScreenManager;
import com.ralsalia.launcher.LauncherHost;
import com.ralsalia.launcher.cloud_controll.CloudService;
import com.ralsalia.launcher.newscard.R;
import com.ralsalia.launcher.newscard.fragment.NewsListFragment;
import com.ralsalia.launcher.stubserver.LauncherServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The news card of the side screen and the news list it opens. */
@RunWith(RobolectricTestRunner.class)
public class TaboolaNewsCardTest {

    private static final String ALLOW = "tct.launcher_taboola_news_allow_countries";
    private final Locale locale = Locale.getDefault();
    private LauncherServer cloud;
    private LauncherHost host;
    private FragmentActivity activity;

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        System.setProperty("launcher.cloud.url", "http://127.0.0.1:9");
        if (cloud != null) {
            cloud.stop();
        }
        if (host != null) {
            host.stop();
        }
    }

    /** The cloud control (on loopback) sends the allow list; the home screen and its side screen start after it. */
    private TaboolaNewsCard sideScreenNewsCard(String allowCountries) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Locale.setDefault(new Locale("es", "MX"));
        cloud = new LauncherServer().setCloudValue(ALLOW, allowCountries).start();
        System.setProperty("launcher.cloud.url", cloud.url() + "api/v1/config/keys");
        com.ralsalia.launcher.cloud_controll.CloudServiceTest.forgetTheStartsFetch(app);
        CloudService.fecthRemoteData(app);
        for (int i = 0; i < 200 && !allowCountries.equals(CloudService.getAdConfig(app, ALLOW)); i++) {
            Thread.sleep(20);
        }
        assertEquals(allowCountries, CloudService.getAdConfig(app, ALLOW));

        host = new LauncherHost();
        activity = host.launcher;
        host.leftPage();
        for (CardInfo card : ((CardListAdapter) LScreenManager.getInstance().getListView().getAdapter()).getItems()) {
            if (card instanceof TaboolaNewsCard) {
                return (TaboolaNewsCard) card;
            }
        }
        throw new AssertionError("no news card on the side screen");
    }

    private NewsListFragment openNewsList(View cardView) {
        cardView.findViewById(R.id.news_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertNotNull(shown);
        return (NewsListFragment) shown;
    }

    private static TaboolaWidget widgetOf(ViewPager pager, int page) {
        ViewGroup pageView = (ViewGroup) pager.getChildAt(page);
        return (TaboolaWidget) ((ViewGroup) pageView.findViewById(R.id.container)).getChildAt(0);
    }

    @Test
    public void withNoRecommendationsTheCardSaysSoAndItsListOpensOneTabPerPlacement() throws Exception {
        String allow = "{\"allow\":[{\"country\":\"mx\",\"language\":\"es\",\"page_url\":\"http://news.example/mx\"}]}";
        TaboolaNewsCard card = sideScreenNewsCard(allow);
        View view = card.getView();
        assertTrue(view.isShown());
        // the recommendation service is not part of this build: the fetch fails
        assertEquals(View.VISIBLE, view.findViewById(R.id.news_empty).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.news_banner).getVisibility());

        NewsListFragment list = openNewsList(view);
        ViewGroup tabs = list.getView().findViewById(R.id.tab_layout);
        ViewPager pager = list.getView().findViewById(R.id.tab_view_pager);
        assertEquals(3, tabs.getChildCount());
        assertEquals(3, pager.getChildCount());
        TaboolaWidget first = widgetOf(pager, 0);
        assertEquals(activity.getString(R.string.placement_recommend_request_type), first.getSetting("placement"));
        assertEquals("http://news.example/mx", first.getSetting("pageUrl"));

        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(true, tabs.getChildAt(2).isSelected());

        list.getView().findViewById(R.id.back_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }

    @Test
    public void anAllowedCountryWithoutItsOwnPageUrlUsesTheBundledOne() throws Exception {
        TaboolaNewsCard card = sideScreenNewsCard("{\"allow\":[{\"country\":\"mx\",\"language\":\"es\"}]}");
        NewsListFragment list = openNewsList(card.getView());
        ViewPager pager = list.getView().findViewById(R.id.tab_view_pager);
        assertEquals(activity.getString(R.string.taboola_page_url), widgetOf(pager, 0).getSetting("pageUrl"));
    }
}
