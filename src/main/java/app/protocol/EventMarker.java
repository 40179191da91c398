package app.protocol;

/**
 * Marker interface with no methods, used only to tag types.
 */
public abstract interface EventMarker {
}
