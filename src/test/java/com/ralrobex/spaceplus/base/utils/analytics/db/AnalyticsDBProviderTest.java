package com.ralrobex.spaceplus.base.utils.analytics.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrobex.spaceplus.base.utils.DataReport.DataReportFactory;
import com.ralrobex.spaceplus.base.utils.analytics.Event;
import com.ralrobex.spaceplus.base.utils.analytics.bean.CpuEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsDBProviderTest {

    private static CpuEvent cpu(String temperature) {
        return new CpuEvent("2030", "1", "3", "0", "5", "0", temperature);
    }

    /**
     * Reported events wait in the analytics database oldest first, as the JSON they report; a
     * batch leaves out repeats and a count limits what is read.
     */
    @Test
    public void eventsAreKeptInOrderWithoutRepeatsAsTheirJson() throws Exception {
        AnalyticsDBReport report = (AnalyticsDBReport) DataReportFactory.getDefaultDataReport();
        int before = report.getEventNum();

        report.putEvents(Arrays.<Event>asList(cpu("41"), cpu("41"), null, cpu("47")), true);
        report.putEvent(new JSONObject().put("eventname", "space_entry").put("entry", "gp"));

        assertEquals(before + 3, report.getEventNum());
        List<JSONObject> all = report.getEvents();
        assertEquals("47", all.get(before + 1).getString("temperature"));
        assertEquals("space_entry", all.get(before + 2).getString("eventname"));
        assertEquals("41", all.get(before).getString("temperature"));
        assertEquals(before + 1, report.getEvents(before + 1).size());
    }
}
