/*
 * Factory contract that builds an LScreen for a given Context.
 */
package com.ralsadex.mie.launcher.lscreen;

import android.content.Context;

public interface ILScreenFactor {
    public LScreen getLScreen(Context context);
}
