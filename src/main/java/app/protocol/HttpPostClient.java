package app.protocol;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Posts over HttpURLConnection, with a 20 s connect and read timeout.
 */
public class HttpPostClient implements HttpClientApi {
    @Override
    public HttpResponseWrapper post(String url, byte[] content, List<NamedValue> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            if (headers != null) {
                for (NamedValue header : headers) {
                    connection.setRequestProperty(header.getName(), header.getValue());
                }
            }
            OutputStream out = connection.getOutputStream();
            try {
                out.write(content == null ? new byte[0] : content);
            } finally {
                out.close();
            }
            return new HttpUrlResponse(connection);
        } finally {
            connection.disconnect();
        }
    }
}
