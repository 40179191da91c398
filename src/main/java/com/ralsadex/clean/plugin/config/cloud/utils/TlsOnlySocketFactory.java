package com.ralsadex.clean.plugin.config.cloud.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps an SSLSocketFactory so that every socket it makes speaks TLS only (no SSLv2/SSLv3).
 * With compatible set, all TLS versions the platform supports stay enabled; otherwise only
 * TLSv1.2 and newer.
 */
public class TlsOnlySocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory mDelegate;
    private final boolean mCompatible;

    public TlsOnlySocketFactory(SSLSocketFactory delegate, boolean compatible) {
        mDelegate = delegate;
        mCompatible = compatible;
    }

    private Socket makeSocketSafe(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            List<String> protocols = new ArrayList<String>();
            for (String protocol : ssl.getSupportedProtocols()) {
                if (!protocol.startsWith("TLS")) {
                    continue;
                }
                if (!mCompatible && (protocol.equals("TLSv1") || protocol.equals("TLSv1.1"))) {
                    continue;
                }
                protocols.add(protocol);
            }
            ssl.setEnabledProtocols(protocols.toArray(new String[protocols.size()]));
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return mDelegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return mDelegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return makeSocketSafe(mDelegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return makeSocketSafe(mDelegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return makeSocketSafe(mDelegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return makeSocketSafe(mDelegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return makeSocketSafe(mDelegate.createSocket(address, port, localAddress, localPort));
    }
}
