/*
 * Stanza kinds; IqPacket uses the iq name as its tag and CallbackDispatcher tests for it.
 */
package app.protocol;

public enum StanzaType {
    iq, presence, message;
}
