package app.protocol;

/**
 * Builds with no action name. Null names or values are dropped instead of written.
 */
public class NullSafePrefs extends XmlPacketBuilder {
    public NullSafePrefs() {
        super(null);
    }

    @Override
    public void appendTextElement(String name, String value) {
        if (name == null || value == null) return ;
        try {
            super.appendTextElement(name, value);
        } catch (ProtocolIOException e) {
            // Wraps the checked exception so these overrides can drop the throws clause.
            throw new RuntimeException(e);
        }
    }

    public void appendAttribute(String name, Object value) {
        if (value == null) return ;
        // Any non-null value is written through its toString form.
        appendAttribute(name, value.toString());
    }

    @Override
    public void appendAttribute(String name, String value) {
        if (value == null) return ;
        try {
            super.appendAttribute(name, value);
        } catch (ProtocolIOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void appendText(String text) throws ProtocolIOException {
        if (text == null) return ;
        super.appendText(text);
    }
}
