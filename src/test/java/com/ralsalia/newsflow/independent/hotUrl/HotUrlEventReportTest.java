package com.ralsalia.newsflow.independent.hotUrl;

import com.ralsalia.newsflow.statistics.IStatisticsImp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class HotUrlEventReportTest {

    @After
    public void tearDown() {
        IStatisticsImp.getInstance().setStatisticsListener(null);
    }

    @Test
    public void pageEventsReachTheStatisticsListenerWithPageActionAndUrl() {
        final List<HashMap<String, String>> events = new ArrayList<>();
        IStatisticsImp.getInstance().setStatisticsListener(new IStatisticsImp.IStatistics() {
            @Override
            public void onEvent(String event, HashMap<String, String> map) {
                events.add(map);
            }
        });
        HotUrlEventReport.reportUrlClick("home", "http://127.0.0.1:9/scores");
        HotUrlEventReport.reportPressBack("home");

        assertEquals(2, events.size());
        assertEquals(HotUrlEventReport.PAGE_ID, events.get(0).get("page"));
        assertEquals("3", events.get(0).get("action"));
        assertEquals("http://127.0.0.1:9/scores", events.get(0).get("content"));
        assertEquals("2", events.get(1).get("action"));
        assertNull(events.get(1).get("content"));
    }
}
