/*
 * Presents an HTTP response held in another process as an HttpResponseWrapper, asking the remote
 * service for the status code, body, content type and extras. On a RemoteException the trace is
 * printed and the getter returns 0 for the status code or null for the rest. Headers come from the
 * extras Bundle as a count plus one nested Bundle per header, each wrapped as a BundleHeader.
 * getHeader loads them lazily on first use and matches names regardless of case.
 */
package app.protocol;

import android.os.Bundle;
import android.os.RemoteException;

import org.apache.http.Header;

class RemoteHeaders implements HttpResponseWrapper {
    private Header[] headers;
    final IRemoteService remoteService;
    final IpcHttpClient ipcHttpClient;

    RemoteHeaders(IpcHttpClient ipcHttpClient, IRemoteService remoteService) {
        this.ipcHttpClient = ipcHttpClient;
        this.remoteService = remoteService;
    }

    @Override
    public int getStatusCode() {
        try {
            return remoteService.getCode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public byte[] getBody() {
        try {
            return remoteService.getPayload();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getContentType() {
        try {
            return remoteService.getToken();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Header[] getHeaders() {
        Bundle bundle;
        try {
            bundle = remoteService.getExtras();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
        
        // The keys are "headerCount", then "bundle0", "bundle1" and so on; a missing count reads
        // as 0 and gives an empty array. Each call rebuilds the cached array and replaces it.
        int headerCount = bundle.getInt("headerCount");
        headers = new Header[headerCount];
        for (int i = 0; i < headerCount; ++i) {
            Bundle bundle0 = bundle.getBundle("bundle" + i);
            BundleHeader header = new BundleHeader(this, bundle0);
            headers[i] = header;
        }
        return headers;
    }

    @Override
    public Header getHeader(String name) {
        if (headers == null) {
            getHeaders();
        }
        if (headers == null) {
            return null;
        }
        if (headers.length == 0) {
            IpcHttpClient.LOG.error("headers.length is null !");
        } else {
            int length = headers.length;
            for (int i = 0; i < length; i++) {
                if (headers[i].getName().equalsIgnoreCase(name)) {
                    return headers[i];
                }
            }
        }
        return null;
    }

}
