/*
 * Server module provider that sends protocol requests over HTTP. The public query methods wrap a
 * BaseProtocol in an InfoAdapter with its listener and pass it to two private helpers. toQuery
 * hands the request to the handler's store and reports success, while toBlockQuery calls fetch and
 * returns its result. Both run only when the module is enabled and the network check passes. They
 * apply a 20-second default timeout and the java_server type when none is given, and turn
 * exceptions into a logged false or null. onCreate must run before any query, because it creates
 * the request handler and the front service.
 */
package com.selrorix.framework.connection;

import com.selrorix.common.lib.abs.AbstractModuleProvider;
import com.selrorix.common.lib.intf.provider.IServerProvider;
import com.selrorix.framework.provider.intf.IModuleProvider.ModuleName;

import app.protocol.AppContext;
import app.protocol.ServerRequest;
import app.protocol.BaseProtocol;
import app.protocol.BaseProtocol.ServerType;
import app.protocol.HttpClientApi;
import app.protocol.HttpPostClient;
import app.protocol.HttpProtocolService;
import app.protocol.InfoAdapter;
import app.protocol.LogTag;
import app.protocol.Logger;
import app.protocol.LoggerFactory;
import app.protocol.ListenableRequest;
import app.protocol.RequestHandler;
import app.protocol.ResponseListener;
import app.protocol.ServerAddresses;
import app.protocol.FrontService;
import app.protocol.ZipChannelImpl;
import app.protocol.ZipChannel;
import app.protocol.UserAgentBuilder;

public class ServerProvider extends AbstractModuleProvider implements IServerProvider {

	private Logger log = LoggerFactory.getLogger(ServerProvider.class);

	private RequestHandler httpService;

	private FrontService frontService;

	@Override
	protected void onCreate() {
		httpService = new HttpProtocolService();
		frontService = new FrontService();
		log.debug("onCreate");
	}

	@Override
	public void relogin() {
		if (canInternet()) {
			httpService.clear();
		}
	}

	@Override
	public boolean toBlockQuery(BaseProtocol callback, ResponseListener listener) {
		// Waits up to 20 seconds. Any non-Boolean result, including null when offline or on error,
		// becomes false.
		Object result = toBlockQuery(callback, listener, 20 * 1000);
		if (result instanceof Boolean) {
			return (Boolean) result;
		}
		return false;
	}

	@Override
	public boolean toQuery(BaseProtocol callback, ResponseListener listener) {
		ListenableRequest info = new InfoAdapter(callback);
		info.setListener(listener);
		// A timeout of 0 means the 20000 ms default in the private helper.
		return toQuery(info, callback.getServerType(), 0);
	}

	@Override
	public Object toBlockQuery(BaseProtocol callback, ResponseListener listener, long timeout) {
		ListenableRequest info = new InfoAdapter(callback);
		info.setListener(listener);
		return toBlockQuery(info, callback.getServerType(), timeout);
	}

	@Override
	public boolean toQuery(ServerRequest info) {
		// No server type is passed, so the request goes to java_server.
		return toQuery(info, null, 0);
	}

	@Override
	public String[] getAddress(ServerAddresses.ServerType type) {
		if (canInternet()) {
			return frontService.getAddress(type);
		}
		// Returns null, not an empty array, when the module is disabled or offline.
		return null;
	}

	/**
	 * check internet
	 */
	private boolean canInternet() {
		return isEnable() && AppContext.getStatusProvider().checkNetwork();
	}

	private boolean toQuery(ServerRequest info, ServerType type, long timeout) {
		log.debug("toQuery {}", info);
		try {
			if (canInternet()) {// need check network available for send http
								// request
				long timeoutMillis = timeout == 0 ? 20000L : timeout;
				ServerType serverType = type == null ? ServerType.java_server : type;
				return httpService.store(info, timeoutMillis, serverType);
			}
		} catch (Exception e) {
			log.error(LogTag.nibaogang, e);
		}
		return false;
	}

	private Object toBlockQuery(ServerRequest info, ServerType type, long timeout) {
		try {
			log.debug("toQuery {}", info);
			if (canInternet()) {// need check network available for send http
								// request
				long timeoutMillis = timeout == 0 ? 20000L : timeout;
				ServerType serverType = type == null ? ServerType.java_server : type;
				return httpService.fetch(info, timeoutMillis, serverType);
			}
		} catch (Exception e) {
			log.error(LogTag.nibaogang, e);
		}
		return null;
	}

	@Override
	public ModuleName moduleName() {
		return ModuleName.server;
	}

	@Override
	public HttpClientApi getHttpService() {
		// Each call builds a new client; nothing is cached.
		return new HttpPostClient();
	}

	@Override
	public ZipChannel getZipChannel() {
		return new ZipChannelImpl();
	}

	@Override
	public String getDimensionUserAgent() {
		return UserAgentBuilder.build(AppContext.getContext());
	}

}
