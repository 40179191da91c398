package com.ralsadex.mibc.recomendads;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.mibc.recomendads.model.AppAdsItem;
import com.ralsadex.mibc.recomendads.report.IRecommendReportPoxy;
import com.ralsadex.mibc.recomendads.report.RecommendReportManager;
import com.ralsadex.mibc.recomendads.view.RecommendLayout;
import com.ralsadex.mibc.recomendads.viewBuilder.RecommendViewBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recommended-apps row: the builder's final view takes a list of apps, shows at most four
 * (only store apps when no store can open app pages), and a click reports and opens the app.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendAdsTest {

    private static AppAdsItem app(String id, String type) {
        AppAdsItem item = new AppAdsItem();
        item.adId = id;
        item.adName = "App " + id;
        item.adType = type;
        item.mPackageName = "com.example." + id;
        item.adUrl = "http://127.0.0.1/" + id;
        return item;
    }

    private static LinearLayout row(RecommendLayout layout) {
        return (LinearLayout) layout.findViewById(R.id.layout_recommend);
    }

    private static Set<String> titles(LinearLayout row) {
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            titles.add(((TextView) row.getChildAt(i).findViewById(R.id.item_text)).getText().toString());
        }
        return titles;
    }

    @Test
    public void withoutStore_onlyStoreAppsShown_andClickReportsAndOpensUrl() {
        Application context = RuntimeEnvironment.getApplication();
        ArrayList<AppAdsItem> items = new ArrayList<>();
        items.add(app("a", "google"));
        items.add(app("b", "web"));
        items.add(app("c", "google"));
        RecommendLayout layout = (RecommendLayout) new RecommendViewBuilder().getFinalView(context);
        layout.setModeData(items);
        LinearLayout row = row(layout);
        assertEquals(2, row.getChildCount());
        assertEquals(new HashSet<>(java.util.Arrays.asList("App a", "App c")), titles(row));

        final List<HashMap> events = new ArrayList<>();
        RecommendReportManager.getInstance().setPoxy(new IRecommendReportPoxy() {
            @Override public void onEvent(String eventKey) { }
            @Override public void onEvent(String eventKey, HashMap map) { events.add(map); }
        });
        row.getChildAt(0).findViewById(R.id.view_recommend_item).performClick();
        assertEquals(1, events.size());
        Intent started = shadowOf(context).getNextStartedActivity();
        assertTrue(started.getData().toString().startsWith("http://127.0.0.1/"));
    }

    @Test
    public void withStore_showsFourOfMany_andOpensStorePage() {
        Application context = RuntimeEnvironment.getApplication();
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.store";
        info.activityInfo.name = "Store";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(market, info);
        assertTrue(RecommendAppsJudge.canJumpToAppInfo(context));

        ArrayList<AppAdsItem> items = new ArrayList<>();
        for (String id : new String[]{"a", "b", "c", "d", "e", "f"}) {
            items.add(app(id, "web"));
        }
        RecommendLayout layout = (RecommendLayout) new RecommendViewBuilder().getFinalView(context);
        layout.setModeData(items);
        assertEquals(4, row(layout).getChildCount());
        assertEquals(4, titles(row(layout)).size());

        row(layout).getChildAt(0).findViewById(R.id.view_recommend_item).performClick();
        Intent started = shadowOf(context).getNextStartedActivity();
        assertTrue(started.getData().toString().startsWith("market://details?id=com.example."));
    }
}
