// Stand-in for Firebase Cloud Messaging's RemoteMessage: reads the message's fields from the Bundle
// it is made from (the keys FCM uses in its intents).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() { return bundle.getString("from"); }
    public String getTo() { return bundle.getString("google.to"); }
    public String getMessageId() { return bundle.getString("google.message_id"); }
    public String getMessageType() { return bundle.getString("message_type"); }
    public String getCollapseKey() { return bundle.getString("collapse_key"); }
    public long getSentTime() { return bundle.getLong("google.sent_time"); }
    public int getTtl() { return bundle.getInt("google.ttl"); }

    /** Every string entry that is not one of the message's own "google."/"from"/"collapse_key" keys. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.equals("from")
                    && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
