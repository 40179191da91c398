package com.ralsadex.framework.network.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collection;

/**
 * Small blocking HTTP client over HttpURLConnection. The body is streamed into the ContentHandler;
 * failures reach the OnErrorListener (HTTP status, NetworkError code) and the handler's complete
 * with that code. Call it off the main thread.
 */
public class HttpClient {

    public interface OnErrorListener {
        /**
         * @param status HTTP status, or 0 when no response came
         * @param error  NetworkError code
         */
        void onError(HttpClient httpClient, int status, int error);
    }

    private static final int TIMEOUT = 30 * 1000;

    private ContentHandler mContentHandler;
    private OnErrorListener mOnErrorListener;

    public void setContentHandler(ContentHandler handler) {
        mContentHandler = handler;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /**
     * POSTs the fields form-encoded in the given charset; headers may be null.
     */
    public void postFormDatas(String url, String charset, Collection<NameValuePair> datas,
                              Collection<NameValuePair> headers) {
        HttpURLConnection conn = null;
        try {
            byte[] body = encode(datas, charset).getBytes(charset);
            conn = open(url, headers);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            readResponse(conn, 0);
        } catch (IOException e) {
            fail(0, toError(e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * GETs a resource; a start above 0 asks for a range from there, and a length above 0 limits it.
     */
    public void fetchInternetResource(String url, long start, long length) {
        HttpURLConnection conn = null;
        try {
            conn = open(url, null);
            if (start > 0 || length > 0) {
                String range = "bytes=" + start + "-" + (length > 0 ? String.valueOf(start + length - 1) : "");
                conn.setRequestProperty("Range", range);
            }
            readResponse(conn, start);
        } catch (IOException e) {
            fail(0, toError(e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private HttpURLConnection open(String url, Collection<NameValuePair> headers) throws IOException {
        URL u = new URL(url);
        String scheme = u.getProtocol();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            throw new SchemeException(scheme);
        }
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        if (headers != null) {
            for (NameValuePair h : headers) {
                conn.setRequestProperty(h.getName(), h.getValue());
            }
        }
        return conn;
    }

    private void readResponse(HttpURLConnection conn, long start) throws IOException {
        int status = conn.getResponseCode();
        int code = toError(status);
        if (code != NetworkError.SUCCESS) {
            fail(status, code);
            return;
        }
        ContentHandler handler = mContentHandler;
        long length = conn.getContentLength();
        if (status != 206) {
            // the server ignored the range and sends the whole body from the first byte
            start = 0;
        }
        if (handler != null && !handler.prepare(length, start)) {
            handler.complete(0, NetworkError.CANCEL);
            return;
        }
        InputStream in = conn.getInputStream();
        int total = 0;
        int result = NetworkError.SUCCESS;
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                total += read;
                if (handler != null && !handler.handle(buffer, 0, read)) {
                    result = NetworkError.CANCEL;
                    break;
                }
            }
        } finally {
            in.close();
        }
        if (handler != null) {
            handler.complete(total, result);
        }
    }

    private void fail(int status, int code) {
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(this, status, code);
        }
        if (mContentHandler != null) {
            mContentHandler.complete(0, code);
        }
    }

    private static String encode(Collection<NameValuePair> datas, String charset) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (datas != null) {
            for (NameValuePair p : datas) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p.getName(), charset)).append('=');
                String value = p.getValue();
                sb.append(URLEncoder.encode(value == null ? "" : value, charset));
            }
        }
        return sb.toString();
    }

    private static int toError(IOException e) {
        if (e instanceof SchemeException) {
            return NetworkError.SCHEME_NOT_SUPPORT;
        }
        if (e instanceof SocketTimeoutException) {
            return NetworkError.SOCKET_TIMEOUT;
        }
        if (e instanceof java.net.ConnectException || e instanceof java.net.UnknownHostException) {
            return NetworkError.FAIL_CONNECT_TIMEOUT;
        }
        return NetworkError.FAIL_IO_ERROR;
    }

    /** Maps an HTTP status to a NetworkError code. */
    public static int toError(int status) {
        if (status == 200 || status == 202 || status == 206) {
            return NetworkError.SUCCESS;
        }
        if (status == 404) {
            return NetworkError.FAIL_NOT_FOUND;
        }
        if (status == 416) {
            return NetworkError.RANGE_INVALID;
        }
        if (status == 400 || status == 401 || status == 403 || status == 405 || status == 410) {
            return NetworkError.AUTH_EXPIRED;
        }
        return NetworkError.FAIL_UNKNOWN;
    }

    private static class SchemeException extends IOException {
        SchemeException(String scheme) {
            super("scheme not supported: " + scheme);
        }
    }
}
