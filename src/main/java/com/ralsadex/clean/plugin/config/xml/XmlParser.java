/*
 * Base class for element parsers. parse compares the current tag name with getElement and calls
 * the subclass's getValues only on a match, otherwise returning null. getAttributeValue is a
 * shared lookup helper for subclasses.
 */
package com.ralsadex.clean.plugin.config.xml;

import android.content.res.XmlResourceParser;

import com.ralsadex.clean.plugin.config.info.Entry;

public abstract class XmlParser {
    public static final String ATTR_ID = "id";

    public static final String ATTR_TITLE = "title";

    public static final String ATTR_CONTAINER = "container";

    public static final String ATTR_ELEMENT = "type";

    public static final String ATTR_PKG = "packageName";

    public static final String ATTR_CLASS = "className";

    protected static String getAttributeValue(XmlResourceParser parser, String attribute) {
        // The attribute is looked up in the app's resource namespace first and then without a
        // namespace, so either spelling in the XML works. null is returned when neither is
        // present.
        String value = parser.getAttributeValue("http://schemas.android.com/apk/res-auto/com.ralsalia.launcher", attribute);
        if (value == null) {
            value = parser.getAttributeValue(null, attribute);
        }
        return value;
    }

    public abstract String getElement();

    public Entry parse(XmlResourceParser parser) {
        // The parser must sit on a start tag. On other events getName returns null, and equals
        // would throw NullPointerException.
        String name = parser.getName();
        if (name.equals(getElement())) {
            return getValues(parser);
        }
        return null;
    }

    protected abstract Entry getValues(XmlResourceParser parser);
}
