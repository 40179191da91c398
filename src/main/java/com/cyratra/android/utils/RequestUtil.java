/*
 * Fires a tracking GET to a fixed HTTPS endpoint whose path contains the publisher ID, and sends
 * the click details as request headers. The public async method runs the call on a new thread, so
 * the caller never waits on the network. Only the status code is requested and the response is
 * never read. Malformed URLs and I/O errors are logged and then dropped, so callers never see a
 * failure.
 */
package com.cyratra.android.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Communication class with taboola's server
 */
public class RequestUtil {

    private static final String TAG = "RequestUtil";

    /**
     * Pre-click call to taboola's server
     */
    private static void performPreClickCall(Context applicationContext, String publisherID,
                                            String itemURL, String sdkType) {
        // The positional placeholder takes the publisher ID. For example, "abc" gives
        // ".../mobile/abc/click/pre-click", and a null ID is formatted as "null" in the path.
        final String urlString = String.format("https://tracking.cyratra.com/mobile/%1$s/click/pre-click", publisherID);
        String expectedPostClickBrowser = SdkDetailsHelper.getDefaultBrowser(applicationContext);
        // A null or empty browser name is sent as "undefined". Otherwise the name gets " (Custom
        // tab)" appended when the helper reports support, so "X" becomes "X (Custom tab)".
        if (TextUtils.isEmpty(expectedPostClickBrowser)) {
            expectedPostClickBrowser = "undefined";
        } else {
            if (OnClickHelper.areChromeCustomTabsSupported(applicationContext))
                expectedPostClickBrowser += " (Custom tab)";
        }

        HttpsURLConnection connection = null;
        try {
            URL preClickURL = new URL(urlString);
            connection = ((HttpsURLConnection) preClickURL.openConnection());
            connection.setRequestMethod("GET");
            connection.setRequestProperty("cache-control", "no-cache");
            connection.setRequestProperty("x-tracking-click-url", itemURL);
            connection.setRequestProperty("x-tracking-expected-post-click-browser", expectedPostClickBrowser);
            connection.setRequestProperty("x-tracking-os", "Android");
            connection.setRequestProperty("x-tracking-os-version", Build.VERSION.RELEASE);
            connection.setRequestProperty("x-tracking-sdk-type", sdkType);
            connection.setRequestProperty("x-tracking-sdk-version", "2.2.3");
            connection.connect();
            // Asking for the response code forces the request to be sent and completed. The code
            // itself is discarded.
            connection.getResponseCode();
        } catch (MalformedURLException e) {
            Logger.e(TAG, "performPreClickCallAsync: " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Logger.e(TAG, "performPreClickCallAsync: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Disconnecting in finally frees the connection after an exception too. The null check
            // covers a failure before openConnection returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Asynchronously fire pre-click call to taboola's server
     */
    public static void performPreClickCallAsync(final Context applicationContext, final String publisherID,
                                                final String itemURL, final String sdkType) {
        // Each call starts its own unpooled thread. A null context is skipped inside that thread
        // with no log entry.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (applicationContext != null) {
                    performPreClickCall(applicationContext, publisherID, itemURL, sdkType);
                }
            }
        }).start();
    }
}
