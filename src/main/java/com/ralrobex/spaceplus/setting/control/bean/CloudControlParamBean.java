package com.ralrobex.spaceplus.setting.control.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Request body for the cloud configuration call: a list of string-to-string maps plus an mcc
 * string.
 */
public class CloudControlParamBean implements Serializable {
    public List<Map<String, String>> parameters;
    public String mcc;

    /**
     * Only parameters is set here; mcc stays null until it is assigned directly.
     */
    public CloudControlParamBean( List<Map<String, String>> parameters) {
        this.parameters = parameters;
    }

    @Override
    public String toString() {
        return "CloudControlParamBean{" +
                "parameters=" + parameters +
                ",mcc="+mcc+
                '}';
    }
}
