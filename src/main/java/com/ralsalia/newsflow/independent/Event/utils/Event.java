/*
 * Base for analytics events. Subclasses override toJson or toBundle, which otherwise give an empty
 * string and null.
 */
package com.ralsalia.newsflow.independent.Event.utils;

import android.os.Bundle;

import org.json.JSONObject;

public abstract class Event {

    public String toJson(){return "";}

    /**
     * Never returns null, because any parse failure falls back to an empty JSONObject.
     */
    public JSONObject parseToJSONObject() {
        try {
            return new JSONObject(toJson());
        }catch (Exception e) {
            return new JSONObject();
        }
    }

    public Bundle toBundle() {return null;}

    public void putExtra(Bundle bundle, String key, String value) {
        // If any argument is null nothing is written, so the key stays unset.
        if(key == null || value == null || bundle == null) return;
        bundle.putString(key, value);
    }

}
