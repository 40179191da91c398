package com.ralsadex.mibc.library.view;

import java.util.HashMap;

/**
 * Set by the host app through TclPusher.setStatHandler to receive the push SDK's stat events.
 */
public interface PushStatHandler {
    void onUpload(String eventType, HashMap<String, String> params);
}
