package com.ralsadex.framework.network.http;

/**
 * Receives the body of a response from HttpClient: prepare is told the length and start offset,
 * handle gets each chunk read (returning false stops the transfer), complete gets the byte count
 * and the result code (0 for success, else a NetworkError code).
 */
public interface ContentHandler {

    boolean prepare(long length, long startPosition);

    boolean handle(byte[] buffer, int offset, int bytesRead);

    void complete(int totalBytes, int resultCode);
}
