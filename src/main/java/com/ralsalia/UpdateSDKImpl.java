/*
 * Exposes a static init entry point that takes a Context and has an empty body.
 */
package com.ralsalia;

import android.content.Context;

public class UpdateSDKImpl {
    private final String TAG = UpdateSDKImpl.class.getSimpleName();

    public static void init(Context context) {
    }
}
