package com.ralsalia.launcher;

/* Stand-in for the home-screen host program this plug-in code runs inside (not rebuilt): only the members the code calls, doing the plain minimum. */

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/** An app icon drawable. */
public class FastBitmapDrawable extends BitmapDrawable {
    public FastBitmapDrawable(Bitmap b) {
        super(null, b);
    }
}
