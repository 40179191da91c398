/*
 * Stand-in for the MobVista SDK's request parameters: an ordered list of name/value pairs.
 */
package com.mobvista.msdk.base.common.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommonRequestParams {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void add(String name, String value) {
        params.put(name, value);
    }
}
