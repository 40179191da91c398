package app.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selrorix.stat.SelrorixThemeStatistics;
import com.selrorix.stub.ProtocolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The login rules the protocol client rests on, against the loopback protocol server: stored
 * credentials the server does not know (401) are dropped and the device registers again; a
 * request the server has no answer for reaches its listener as an error status.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginControllerTest {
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

    /** Holds what a request's listener heard (used by ServerProviderTest too). */
    public static class Listener implements ResponseListener<SettingsStore> {
        public final CountDownLatch done = new CountDownLatch(1);
        public volatile SettingsStore data;
        public volatile ErrorStatus status;

        @Override
        public void onError(ErrorStatus listener) {
            status = listener;
            done.countDown();
        }

        @Override
        public void onResult(SettingsStore result) {
            data = result;
            done.countDown();
        }
    }

    @Test
    public void unknownCredentialsAreReplacedAndAnUnansweredMethodIsAnError() throws Exception {
        new AccountStore().setUidAndPassword("ghost", "nothing");

        Listener listener = new Listener();
        assertTrue(AppContext.getApplication().toQuery(new SimpleUserUpdateProtocol(), listener));
        assertTrue(listener.done.await(30, TimeUnit.SECONDS));

        assertNull(listener.data);
        assertNotNull(listener.status);
        assertEquals("404", ((ClientStatus) listener.status).getCode());
        assertEquals(1, server.accounts().size());
        String uid = new AccountStore().getUid();
        assertFalse("ghost".equals(uid));
        assertEquals(server.accounts().get(uid), new AccountStore().getPassword());
        // The password login was tried with the ghost account, then once more after registering.
        assertTrue(server.methods().indexOf(ProtocolServer.REGISTER_NS + "#") > server.methods().indexOf(ProtocolServer.AUTH_NS + "#"));

        // The new account stays logged in: the next request needs no password login.
        Listener next = new Listener();
        assertTrue(AppContext.getApplication().toQuery(new SimpleUserUpdateProtocol(), next));
        assertTrue(next.done.await(30, TimeUnit.SECONDS));
        assertEquals(2, Collections.frequency(server.methods(), ProtocolServer.AUTH_NS + "#"));
    }
}
