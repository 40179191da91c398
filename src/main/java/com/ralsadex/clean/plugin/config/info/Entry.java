package com.ralsadex.clean.plugin.config.info;

/**
 * One remote config setting: a key and its string value, as read from the defaults XML or from
 * the config server's "configuration" array. Either may be null after a failed parse.
 */
public class Entry {
    private String mKey;
    private String mValue;

    public Entry(String key, String value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return mKey + "=" + mValue;
    }
}
