/*
 * Pairs a string key with a boolean value; EntryXmlParser builds one per entry element.
 */
package com.ralsadex.ad.remoteconfig.info;

public class Entry {
    String mKey;
    boolean mValue;

    public Entry(String key, boolean value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public boolean getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        // The value comes first, then a tab, then the key.
        return mValue + ":\t" + mKey;
    }
}
