package app.protocol;

import android.text.TextUtils;

import java.util.Random;

public class StringUtils {
    private static Logger logger = LoggerFactory.getLogger(StringUtils.class);

    private static transient Random random = new Random();

    /**
     * Digits appear twice in this table, so each digit is more likely to be picked than each
     * letter.
     */
    private static char[] alphanumChars =
            "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"
                    .toCharArray();

    /**
     * Returns null, not an empty string, when length is below 1.
     */
    public static String randomString(int length) {
        if (length < 1) {
            return null;
        }

        char[] randBuffer = new char[length];
        for (int i = 0; i < randBuffer.length; i++) {
            randBuffer[i] = alphanumChars[random.nextInt(alphanumChars.length)];
        }
        return new String(randBuffer);
    }

    /**
     * Null and zero length both count as empty. Whitespace-only text does not.
     */
    @Deprecated
    public static boolean isEmpty(String str) {
        return (str == null || str.length() == 0);
    }

    /**
     * Null, empty or non-numeric input returns defaultValue. Only a parse failure is logged.
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        try {
            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            }
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            logger.error(LogTag.nibaogang, "parseInt", e);
            return defaultValue;
        }
    }

    public static int parseIntWithRadix(String value, int radix, int defaultValue) {
        try {
            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            }
            return Integer.parseInt(value, radix);
        } catch (NumberFormatException e) {
            logger.error(LogTag.nibaogang, "parseInt", e);
            return defaultValue;
        }
    }

    /**
     * Same rules as parseIntOrDefault but for long values, and failures are not logged.
     */
    public static long parseLongOrDefault(String value, long defaultValue) {
        try {
            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            }
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
        }
        return defaultValue;
    }
}
