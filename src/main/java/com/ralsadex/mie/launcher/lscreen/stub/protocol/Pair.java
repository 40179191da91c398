package com.ralsadex.mie.launcher.lscreen.stub.protocol;

import com.ralsadex.framework.network.http.NameValuePair;

/**
 * A form field whose name and value are set directly.
 */
public class Pair implements NameValuePair {

    public String name;
    public String value;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
}
