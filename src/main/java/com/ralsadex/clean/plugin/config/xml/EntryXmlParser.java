/*
 * Turns one <entry> element holding <key> and <value> children into an Entry. getValues walks the
 * child start tags and hands each one to readKey or readValue. Both of those use readText and
 * check that the parser ends on the matching end tag.
 */
package com.ralsadex.clean.plugin.config.xml;

import android.content.res.XmlResourceParser;

import com.ralsadex.clean.plugin.config.info.Entry;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class EntryXmlParser extends XmlParser {

    @Override
    public String getElement() {
        return "entry";
    }

    @Override
    protected Entry getValues(XmlResourceParser xpp) {

        String key = null;
        String value = null;
        try {
            // Starts on the <entry> start tag. readKey and readValue leave the parser on their own
            // end tag, so the next call to next moves past it and the loop stops at </entry>. For
            // that reason <entry> should hold only key and value children.
            while (xpp.next() != XmlResourceParser.END_TAG) {
                if (xpp.getEventType() != XmlResourceParser.START_TAG) {
                    continue;
                }
                String name = xpp.getName();
                if (name.equals("key")) {
                    key = readKey(xpp);
                } else if (name.equals("value")) {
                    value = readValue(xpp);
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new Entry(key, value);
    }

    private String readKey(XmlResourceParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlResourceParser.START_TAG, null, "key");
        String title = readText(parser);
        parser.require(XmlResourceParser.END_TAG, null, "key");
        return title;
    }


    private String readValue(XmlResourceParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlResourceParser.START_TAG, null, "value");
        String summary = readText(parser);
        parser.require(XmlResourceParser.END_TAG, null, "value");
        return summary;
    }


    private String readText(XmlResourceParser parser) throws IOException, XmlPullParserException {
        String result = "";
        // For <key>abc</key>, next returns TEXT, "abc" is kept, and nextTag moves to </key>. For
        // an empty element, next already returns END_TAG, so "" is returned with the parser where
        // the following require expects it.
        if (parser.next() == XmlResourceParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }
}
