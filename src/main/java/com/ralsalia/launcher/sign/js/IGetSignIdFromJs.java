/*
 * Declares the two methods a web page can call through the bridge: push a sign id, or read one
 * back.
 */
package com.ralsalia.launcher.sign.js;

import android.webkit.JavascriptInterface;

public interface IGetSignIdFromJs {
    /*
 从js获取星座id
  */
    @JavascriptInterface
    void getSignIdFromJs(int signId);
    /*发送星座id*/
    @JavascriptInterface
    int sendSignIdToJs();
}
