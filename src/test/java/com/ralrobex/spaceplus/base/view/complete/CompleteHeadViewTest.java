package com.ralrobex.spaceplus.base.view.complete;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReportFactory;
import com.ralrobex.spaceplus.base.utils.analytics.EventDao;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CompleteHeadViewTest {

    /**
     * The result head shows a styled title over the plain one; its animation runs once per holder
     * and reports the page, as a full-scan page ("S") when entered from 2031.
     */
    @Test
    public void headShowsTheItemAndReportsThePageOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        CompleteHeadView provider = new CompleteHeadView("2031", "3001");
        CompleteHeadView.HeaderViewHolder holder = provider.onCreateViewHolder(LayoutInflater.from(activity), parent);
        parent.addView(holder.itemView);

        CompleteHeadItem item = new CompleteHeadItem();
        item.setTitle("plain", new SpannableStringBuilder("350MB freed"));
        item.setDes("Memory released");
        item.setBgColorId(R.color.result_background_color);
        provider.onBindViewHolder(holder, item, 0);

        HeadAnimView head = holder.mAntivirusResultView;
        assertEquals("350MB freed", head.mTvTitle.getText().toString());
        assertEquals("Memory released", head.mTvDes.getText().toString());

        EventDao events = (EventDao) DataReportFactory.getDefaultDataReport();
        int before = events.getEventNum();
        holder.runHeadViewAnim(0);
        holder.runHeadViewAnim(0);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        assertEquals(before + 1, events.getEventNum());
        JSONObject event = events.getEvents().get(before);
        assertEquals("2031", event.optString("mName"));
        assertEquals("3001", event.optString("mPage"));
        assertEquals("S", event.optString("mUsertype"));
    }
}
