package app.protocol;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes one XML element tree in order: attributes go on the most recently opened tag until
 * content follows; openTag nests a new element in the current one; send writes escaped text,
 * setListener the whole text of another fragment. getSessionId closes every open tag once and
 * from then on returns the finished text.
 */
public class PacketWriter implements Transport {
    private final StringBuilder out = new StringBuilder();
    private final Deque<String> open = new ArrayDeque<String>();
    private boolean startTagOpen;
    private String finished;

    public PacketWriter(String rootName) {
        openTag(rootName);
    }

    public void openTag(String name) {
        closeStartTag();
        out.append('<').append(name);
        open.push(name);
        startTagOpen = true;
    }

    public void appendAttribute(String name, String value) throws ProtocolIOException {
        if (!startTagOpen) {
            throw new ProtocolIOException("attribute " + name + " after content");
        }
        out.append(' ').append(name).append("=\"").append(escape(value)).append('"');
    }

    @Override
    public void send(String text) throws ProtocolIOException {
        closeStartTag();
        out.append(escape(text));
    }

    @Override
    public void setListener(Transport child) throws ProtocolIOException {
        closeStartTag();
        out.append(child.getSessionId());
    }

    public boolean isFinished() {
        return finished != null;
    }

    @Override
    public String getSessionId() {
        if (finished == null) {
            closeStartTag();
            while (!open.isEmpty()) {
                out.append("</").append(open.pop()).append('>');
            }
            finished = out.toString();
        }
        return finished;
    }

    private void closeStartTag() {
        if (startTagOpen) {
            out.append('>');
            startTagOpen = false;
        }
    }

    static String escape(String text) throws ProtocolIOException {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                default:
                    if (!XmlChars.isValid(c)) {
                        throw new ProtocolIOException("invalid xml character: " + (int) c);
                    }
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
