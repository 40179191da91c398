package app.protocol;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A response parsed into an element tree with a cursor that starts on the root element.
 * isSuccess moves to the first child element, hasField to the first child of a given name,
 * isNull to the next sibling element and isEmpty back to the parent; each reports whether it
 * moved and stays put when it did not. getField reads an attribute of the current element,
 * getText its text, getTextOf the text of a named child; hasAttribute tells whether the current
 * element has the given name; getBytes gives the current element as XML.
 */
public class XmlDocument implements ResponseReader {
    private final Element root;
    private Element current;

    public XmlDocument(byte[] data) throws WrappedException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException e) {
                // Android's own parser knows none of these features and reads no external entity or DTD.
            }
            factory.setXIncludeAware(false);
            factory.setExpandEntityReferences(false);
            root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(data)).getDocumentElement();
            current = root;
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    public XmlDocument(String data) throws WrappedException {
        this(ByteCodec.encodeUtf8(data));
    }

    private static Element firstChild(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || name.equals(n.getNodeName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private boolean moveTo(Element target) {
        if (target == null) {
            return false;
        }
        current = target;
        return true;
    }

    @Override
    public boolean isSuccess() {
        return moveTo(firstChild(current, null));
    }

    @Override
    public boolean hasField(String name) {
        return moveTo(firstChild(current, name));
    }

    @Override
    public String getField(String name) {
        return current.hasAttribute(name) ? current.getAttribute(name) : null;
    }

    @Override
    public boolean isEmpty() {
        if (current == root) {
            return false;
        }
        return moveTo((Element) current.getParentNode());
    }

    @Override
    public boolean isNull() {
        for (Node n = current.getNextSibling(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return moveTo((Element) n);
            }
        }
        return false;
    }

    @Override
    public String getText() {
        String text = current.getTextContent();
        return text == null || text.length() == 0 ? null : text;
    }

    @Override
    public String getTextOf(String path) {
        Element child = firstChild(current, path);
        return child == null ? null : child.getTextContent();
    }

    @Override
    public String getName() {
        return current.getNodeName();
    }

    @Override
    public String getNameOf(String path) {
        Element child = firstChild(current, path);
        return child == null ? null : child.getNodeName();
    }

    @Override
    public String getType() {
        return getField("type");
    }

    @Override
    public boolean hasAttribute(String name) {
        return name != null && name.equals(current.getNodeName());
    }

    @Override
    public String getNamespaceOf() {
        return getField("xmlns");
    }

    @Override
    public byte[] getBytes() throws WrappedException {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter out = new StringWriter();
            transformer.transform(new DOMSource(current), new StreamResult(out));
            return ByteCodec.encodeUtf8(out.toString());
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    @Override
    public String toString() {
        return "XmlDocument{" + current.getNodeName() + "}";
    }
}
