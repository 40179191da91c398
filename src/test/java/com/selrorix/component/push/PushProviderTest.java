package com.selrorix.component.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selrorix.stat.SelrorixThemeStatistics;
import com.selrorix.stub.ProtocolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import app.protocol.AppContext;
import app.protocol.DatabaseCallback;
import app.protocol.PushContentHandler;
import app.protocol.PushFrequencyPrefs;
import app.protocol.PushMessageDatabase;
import app.protocol.Types;

/**
 * The push module as the app looks it up: a push wake-up fetches the push messages from the
 * loopback protocol server and stores the frequency and the newest time of each content type.
 */
@RunWith(RobolectricTestRunner.class)
public class PushProviderTest {
    private ProtocolServer server;

    @Before
    public void setUp() throws Exception {
        server = new ProtocolServer();
        System.setProperty("selrorix.front.url", server.url("/front"));
        SelrorixThemeStatistics.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        System.setProperty("selrorix.front.url", "http://127.0.0.1:9");
        server.stop();
    }

    @Test
    public void aPushWakeUpStoresTheFetchedMessages() {
        assertTrue(AppContext.getUaHelper() instanceof PushProvider);
        PushContentHandler handler = AppContext.getUaHelper().getContentHandler(Types.ContentType.flash_content);
        assertFalse(handler.isDone());

        Map<String, String> reply = new LinkedHashMap<String, String>();
        reply.put("frequency", "7200000");
        reply.put("flash_content", "1700000000000");
        reply.put("no_such_type", "5");
        server.putReply("jabber:iq:push", "simple:push", reply);

        new app.protocol.PushProvider().runTask(RuntimeEnvironment.getApplication());

        assertTrue(server.methods().contains("jabber:iq:push#simple:push"));
        assertEquals(7200000L, PushFrequencyPrefs.getPushFrequency());
        PushMessageDatabase db = AppContext.getDatabaseProvider().getDatabase(DatabaseCallback.TableName.push_message);
        assertEquals(1700000000000L, db.getAllRecords().get("flash_content").getTime());
        assertTrue(handler.isDone());
        // Only the registered content type has a handler.
        try {
            AppContext.getUaHelper().getContentHandler(Types.ContentType.panel);
            fail("handler for an unregistered type");
        } catch (RuntimeException expected) {
        }
    }
}
