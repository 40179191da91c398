/*
 * Converts recommendation display and info beans to and from JSON strings with org.json. The two
 * serializers replace null string fields with "" or "0" and return "" for a null bean, so any JSON
 * they do produce carries every key. The two parsers read each key with the strict getters, so any
 * missing key, or a non-numeric value where an int is read, throws JSONException.
 */
package com.ralrobex.spaceplus.util;

import com.ralrobex.spaceplus.setting.recommend.bean.RecommendDisplayBean;
import com.ralrobex.spaceplus.setting.recommend.bean.RecommendInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    //RecommendDisplayBean to JSONstring
    public static String DisplayBean2JsonString(RecommendDisplayBean displays) throws JSONException {

        String gson = "";
        if(displays !=null) {
            JSONObject object = new JSONObject();
            object.put("btnContent", displays.btnContent == null?"":displays.btnContent);
            object.put("content", displays.content == null?"":displays.content);
            object.put("icon", displays.icon == null?"":displays.icon);
            object.put("language", displays.language == null?"":displays.language);
            object.put("iconDefaultId", displays.iconDefaultId);
            object.put("order", displays.order<0?0:displays.order);
            object.put("resultPageType", displays.resultPageType != null && !"".equals(displays.resultPageType) ? displays.resultPageType : "0");
            object.put("code", displays.code);
            object.put("title", displays.title == null ? "" : displays.title);
            object.put("contentId", displays.contentId);
            object.put("target", displays.target == null ? "" : displays.target);
            object.put("type", displays.type == null ? "0" : displays.type);
            gson = object.toString();
        }
        return gson;

    }

    //JSONstring to RecommendDisplayBean
    public static RecommendDisplayBean JsonString2DisplayBean(String jsonString) throws JSONException {

        // Throws JSONException when jsonString is not a JSON object; every key read below is
        // required.
        JSONObject object = new JSONObject(jsonString);
        RecommendDisplayBean displays = new RecommendDisplayBean();
        displays.btnContent = object.getString("btnContent");
        displays.resultPageType = object.getString("resultPageType");
        displays.code = object.getInt("code");
        displays.content = object.getString("content");
        displays.contentId = object.getInt("contentId");
        displays.target = object.getString("target");
        displays.icon = object.getString("icon");
        displays.iconDefaultId= object.getInt("iconDefaultId");
        displays.language = object.getString("language");
        displays.order = object.getInt("order");
        displays.title = object.getString("title");
        displays.type = object.getString("type");
        return displays;

    }

    //JSONstring to RecommendInfoBean
    public static RecommendInfoBean JsonString2InfoBean(String jsonString) throws JSONException {
        // Both keys are required, and a missing one throws JSONException.
        JSONObject object = new JSONObject(jsonString);
        RecommendInfoBean infos = new RecommendInfoBean();
        infos.functionName = object.getString("functionName");
        infos.functionNumber = object.getString("functionNumber");
        return infos;
    }

    //RecommendInfoBean to JSONstring
    public static String InfoBean2JsonString(RecommendInfoBean infos) throws JSONException {

        // Null fields become "", and a null bean yields "" rather than "{}".
        if (infos != null) {
            JSONObject object = new JSONObject();
            object.put("functionName", infos.functionName == null ? "" : infos.functionName);
            object.put("functionNumber", infos.functionNumber == null ? "" : infos.functionNumber);
            return object.toString();
        }
        return "";

    }



}
