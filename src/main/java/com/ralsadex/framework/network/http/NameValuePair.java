package com.ralsadex.framework.network.http;

/**
 * One form field of a request body. Implementations may keep public name/value fields; the client
 * reads them through these getters.
 */
public interface NameValuePair {

    String getName();

    String getValue();
}
