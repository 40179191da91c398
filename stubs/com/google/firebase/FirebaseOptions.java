// Stand-in for the Firebase SDK's FirebaseOptions: holds the project's ids as given; reads no
// Google services file and talks to no server.
package com.google.firebase;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

public final class FirebaseOptions {
    private final String apiKey;
    private final String applicationId;
    private final String databaseUrl;
    private final String gcmSenderId;
    private final String storageBucket;

    private FirebaseOptions(String applicationId, String apiKey, String databaseUrl,
                            String gcmSenderId, String storageBucket) {
        this.applicationId = applicationId;
        this.apiKey = apiKey;
        this.databaseUrl = databaseUrl;
        this.gcmSenderId = gcmSenderId;
        this.storageBucket = storageBucket;
    }

    /** Builds options from the app's string resources, or returns null when google_app_id is absent. */
    public static FirebaseOptions fromResource(Context context) {
        Resources res = context.getResources();
        String appId = string(context, res, "google_app_id");
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        return new FirebaseOptions(appId, string(context, res, "google_api_key"),
                string(context, res, "firebase_database_url"), string(context, res, "gcm_defaultSenderId"),
                string(context, res, "google_storage_bucket"));
    }

    private static String string(Context context, Resources res, String name) {
        int id = res.getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : res.getString(id);
    }

    public String getApiKey() { return apiKey; }
    public String getApplicationId() { return applicationId; }
    public String getDatabaseUrl() { return databaseUrl; }
    public String getGcmSenderId() { return gcmSenderId; }
    public String getStorageBucket() { return storageBucket; }

    public static final class Builder {
        private String apiKey;
        private String applicationId;
        private String databaseUrl;
        private String gcmSenderId;
        private String storageBucket;

        public Builder() {
        }

        public Builder setApiKey(String apiKey) { this.apiKey = apiKey; return this; }
        public Builder setApplicationId(String applicationId) { this.applicationId = applicationId; return this; }
        public Builder setDatabaseUrl(String databaseUrl) { this.databaseUrl = databaseUrl; return this; }
        public Builder setGcmSenderId(String gcmSenderId) { this.gcmSenderId = gcmSenderId; return this; }
        public Builder setStorageBucket(String storageBucket) { this.storageBucket = storageBucket; return this; }

        public FirebaseOptions build() {
            return new FirebaseOptions(applicationId, apiKey, databaseUrl, gcmSenderId, storageBucket);
        }
    }
}
