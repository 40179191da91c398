package app.protocol;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Executes HTTP requests for the protocol layer and hands out a setter for its int parameters.
 */
public interface HttpClientProvider {
    HttpResponseWrapper execute(HttpUriRequest request) throws java.io.IOException;

    IntParamSetter getParamSetter();
}
