package com.ralsadex.mie.launcher.lscreen.stub.utils;

import com.ralsadex.framework.network.http.ContentHandler;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Collects a response body as UTF-8 text and hands it over with the result code (null text when
 * the request failed).
 */
public abstract class StringContentHandler implements ContentHandler {

    private final ByteArrayOutputStream mBuffer = new ByteArrayOutputStream();

    public abstract void complete(String result, int resultCode);

    @Override
    public boolean prepare(long length, long startPosition) {
        mBuffer.reset();
        return true;
    }

    @Override
    public boolean handle(byte[] buffer, int offset, int bytesRead) {
        mBuffer.write(buffer, offset, bytesRead);
        return true;
    }

    @Override
    public void complete(int totalBytes, int resultCode) {
        String text = null;
        if (resultCode == 0) {
            try {
                text = mBuffer.toString("utf-8");
            } catch (UnsupportedEncodingException ignore) {
            }
        }
        complete(text, resultCode);
    }
}
