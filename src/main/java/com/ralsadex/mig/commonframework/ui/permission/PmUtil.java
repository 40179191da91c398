/*
 * Returns the device's Android SDK level for the permission checks.
 */
package com.ralsadex.mig.commonframework.ui.permission;

import android.os.Build;

public class PmUtil {

    public static int getVersionSDKINT(){
        return Build.VERSION.SDK_INT;
    }

}
