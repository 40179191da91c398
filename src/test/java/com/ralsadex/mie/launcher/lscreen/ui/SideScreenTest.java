package com.ralsadex.mie.launcher.lscreen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.SideScreenHost;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.BizManager;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.News;
import com.ralsadex.mie.launcher.lscreen.view.adver.Advert;
import com.ralsadex.mie.launcher.lscreen.view.news.NewsListViewEx;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The side screen's own views as the screen loads them, against the loopback servers. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ralsadex.mie.launcher.lscreen.view.news.NewsListViewEx") // the news list tells time by the looper's clock
public class SideScreenTest {

    private final SideScreenHost host = new SideScreenHost();
    private View root;

    @Before
    public void setUp() throws Exception {
        host.start("/lscreen/side-news.json");
        host.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        root = host.launch().getWindow().getDecorView();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void weatherShowsTheCityAndItsForecasts() throws Exception {
        // no fix from the device within 15 s: the weather asks the server where the user is
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        assertTrue(SideScreenHost.await(() -> "Paris".equals(text(root, R.id.weather_city))));
        final View day1 = root.findViewById(R.id.weather_item_1);
        assertTrue(SideScreenHost.await(() -> text(day1, R.id.weather_item_temp).contains("/")));
        // the next day (2023-11-15, a Wednesday): 57/45 F shown in Celsius; now 52 F
        assertEquals("14\u00b0/7\u00b0", text(day1, R.id.weather_item_temp));
        assertEquals("Wed", text(day1, R.id.weather_item_dayofmonth));
        assertEquals("11", text(root, R.id.weather_temp_now).trim());
        // today's icons and each forecast day's icon show a picture for the served codes
        assertNotNull(((ImageView) root.findViewById(R.id.weather_icon_today)).getDrawable());
        assertNotNull(((ImageView) root.findViewById(R.id.weather_icon_today_top)).getDrawable());
        for (int id : new int[] {R.id.weather_item_1, R.id.weather_item_2, R.id.weather_item_3, R.id.weather_item_4}) {
            assertNotNull(((ImageView) root.findViewById(id).findViewById(R.id.weather_item_icon)).getDrawable());
        }
        // the settings' weather page switches the unit: the screen shows Fahrenheit
        root.findViewById(R.id.system_setting_icon).performClick();
        ShadowLooper.idleMainLooper();
        root.findViewById(R.id.layout_weather).performClick();
        root.findViewById(R.id.layout_fahrenheit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("57\u00b0/45\u00b0", text(day1, R.id.weather_item_temp));
        assertEquals("52", text(root, R.id.weather_temp_now).trim());
        assertEquals("\u00b0", text(root, R.id.weather_temp_type)); // the card's unit: no "°C" left
        // the choice is kept: started again, the screen shows Fahrenheit and the page marks it
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the user leaves a moment later: the last city is saved 500 ms after it is shown
        host.controller.pause().stop().destroy();
        final View again = host.launch().getWindow().getDecorView();
        assertTrue(SideScreenHost.await(() -> "52".equals(text(again, R.id.weather_temp_now).trim())));
        again.findViewById(R.id.system_setting_icon).performClick();
        ShadowLooper.idleMainLooper();
        again.findViewById(R.id.layout_weather).performClick();
        assertTrue(again.findViewById(R.id.check_fahrenheit).isShown());
        assertFalse(again.findViewById(R.id.check_centigrade).isShown());
    }

    /** Opens settings, then Feedback, and types the text and the email. */
    private void typeFeedback(String content, String email) {
        root.findViewById(R.id.system_setting_icon).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        root.findViewById(R.id.layout_feedback).performClick();
        ShadowLooper.idleMainLooper();
        ((TextView) root.findViewById(R.id.feedback_content)).setText(content);
        ((TextView) root.findViewById(R.id.feedback_edit_email)).setText(email);
    }

    private void back() {
        host.activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void feedbackIsSentToTheScreenServer() throws Exception {
        typeFeedback("The weather card is great", "user@example.com");
        root.findViewById(R.id.iv_send).performClick();
        assertTrue(SideScreenHost.await(() -> !host.screen.getFeedbacks().isEmpty()));
        assertEquals("The weather card is great", host.screen.getFeedbacks().get(0).get("content"));
        assertEquals("user@example.com", host.screen.getFeedbacks().get(0).get("email"));
        // sent: a second later the page closes by itself, back on the settings list
        assertTrue(SideScreenHost.await(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return root.findViewById(R.id.layout_feedback).isShown();
        }));
    }

    @Test
    public void backWithFeedbackTypedAsksBeforeLeaving() throws Exception {
        typeFeedback("Half a thought", "");
        back();
        View ask = root.findViewById(R.id.feedback_root).findViewById(R.id.country_check);
        assertTrue(ask.isShown());
        assertEquals(root.getContext().getString(R.string.fb_editExit_title), text(ask, R.id.title));
        ask.findViewById(R.id.cancel).performClick(); // stays, the text kept
        assertTrue(root.findViewById(R.id.feedback_content).isShown());
        assertEquals("Half a thought", text(root, R.id.feedback_content));
        back();
        ask.findViewById(R.id.ok).performClick(); // leaves: back on the settings list, nothing sent
        assertTrue(root.findViewById(R.id.layout_feedback).isShown());
        assertTrue(host.screen.getFeedbacks().isEmpty());
    }

    @Test
    public void deviceFixInACityWithoutForecastsKeepsTheForecastSlotsEmpty() throws Exception {
        // the device reports a fix near Berlin; the server has its weather but no forecasts
        android.location.LocationManager lm = (android.location.LocationManager)
                root.getContext().getSystemService(android.content.Context.LOCATION_SERVICE);
        for (String provider : new String[]{"fused", "network", "gps"}) {
            android.location.Location fix = new android.location.Location(provider);
            fix.setLatitude(52.5);
            fix.setLongitude(13.4);
            org.robolectric.Shadows.shadowOf(lm).simulateLocation(fix);
        }
        assertTrue(SideScreenHost.await(() -> "Berlin".equals(text(root, R.id.weather_city))));
        assertTrue(SideScreenHost.await(() -> host.screen.getRequests().contains("/weather/daily")));
        ShadowLooper.idleMainLooper();
        assertEquals("--", text(root.findViewById(R.id.weather_item_1), R.id.weather_item_temp));
        assertFalse(host.screen.getRequests().contains("/weather/location")); // no server lookup needed
    }

    private NewsListViewEx newsOf(ListView list) throws Exception {
        final NewsListViewEx news = (NewsListViewEx) list.getOnItemClickListener();
        assertTrue(SideScreenHost.await(() -> news.getAdapter().getCount() >= 10 && !news.isRefreshing()));
        return news;
    }

    private int listRequests() {
        return Collections.frequency(host.news.getRequests(), "/api/v1/personalized")
                + Collections.frequency(host.news.getRequests(), "/api/news/list");
    }

    @Test
    public void tappingTheWeatherTitleOpensAndClosesTheWeather() throws Exception {
        newsOf((ListView) root.findViewById(R.id.listView));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MainWeatherScrollView scroll = (MainWeatherScrollView) root.findViewById(R.id.scrollview);
        View title = root.findViewById(R.id.title_layout);
        // the weather starts closed, scrolled down to the news
        int closed = scroll.getScrollY();
        assertTrue(closed > 0 && !MainWeatherScrollView.isWeatherOpen);
        title.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, scroll.getScrollY());
        assertTrue(MainWeatherScrollView.isWeatherOpen);
        // a second tap closes it again
        title.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(closed, scroll.getScrollY());
        assertFalse(MainWeatherScrollView.isWeatherOpen);
    }

    @Test
    public void leavingTheScreenWithTheSearchOpenPutsTheLogoBack() throws Exception {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View logo = root.findViewById(R.id.rl_title_logo);
        float x = logo.getX();
        // the user taps the search bar: it grows over the logo, which slides away
        root.findViewById(R.id.Title_search_edit_layout).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(logo.getX() != x);
        // the user leaves the screen and comes back: the search is closed, the logo in its place
        host.controller.pause().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(x, logo.getX(), 0f);
    }

    @Test
    public void newsRowsShow() throws Exception {
        final ListView list = (ListView) root.findViewById(R.id.listView);
        newsOf(list);
        // the list has the card's height (the screen's less the title bars) and lays out its rows
        assertTrue(SideScreenHost.await(() -> list.getChildCount() > list.getHeaderViewsCount()));
        assertTrue(list.getHeight() > root.getHeight() / 2);
        View first = list.getChildAt(list.getHeaderViewsCount());
        TextView title = (TextView) first.findViewById(R.id.news_title);
        assertTrue(first.getHeight() > 0 && title.isShown());
        assertEquals("Top story 1", title.getText().toString());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        final ListView list = (ListView) root.findViewById(R.id.listView);
        final NewsListViewEx news = newsOf(list);
        // the first page: ten news with the ad rows merged in at 5 and 10
        assertEquals(12, news.getAdapter().getCount());
        assertTrue(news.getAdapter().getItem(5) instanceof Advert);
        // the ad row: the ad network has no fill, so its ad space stays empty
        View adRow = news.getAdapter().getView(5, null, list);
        assertEquals(0, ((ViewGroup) adRow.findViewById(R.id.lay_advert_space)).getChildCount());
        assertEquals(5000L, news.getAdapter().getItem(0).contentId);
        // on Wi-Fi the user scrolls to the end: the list asks for the next page
        ConnectivityManager cm = (ConnectivityManager)
                root.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        list.setSelection(list.getCount() - 1);
        assertTrue(SideScreenHost.await(() -> news.getAdapter().getCount() > 12));
        assertEquals(16, news.getAdapter().getCount());
        assertEquals(5013L, news.getAdapter().getItem(15).contentId);
        // the list ends in its footer's one row
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper();
        View footer = list.findViewById(R.id.layFooter);
        assertTrue(footer.isShown() && footer.getHeight() > 0 && footer.getHeight() < list.getHeight() / 4);
    }

    private static java.util.List<Long> newsIds(NewsListViewEx news) {
        java.util.List<Long> ids = new java.util.ArrayList<>();
        for (int i = 0; i < news.getAdapter().getCount(); i++) {
            if (!(news.getAdapter().getItem(i) instanceof Advert)) {
                ids.add(news.getAdapter().getItem(i).contentId);
            }
        }
        return ids;
    }

    /** The user drags the list down from its top and lets go. */
    private static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        float y = 10, far = 10 + 150 * list.getResources().getDisplayMetrics().density;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, far, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, far, 0));
    }

    @Test
    public void pullingDownRefreshesEachTime() throws Exception {
        final ListView list = (ListView) root.findViewById(R.id.listView);
        final NewsListViewEx news = newsOf(list);
        for (int pull = 1; pull <= 2; pull++) {
            int requests = listRequests();
            pullDown(list);
            // the list asks for the newest again
            assertTrue("pull " + pull, SideScreenHost.await(() -> listRequests() > requests && !news.isRefreshing()));
            // nothing new on the server: the list keeps its news, none twice
            assertEquals(newsIds(news).toString(), 10, newsIds(news).size());
            assertEquals(5000L, (long) newsIds(news).get(0));
        }
    }

    @Test
    public void refreshesWithNewStoriesShowEachStoryOnce() throws Exception {
        final ListView list = (ListView) root.findViewById(R.id.listView);
        final NewsListViewEx news = newsOf(list);
        for (int pull = 1; pull <= 2; pull++) {
            // a new story reaches the server before each pull
            host.news.addNews("[{\"contentId\":" + (6000 + pull) + ",\"category\":\"top\",\"type\":1,"
                    + "\"title\":\"New story " + pull + "\",\"displayStyle\":1,\"openType\":1}]");
            int requests = listRequests();
            pullDown(list);
            assertTrue("pull " + pull, SideScreenHost.await(() -> listRequests() > requests && !news.isRefreshing()));
            java.util.List<Long> ids = newsIds(news);
            assertEquals(ids.toString(), 10 + pull, new java.util.HashSet<>(ids).size());
            assertEquals(ids.toString(), 10 + pull, ids.size());
            assertEquals(6000L + pull, (long) ids.get(0));
        }
    }

    @Test
    public void withAutoRefreshOffAReturnRefreshesNothing() throws Exception {
        newsOf((ListView) root.findViewById(R.id.listView));
        // the user turns the settings' auto-refresh off and closes the settings
        root.findViewById(R.id.system_setting_icon).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        root.findViewById(R.id.iv_refresh).performClick();
        back();
        // half an hour later the user comes back to the screen
        ShadowLooper.idleMainLooper(30, TimeUnit.MINUTES);
        int requests = listRequests();
        host.controller.pause().resume();
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(requests, listRequests());
    }

    @Test
    public void chosenCategoriesAreSavedOnTheServer() throws Exception {
        root.findViewById(R.id.system_setting_icon).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        root.findViewById(R.id.layout_reference).performClick();
        final ListView categories = (ListView) root.findViewById(R.id.container).findViewById(R.id.listView);
        assertTrue(SideScreenHost.await(() -> categories.getChildCount() > categories.getHeaderViewsCount() + 1));
        // the user adds the second category (Sports) to the chosen one
        int position = categories.getHeaderViewsCount() + 1;
        categories.performItemClick(categories.getChildAt(position), position, categories.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the choice is sent once the user stops tapping
        assertTrue(SideScreenHost.await(() -> !host.screen.getSavedCategories().isEmpty()));
        assertEquals("[1,2,0]", host.screen.getSavedCategories().toString());
        assertTrue(SideScreenHost.await(() -> com.ralsadex.mie.launcher.lscreen.view.setting.SettingListCategoryView.isUpdateSuccess(root.getContext())));
    }

    @Test
    public void cleanAndSettingViews() throws Exception {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the boost circle: nothing to speed up, so it says so instead of boosting
        assertEquals(root.getContext().getString(R.string.faster), text(root, R.id.tv_booast));
        root.findViewById(R.id.iv_speed).performClick();
        assertEquals(root.getContext().getString(R.string.result_junk_boost_best_state), ShadowToast.getTextOfLatestToast());
        root.findViewById(R.id.system_setting_icon).performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup extend = (ViewGroup) root.findViewById(R.id.extend_page);
        assertEquals(View.VISIBLE, extend.getVisibility());
        assertFalse(root.findViewById(R.id.main_content).isShown());
        assertTrue(extend.findViewById(R.id.setting_viewpager).isShown());
        // the analysis SDK reports the settings page to the screen server
        assertTrue(host.screen.getRequests() + " " + host.screen.getAnalysisLogs(), SideScreenHost.await(() -> host.screen.getAnalysisLogs().stream().anyMatch(l -> l.startsWith("SRC|") && l.contains("|setting|"))));
        // back closes the settings again
        back();
        assertTrue(SideScreenHost.await(() -> root.findViewById(R.id.main_content).isShown()));
    }

    @Test
    public void settingsPageShowsItsEntries() throws Exception {
        root.findViewById(R.id.system_setting_icon).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the panel slides in
        for (int id : new int[]{R.id.layout_reference, R.id.layout_weather, R.id.iv_refresh, R.id.iv_update, R.id.layout_feedback}) {
            View entry = root.findViewById(id);
            int[] at = new int[2];
            entry.getLocationInWindow(at);
            assertTrue(entry.isShown() && entry.getHeight() > 0 && at[1] >= 0 && at[1] < root.getHeight());
        }
        assertEquals(root.getContext().getString(R.string.setting_weather), text(root, R.id.layout_weather));
        // the news preferences page lists the server's categories over its height
        root.findViewById(R.id.layout_reference).performClick();
        final ListView categories = (ListView) root.findViewById(R.id.container).findViewById(R.id.listView);
        assertTrue(SideScreenHost.await(() -> categories.isShown() && categories.getChildCount() > categories.getHeaderViewsCount() + 1));
        assertTrue(categories.getHeight() > root.getHeight() / 3);
        assertEquals(root.getResources().getStringArray(R.array.news_categorys)[1], // category 2
                text(categories.getChildAt(categories.getHeaderViewsCount() + 1), R.id.title));
    }

    @Test
    public void afterFeedbackThePreferencesPageShowsItsTitle() throws Exception {
        typeFeedback("", "");
        back(); // nothing typed: the feedback page closes at once
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        root.findViewById(R.id.layout_reference).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(root.findViewById(R.id.top_title).isShown());
        assertEquals(root.getContext().getString(R.string.topnews_country_mypreferences), text(root, R.id.top_title));
    }

    @Test
    public void pickingBerlinThenParisShowsParisWeather() throws Exception {
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS); // the server places the user in Paris: 11 now
        assertTrue(SideScreenHost.await(() -> "11".equals(text(root, R.id.weather_temp_now).trim())
                && text(root.findViewById(R.id.weather_item_1), R.id.weather_item_temp).contains("/")));
        ((TextView) root.findViewById(R.id.weather_search_edit)).setText("r"); // finds Paris and Berlin
        final View first = root.findViewById(R.id.weather_search_result_01).findViewById(R.id.weather_search_result_text);
        final View second = root.findViewById(R.id.weather_search_result_02).findViewById(R.id.weather_search_result_text);
        assertTrue(SideScreenHost.await(() -> first.getTag() != null && second.getTag() != null));
        boolean berlinFirst = "Berlin".equals(((com.ralsadex.mie.launcher.lscreen.protocol.entity.SearchCityEntity) first.getTag()).LocalizedName);
        int asked = Collections.frequency(host.screen.getRequests(), "/weather/current");
        (berlinFirst ? first : second).performClick();
        (berlinFirst ? second : first).performClick(); // Paris again, before Berlin's weather has come
        assertTrue(SideScreenHost.await(() -> Collections.frequency(host.screen.getRequests(), "/weather/current") > asked));
        for (int i = 0; i < 100; i++) { // Berlin's answer (6) comes and must not be shown
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Paris", text(root, R.id.weather_city));
        assertEquals("11", text(root, R.id.weather_temp_now).trim());
    }

    @Test
    public void offlineTheRestartedAppShowsTheNewsKeptOnDisk() throws Exception {
        NewsListViewEx first = (NewsListViewEx) ((ListView) root.findViewById(R.id.listView)).getOnItemClickListener();
        assertTrue(SideScreenHost.await(() -> first.getAdapter().getCount() >= 10 && !first.isRefreshing()));
        // this app's managers (an earlier test of the class may have made them): the list is kept on disk
        BizManager.get().init(root.getContext());
        int requests = host.news.getRequests().size();
        host.news.addNews("[{\"contentId\":6001,\"category\":\"top\",\"type\":1,\"title\":\"New story\",\"displayStyle\":1,\"openType\":1}]");
        first.onPullDownToRefresh();
        assertTrue(SideScreenHost.await(() -> host.news.getRequests().size() > requests && !first.isRefreshing()));
        host.controller.pause().stop().destroy();
        // the news server is out of reach and the device offline; the app starts again
        host.news.stop();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                root.getContext().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        root.getContext().sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        BizManager.get().init(root.getContext());
        // the kept categories name the list to show, and the kept list fills it
        NewsListViewEx news = (NewsListViewEx) ((ListView) host.launch().findViewById(R.id.listView)).getOnItemClickListener();
        assertTrue(SideScreenHost.await(() -> news.getAdapter().getCount() > 0));
        assertEquals(6001L, news.getAdapter().getItem(0).contentId);
    }
}
