/*
 * Standard Base64 with the + and / alphabet and = padding. encode packs each 3 bytes into 4
 * characters and can insert CRLF after every 76 characters. decode reverses this and expects the
 * same layout: whole 4-character groups, padding only at the end, and CRLF only at each
 * 76-character boundary. The static block builds DECODE_TABLE as the inverse of ENCODE_TABLE, with
 * -1 for characters outside the alphabet.
 */
package app.protocol;

import java.util.Arrays;

public class Base64 {
    public static final char[] ENCODE_TABLE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    private static final int[] DECODE_TABLE = new int[256];

    static {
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
        // Four characters per started 3-byte group; 5 bytes give ((4/3)+1)<<2 = 8.
        int chars_count = (((length - 1) / 3) + 1) << 2;
        // Two extra characters per full 76-character line except the last; 152 characters give
        // (151/76)<<1 = 2.
        int outLength = chars_count + (addline ? (((chars_count - 1) / 76) << 1) : 0);
        char[] chars = new char[outLength];
        int i = 0;
        int outPos = 0;
        int k = 0;
        while (i < bytes_count) {
            int n = ((bytes[i++] & 255) << 16) | ((bytes[i++] & 255) << 8) | (bytes[i++] & 255);
            chars[outPos++] = ENCODE_TABLE[(n >>> 18) & 63];
            chars[outPos++] = ENCODE_TABLE[(n >>> 12) & 63];
            chars[outPos++] = ENCODE_TABLE[(n >>> 6) & 63];
            chars[outPos++] = ENCODE_TABLE[n & 63];
            // line break after every 76 output characters
            if (addline && ++k == 19 && outPos < outLength - 2) {
                // The outPos check keeps a break from being written after the final line.
                chars[outPos++] = '\r';
                chars[outPos++] = '\n';
                k = 0;
            }
        }
        int leftover = length - bytes_count;
        if (leftover > 0) {
            // Packs the 1 or 2 leftover bytes as if a zero byte followed. With one byte only two
            // characters carry data and two '=' follow.
            int tailBits = ((bytes[bytes_count] & 255) << 10) | (leftover == 2 ? (bytes[length - 1] & 255) << 2 : 0);
            // The tail is indexed from the end of the array, so it lands after any line breaks.
            chars[outLength - 4] = ENCODE_TABLE[tailBits >> 12];
            chars[outLength - 3] = ENCODE_TABLE[(tailBits >>> 6) & 63];
            chars[outLength - 2] = leftover == 2 ? ENCODE_TABLE[tailBits & 63] : '=';
            chars[outLength - 1] = '=';
        }
        return chars;
    }

    public static String encodeToString(byte[] bytes) {
        return new String(encode(bytes, false));
    }

    /**
     * str must be non-null; an empty string returns an empty array.
     */
    public static byte[] decode(String str) {
        int len = str.length();
        int padding = 0;
        if (len == 0) {
            return new byte[0];
        }
        int lastIndex = len - 1;
        if (str.charAt(lastIndex) == '=') {
            // Up to two trailing '=' are counted and taken off byteCount.
            padding = str.charAt(lastIndex - 1) == '=' ? 2 : 1;
        }
        int charCount = lastIndex + 0 + 1;
        int line = 0;
        if (len > 76) {
            // CRLF is detected only by a '\r' at index 76, and the count assumes one pair per 78
            // characters.
            line = (str.charAt(76) == '\r' ? charCount / 78 : 0) << 1;
        }
        // Example: 4 characters ending in one '=' give (24>>3)-1 = 2 bytes.
        int byteCount = (((charCount - line) * 6) >> 3) - padding;
        byte[] bytes = new byte[byteCount];
        // The main branch decodes only whole 3-byte groups; a shorter tail goes to the else
        // branch.
        int eLen = (byteCount / 3) * 3;
        int outPos = 0;
        int inPos = 0;
        int k = 0;
        while (true) {
            int outPos0 = outPos;
            if (outPos0 < eLen) {
                int inPos1 = inPos + 1;
                int n = DECODE_TABLE[str.charAt(inPos)] << 18;
                int inPos2 = inPos1 + 1;
                int m = n | (DECODE_TABLE[str.charAt(inPos1)] << 12);
                int inPos3 = inPos2 + 1;
                int m2 = m | (DECODE_TABLE[str.charAt(inPos2)] << 6);
                inPos = inPos3 + 1;
                int m3 = m2 | DECODE_TABLE[str.charAt(inPos3)];
                int outPos1 = outPos0 + 1;
                bytes[outPos0] = (byte) (m3 >> 16);
                int outPos2 = outPos1 + 1;
                bytes[outPos1] = (byte) (m3 >> 8);
                int outPos3 = outPos2 + 1;
                bytes[outPos2] = (byte) m3;
                if (line > 0 && (k = k + 1) == 19) {
                    // Skips the CRLF pair after every 19 groups, that is 76 characters.
                    inPos += 2;
                    k = 0;
                }
                outPos = outPos3;
            } else {
                if (outPos < byteCount) {
                    int charsRead = 0;
                    int bits = 0;
                    // Reads the tail characters up to the padding, placing each 6 bits from bit 18
                    // down.
                    while (inPos <= lastIndex - padding) {
                        bits |= DECODE_TABLE[str.charAt(inPos)] << (18 - (charsRead * 6));
                        charsRead++;
                        inPos++;
                    }
                    int r = 16;
                    // Emits bytes from bit 16 downward; the 2-byte example yields bits>>16, then
                    // bits>>8.
                    while (outPos < byteCount) {
                        int pos = outPos;
                        outPos++;
                        bytes[pos] = (byte) (bits >> r);
                        r -= 8;
                    }
                }
                return bytes;
            }
        }
    }
}
