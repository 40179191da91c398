package com.ralsadex.mie.launcher.lscreen.support.network.setting;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One server action: its type (a key), its value (the path under the base URL), a description and
 * named extras.
 */
public class Setting implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String value;
    private String description;
    private Map<String, SettingExtra> extras = new HashMap<String, SettingExtra>();

    public Setting() {
    }

    public Setting(String type, String value, String description) {
        this.type = type;
        this.value = value;
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Map<String, SettingExtra> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, SettingExtra> extras) {
        this.extras = extras;
    }
}
