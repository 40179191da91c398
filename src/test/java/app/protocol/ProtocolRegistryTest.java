package app.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The protocol layer's type registry and the beans' wire form.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolRegistryTest {

    @Test
    public void everyRegisteredClassReportsTheTypeItIsRegisteredUnder() throws Exception {
        // the app's start (the theme statistics' module host) has registered them
        int registered = 0;
        for (ProtocolType type : ProtocolType.values()) {
            String className = type.getClassName();
            if (className == null) {
                continue;
            }
            registered++;
            AnnotatedData data = (AnnotatedData) Class.forName(className).newInstance();
            assertEquals(className, type, data.getDataType());
        }
        assertTrue(registered > 100);
        // a type registers once only
        try {
            ProtocolType.register(ProtocolType.simple_login_protocol, LoginProtocol.class);
            fail("registered twice");
        } catch (RuntimeException expected) {
            assertEquals(LoginProtocol.class.getName(), ProtocolType.simple_login_protocol.getClassName());
        }
    }

    @Test
    public void beansWriteTheirAnnotatedFieldsUnderTheirWireNames() throws Exception {
        JSONObject trade = new TradeQuery().toJSON();
        assertNotNull(trade.getJSONObject("tradeData"));
        assertEquals(1, trade.length());
        // protocols name their element and version through BaseProtocol
        TradeQuery query = new TradeQuery();
        assertEquals("finance", query.getModule());
        assertEquals(0, query.getVersion());
    }

    @Test
    public void aWallpaperResourceWritesItsParamMapUnderItsName() throws Exception {
        assertTrue(new WallpaperResource().toJSON().has("paramMap"));
    }

    @Test
    public void packetBuilderEscapesAndDropsNulls() throws Exception {
        NullSafePrefs entries = new NullSafePrefs();
        entries.appendTextElement("model", "A<B>&C");
        entries.appendTextElement("skipped", null);
        assertEquals("<model>A&lt;B&gt;&amp;C</model>", entries.toString());

        NamedPrefs packet = new NamedPrefs("query");
        packet.appendAttribute("xmlns", "jabber:iq:user");
        packet.appendText("x");
        assertEquals("<query xmlns=\"jabber:iq:user\">x</query>", packet.toString());
    }
}
