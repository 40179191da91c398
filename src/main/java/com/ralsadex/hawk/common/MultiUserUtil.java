package com.ralsadex.hawk.common;

import android.content.Context;
import android.os.Process;

/**
 * Multi-user checks: the device owner is user 0.
 */
public final class MultiUserUtil {

    private static final int PER_USER_RANGE = 100000;

    private MultiUserUtil() {
    }

    public static boolean isOwner(Context context) {
        return Process.myUid() / PER_USER_RANGE == 0;
    }
}
