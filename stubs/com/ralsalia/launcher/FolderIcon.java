package com.ralsalia.launcher;

/* Stand-in for the home-screen host program this plug-in code runs inside (not rebuilt): only the members the code calls, doing the plain minimum. */

import android.content.Context;
import android.widget.FrameLayout;

/** A folder on the home screen; its tag is the folder's ItemInfo. */
public class FolderIcon extends FrameLayout {
    public FolderIcon(Context context) {
        super(context);
    }
}
