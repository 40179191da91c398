package com.mobvista.msdk.appwall.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobvista.msdk.appwall.view.StarLevelView;
import com.mobvista.msdk.base.entity.CampaignEx;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppWallAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static CampaignEx campaign(String name, double rating) {
        CampaignEx c = new CampaignEx();
        c.setAppName(name);
        c.setAppDesc(name + " desc");
        c.setIconUrl("http://127.0.0.1/" + name + ".png");
        c.setRating(rating);
        return c;
    }

    private static LinearLayout textColumn(View row) {
        return (LinearLayout) ((RelativeLayout) row).getChildAt(2);
    }

    private static int starsOn(View row) {
        LinearLayout stars = (LinearLayout) textColumn(row).getChildAt(1);
        assertEquals(5, stars.getChildCount());
        int on = 0;
        for (int i = 0; i < stars.getChildCount(); i++) {
            if (((StarLevelView) stars.getChildAt(i)).getState()) {
                on++;
            }
        }
        return on;
    }

    @Test
    public void showsCampaignsAfterOffsetAndRebindsRecycledRows() {
        List<CampaignEx> list = new ArrayList<>();
        list.add(campaign("skipped", 5));
        list.add(campaign("alpha", 3.5));
        list.add(campaign("beta", 2));
        WallAdapter adapter = new WallAdapter(context, list, 1);
        List<Object[]> clicks = new ArrayList<>();
        adapter.setListener((v, position, c) -> clicks.add(new Object[] {position, c}));
        FrameLayout parent = new FrameLayout(context);

        assertEquals(2, adapter.getCount());
        assertSame(list.get(1), adapter.getItem(0));
        assertEquals(2, adapter.getItemId(1));

        View row = adapter.getView(0, null, parent);
        assertEquals("alpha", ((TextView) textColumn(row).getChildAt(0)).getText().toString());
        assertEquals("alpha desc", ((TextView) textColumn(row).getChildAt(2)).getText().toString());
        assertEquals(4, starsOn(row)); // 3.5 fills four stars
        row.performClick();
        assertEquals(0, clicks.get(0)[0]);
        assertSame(list.get(1), clicks.get(0)[1]);

        // a recycled row shows the new campaign, with its stars rebuilt (still five)
        View recycled = adapter.getView(1, row, parent);
        assertSame(row, recycled);
        assertEquals("beta", ((TextView) textColumn(recycled).getChildAt(0)).getText().toString());
        assertEquals(2, starsOn(recycled));
        recycled.performClick();
        assertEquals(1, clicks.get(1)[0]);
        assertSame(list.get(2), clicks.get(1)[1]);
    }
}
