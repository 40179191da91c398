package app.protocol;

import java.io.IOException;
import java.io.InputStream;

/**
 * Deflate (zlib) bodies of statistics requests and replies.
 */
public final class DeflateUtil {
    private DeflateUtil() {
    }

    public static byte[] deflate(byte[] data) throws IOException {
        return new ZipChannelImpl().compress(data);
    }

    public static byte[] inflate(InputStream in) throws IOException {
        try {
            ZipChannelImpl zip = new ZipChannelImpl();
            return zip.decompress(zip.readBytes(in, 0));
        } finally {
            in.close();
        }
    }
}
