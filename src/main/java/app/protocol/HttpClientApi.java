package app.protocol;

import java.io.IOException;
import java.util.List;

/**
 * Posts a body with the given headers and returns the response.
 */
public interface HttpClientApi {
    HttpResponseWrapper post(String url, byte[] content, List<NamedValue> headers) throws IOException;
}
