package com.ralsadex.launcherpro.search.hotSearch;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.ad.remoteconfig.AdRemoteConfig;
import com.ralsadex.launcherpro.search.R;
import com.ralsadex.launcherpro.search.SearchSDK;
import com.ralsadex.launcherpro.search.stubserver.HotWordServer;
import com.ralsalia.search.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The search page's hot words, fetched from the hot-word server (on loopback) when it opens. */
@RunWith(RobolectricTestRunner.class)
public class HotWordsFetchTest {
    private HotWordServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new HotWordServer();
        app = RuntimeEnvironment.getApplication();
        // a fresh process: the search module keeps its context and view in static state
        SearchSDK.getInstance().releaseSearchView();
        SearchSDK.getInstance().init(app);
        AdRemoteConfig.sdkInitialize(app);
    }

    @After
    public void tearDown() {
        System.setProperty(HotWordServer.URL_PROPERTY, "http://127.0.0.1:9"); // the build's loopback setting
        server.stop();
    }

    private LinearLayout openSearchPage(int requestsBefore) throws Exception {
        Intent intent = new Intent(app, SearchActivity.class);
        Robolectric.buildActivity(SearchActivity.class, intent).setup();
        for (int i = 0; i < 300 && server.requests() == requestsBefore; i++) {
            Thread.sleep(10);
        }
        LinearLayout hot = SearchSDK.getInstance().getSearchView().findViewById(R.id.search_hot_words);
        for (int i = 0; i < 100 && hot.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return hot;
    }

    @Test
    public void fetchedWordsAreShownAndATapOpensTheirPage() throws Exception {
        for (String word : new String[]{"cup final", "rain", "elections", "recipes", "concerts"}) {
            server.putWord("us", word, "http://127.0.0.1:9/w/" + Uri.encode(word));
        }
        server.putWord("de", "wetter", "http://127.0.0.1:9/w/wetter");
        System.setProperty(HotWordServer.URL_PROPERTY, server.url("us"));

        LinearLayout hot = openSearchPage(0);
        assertEquals(1, server.requests());
        assertEquals(View.VISIBLE, hot.getVisibility());
        assertEquals(4, hot.getChildCount());
        // kept for the next opening, in the stored form
        assertEquals(5, HotWordsDataUtil.getHotWord(new SPUtil(app, SPUtil.HOTWORD), app).size());

        TextView first = (TextView) hot.getChildAt(0);
        first.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1:9/w/" + Uri.encode(first.getText().toString()), opened.getDataString());
    }

    @Test
    public void failedFetchKeepsTheStoredWords() throws Exception {
        new SPUtil(app, SPUtil.HOTWORD).setStringValue(SPUtil.LISTDATA,
                "[{\"score\":1,\"promoted\":1,\"keyword\":\"weather\",\"clickUrl\":\"u\",\"deleteUrl\":\"u\"}]");
        // the server holds no words for this country: it answers 404
        System.setProperty(HotWordServer.URL_PROPERTY, server.url("fr"));

        LinearLayout hot = openSearchPage(0);
        assertEquals(1, server.requests());
        assertEquals(1, hot.getChildCount());
        assertEquals("weather", ((TextView) hot.getChildAt(0)).getText().toString());
    }
}
