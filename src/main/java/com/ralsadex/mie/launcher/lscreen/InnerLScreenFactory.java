/*
 * Supplies LScreenManager as the ILScreenFactor implementation, making a new instance on each
 * call.
 */
package com.ralsadex.mie.launcher.lscreen;

import android.content.Context;

import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;

public class InnerLScreenFactory implements ILScreenFactor {
    @Override
    public LScreen getLScreen(Context context) {
        return new LScreenManager(context);
    }
}
