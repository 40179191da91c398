/*
 * Loads default configuration entries from an XML resource. It registers an EntryXmlParser under
 * its element name and hands the resource parser and that map to XmlLoader.
 */
package com.ralsadex.clean.plugin.config.local;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.ralsadex.clean.plugin.config.info.Entry;
import com.ralsadex.clean.plugin.config.xml.EntryXmlParser;
import com.ralsadex.clean.plugin.config.xml.XmlLoader;
import com.ralsadex.clean.plugin.config.xml.XmlParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultsConfig {
    public List<Entry> getDefaults(Context ctx, int res) {
        EntryXmlParser entryXmlParser = new EntryXmlParser();

        XmlResourceParser xpp = null;
        Map<String, XmlParser> parsers = new HashMap<String, XmlParser>();
        // The map key is "entry", the name EntryXmlParser reports for the elements it handles.
        parsers.put(entryXmlParser.getElement(), entryXmlParser);

        // An invalid resource id leaves xpp null, and an empty list is returned instead of an
        // exception.
        try {
            xpp = ctx.getResources().getXml(res);
        } catch (Exception e) {

        }
        if (xpp != null) {
            return new XmlLoader().load(xpp, parsers);
        }

        return new ArrayList<Entry>();
    }
}
