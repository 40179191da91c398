package com.ralrobex.spaceplus.base.utils.analytics;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.ralrobex.spaceplus.base.utils.DataReport.DataReportFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GPInstallReferrerReportTest {

    private static Intent referrer(String action, String referrer) {
        return new Intent(action).putExtra("referrer", referrer);
    }

    /** The install referrer's utm_source lands in the analytics database as a space_entry event. */
    @Test
    public void referrerSourceIsStoredAsAnEventAndBadReferrersAreNot() {
        Context context = RuntimeEnvironment.getApplication();
        EventDao events = (EventDao) DataReportFactory.getDefaultDataReport();
        int before = events.getEventNum();

        new GPInstallReferrerReport(context, referrer("com.android.vending.INSTALL_REFERRER",
                "utm_medium%3Dcpc%26utm_source%3Dgoogle-play"));

        List<JSONObject> stored = events.getEvents();
        assertEquals(before + 1, stored.size());
        JSONObject event = stored.get(stored.size() - 1);
        assertEquals("space_entry", event.optString("eventname"));
        assertEquals("google-play", event.optString("entry"));

        // another action, no utm_source, and a blank source report nothing
        new GPInstallReferrerReport(context, referrer(Intent.ACTION_VIEW, "utm_source%3Dgp"));
        new GPInstallReferrerReport(context, referrer("com.android.vending.INSTALL_REFERRER", "utm_medium%3Dcpc"));
        new GPInstallReferrerReport(context, referrer("com.android.vending.INSTALL_REFERRER", "utm_source%3D%20%20"));
        assertEquals(before + 1, events.getEventNum());
    }
}
