package com.ralsalia.launcher;

/* Stand-in for the home-screen host program this plug-in code runs inside (not rebuilt): only the members the code calls, doing the plain minimum. */

/** Hands out favorites ids; the host's favorites database is not rebuilt. */
public class LauncherProvider {
    private long mMaxItemId = 0;

    public synchronized long generateNewItemId() {
        return ++mMaxItemId;
    }
}
