// Stand-in for the Firebase SDK's FirebaseApp: keeps named apps in memory with their options and
// starts no Firebase service. The static app map carries the name that HookFirebaseApp reads by
// reflection.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseApp {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";
    private static final Object LOCK = new Object();
    /** All initialized apps by name. */
    static final Map<String, FirebaseApp> zzaTZ = new HashMap<>();

    private final Context applicationContext;
    private final String name;
    private final FirebaseOptions options;

    protected FirebaseApp(Context context, String name, FirebaseOptions options) {
        this.applicationContext = context;
        this.name = name;
        this.options = options;
    }

    public static FirebaseApp getInstance() {
        synchronized (LOCK) {
            FirebaseApp app = zzaTZ.get(DEFAULT_APP_NAME);
            if (app == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
            }
            return app;
        }
    }

    public static List<FirebaseApp> getApps(Context context) {
        synchronized (LOCK) {
            return new ArrayList<>(zzaTZ.values());
        }
    }

    /** Returns null when the resources hold no options, as the SDK does. */
    public static FirebaseApp initializeApp(Context context) {
        synchronized (LOCK) {
            if (zzaTZ.containsKey(DEFAULT_APP_NAME)) {
                return getInstance();
            }
            FirebaseOptions options = FirebaseOptions.fromResource(context);
            return options == null ? null : initializeApp(context, options);
        }
    }

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        return initializeApp(context, options, DEFAULT_APP_NAME);
    }

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        synchronized (LOCK) {
            if (zzaTZ.containsKey(name)) {
                throw new IllegalStateException("FirebaseApp name " + name + " already exists!");
            }
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            FirebaseApp firebaseApp = new FirebaseApp(app, name, options);
            zzaTZ.put(name, firebaseApp);
            return firebaseApp;
        }
    }

    public FirebaseOptions getOptions() { return options; }
}
