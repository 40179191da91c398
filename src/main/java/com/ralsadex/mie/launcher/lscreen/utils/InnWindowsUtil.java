/*
 * Switches a window's decor view into or out of fullscreen by setting or clearing one group of
 * system UI flags on its current visibility, leaving other flags untouched.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.os.Build;
import android.view.View;

public class InnWindowsUtil {

	public static void addWindowState(View decorView) {
		int uiOption = decorView.getSystemUiVisibility();
		uiOption |= View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
		uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
		uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		// The immersive sticky flag exists only from KitKat, so older versions get fullscreen
		// without it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		decorView.setSystemUiVisibility(uiOption);

	}

	public static void removeWindowState(View decorView) {
		int uiOption = decorView.getSystemUiVisibility();
		uiOption &= ~View.SYSTEM_UI_FLAG_FULLSCREEN; // show status bar
		uiOption &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
		uiOption &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		// Clears exactly the flags that the add method sets, version check included.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			uiOption &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		decorView.setSystemUiVisibility(uiOption);

	}


}
