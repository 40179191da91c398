package app.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selrorix.framework.connection.ServerProviderTest;
import com.selrorix.stub.ProtocolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.protocol.LoginControllerTest.Listener;

/**
 * A request the server refuses because its session ended (RELOGIN) is handed back to the login
 * controller, which logs the device out, logs in again and then sends the request once more.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {
    private ProtocolServer server;

    @Before
    public void setUp() throws Exception {
        server = ServerProviderTest.startServer();
    }

    @After
    public void tearDown() {
        ServerProviderTest.stopServer(server);
    }

    @Test
    public void aRequestRefusedForAnEndedSessionIsSentAgainAfterANewLogin() throws Exception {
        server.putReply("jabber:iq:user", "simple:user:update", Collections.singletonMap("nickname", "neo"));
        Listener first = new Listener();
        assertTrue(AppContext.getApplication().toQuery(new SimpleUserUpdateProtocol(), first));
        assertTrue(first.done.await(30, TimeUnit.SECONDS));
        assertNotNull(first.data);
        int logins = Collections.frequency(server.methods(), ProtocolServer.AUTH_NS + "#");

        server.failNext("session");
        Listener second = new Listener();
        assertTrue(AppContext.getApplication().toQuery(new SimpleUserUpdateProtocol(), second));
        assertTrue(second.done.await(30, TimeUnit.SECONDS));
        assertNotNull("no reply data, status " + second.status, second.data);
        assertEquals("neo", second.data.getValue("nickname"));
        assertEquals(logins + 1, Collections.frequency(server.methods(), ProtocolServer.AUTH_NS + "#"));
    }
}
