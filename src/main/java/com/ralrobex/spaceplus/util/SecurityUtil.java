/*
 * Removes three named JavaScript interfaces from a given WebView.
 */
package com.ralrobex.spaceplus.util;

import android.webkit.WebView;

public class SecurityUtil {

    private SecurityUtil() {
    }

    /**
     * Each removal has its own try block, so a failure on one name still lets the next be removed;
     * failures are only printed.
     */
    public static void removeUnsafeJs(WebView webView) {
        try {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            webView.removeJavascriptInterface("accessibility");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
