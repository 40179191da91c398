package com.ralsadex.launcherpro.search.utils;

import android.util.Log;
import android.util.Patterns;
import android.webkit.URLUtil;

import java.util.regex.Matcher;

public class UriUtils {

    /**
     * Prefixes "http://" when the input contains no scheme.
     */
    public static String checkUrl(String url) {
        // Only a leading "http://" or "https://" counts as a scheme, so "example.com/http" gets a prefix.
        // Each scheme is checked on its own.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        return url;
    }

    public static boolean isInputURL(String url) {
        Log.i("UriUtils", "isInputURL:url-----" + url);

        if (Patterns.WEB_URL.matcher(url).matches() || URLUtil.isValidUrl(url) || url.startsWith("www.")) {
            return true;
        }
        return  false;
    }

    public static boolean isWebUri(String uriStr){
        Matcher matcher = Patterns.WEB_URL.matcher(uriStr);
        if(matcher.matches()) {
            return true;
        }
        return false;
    }


}
