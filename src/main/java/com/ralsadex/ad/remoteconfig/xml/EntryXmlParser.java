/*
 * Turns one entry element of an XML pull stream into an Entry. getValues starts at the entry start
 * tag and reads the key and value children until it reaches an END_TAG. readKey and readValue each
 * check their own start and end tags with require, and both get their text through readText.
 */
package com.ralsadex.ad.remoteconfig.xml;

import android.content.res.XmlResourceParser;

import com.ralsadex.ad.remoteconfig.info.Entry;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EntryXmlParser extends XmlParser {

    @Override
    public String getElement() {
        return "entry";
    }

    @Override
    protected Entry getValues(XmlResourceParser parser) {
        // These defaults stay in place if a child is missing or parsing fails: key null, value
        // false.
        String key = null;
        boolean value = false;
        try {
            // readKey and readValue consume their own end tags, so after key and value children
            // the next END_TAG reached here is the entry's.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                final String elementName = parser.getName();
                if (elementName.equals("key")) {
                    key = readKey(parser);
                } else if (elementName.equals("value")) {
                    value = readValue(parser);
                }
            }
        } catch (XmlPullParserException e) {
            // Errors are only printed; the Entry is still built from whatever was read so far.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new Entry(key, value);
    }

    private String readKey(XmlResourceParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "key");
        String key = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, "key");
        return key;
    }

    private boolean readValue(XmlResourceParser parser) throws IOException, XmlPullParserException{
        parser.require(XmlPullParser.START_TAG, null, "value");
        String value = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, "value");
        // Boolean.valueOf gives true only for "true", ignoring case; any other text, including
        // empty, gives false.
        return Boolean.valueOf(value);
    }

    private String readText(XmlResourceParser parser) throws IOException, XmlPullParserException{
        String result = "";
        // For an empty element the next event is already its END_TAG, which stays current for the
        // caller's require. Otherwise nextTag moves past the text to the end tag.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }
}
