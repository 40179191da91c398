package app.protocol;

/**
 * Builds one XML element named after the action (or a bare run of children when the action name
 * is null): attributes go on that element, text elements and text inside it, with markup
 * characters escaped. toString gives the XML.
 */
public class XmlPacketBuilder implements Transport {
    private final String actionName;
    private final StringBuilder attributes = new StringBuilder();
    private final StringBuilder content = new StringBuilder();

    public XmlPacketBuilder(String actionName) {
        this.actionName = actionName;
    }

    private static String escape(String text) throws ProtocolIOException {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default:
                    if (!XmlChars.isValid(c)) {
                        throw new ProtocolIOException("invalid xml character: " + (int) c);
                    }
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    public void appendTextElement(String name, String value) throws ProtocolIOException {
        content.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
    }

    public void appendAttribute(String name, String value) throws ProtocolIOException {
        attributes.append(' ').append(name).append("=\"").append(escape(value)).append('"');
    }

    public void appendText(String text) throws ProtocolIOException {
        content.append(escape(text));
    }

    /** Nests another fragment's text inside this element. */
    @Override
    public void setListener(Transport child) throws ProtocolIOException {
        content.append(child.getSessionId());
    }

    @Override
    public void send(String text) throws ProtocolIOException {
        appendText(text);
    }

    @Override
    public String getSessionId() {
        return toString();
    }

    @Override
    public String toString() {
        if (actionName == null) {
            return content.toString();
        }
        return "<" + actionName + attributes + ">" + content + "</" + actionName + ">";
    }
}
