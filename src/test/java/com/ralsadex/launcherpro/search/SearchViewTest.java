package com.ralsadex.launcherpro.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsadex.launcherpro.search.data.App.AppInfo;
import com.ralsadex.launcherpro.search.history.SearchHistoryHandler;
import com.ralsadex.launcherpro.search.recent.IRecentTask;
import com.ralsadex.launcherpro.search.view.SearchAppView;
import com.ralsadex.launcherpro.search.view.SearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The search page: app search over the installed launcher apps, recent apps and web search. */
@RunWith(RobolectricTestRunner.class)
public class SearchViewTest {
    private Activity activity;
    private SearchView view;

    private static void install(String pkg, String cls, String label) {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        ComponentName cn = new ComponentName(pkg, cls);
        shadowOf(pm).addActivityIfNotPresent(cn).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(cn, filter);
    }

    @Before
    public void setUp() {
        install("com.example.calc", "com.example.calc.Main", "Calculator");
        install("com.example.cal", "com.example.cal.Main", "Calendar");
        install("com.example.music", "com.example.music.Main", "Music");
        Application app = RuntimeEnvironment.getApplication();
        // a fresh process: the search module keeps its view in static state
        SearchSDK.getInstance().releaseSearchView();
        SearchSDK.getInstance().init(app);
        SearchSDK.getInstance().getSearchManager().loadApps(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = SearchSDK.getInstance().getSearchView();
        activity.setContentView(view);
    }

    @After
    public void tearDown() {
        SearchSDK.getInstance().setRecentTask(null);
        SearchSDK.getInstance().releaseSearchView();
    }

    private void type(String text) {
        ((EditText) view.findViewById(R.id.search_input)).setText(text);
    }

    private List<String> shownTitles(int gridId) {
        SearchAppView grid = view.findViewById(gridId);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.textView)).getText().toString());
        }
        return titles;
    }

    private String titleOf(String pkg) {
        return SearchSDK.getInstance().getSearchManager()
                .getAppInfo(new ComponentName(pkg, pkg + ".Main").toShortString()).getTitle();
    }

    @Test
    public void typingShowsMatchingAppsAndOpeningOneSavesItAsRecent() {
        final SearchHistoryHandler history = new SearchHistoryHandler(activity);
        SearchSDK.getInstance().setRecentTask(new IRecentTask() {
            @Override
            public void saveRecent(ComponentName name) {
                history.saveHistory(name);
            }

            @Override
            public List<ComponentName> getRecentList() {
                List<ComponentName> list = new ArrayList<>();
                for (AppInfo info : history.getHistory()) list.add(info.getComponentName());
                return list;
            }
        });
        type("cal");
        List<String> titles = shownTitles(R.id.search_result_apps);
        assertEquals(2, titles.size());
        assertTrue(titles.contains(titleOf("com.example.calc")));
        assertEquals(View.GONE, view.findViewById(R.id.search_recent_apps).getVisibility());

        SearchAppView grid = view.findViewById(R.id.search_result_apps);
        TextView first = grid.getChildAt(0).findViewById(R.id.textView);
        Spanned spanned = (Spanned) first.getText();
        assertEquals(1, spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class).length);

        grid.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        ComponentName opened = started.getComponent();
        assertEquals(opened, history.getHistory().get(0).getComponentName());
        assertTrue(view.ResultHasBeenUsed);

        // back to an empty box: the recent row shows the opened app
        type("");
        SearchSDK.getInstance().updateRecent();
        assertEquals(View.VISIBLE, view.findViewById(R.id.search_recent_apps).getVisibility());
        assertEquals(1, ((SearchAppView) view.findViewById(R.id.search_recent_apps)).getChildCount());
    }

    @Test
    public void noMatchShowsTheEmptyNote() {
        type("zzz");
        assertTrue(shownTitles(R.id.search_result_apps).isEmpty());
        assertEquals(View.VISIBLE, view.findViewById(R.id.search_no_result).getVisibility());
    }

    @Test
    public void searchButtonOpensWebSearchOrAddress() {
        type("weather today");
        view.findViewById(R.id.search_go).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("weather today", web.getData().getQueryParameter("q"));

        type("www.example.org");
        view.findViewById(R.id.search_go).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("http://www.example.org"), page.getData());
    }

    @Test
    public void anAddressWithHttpInItsNameGetsTheScheme() {
        type("www.httpbin.org");
        view.findViewById(R.id.search_go).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("http://www.httpbin.org"), page.getData());
    }

    @Test
    public void withoutABrowserWebSearchEndsAndTypedAppsShowAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        type("weather today");
        view.findViewById(R.id.search_go).performClick();
        assertEquals(View.GONE, view.findViewById(R.id.search_web_view).getVisibility());
        type("cal");
        assertEquals(View.VISIBLE, view.findViewById(R.id.search_result_apps).getVisibility());
    }
}
