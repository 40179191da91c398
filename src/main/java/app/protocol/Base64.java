package app.protocol;

import java.util.Arrays;

public class Base64 {
    /**
     * Standard Base64 alphabet. A character's index is its 6-bit value.
     */
    public static final char[] ENCODE_TABLE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    private static final int[] DECODE_TABLE = new int[256];

    static {
        // -1 marks characters outside the alphabet. '=' (61) maps to 0, so padding adds no bits.
        Arrays.fill(DECODE_TABLE, -1);
        int len = ENCODE_TABLE.length;
        for (int idx = 0; idx < len; idx++) {
            DECODE_TABLE[ENCODE_TABLE[idx]] = idx;
        }
        DECODE_TABLE[61] = 0;
    }

    public static char[] encode(byte[] bytes, boolean addline) {
        int length = bytes != null ? bytes.length : 0;
        if (length == 0) {
            return new char[0];
        }
        int p = length / 3;
        int bytes_count = p * 3;
        // Every started 3-byte group yields 4 chars. For example, 5 bytes give 8 chars.
        int chars_count = (((length - 1) / 3) + 1) << 2;
        // With addline, 2 extra chars are added per full 76-char line before the last. For
        // example, 152 chars become 154.
        int j = chars_count + (addline ? (((chars_count - 1) / 76) << 1) : 0);
        char[] chars = new char[j];
        int i = 0;
        int mod = 0;
        int k = 0;
        while (i < bytes_count) {
            int n = ((bytes[i++] & 255) << 16) | ((bytes[i++] & 255) << 8) | (bytes[i++] & 255);
            chars[mod++] = ENCODE_TABLE[(n >>> 18) & 63];
            chars[mod++] = ENCODE_TABLE[(n >>> 12) & 63];
            chars[mod++] = ENCODE_TABLE[(n >>> 6) & 63];
            chars[mod++] = ENCODE_TABLE[n & 63];
            // line break after every 76 output characters
            if (addline && ++k == 19 && mod < j - 2) {
                chars[mod++] = '\r';
                chars[mod++] = '\n';
                k = 0;
            }
        }
        int z = length - bytes_count;
        if (z > 0) {
            // Packs the 1 or 2 leftover bytes. 1 byte gives two chars plus "==", and 2 bytes give
            // three chars plus "=".
            int mod2 = ((bytes[bytes_count] & 255) << 10) | (z == 2 ? (bytes[length - 1] & 255) << 2 : 0);
            chars[j - 4] = ENCODE_TABLE[mod2 >> 12];
            chars[j - 3] = ENCODE_TABLE[(mod2 >>> 6) & 63];
            chars[j - 2] = z == 2 ? ENCODE_TABLE[mod2 & 63] : '=';
            chars[j - 1] = '=';
        }
        return chars;
    }

    public static String encodeToString(byte[] bytes) {
        return new String(encode(bytes, false));
    }

    public static byte[] decode(String str) {
        int len = str.length();
        int i = 0;
        if (len == 0) {
            return new byte[0];
        }
        int len2 = len - 1;
        // Counts trailing '=' characters, which are subtracted from the output length.
        if (str.charAt(len2) == '=') {
            i = str.charAt(len2 - 1) == '=' ? 2 : 1;
        }
        int len3 = len2 + 0 + 1;
        int line = 0;
        if (len > 76) {
            // Line breaks are assumed only when char 76 is '\r'. Each 78-char line then holds 2
            // skipped chars.
            line = (str.charAt(76) == '\r' ? len3 / 78 : 0) << 1;
        }
        // "QUJD" gives 4·6/8 = 3 bytes. "QQ==" gives 3 − 2 = 1.
        int len4 = (((len3 - line) * 6) >> 3) - i;
        byte[] bytes = new byte[len4];
        int eLen = (len4 / 3) * 3;
        int i2 = 0;
        int left = 0;
        int k = 0;
        while (true) {
            int i3 = i2;
            if (i3 < eLen) {
                int left2 = left + 1;
                int n = DECODE_TABLE[str.charAt(left)] << 18;
                int left3 = left2 + 1;
                int m = n | (DECODE_TABLE[str.charAt(left2)] << 12);
                int left4 = left3 + 1;
                int m2 = m | (DECODE_TABLE[str.charAt(left3)] << 6);
                left = left4 + 1;
                int m3 = m2 | DECODE_TABLE[str.charAt(left4)];
                int i4 = i3 + 1;
                bytes[i3] = (byte) (m3 >> 16);
                int i5 = i4 + 1;
                bytes[i4] = (byte) (m3 >> 8);
                int i6 = i5 + 1;
                bytes[i5] = (byte) m3;
                // Skips the CRLF after every 19 quads.
                if (line > 0 && (k = k + 1) == 19) {
                    left += 2;
                    k = 0;
                }
                i2 = i6;
            } else {
                if (i2 < len4) {
                    int i7 = 0;
                    int i8 = 0;
                    // Remaining chars before the padding are packed high bits first, then emitted
                    // 8 bits at a time.
                    while (left <= len2 - i) {
                        i8 |= DECODE_TABLE[str.charAt(left)] << (18 - (i7 * 6));
                        i7++;
                        left++;
                    }
                    int r = 16;
                    while (i2 < len4) {
                        int i9 = i2;
                        i2++;
                        bytes[i9] = (byte) (i8 >> r);
                        r -= 8;
                    }
                }
                return bytes;
            }
        }
    }
}
