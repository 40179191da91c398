/*
 * Reads mobile data state by reflection on ConnectivityManager. For both on and off requests it
 * opens a system settings screen where the user makes the change. isTurnOn treats a failed read as
 * false, and release holds nothing to free.
 */
package com.ralsalia.toolscard.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import java.lang.reflect.Method;

public class DataImpl implements IData {
    public Context mContext;

    public DataImpl(Context context) {
        mContext = context;
    }

    public Boolean isMobileDataEnabled() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        Object retVal;
        try {
            // getDeclaredMethod searches only the runtime class of cm, so a method that class
            // inherits or lacks makes this throw; any failure is logged and null is returned.
            Method method = Class.forName(cm.getClass().getName()).getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            retVal = method.invoke(cm);
            return (Boolean) retVal;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean isTurnOn() {
        // Unknown state (reflection failed) is treated as off
        Boolean enabled = isMobileDataEnabled();
        return enabled != null && enabled;
    }

    /** Opens the system data usage settings; falls back to the network operator settings. */
    public void setMobileDataEnabled(Context context, boolean enabled) {
        // The enabled argument is not read, so turnOnData and turnOffData open the same screen.
        // isOpen records whether the first startActivity returned without throwing.
        boolean isOpen = false;
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName com = new ComponentName("com.android.settings",
                    "com.android.settings.Settings$DataUsageSummaryActivity");
            intent.setComponent(com);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            isOpen = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(!isOpen){
            // A failure here is swallowed without logging, so the call can end having opened
            // nothing.
            try {
                Intent intent = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }catch (Exception e){
            }
        }
    }

    @Override
    public void turnOffData() {
        setMobileDataEnabled(mContext, false);
    }

    @Override
    public void turnOnData() {
        setMobileDataEnabled(mContext, true);
    }

    @Override
    public void release() {

    }
}
