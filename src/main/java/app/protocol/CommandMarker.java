package app.protocol;

/**
 * Marker interface with no methods. Types implement it only to be tagged.
 */
public abstract interface CommandMarker {
}
