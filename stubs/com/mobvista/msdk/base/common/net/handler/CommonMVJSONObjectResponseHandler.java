/*
 * Stand-in for the MobVista SDK's JSON response handler: subclasses hear a JSON answer or a
 * failure message.
 */
package com.mobvista.msdk.base.common.net.handler;

import org.json.JSONObject;

public abstract class CommonMVJSONObjectResponseHandler {
    public abstract void onSuccess(JSONObject response);

    public abstract void onFailed(String message);
}
