/*
 * Parses text as an int and returns the given default when parsing fails, null included.
 */
package app.protocol;

public class NumberParser {
    public static int parseIntOrDefault(String value, int defaultValue) {
        int result = defaultValue;
        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
        }
        return result;
    }
}
