/*
 * Performs HTTP requests through another process. execute flattens a request into a Bundle, passes
 * it to the IPC service, and wraps the returned binder as a response. The IPC wrapper and its
 * config are fetched once, at construction. Both execute and getParamSetter check that the wrapper
 * is enabled before using them; when it is not, execute returns the empty fallback response and
 * getParamSetter returns null.
 */
package app.protocol;

import android.os.Bundle;
import android.os.RemoteException;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

public class IpcHttpClient implements HttpClientProvider {

    BundleProcessor ipcWrapper;

    private Config ipcService;

    /**
     * Returned when IPC is disabled, when the call throws RemoteException, or when the result is
     * null. Callers never get null from execute.
     */
    private HttpResponseWrapper fallbackResponse = new EmptyHttpResponse(this);

    IpcHttpClient() {
        ipcWrapper = AppContext.getIpc().getIPCWrapper();
        // Left null when there is no wrapper; the enabled checks keep it from being used in that
        // case.
        ipcService = ipcWrapper != null ? ipcWrapper.getConfig() : null;
    }

    static Logger LOG = LoggerFactory.getLogger(IpcHttpClient.class);

    @Override
    public HttpResponseWrapper execute(HttpUriRequest request) {
        if(ipcWrapper != null && ipcWrapper.isEnabled()) {
            LOG.debug("SelrorixProxyHttpClient doExecute request = {}", request);
            IRemoteService resultBinder = null;
            String method = request.getMethod();
            URI uri = request.getURI();
            Header[] headerss = request.getAllHeaders();

            Bundle params = new Bundle();
            params.putString("action", "http_client_execute_request");
            params.putString("method", method);
            params.putSerializable("uri", uri);
            // Each header goes into its own bundle keyed by index, with the count stored
            // separately so the receiver can read them back. For example, two headers give the
            // keys bundle0 and bundle1 and a headerCount of 2.
            for (int i = 0; i < headerss.length; i++) {
                Bundle headerBundle = new Bundle();
                headerBundle.putString("name",headerss[i].getName());
                headerBundle.putString("value",headerss[i].getValue());
                params.putBundle("bundle" + i, headerBundle);
            }
            params.putInt("headerCount", headerss.length);
            if ("POST".equals(method)) {
                HttpPost httpPostRequest = (HttpPost) request;
                // The whole POST body is read into memory before the call.
                byte[] entity_bytes = FileUtils.readAllBytes(httpPostRequest.getEntity().getContent());
                params.putByteArray("entity_bytes", entity_bytes);
                boolean entity_ischunked =httpPostRequest.getEntity().isChunked();
                params.putBoolean("entity_ischunked", entity_ischunked);
            }
            try {
                resultBinder = ipcService.call(params);
                LOG.debug("result = {}", resultBinder);
                if(resultBinder != null) {
                    return wrapResponse(resultBinder);
                }
            } catch (RemoteException e) {
                // Only RemoteException is caught here; it falls through to the fallback response.
                LOG.error(LogTag.xushenglai, e);
            }
        } else {
            LOG.error("ipc not connect ! ipcWrapper = {}" , ipcWrapper);
        }
        return fallbackResponse;
    }


    private HttpResponseWrapper wrapResponse(IRemoteService resultBinder) {
        return new RemoteHeaders(this, resultBinder);
    }

    @Override
    public IntParamSetter getParamSetter() {
        if(ipcWrapper != null && ipcWrapper.isEnabled()) {
            return new ParamSetter(this);
        } else {
            LOG.error(LogTag.xushenglai,"ipc cannot connect ! ipcWrapper = {}",ipcWrapper);
            // Callers must handle null when IPC is unavailable.
            return null;
        }
    }


}
