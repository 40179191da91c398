package app.protocol;

/**
 * Has no members and is visible only inside app.protocol.
 */
class EmptyMarker {
}
