package app.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Rules of the protocol client's pieces: how a request packet is built, how a reply is walked,
 * when a queued request reports a timeout, the encrypted file format, and the task service's
 * signal queue.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolRulesTest {

    @Test
    public void aRequestIsAnIqToTheModuleHostWithItsMethodAndFields() throws Exception {
        RequestTask task = new RequestTask(new InfoAdapter(new SimpleUserUpdateProtocol()));
        String xml = task.lookup("service.test").toString();
        assertEquals("<iq id=\"" + task.getTag() + "\" to=\"user.test\" type=\"get\"><query xmlns=\"jabber:iq:user\">"
                + "<method name=\"simple:user:update\"></method></query></iq>", xml);
        // Building is done once; printing again gives the same text.
        MessageBase packet = task.lookup("service.test");
        assertSame(packet.toString(), packet.toString());

        IqPacket iq = new IqPacket(null, "a.b", IqPacket.IqType.set);
        iq.setContent("<x> & y");
        assertEquals("<iq to=\"a.b\" type=\"set\">&lt;x&gt; &amp; y</iq>", iq.toString());
    }

    @Test
    public void aReplyIsWalkedChildBySibling() throws Exception {
        ResponseReader reader = new XmlDocument("<body sid=\"s1\"><iq id=\"1\"><query xmlns=\"ns\"><a>x</a></query></iq>"
                + "<iq id=\"2\"/></body>");
        assertEquals("s1", reader.getField("sid"));
        assertNull(reader.getField("missing"));
        assertFalse(reader.isEmpty());
        assertFalse(reader.hasField("query"));
        assertEquals("body", reader.getName());
        assertTrue(reader.isSuccess());
        assertTrue(reader.hasAttribute("iq"));
        assertTrue(reader.hasField("query"));
        assertEquals("ns", reader.getNamespaceOf());
        assertEquals("x", reader.getTextOf("a"));
        assertTrue(reader.isEmpty());
        assertTrue(reader.isNull());
        assertEquals("2", reader.getField("id"));
        assertFalse(reader.isNull());
        assertEquals("<iq id=\"2\"/>", new String(reader.getBytes(), StandardCharsets.UTF_8));
        try {
            new XmlDocument("<body>");
            fail("parsed a broken reply");
        } catch (WrappedException expected) {
        }
    }

    @Test
    public void aReplyDoesNotReadAFileNamedByItsDoctype() throws Exception {
        File file = File.createTempFile("reply", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "local file".getBytes(StandardCharsets.UTF_8));
        ResponseReader reader = new XmlDocument("<!DOCTYPE body [<!ENTITY f SYSTEM \"" + file.toURI()
                + "\">]><body>a&f;</body>");
        assertEquals("a", reader.getText());
    }

    static class Listener implements ResponseListener<SettingsStore> {
        final List<ErrorStatus> statuses = new ArrayList<ErrorStatus>();

        @Override
        public void onError(ErrorStatus listener) {
            statuses.add(listener);
        }

        @Override
        public void onResult(SettingsStore result) {
        }
    }

    @Test
    public void aQueuedRequestReportsATimeoutOnceAndOnlyWithoutAReply() throws Exception {
        Listener listener = new Listener();
        InfoAdapter info = new InfoAdapter(new SimpleUserUpdateProtocol());
        info.setListener(listener);
        RequestTask unanswered = new RequestTask(info);
        unanswered.setDelay(1000);
        unanswered.run();
        unanswered.run();
        assertEquals(1, listener.statuses.size());
        assertEquals("timeout", ((ClientStatus) listener.statuses.get(0)).getCode());
        assertEquals(0, unanswered.getDelay());

        RequestTask answered = new RequestTask(info);
        answered.setDelay(1000);
        ResponseData data = (ResponseData) answered.parse(new XmlDocument(
                "<iq type=\"result\"><query><method name=\"m\"><k>v</k></method></query></iq>"));
        assertEquals("m", data.getName());
        assertEquals("v", data.getValue("k"));
        answered.run();
        assertEquals(1, listener.statuses.size());

        ClientStatus error = (ClientStatus) new RequestTask(info).parse(new XmlDocument(
                "<iq type=\"error\"><error><info code=\"401\" key=\"k\">t</info></error></iq>"));
        assertEquals("401", error.getCode());
    }

    @Test
    public void theEncryptedFormatNeedsItsHeaderAndKey() throws Exception {
        byte[] plain = "channel file".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = CipherUtil.encrypt(plain, "key", "08310109");
        assertTrue(CipherUtil.isEncrypted(sealed, "08310109"));
        assertFalse(CipherUtil.hasHeader(sealed, "19870703"));
        assertFalse(CipherUtil.hasHeader(new byte[3], "08310109"));
        assertArrayEquals(plain, CipherUtil.decrypt(sealed, "key", "08310109"));
        try {
            CipherUtil.decrypt(plain, "key", "08310109");
            fail("decrypted data without the header");
        } catch (IOException expected) {
        }
        try {
            CipherUtil.decrypt("08310109".getBytes(StandardCharsets.US_ASCII), "key", "08310109");
            fail("decrypted a header alone");
        } catch (IOException expected) {
        }
    }

    @Test
    public void documentPathsTakeTheirKeyBeforeTheExtension() {
        KeyFormatter path = new KeyFormatter();
        path.setPrefix("schedules");
        path.setTemplate("local/schedules.xml");
        assertEquals("local/schedules.xml", path.buildTemplate(null));
        assertEquals("local/schedules_zh_CN.xml", path.buildTemplate("zh_CN"));
        assertEquals("schedules_zh_CN", path.buildKey("zh_CN"));
        path.setTemplate("local.d/plain");
        assertEquals("local.d/plain_k", path.buildTemplate("k"));
    }

    @Test
    public void theSignalQueueCallsBackOnlyWhenItsLastItemLeaves() {
        final AtomicInteger empties = new AtomicInteger();
        TaskQueue<Object> queue = new TaskSignalQueue<Object>(new TaskQueue.QueueEmptyCallback() {
            @Override
            public void onEmpty() {
                empties.incrementAndGet();
            }
        });
        Object a = new Object();
        Object b = new Object();
        queue.add(a);
        queue.add(b);
        queue.remove(a);
        assertEquals(0, empties.get());
        // An item that is not queued changes nothing.
        queue.remove(a);
        assertEquals(1, queue.size());
        queue.remove(b);
        assertEquals(1, empties.get());
        assertEquals(0, queue.size());
    }
}
