package com.selrorix.stat;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenrovel.component.database.DatabaseProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.protocol.AppContext;

/**
 * The theme statistics entry builds the module host on init (main thread only) and checks each
 * recorded event.
 */
@RunWith(RobolectricTestRunner.class)
public class SelrorixThemeStatisticsTest {

    @Test
    public void initOnTheMainThreadBuildsTheModuleHost() throws Exception {
        SelrorixThemeStatistics.getInstance().init(RuntimeEnvironment.getApplication());
        assertTrue(AppContext.getDatabaseProvider() instanceof DatabaseProvider);
        // With no statistics module in the build the event is dropped without error.
        SelrorixThemeStatistics.getInstance().recordCommonEvent(SelrorixThemeStatisticsEvent.values()[0], "blue");

        final AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SelrorixThemeStatistics.getInstance().init(RuntimeEnvironment.getApplication());
                } catch (Throwable t) {
                    thrown.set(t);
                }
            }
        });
        worker.start();
        worker.join();
        assertTrue(thrown.get() instanceof IllegalStateException);
    }

    @Test
    public void anEventNeedsATypeAndAThemeName() {
        try {
            SelrorixThemeStatistics.getInstance().recordCommonEvent(null, "blue");
            fail();
        } catch (NullPointerException expected) {
        }
        try {
            SelrorixThemeStatistics.getInstance().recordCommonEvent(SelrorixThemeStatisticsEvent.values()[0], "");
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
