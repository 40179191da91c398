package com.ralrobex.spaceplus.setting.control.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Cloud configuration of the notification bar section, kept as the JSON the server sends.
 */
public class CloudControlNoticeBarBean implements Serializable {

    public static CloudControlNoticeBarBean fromJson(String json) {
        return new Gson().fromJson(json, CloudControlNoticeBarBean.class);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
