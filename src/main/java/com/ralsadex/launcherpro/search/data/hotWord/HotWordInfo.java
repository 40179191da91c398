/*
 * Holds one hot search word with its score, promotion flag, categories and urls, and opens its
 * click url when the word is chosen. doAction passes the stored clickUrl to itemClick. That method
 * shows the page in the given web view or, without one, asks the system to open it, and in both
 * cases then reports a click event. The report carries the device model and, when one is known,
 * the SIM country code.
 */
package com.ralsadex.launcherpro.search.data.hotWord;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.net.core.unit.TelephonyManagerUtil;
import com.ralsadex.launcherpro.search.report.SearchReportManager;
import com.ralsadex.launcherpro.search.view.SearchWebViewImL;

import java.util.Arrays;
import java.util.HashMap;

public class HotWordInfo {

    public long score;

    public int promoted;

    /** 显示关键字 */
    public String keyword;

    public int[] categories;

    /** 跳转url */
    public String clickUrl;

    /** 删除操作url */
    public String deleteUrl;

    public HotWordInfo() {
    }

    @Override
    public String toString() {
        return "HotWordInfo{" +
                "score=" + score +
                ", promoted=" + promoted +
                ", keyword='" + keyword + '\'' +
                ", categories=" + Arrays.toString(categories) +
                ", clickUrl='" + clickUrl + '\'' +
                ", deleteUrl='" + deleteUrl + '\'' +
                '}';
    }

    public void doAction(Context context, SearchWebViewImL webView) {
        itemClick(webView, context, clickUrl);
    }

    private void itemClick(SearchWebViewImL webView, Context context, String clickUrl) {
        // A null web view means there is no in-app page to load into, so the url goes out as a
        // system VIEW intent instead.
        if (webView == null) {
            Intent in = new Intent(Intent.ACTION_VIEW);
            in.setData(Uri.parse(clickUrl));
            // NEW_TASK is set because context may not be an Activity, and starting an activity
            // from a non-Activity context without this flag can throw.
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(in);
            } catch (ActivityNotFoundException ae) {
                // Runs when no app handles the url. It starts the named browser activity directly
                // and passes clickUrl to it as the intent data.
                try {
                    Intent o = new Intent(Intent.ACTION_VIEW);
                    o.setData(Uri.parse(clickUrl));
                    ComponentName cn = new ComponentName("com.lenovo.browser", "com.lenovo.browser.LeMainActivity");
                    o.setComponent(cn);
                    o.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(o);
                } catch (ActivityNotFoundException oe) {
                    // Un-want to handle if there is no browser is installed.
                    oe.printStackTrace();
                }
            }
        } else {
            webView.loadUrl(clickUrl);
        }

        // The event is sent after every branch above, even when both launches hit
        // ActivityNotFoundException and only a stack trace was printed, so a click is counted even
        // if no page opened.
        HashMap<String, String> map = new HashMap();
        map.put("device", Build.MODEL);
        TelephonyManagerUtil mTelephony = TelephonyManagerUtil.getInstance(context);
        String countryCode = mTelephony.getSimCountryIso();
        // A null or empty SIM country leaves the Country key out of the map rather than sending a
        // blank value.
        if (!TextUtils.isEmpty(countryCode)) {
            map.put("Country", countryCode);
        }
        SearchReportManager.getInstance().onEvent("launcher_search_hot_word_click", map);
    }
}
