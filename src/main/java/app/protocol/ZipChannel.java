/*
 * Compresses and decompresses byte arrays, reads a given number of bytes from a stream, and names
 * its encoding; each of these byte operations may throw IOException.
 */
package app.protocol;

import java.io.IOException;
import java.io.InputStream;

public abstract interface ZipChannel {
    public abstract byte[] readBytes(InputStream input, int length)
            throws IOException;

    public abstract byte[] compress(byte[] data)
            throws IOException;

    public abstract byte[] decompress(byte[] encrypted)
            throws IOException;

    public abstract String getEncodingName();
}
