package com.ralsalia.launcher;

/* Stand-in for the home-screen host program this plug-in code runs inside (not rebuilt): only the members the code calls, doing the plain minimum. */

import android.content.Context;
import android.widget.TextView;

/** An icon with its label on the home screen; its tag is the ItemInfo it shows. */
public class BubbleTextView extends TextView {
    public BubbleTextView(Context context) {
        super(context);
    }
}
