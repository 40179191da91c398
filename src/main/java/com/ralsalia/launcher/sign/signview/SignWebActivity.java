/*
 * Hosts a WebView that loads the sign page with JavaScript and DOM and database storage enabled.
 * It exposes a GetSignIdFromJs bridge to the page under the name signid, so the page can read the
 * stored sign id and push a new one to listening views. On destroy, the WebView is detached from
 * its parent, emptied and destroyed.
 */
package com.ralsalia.launcher.sign.signview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ralsalia.launcher.sign.js.GetSignIdFromJs;

import com.ralsalia.launcher.res.R;

public class SignWebActivity extends Activity  {



    LinearLayout mSignWebViewLlyt;
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_webview);
        mSignWebViewLlyt= (LinearLayout) findViewById(R.id.llyt_sign_webview);
        mWebView= (WebView) findViewById(R.id.sign_web);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);//DOM存储API
        mWebView.getSettings().setDatabaseEnabled(true);//数据库存储API
        mWebView.getSettings().setDatabasePath(this.getApplicationContext().getCacheDir().getAbsolutePath());
        // The "launcher.sign.page.url" system property points the page at another server (tests run
        // a local one).
        final String APP_URL=System.getProperty("launcher.sign.page.url", "https://schedule.example/")+"?packageName=com.example.lanuch" ;
        //设置网址
        mWebView.loadUrl(APP_URL);
        mWebView.addJavascriptInterface( new GetSignIdFromJs(this),"signid");

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent before destroy is called. destroy comes last
        // because the WebView cannot be used after it.
        mSignWebViewLlyt.removeView(mWebView);
        mWebView.removeAllViews();
        mWebView.destroy();
    }


}
