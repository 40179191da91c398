/*
 * Reads a list of Entry objects from an XML resource. It registers one EntryXmlParser in a map
 * under that parser's element name, then hands the resource's pull parser and that map to
 * XmlLoader, whose result is returned as is.
 */
package com.ralsadex.ad.remoteconfig.local;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.ralsadex.ad.remoteconfig.info.Entry;
import com.ralsadex.ad.remoteconfig.xml.EntryXmlParser;
import com.ralsadex.ad.remoteconfig.xml.XmlLoader;
import com.ralsadex.ad.remoteconfig.xml.XmlParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultsConfig {
    public List<Entry> getDefaults(Context context, int resId) {
        EntryXmlParser parser = new EntryXmlParser();
        Map<String, XmlParser> parsers = new HashMap<>();
        // The key is getElement(), here "entry", so the map names which tag this parser handles.
        parsers.put(parser.getElement(), parser);
        // getXml throws Resources.NotFoundException when resId names no XML resource.
        XmlResourceParser xmlResourceParser = context.getResources().getXml(resId);
        XmlLoader loader = new XmlLoader();
        return loader.load(xmlResourceParser, parsers);
    }
}
