package com.selrorix.framework.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selrorix.common.lib.intf.provider.IServerProvider;
import com.selrorix.stat.SelrorixThemeStatistics;
import com.selrorix.stub.ProtocolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.protocol.AccountStore;
import app.protocol.AppContext;
import app.protocol.LoginControllerTest.Listener;
import app.protocol.SettingsStore;
import app.protocol.SimpleUserUpdateProtocol;

/**
 * The server connection module as the app looks it up: a queued request logs the device in
 * (stream, registration, password login) against the loopback protocol server, is sent, and its
 * reply reaches the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerProviderTest {
    private ProtocolServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    /** Starts a loopback protocol server, points the app's front url at it and inits statistics. */
    public static ProtocolServer startServer() throws Exception {
        ProtocolServer server = new ProtocolServer();
        System.setProperty("selrorix.front.url", server.url("/front"));
        SelrorixThemeStatistics.getInstance().init(RuntimeEnvironment.getApplication());
        return server;
    }

    /** Points the front url back at the dead port and stops the server. */
    public static void stopServer(ProtocolServer server) {
        System.setProperty("selrorix.front.url", "http://127.0.0.1:9");
        server.stop();
    }

    @Test
    public void aQueuedRequestLogsInAndItsReplyReachesTheListener() throws Exception {
        server.putReply("jabber:iq:user", "simple:user:update", Collections.singletonMap("nickname", "neo"));
        IServerProvider provider = AppContext.getApplication();
        assertTrue(provider instanceof ServerProvider);

        Listener listener = new Listener();
        assertTrue(provider.toQuery(new SimpleUserUpdateProtocol(), listener));
        assertTrue(listener.done.await(30, TimeUnit.SECONDS));

        assertNotNull("no reply data, status " + listener.status, listener.data);
        assertEquals("simple:user:update", listener.data.getName());
        assertEquals("neo", listener.data.getValue("nickname"));
        // The device registered once and keeps the account the server gave it.
        assertEquals(1, server.accounts().size());
        String uid = new AccountStore().getUid();
        assertEquals(server.accounts().get(uid), new AccountStore().getPassword());
    }
}
