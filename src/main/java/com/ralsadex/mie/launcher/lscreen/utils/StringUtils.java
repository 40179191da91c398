package com.ralsadex.mie.launcher.lscreen.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reading and writing whole strings through streams; the caller closes the stream.
 */
public class StringUtils {

    private StringUtils() {
    }

    public static String readAsString(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString(charset);
    }

    public static void writeStringTo(OutputStream out, String content, String charset) throws IOException {
        out.write(content.getBytes(charset));
        out.flush();
    }
}
