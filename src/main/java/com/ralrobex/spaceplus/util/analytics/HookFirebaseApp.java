/*
 * Registers a default FirebaseApp by reflection when none exists yet. attachFirebase reads
 * FirebaseApp's private static map of apps keyed by name. If "[DEFAULT]" is absent, it builds an
 * instance of this subclass from the options in the app's resources and puts it straight into that
 * map.
 */
package com.ralrobex.spaceplus.util.analytics;

import android.content.Context;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import java.lang.reflect.Field;
import java.util.Map;

public class HookFirebaseApp extends FirebaseApp
{
    private static final String TAG = HookFirebaseApp.class.getSimpleName();
    String mName;

    protected HookFirebaseApp(Context context, String name, FirebaseOptions options)
    {
        super(context, name, options);
    }

    public void setName(String name)
    {
        mName = name;
    }

    /**
     * Every exception from the reflection or from loading the options is caught and dropped, so
     * the method returns normally even when nothing was registered.
     */
    public static void attachFirebase(Context context) throws Exception {
        Class<?> clazz;
        try {
            clazz = Class.forName("com.google.firebase.FirebaseApp");
            // The name must match a static field declared by the FirebaseApp class on the
            // classpath; otherwise NoSuchFieldException is thrown and then dropped by the catch
            // below.
            Field field = clazz.getDeclaredField("zzaTZ");
            field.setAccessible(true);
            Map<String, FirebaseApp> appMap = (Map<String, FirebaseApp>) field.get(null);
            FirebaseApp fbApp = appMap.get("[DEFAULT]");
            if (fbApp == null) {
                // No default app registered yet: register one built from the resource options
                Log.d(TAG, "add [DEFAULT]");
                HookFirebaseApp app = new HookFirebaseApp(context, "[DEFAULT]",
                        FirebaseOptions.fromResource(context));
                app.setName("[DEFAULT]");
                appMap.put("[DEFAULT]", app);
            }
        } catch (Exception ex) {
        }
    }
}
