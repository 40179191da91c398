package com.ralsalia.newsflow.independent.hotUrl;

import com.ralsalia.newsflow.NewsFlowTestSupport;
import com.ralsalia.newsflow.delail.information.InformationURL;
import com.ralsalia.newsflow.independent.util.GenericCallback;
import com.ralsalia.newsflow.server.NewsFlowServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HotUrlDataTest {

    private NewsFlowServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = NewsFlowTestSupport.startServer(1);
    }

    @After
    public void tearDown() {
        NewsFlowTestSupport.stopServer(mServer);
    }

    @Test
    public void loadsTheHotUrlSectionsAndCachesThemForToday() throws Exception {
        List<HotUrlItem> items = loadOnce();
        // a title row per section followed by its entries
        assertEquals(5, items.size());
        assertEquals(HotUrlItem.TYPE_TITLE, items.get(0).itemType);
        assertEquals("Sports", items.get(0).title);
        assertEquals("Tables", items.get(2).urlName);
        assertEquals(1, items.get(2).bodyIndex);
        assertEquals(3, items.get(2).urlHotNumber);
        assertTrue(HotUrlData.isCacheIsToday());
    }

    @Test
    public void aConnectionCutWhileTheAnswerIsReadEndsTheLoadWithNothing() throws Exception {
        // a server on loopback that sends the head of a 200 answer and part of its body, then closes
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread serving = new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    int length = 0;
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                        if (line.toLowerCase().startsWith("content-length:")) {
                            length = Integer.parseInt(line.substring(15).trim());
                        }
                    }
                    for (int i = 0; i < length; i++) {
                        in.read();
                    }
                    OutputStream out = socket.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: 500\r\n\r\n{\"Sports\":[".getBytes("UTF-8"));
                    out.flush();
                } catch (Exception ignored) {
                }
            }
        });
        serving.start();
        try {
            System.setProperty(InformationURL.SERVER_PROPERTY, "http://127.0.0.1:" + server.getLocalPort() + "/");
            assertNull(loadOnce());
        } finally {
            server.close();
            serving.join(10000);
        }
    }

    /** Loads the hot urls once and returns what the loader hands back. */
    private static List<HotUrlItem> loadOnce() throws Exception {
        HotUrlData.init(RuntimeEnvironment.getApplication());
        final List<List<HotUrlItem>> result = new ArrayList<>();
        HotUrlData.loadData(new GenericCallback<List<HotUrlItem>>() {
            @Override
            public void callback(List<HotUrlItem> items) {
                result.add(items);
            }
        });
        assertTrue(NewsFlowTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !result.isEmpty();
            }
        }));
        return result.get(0);
    }
}
