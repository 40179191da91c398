package com.zalvilor.android.adsdk.ads.identifier;

import android.content.Context;
import android.text.TextUtils;

import com.zalvilor.android.adsdk.ads.log.SharedPrefs;

import java.util.UUID;

/**
 * A device id kept in the SDK's preferences ("store_unique_id"), made once as a random UUID; used
 * in place of the advertising id when that can't be fetched.
 */
public class UniqueIdStore {
    private static UniqueIdStore instance;
    private final Context context;
    private String id;

    private UniqueIdStore(Context context) {
        this.context = context;
    }

    public static synchronized UniqueIdStore getInstance(Context context) {
        if (instance == null) {
            instance = new UniqueIdStore(context);
        }
        return instance;
    }

    public void load() {
        id = SharedPrefs.getString(context, "store_unique_id", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SharedPrefs.putString(context, "store_unique_id", id);
        }
    }

    public String getId() {
        return id;
    }
}
