package app.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.PowerManager;

import com.selrorix.stat.SelrorixThemeStatistics;
import com.selrorix.stub.ProtocolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.protocol.OutgoingPacketBuffer.SendStatus;

/**
 * How a send turns into a status: no URL is fatal, a screen that is off sends nothing, a stream
 * opening is OK, an unknown session asks for a new login, and a bad request id counts the rid
 * back and asks for a resend.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpCoreOperatorTest {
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
    public void theSendStatusFollowsTheServersAnswer() {
        AccountStore account = new AccountStore();
        RequestIdGenerator rid = new RequestIdGenerator();
        HttpCoreOperator http = new HttpCoreOperator(rid, account);
        assertEquals(SendStatus.FATAL, http.request(new StreamResponseParser()).getState());

        account.setBaseUrl(server.url("/bind"));
        PowerManager power = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIsInteractive(false);
        assertEquals(SendStatus.IGNORE, http.request(new StreamResponseParser()).getState());
        assertEquals(0, server.bodies());
        shadowOf(power).setIsInteractive(true);

        // A session opens with rid 1, so its answer is read from the body element itself.
        rid.reset();
        StreamResponseParser stream = new StreamResponseParser();
        ConnectionHolder opened = http.request(stream);
        assertEquals(SendStatus.OK, opened.getState());
        LoginResult login = (LoginResult) stream.convert(opened.getConnections().get(0));
        assertNotNull(login);
        assertEquals(ProtocolServer.AUTH_NS, login.getAccountKey());

        account.setChannel("no-such-session");
        assertEquals(SendStatus.RELOGIN, http.request(new RegisterRequest(ProtocolServer.REGISTER_NS)).getState());

        account.setChannel(login.getUid());
        server.failNext("bad-request-id");
        long before = rid.getRid();
        assertEquals(SendStatus.RESEND, http.request(new RegisterRequest(ProtocolServer.REGISTER_NS)).getState());
        assertEquals(before, rid.getRid());
        server.failNext("anything-else");
        assertEquals(SendStatus.IGNORE, http.request(new RegisterRequest(ProtocolServer.REGISTER_NS)).getState());
    }
}
