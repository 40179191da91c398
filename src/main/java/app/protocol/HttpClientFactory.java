package app.protocol;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * The status module's HTTP client: runs a request over HttpURLConnection (timeouts settable
 * through getParamSetter under "connect_timeout" and "read_timeout", in ms), reports the network
 * type, and tells whether the network may be used at all (only while online).
 */
public class HttpClientFactory implements HttpClientProvider, IntParamSetter {
    private static final Logger LOG = LoggerFactory.getLogger(HttpClientFactory.class);
    private volatile int connectTimeout = 20000;
    private volatile int readTimeout = 20000;

    public HttpClientProvider getHttpClient() {
        return this;
    }

    /** The NetworkKind ordinal: WIFI 0, MOBILE 1, DISCONNECT 2, UNKNOWN 3. */
    public int getNetworkType() {
        return DeviceInfo.getNetworkType(ProviderRegistry.getAppContext()).ordinal();
    }

    public boolean isRunDaysAllowed() {
        return DeviceInfo.isOnline(ProviderRegistry.getAppContext());
    }

    @Override
    public HttpResponseWrapper execute(HttpUriRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) request.getURI().toURL().openConnection();
        try {
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod(request.getMethod());
            for (Header header : request.getAllHeaders()) {
                connection.setRequestProperty(header.getName(), header.getValue());
            }
            if (request instanceof HttpEntityEnclosingRequest) {
                HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
                if (entity != null) {
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    try {
                        entity.writeTo(out);
                    } finally {
                        out.close();
                    }
                }
            }
            LOG.debug("{} {} -> {}", request.getMethod(), request.getURI(), connection.getResponseCode());
            return new HttpUrlResponse(connection);
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public IntParamSetter getParamSetter() {
        return this;
    }

    @Override
    public void setIntParameter(String key, int value) {
        if ("connect_timeout".equals(key)) {
            connectTimeout = value;
        } else if ("read_timeout".equals(key)) {
            readTimeout = value;
        }
    }
}
