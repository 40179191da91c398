package com.ralsadex.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The store's download manager against a loopback HTTP server whose "/slow" answers wait until the
 * test lets them go, so both download workers can be kept busy.
 */
@RunWith(RobolectricTestRunner.class)
public class TDownloadManagerTest {

    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private File dir;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (exchange.getRequestURI().getPath().startsWith("/slow")) {
                    try {
                        release.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException ignored) {
                    }
                }
                byte[] body = {1, 2, 3};
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        dir = RuntimeEnvironment.getApplication().getFilesDir();
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    private long enqueue(TDownloadManager manager, String path, File dst) {
        return manager.enqueue(new TDownloadManager.Request("http://127.0.0.1:" + server.getAddress().getPort() + path)
                .setDstFilePath(dst.getPath()));
    }

    private static int status(TDownloadManager manager, long id) {
        return manager.query(new long[]{id})[0].mStatus;
    }

    @Test
    public void aQueuedDownloadThatIsRemovedIsNeverWritten() throws Exception {
        TDownloadManager manager = new TDownloadManager(RuntimeEnvironment.getApplication());
        long first = enqueue(manager, "/slow1", new File(dir, "first"));
        long second = enqueue(manager, "/slow2", new File(dir, "second"));
        File queued = new File(dir, "queued");
        long third = enqueue(manager, "/queued", queued);
        manager.remove(third);
        release.countDown();

        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline && (status(manager, first) != TDownloadManager.STATUS_SUCCESSFUL
                || status(manager, second) != TDownloadManager.STATUS_SUCCESSFUL)) {
            Thread.sleep(50);
        }
        assertEquals(TDownloadManager.STATUS_SUCCESSFUL, status(manager, second));
        // the freed workers take the removed task next; give it time to write if it would
        deadline = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < deadline && !queued.exists()) {
            Thread.sleep(50);
        }
        assertFalse(queued.exists());
        assertEquals(TDownloadManager.STATUS_UNKNOWN, status(manager, third));
    }
}
