/*
 * The shared base of the loopback replacements of the app's servers (under stubs/): a real HTTP
 * server (com.sun.net.httpserver) on a free port of the loopback address that hands every request
 * to serve(). create() opens it (a new one each time), startServer() starts it, stop() stops it,
 * baseUrl() is "http://127.0.0.1:PORT/"; readAll() and parseForm() read a request body and a form
 * or query string. The subclasses keep their own public start() and URLs.
 */
package com.ralsadex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public abstract class LoopbackServer {

    private HttpServer mServer;
    private volatile int mPort;

    /** Opens a new server on a free loopback port; it answers once started. */
    protected final synchronized void create() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        mPort = mServer.getAddress().getPort();
    }

    /** Starts the server opened by create(). */
    protected final synchronized void startServer() {
        mServer.start();
    }

    public void stop() {
        HttpServer server;
        synchronized (this) {
            server = mServer;
            mServer = null;
        }
        // outside the lock: stop() waits for the exchange in progress, which may take the lock
        if (server != null) {
            server.stop(0);
        }
    }

    /** "http://127.0.0.1:PORT/" of the server last opened. */
    protected final String baseUrl() {
        return "http://127.0.0.1:" + mPort + "/";
    }

    /** Answers one request. */
    protected abstract void serve(HttpExchange exchange) throws IOException;

    /** The whole of a request body. */
    protected static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The pairs of a query string or form body (none for null); pairs without a name are left out. */
    protected static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> result = new HashMap<String, String>();
        if (raw == null) {
            return result;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                result.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return result;
    }
}
