/*
 * Converts between bytes and a 64-symbol text form. encode packs every 3 input bytes into 4
 * symbols from the map table and pads a final group of 1 or 2 bytes. decode reverses this,
 * skipping whitespace and counting trailing padding. encodeToString wraps the symbols in a
 * US-ASCII String, and the String overloads first turn text into bytes with the given charset.
 * decode returns an empty array for null input or input shorter than 4, and returns null when it
 * meets a byte outside the alphabet.
 */
package com.ralsadex.framework.crypt;

import java.io.UnsupportedEncodingException;

public final class Base64 {
    private static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
    private static final byte[] map = new byte[] {65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76,
            77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103,
            104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120,
            121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};

    private Base64() {
    }

    public static byte[] decode(byte[] value) {
        if (value == null) {
            return EMPTY_BYTE_ARRAY;
        } else {
            return decode(value, 0, value.length);
        }
    }

    public static byte[] decode(byte[] value, int offset, int length) {
        // This is an upper bound of 3 bytes per 4 symbols, for example 8 symbols give 6; any
        // length under 4 gives 0 and the empty result.
        int vlen = length / 4 * 3;
        if (vlen == 0) {
            return EMPTY_BYTE_ARRAY;
        } else {
            byte[] data = new byte[vlen];

            // strip trailing whitespace and count the '=' padding
            int padding = 0;
            int index;
            // Walks back from the end, so index stops just past the last data symbol; the padding
            // counted here is used once the input runs out.
            for (index = length + offset; index > offset && (value[index - 1] == 10 || value[index - 1] == 13 || value[index - 1] == 32 || value[index - 1] == 9 || value[index - 1] == 61); --index) {
                if (value[index - 1] == 61) {
                    ++padding;
                }
            }

            int dcount = 0;
            int bcount = 0;
            int buff = 0;

            while (true) {
                byte d;
                byte[] dupdata;
                // The two nested loops skip whitespace bytes between symbols without counting them
                // in dcount.
                do {
                    do {
                        // At the end, leftover symbols are shifted as if the padding were zero
                        // bits. With padding 1, three symbols hold 18 bits, a 6-bit shift makes
                        // 24, and two bytes are kept. With padding 2, two symbols and a 12-bit
                        // shift give one byte.
                        if (offset >= index) {
                            if (padding > 0) {
                                buff <<= 6 * padding;
                                data[bcount++] = (byte) (buff >> 16);
                                if (padding == 1) {
                                    data[bcount++] = (byte) (buff >> 8);
                                }
                            }

                            // The copy trims data to the bytes actually written, because vlen also
                            // counted padded positions; for example, 4 symbols with 2 padding give
                            // vlen 3 but 1 byte.
                            dupdata = new byte[bcount];
                            System.arraycopy(data, 0, dupdata, 0, bcount);
                            return dupdata;
                        }

                        d = value[offset];

                        ++offset;
                    } while (d == 10 || d == 32 || d == 9);
                } while (d == 13);

                // Each accepted byte maps to a 6-bit value from 0 to 63 through three ranges and
                // two single bytes. Any other byte, including padding met before the stripped
                // tail, makes decode return null.
                if (d >= 65 && d <= 90) {
                    d = (byte) (d - 65);
                } else if (d >= 97 && d <= 122) {
                    d = (byte) (d - 71);
                } else if (d >= 48 && d <= 57) {
                    d = (byte) (d + 4);
                } else if (d == 43) {
                    d = 62;
                } else {
                    if (d != 47) {
                        return null;
                    }

                    d = 63;
                }

                // buff gains 6 bits per symbol, and after every fourth symbol (dcount 3, 7, ...)
                // its low 24 bits become three bytes; older bits shifted out of the int do no
                // harm.
                buff = buff << 6 | d;
                if (dcount % 4 == 3) {
                    data[bcount++] = (byte) (buff >> 16);
                    data[bcount++] = (byte) (buff >> 8);
                    data[bcount++] = (byte) buff;
                }

                ++dcount;
            }
        }
    }

    public static String decodeToString(byte[] value, String charsetName)
            throws UnsupportedEncodingException {
        if (value == null) {
            return "";
        } else {
            return decodeToString(value, 0, value.length, charsetName);
        }
    }

    public static String decodeToString(byte[] value, int offset, int length, String charsetName)
            throws UnsupportedEncodingException {
        byte[] temp = decode(value, offset, length);
        // A failed decode (null) and an empty result both give an empty string, so callers see the
        // two cases the same way.
        return temp != null && temp.length != 0 ? new String(temp, 0, temp.length, charsetName)
                : "";
    }

    public static byte[] encode(byte[] value) {
        // A null array throws NullPointerException here, while encodeToString returns null for it.
        return encode(value, 0, value.length);
    }

    public static byte[] encode(byte[] value, int offset, int length) {
        // Four symbols per started 3-byte group: length 4 gives (4 + 2) / 3 * 4 = 8.
        byte[] data = new byte[(length + 2) / 3 * 4];
        int remainder = length % 3;
        // itemsEnd marks the end of the whole 3-byte groups; the 1 or 2 leftover bytes are handled
        // after the loop.
        int itemsEnd = offset + length - remainder;
        int dcount = 0;

        int bchar1;
        int bchar2;
        int bchar3;
        for (bchar1 = offset; bchar1 < itemsEnd; bchar1 += 3) {
            bchar2 = value[bchar1] & 255;
            bchar3 = value[bchar1 + 1] & 255;
            int bchar = value[bchar1 + 2] & 255;
            // Splits 24 bits into four 6-bit indices: the top 6 bits of byte one; its low 2 with
            // the top 4 of byte two; the low 4 of byte two with the top 2 of byte three; and the
            // low 6 of byte three.
            data[dcount++] = map[bchar2 >> 2];
            data[dcount++] = map[(bchar2 & 3) << 4 | bchar3 >> 4];
            data[dcount++] = map[(bchar3 & 15) << 2 | bchar >> 6];
            data[dcount++] = map[bchar & 63];
        }

        // One leftover byte gives two symbols, its low 2 bits shifted left 4 with zero fill, plus
        // two padding bytes; two leftover bytes give three symbols and one padding byte.
        if (remainder == 1) {
            bchar1 = value[itemsEnd] & 255;
            data[dcount++] = map[bchar1 >> 2];
            data[dcount++] = map[(bchar1 & 3) << 4];
            data[dcount++] = 61;
            data[dcount++] = 61;
        } else if (remainder == 2) {
            bchar2 = value[itemsEnd] & 255;
            bchar3 = value[itemsEnd + 1] & 255;
            data[dcount++] = map[bchar2 >> 2];
            data[dcount++] = map[(bchar2 & 3) << 4 | bchar3 >> 4];
            data[dcount++] = map[(bchar3 & 15) << 2];
            data[dcount++] = 61;
        }

        return data;
    }

    public static byte[] encode(String value, String charsetName)
            throws UnsupportedEncodingException {
        // An unknown charset throws UnsupportedEncodingException before any encoding, and a null
        // value throws NullPointerException.
        return encode(value.getBytes(charsetName));
    }

    public static String encodeToString(byte[] value) {
        if (value == null) {
            return null;
        } else {
            return encodeToString(value, 0, value.length);
        }
    }

    public static String encodeToString(byte[] value, int offset, int length) {
        // The size (length + 2) * 4 / 3 is never below 4 symbols per started group; for example,
        // length 3 allocates 6 and uses 4, and only the first dcount bytes become the String.
        byte[] data = new byte[(length + 2) * 4 / 3];
        int remainder = length % 3;
        int itemsEnd = offset + length - remainder;
        int dcount = 0;

        int bchar1;
        int bchar2;
        int bchar3;
        for (bchar1 = offset; bchar1 < itemsEnd; bchar1 += 3) {
            bchar2 = value[bchar1] & 255;
            bchar3 = value[bchar1 + 1] & 255;
            int bchar = value[bchar1 + 2] & 255;
            data[dcount++] = map[bchar2 >> 2];
            data[dcount++] = map[(bchar2 & 3) << 4 | bchar3 >> 4];
            data[dcount++] = map[(bchar3 & 15) << 2 | bchar >> 6];
            data[dcount++] = map[bchar & 63];
        }

        if (remainder == 1) {
            bchar1 = value[itemsEnd] & 255;
            data[dcount++] = map[bchar1 >> 2];
            data[dcount++] = map[(bchar1 & 3) << 4];
            data[dcount++] = 61;
            data[dcount++] = 61;
        } else if (remainder == 2) {
            bchar1 = value[itemsEnd] & 255;
            bchar2 = value[itemsEnd + 1] & 255;
            data[dcount++] = map[bchar1 >> 2];
            data[dcount++] = map[(bchar1 & 3) << 4 | bchar2 >> 4];
            data[dcount++] = map[(bchar2 & 15) << 2];
            data[dcount++] = 61;
        }

        // Every Java platform must support US-ASCII, so in practice this catch does not return
        // null.
        try {
            return new String(data, 0, dcount, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String encodeToString(String value, String charsetName)
            throws UnsupportedEncodingException {
        return encodeToString(value.getBytes(charsetName));
    }
}
