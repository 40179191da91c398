package app.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * A response read whole from an HttpURLConnection: status, headers and body.
 */
class HttpUrlResponse implements HttpResponseWrapper {
    private final int status;
    private final Header[] headers;
    private final byte[] body;

    HttpUrlResponse(HttpURLConnection connection) throws IOException {
        status = connection.getResponseCode();
        List<Header> list = new ArrayList<Header>();
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            for (String value : entry.getValue()) {
                list.add(new BasicHeader(entry.getKey(), value));
            }
        }
        headers = list.toArray(new Header[list.size()]);
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        }
        body = out.toByteArray();
    }

    @Override
    public int getStatusCode() {
        return status;
    }

    @Override
    public Header getHeader(String name) {
        for (Header header : headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                return header;
            }
        }
        return null;
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    @Override
    public String getContentType() {
        Header header = getHeader("Content-Type");
        return header == null ? null : header.getValue();
    }

    @Override
    public Header[] getHeaders() {
        return headers;
    }
}
