/*
 * Builds the activity-launch Intent for a version-2 push message from its JSON. When the payload
 * has an "activity" object, its action, target package, optional class name, categories and extras
 * are copied onto a fresh Intent. Otherwise the base class's launch intent is used. Any resulting
 * Intent gets new-task and single-top flags so it can be started from a non-activity context.
 */
package com.ralsadex.mibc.library.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public class MessageV2 extends Message {
    static final int MESSAGE_VERSION = 2;

    @Override
    protected Intent resolveStartActivityIntent(Context context, JSONObject jsonObject) {
        Intent intent = new Intent();
        JSONObject activityJsonObject = jsonObject.optJSONObject("activity");
        if (activityJsonObject != null) {
            String action = activityJsonObject.optString("action");
            if (!TextUtils.isEmpty(action)) {
                intent.setAction(action);
            }

            // An empty or absent target package falls back to this app's package, so an Intent
            // built from the "activity" object is always limited to one package.
            String targetPackageName = activityJsonObject.optString("targetPackageName", "");

            if (TextUtils.isEmpty(targetPackageName)) {
                targetPackageName = context.getPackageName();
            }

            intent.setPackage(targetPackageName);

            String className = activityJsonObject.optString("className", "");
            // A class name pins an explicit component inside that package; with no
            // targetPackageName it resolves inside this app.
            if (!TextUtils.isEmpty(className)) {
                intent.setComponent(new ComponentName(targetPackageName, className));
            }

            JSONArray categoryArray = activityJsonObject.optJSONArray("categories");
            if (categoryArray != null) {
                for (int i = 0; i < categoryArray.length(); i++) {
                    String category = categoryArray.optString(i);
                    if (!TextUtils.isEmpty(category)) {
                        intent.addCategory(category);
                    }
                }
            }

            JSONObject extrasObject = activityJsonObject.optJSONObject("extras");
            if (extrasObject != null) {
                Iterator<String> iterator = extrasObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // optString coerces every extra to a String, so a JSON number 3 arrives as the
                    // extra "3".
                    String value = extrasObject.optString(key, "");
                    intent.putExtra(key, value);
                }
            }
        } else {
            intent = Message.createLaunchIntent(context);
        }
        // The fallback launch intent can be null, and in that case null is returned without flags.
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return intent;
    }


    @Override
    public String toString() {
        return "MessageV2{} " + super.toString();
    }
}
