package com.ralsadex.mie.launcher.lscreen.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisBase;
import com.ralsadex.mie.launcher.lscreen.utils.TelephoneManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the statistics events and the analysis records are built by. */
@RunWith(RobolectricTestRunner.class)
public class StatisticRulesTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfigure.init(app, false);
        TelephoneManager.init(app);
    }

    private static Map<String, Object> values(LogDataEvent event) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (LogDataEventValue v : event.rlt) {
            map.put(v.nae, v.vae);
        }
        return map;
    }

    @Test
    public void displayEventRemapsStatusStyleAndResource() {
        Map<String, Object> v = values(EventGenerator.genDisplayEvent("2", "5000", "3", "1", "7", "4", "1", 1, 2));
        assertEquals("2", v.get("st"));      // status 1 and 2 swap
        assertEquals(4, v.get("ex2"));       // show style 2 is logged as 4
        assertEquals("a7", v.get("rs"));     // the resource gets its "a"
        v = values(EventGenerator.genDisplayEvent("2", "5000", "3", "1", "7", "4", "", 1, 6));
        assertFalse(v.containsKey("st"));    // no status: no "st" entry
        assertEquals(0, v.get("ex2"));       // style 6 is logged as 0
        // the click event carries its category only when one is given
        assertFalse(values(EventGenerator.genClickEvent("11")).containsKey("c"));
        assertEquals("top", values(EventGenerator.genClickEvent("11", "top")).get("c"));
    }

    @Test
    public void analysisRecordsKeepTheirFieldPositions() {
        String[] schedule = AnalysisBase.logSCRC("schedule", 3, 1, 2, 0).split("\\|", -1);
        String[] week = AnalysisBase.logSCRC("schedule_7days", 3, 0, 0, 0).split("\\|", -1);
        assertEquals("SCRC", schedule[0]);
        assertEquals("schedule", schedule[8]);
        // only "schedule" records carry the three extra counts after count
        assertEquals(schedule.length, week.length + 3);
        assertEquals("3", week[week.length - 1]);
        assertEquals("0", schedule[schedule.length - 1]);
        // a null field leaves its slot empty, and the separators keep the count
        String[] src = AnalysisBase.logSRC("setting", null).split("\\|", -1);
        assertEquals("", src[src.length - 1]);
        assertEquals(AnalysisBase.logSRC("setting", "x").split("\\|", -1).length, src.length);
    }
}
