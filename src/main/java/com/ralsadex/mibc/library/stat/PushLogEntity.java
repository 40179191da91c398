/*
 * Value object for one push-message event, made of a type and a message id, built through a
 * Builder and serialized to a JSON string.
 */
package com.ralsadex.mibc.library.stat;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "WeakerAccess"})
public class PushLogEntity {
    private String messageId;
    private String type;

    public static final String TYPE_SEND = "send";
    public static final String TYPE_SHOW = "show";
    public static final String TYPE_CLICK = "click";
    public static final String TYPE_RECEIVE = "receive";

    public String getType() {
        return type;
    }

    public static class Builder {
        /**
         * build() returns this same instance, so later builder calls still change it.
         */
        private PushLogEntity entity = new PushLogEntity();

        public Builder type(String type) {
            entity.type = type;
            return this;
        }

        public Builder messageId(String messageId) {
            entity.messageId = messageId;
            return this;
        }

        public PushLogEntity build() {
            return entity;
        }
    }

    // Null, empty or "null" fields are left out, so an entity with neither field set serializes to
    // "{}". The type is not checked against the TYPE_ constants.
    public String toJsonString() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        InfoUtil.concatJson(jsonObject, "type", type);
        InfoUtil.concatJson(jsonObject, "messageId", messageId);
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        return "PushLogEntity{" +
                "type='" + type + '\'' +
                ", messageId=" + messageId +
                '}';
    }
}
