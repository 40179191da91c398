/*
 * Base for element parsers: parse hands the current tag to getValues only when its name equals
 * getElement(), and returns null otherwise.
 */
package com.ralsadex.ad.remoteconfig.xml;

import android.content.res.XmlResourceParser;

import com.ralsadex.ad.remoteconfig.info.Entry;

public abstract class XmlParser {
    public Entry parse(XmlResourceParser parser) {
        String element = parser.getName();
        if (element.equals(getElement())) {
            return getValues(parser);
        }
        return null;
    }

    public abstract String getElement();
    protected abstract Entry getValues(XmlResourceParser parser);
}
