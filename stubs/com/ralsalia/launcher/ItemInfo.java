package com.ralsalia.launcher;

/* Stand-in for the home-screen host program this plug-in code runs inside (not rebuilt): only the members the code calls, doing the plain minimum. */

import android.content.Intent;

import com.ralsalia.launcher.compat.UserHandleCompat;

/** One item on the home screen. */
public class ItemInfo {
    public int itemType;
    public long container = -1;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    public int minSpanX = 1;
    public int minSpanY = 1;
    public CharSequence title;
    public UserHandleCompat user = UserHandleCompat.myUserHandle();

    public Intent getIntent() {
        return null;
    }
}
