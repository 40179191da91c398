package com.selrorix.common.lib.intf.provider;

import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.ServerRequest;
import app.protocol.BaseProtocol;
import app.protocol.HttpClientApi;
import app.protocol.ResponseListener;
import app.protocol.ServerAddresses;
import app.protocol.ZipChannel;

/**
 * The server connection module: queues (toQuery) or sends and waits for (toBlockQuery) protocol
 * requests, gives the server addresses by kind, the HTTP client, the body compression and the
 * user agent.
 */
public interface IServerProvider extends IModuleProvider {
    void relogin();

    boolean toBlockQuery(BaseProtocol protocol, ResponseListener listener);

    boolean toQuery(BaseProtocol protocol, ResponseListener listener);

    Object toBlockQuery(BaseProtocol protocol, ResponseListener listener, long timeout);

    boolean toQuery(ServerRequest info);

    String[] getAddress(ServerAddresses.ServerType type);

    HttpClientApi getHttpService();

    ZipChannel getZipChannel();

    String getDimensionUserAgent();
}
