/*
 * Toggles fullscreen for a window in one of two ways: through system UI visibility flags on its
 * root view, or, when ApiHelper.AT_LEAST_16 is false, through the window's FLAG_FULLSCREEN. Both
 * public entry points share one path that differs only in the boolean.
 */
package com.ralsadex.tw.core.common;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralsadex.hawk.common.ApiHelper;
import com.ralsadex.hawk.common.Utils;

public final class FullscreenUtil {
    public static void exitFullscreen(final Window window, final View rootView) {
        applyFullscreen(false, window, rootView);
    }

    public static void enterFullscreen(final Window window, final View rootView) {
        applyFullscreen(true, window, rootView);
    }

    private static void applyFullscreen(final boolean fullscreen, final Window window, final View rootView) {
        if (ApiHelper.AT_LEAST_16) {
            applySystemUiVisibility(fullscreen, rootView);
        } else {
            if (fullscreen) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    private static void applySystemUiVisibility(final boolean fullscreen, final View rootView) {
        // Starts from the view's current flags so bits unrelated to fullscreen survive both the OR
        // when entering and the AND-NOT when leaving.
        final int currentVisibility = rootView.getSystemUiVisibility();

        if (fullscreen) {
            int flags = currentVisibility | View.SYSTEM_UI_FLAG_FULLSCREEN;
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            // Immersive sticky bits are added only when ApiHelper.AT_LEAST_19 is set, and are
            // removed under the same condition on exit.
            if (ApiHelper.AT_LEAST_19) {
                flags |= View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            rootView.setSystemUiVisibility(flags);
        } else {
            int flags = currentVisibility & ~View.SYSTEM_UI_FLAG_FULLSCREEN;
            // When Utils.hwIsMx() is true the navigation bar stays hidden after exit, and only the
            // status bar flag is cleared.
            if (!Utils.hwIsMx()) {
                flags &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            if (ApiHelper.AT_LEAST_19) {
                flags &= ~View.SYSTEM_UI_FLAG_IMMERSIVE;
                flags &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            rootView.setSystemUiVisibility(flags);
        }
    }
}
