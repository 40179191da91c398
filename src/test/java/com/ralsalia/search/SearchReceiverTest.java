package com.ralsalia.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ralsadex.launcherpro.search.SearchSDK;
import com.ralsadex.launcherpro.search.data.App.AppInfo;
import com.ralsadex.launcherpro.search.history.SearchHistoryHandler;
import com.ralsadex.launcherpro.search.view.SearchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** SearchReceiver reached through the manifest by broadcast. */
@RunWith(RobolectricTestRunner.class)
public class SearchReceiverTest {

    @org.junit.Before
    public void setUp() {
        // a fresh process: the search module keeps its state statically
        SearchSDK.getInstance().setRecentTask(null);
        SearchSDK.getInstance().releaseSearchView();
    }

    @After
    public void tearDown() {
        SearchSDK.getInstance().setRecentTask(null);
        SearchSDK.getInstance().releaseSearchView();
    }

    private void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent saveRecent(String pkg, String cls) {
        Intent intent = new Intent(SearchReceiver.ON_SAVERECENT);
        if (pkg != null) intent.putExtra(SearchReceiver.PKG, pkg);
        if (cls != null) intent.putExtra(SearchReceiver.CLASS, cls);
        return intent;
    }

    @Test
    public void saveRecentKeepsNewestFirstWithoutDuplicates() {
        send(saveRecent("com.example.mail", "com.example.mail.Main"));
        send(saveRecent("com.example.maps", "com.example.maps.Main"));
        send(saveRecent("com.example.mail", "com.example.mail.Main"));

        List<AppInfo> history = new SearchHistoryHandler(RuntimeEnvironment.getApplication()).getHistory();
        assertEquals(2, history.size());
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.Main"), history.get(0).getComponentName());
        assertEquals("com.example.maps", history.get(1).getPackageName());
    }

    @Test
    public void saveRecentNeedsPackageAndClass() {
        send(saveRecent("com.example.mail", null));
        send(saveRecent(null, "com.example.mail.Main"));
        assertTrue(new SearchHistoryHandler(RuntimeEnvironment.getApplication()).getHistory().isEmpty());
        assertNull(SearchSDK.getInstance().getRecentTask());
    }

    @Test
    public void historyHoldsAtMostTenApps() {
        for (int i = 0; i < 12; i++) {
            send(saveRecent("com.example.app" + i, "com.example.Main"));
        }
        List<AppInfo> history = new SearchHistoryHandler(RuntimeEnvironment.getApplication()).getHistory();
        assertEquals(SearchHistoryHandler.MAX_HISTORY, history.size());
        assertEquals("com.example.app11", history.get(0).getPackageName());
    }

    @Test
    public void newIntentDetachesTheSearchView() {
        SearchSDK.getInstance().init(RuntimeEnvironment.getApplication());
        SearchView view = SearchSDK.getInstance().getSearchView();
        FrameLayout host = new FrameLayout(RuntimeEnvironment.getApplication());
        host.addView(view);
        send(new Intent(SearchReceiver.ON_NEWINTENT));
        assertEquals(0, host.getChildCount());
        assertNull(view.getParent());
    }
}
