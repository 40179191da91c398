package com.ralsadex.mie.launcher.lscreen.support.network.http;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in insertion order.
 */
public class Params implements Serializable {

    private static final long serialVersionUID = 1L;

    private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

    public Params() {
    }

    public Params(String key, String value) {
        addParameter(key, value);
    }

    public void addParameter(String key, String value) {
        values.put(key, value);
    }

    public void addParameters(Params params) {
        if (params != null) {
            values.putAll(params.values);
        }
    }

    public String getParameter(String key) {
        return values.get(key);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public void remove(String key) {
        values.remove(key);
    }

    public int size() {
        return values.size();
    }

    public Map<String, String> getVaules() {
        return values;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
