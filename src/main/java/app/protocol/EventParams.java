package app.protocol;

/**
 * The fields of one UA (user action) event, in the order they were put.
 */
public class EventParams extends OrderedMap<String> {
}
