package com.ralsadex.clean.plugin.config.xml;

import android.content.res.XmlResourceParser;

import com.ralsadex.clean.plugin.config.info.Entry;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Walks an XML resource and hands each start tag to the parser registered under its element
 * name; the entries those parsers return are collected in document order.
 */
public class XmlLoader {

    public List<Entry> load(XmlResourceParser parser, Map<String, XmlParser> parsers) {
        List<Entry> list = new ArrayList<Entry>();
        try {
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    XmlParser xmlParser = parsers.get(parser.getName());
                    if (xmlParser != null) {
                        Entry entry = xmlParser.parse(parser);
                        if (entry != null) {
                            list.add(entry);
                        }
                    }
                }
                type = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
        return list;
    }
}
