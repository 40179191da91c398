package app.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The protocol layer's logger, as LoggerFactory hands it out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void errorsWithoutATagAreLoggedAsErrorsAndReported() {
        final List<String> reported = new ArrayList<String>();
        LoggerFactory.setEnabled(true, new LoggerFactory.LogListener() {
            @Override
            public void onLog(String tag, String[][] data) {
                reported.add(data[1][1]);
            }
        });
        try {
            Logger log = LoggerFactory.getLogger("LoggerTestErrors");
            log.error(new IllegalStateException("one"));
            log.error("two", new IllegalStateException());

            List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("LoggerTestErrors");
            assertEquals(2, items.size());
            for (ShadowLog.LogItem item : items) {
                assertEquals(item.msg, Log.ERROR, item.type);
            }
            assertEquals(2, reported.size());
            assertTrue(reported.get(1), reported.get(1).endsWith("two"));
        } finally {
            LoggerFactory.setEnabled(false, null);
        }
    }
}
