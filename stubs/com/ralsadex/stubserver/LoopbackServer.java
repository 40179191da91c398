/*
 * The shared base of the loopback replacements of the app's servers (under stubs/): a real HTTP
 * server (com.sun.net.httpserver) on a free port of the loopback address that hands every request
 * to serve(). create() opens it (a new one each time), startServer() starts it, stop() stops it,
 * baseUrl() is "http://127.0.0.1:PORT/". The subclasses keep their own public start() and URLs.
 */
package com.ralsadex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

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
}
