package com.ralsadex.framework.network.http;

import java.io.UnsupportedEncodingException;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * A POST request for an entity of type T: the subclass names the URL and the form fields, post()
 * sends them and hands the body text and result code to onResponse, which parses it for the
 * callback.
 */
public abstract class NewPostEntityProvider<T> {

    protected final IProviderCallback<T> mCallback;

    public NewPostEntityProvider(IProviderCallback<T> callback) {
        mCallback = callback;
    }

    public abstract String getURL();

    public abstract Map<String, String> getParams();

    /** Body of the response as text and its result code (0 on success). */
    public abstract void onResponse(String response, int code);

    public IProviderCallback<T> getCallback() {
        return mCallback;
    }

    /** Sends the request and blocks until onResponse has run. */
    public void post() {
        Collection<NameValuePair> fields = new ArrayList<NameValuePair>();
        Map<String, String> params = getParams();
        if (params != null) {
            for (final Map.Entry<String, String> e : params.entrySet()) {
                fields.add(new NameValuePair() {
                    @Override
                    public String getName() {
                        return e.getKey();
                    }

                    @Override
                    public String getValue() {
                        return e.getValue() == null ? "" : e.getValue();
                    }
                });
            }
        }
        HttpClient client = new HttpClient();
        client.setContentHandler(new ContentHandler() {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();

            @Override
            public boolean prepare(long length, long startPosition) {
                return true;
            }

            @Override
            public boolean handle(byte[] buffer, int offset, int bytesRead) {
                out.write(buffer, offset, bytesRead);
                return true;
            }

            @Override
            public void complete(int totalBytes, int resultCode) {
                String text = null;
                if (resultCode == NetworkError.SUCCESS) {
                    try {
                        text = out.toString("utf-8");
                    } catch (UnsupportedEncodingException ignore) {
                    }
                }
                onResponse(text, resultCode);
            }
        });
        client.postFormDatas(getURL(), "utf-8", fields, null);
    }
}
