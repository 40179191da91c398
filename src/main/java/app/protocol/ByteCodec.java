package app.protocol;

import java.nio.charset.Charset;

public class ByteCodec {
    private static final char[] QUOT_ENTITY = "&quot;".toCharArray();
    private static final char[] AMP_ENTITY = "&amp;".toCharArray();
    private static final char[] LT_ENTITY = "&lt;".toCharArray();
    private static final char[] GT_ENTITY = "&gt;".toCharArray();

    /**
     * Writes lower-case hex, two digits per byte. For example, {0x0A, 0xFF} gives "0aff".
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; ++i) {
            // Pads values below 16 with a leading zero so every byte takes two characters.
            if ((bytes[i] & 0xFF) < 0x10) {
                sb.append("0");
            }
            sb.append(Long.toString(bytes[i] & 0xFF, 16));
        }
        return sb.toString();
    }

    public static String decodeUtf8(byte[] data) {
        if (data == null) {
            return null;
        }
        return decodeUtf8Range(data, 0, data.length);
    }

    public static String decodeUtf8Range(byte[] data, int start, int end) {
        if (data == null) {
            return null;
        }
        String result;
        try {
            result = new String(data, start, end - start, Charset.forName("UTF-8"));
        } catch (OutOfMemoryError oom) {
            result = "";
        }
        return result;
    }

    /**
     * Returns null for both null and empty text, never an empty array.
     */
    public static byte[] encodeUtf8(String text) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        return text.getBytes(Charset.forName("UTF-8"));
    }
}
