/*
 * Placeholder response: status 0, an empty body and header array, and null for the content type
 * and any single header. The stored client is never read by these methods.
 */
package app.protocol;

import org.apache.http.Header;

class EmptyHttpResponse implements HttpResponseWrapper {
    final IpcHttpClient client;

    EmptyHttpResponse(IpcHttpClient ipcHttpClient) {
        this.client = ipcHttpClient;
    }

    @Override
    public String getContentType() {
        return null;
    }

    @Override
    public int getStatusCode() {
        return 0;
    }

    @Override
    public byte[] getBody() {
        return new byte[0];
    }

    @Override
    public Header[] getHeaders() {
        return new Header[0];
    }

    @Override
    public Header getHeader(String header) {
        return null;
    }
}
