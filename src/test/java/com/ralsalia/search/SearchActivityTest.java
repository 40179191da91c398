package com.ralsalia.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.ralsadex.ad.remoteconfig.AdRemoteConfig;
import com.ralsadex.launcherpro.search.SearchSDK;
import com.ralsadex.launcherpro.search.data.App.AppInfo;
import com.ralsalia.launcher.LauncherHost;
import com.ralsalia.launcher.R;
import com.ralsadex.launcherpro.search.view.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** SearchActivity started through the manifest. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() {
        // a fresh process: the search module keeps its context and view in static state
        SearchSDK.getInstance().releaseSearchView();
        SearchSDK.getInstance().init(RuntimeEnvironment.getApplication());
        // the page reads the ad remote config, which nothing in the app start initializes yet
        AdRemoteConfig.sdkInitialize(RuntimeEnvironment.getApplication());
    }

    private ActivityController<SearchActivity> start(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), SearchActivity.class);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup();
    }

    @Test
    public void showsTheSharedSearchViewAndReleasesItOnDestroy() {
        ActivityController<SearchActivity> c = start(new Intent());
        SearchView view = SearchSDK.getInstance().getSearchView();
        ViewGroup root = c.get().findViewById(R.id.search_root_layout);
        assertSame(view, root.getChildAt(0));
        assertNotNull(SearchSDK.getInstance().getRecentTask());

        c.pause().stop().destroy();
        assertNull(view.getParent());
        assertNull(SearchSDK.getInstance().getRecentTask());
    }

    @Test
    public void viewIntentWithWebAddressOpensIt() {
        ActivityController<SearchActivity> c = start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.org/a")));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("http://www.example.org/a"), opened.getData());
        assertNull(c.get().getIntent().getData());
    }

    @Test
    public void clipTextIsSearchedOnTheWeb() {
        Intent intent = new Intent(SearchActivity.ACTION_HANDLE_CLIP_DATA);
        intent.setClipData(ClipData.newPlainText("q", "cheap flights"));
        start(intent);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("cheap flights", opened.getData().getQueryParameter("q"));
        assertTrue(SearchSDK.getInstance().getSearchView().getInputText().contains("cheap flights"));
    }

    @Test
    public void homeScreenLaunchesJoinTheRecentAppsAndItsNewIntentLetsTheViewGo() throws Exception {
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mail, launcher);
        LauncherHost host = new LauncherHost();
        host.launcher.startActivitySafely(null, new Intent(Intent.ACTION_MAIN).setComponent(mail), null);
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup recent = start(new Intent()).get().findViewById(R.id.search_recent_apps);
        assertEquals(mail, ((AppInfo) recent.getChildAt(0).getTag()).getComponentName());
        // home pressed over the search page: the home screen's new intent lets the search view go
        host.controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(SearchSDK.getInstance().getSearchView().getParent());
    }
}
