package com.ralsadex.mie.launcher.lscreen.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.util.IOUtils;
import com.ralsadex.mie.launcher.lscreen.hook.AMSUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;

public class WebviewSecure {
    private static final String FILE_SCHEME = "file";// 资源文件的scheme头
    /**
     * Both slashes matter: shouldInterceptRequest matches paths with startsWith, and openAsset
     * removes exactly this prefix to get the asset name.
     */
    private final static String ANDROID_ASSET_PATH = "/android_asset/";// asset下文件路径
    private final static String TAG = "WebviewSecure";

    /**
     * 设置下载监听并输出各个context信息
     *
     * @param context
     * @param view
     */
    public static void init(Context context, WebView view) {
        // The listener keeps only a weak reference to the context, so attaching it to the WebView
        // does not keep an Activity alive.
        view.setDownloadListener(new WebviewDownloadListener(context));
        Context app = context.getApplicationContext();
        Context webViewContext = view.getContext();
        NLog.i(TAG, "applicationContext class: %s, object: %s", app.getClass(), app);
        NLog.i(TAG, "webContext class: %s, object: %s", webViewContext.getClass(), webViewContext);
        NLog.i(TAG, "activity class: %s, object: %s", context.getClass(), context);
    }

    /**
     * 处理ssl证书错误
     *
     * @param context
     * @param handler
     * @param error
     */
    public static void proceedSslError(Context context, WebView view, SslErrorHandler handler, SslError error) {
        // Every SSL error gets cancel, so the load stops instead of proceeding; the error's
        // details are not inspected.
        handler.cancel();
    }

    /**
     * Does not download anything itself: it passes the URL to whatever app handles ACTION_VIEW for
     * it.
     */
    private static class WebviewDownloadListener implements DownloadListener {
        final WeakReference<Context> ref;

        public WebviewDownloadListener(Context context) {
            ref = new WeakReference<Context>(context);
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDispostion, String mimeType, long contentLeng) {
            Context context = ref.get();
            // The context may have been collected after the WebView outlived it; the download
            // request is then dropped silently.
            if (null == context) {
                return;
            }
            Uri downloadUri = Uri.parse(url);
            Intent i = new Intent(Intent.ACTION_VIEW, downloadUri);
            // Starting an activity from a non-Activity context (for example the application
            // context) requires FLAG_ACTIVITY_NEW_TASK, or Android throws at startActivity.
            if (!(context instanceof Activity)) {
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(i);
        }
    }

    /**
     * filter for path forbidden char
     */
    public static String filterForFile(String fileName) {
        // A null or empty name becomes "", so the replace below never sees null.
        if (fileName == null || fileName.length() == 0) {
            fileName = "";
        }
        // /\*?:$'",^<>+
        fileName = fileName.replaceAll("\\\\|\\*|\\?|\\:|\\$|\\/|'|\"|,|`|\\^|<|>|\\+", "_");
        // Each listed character becomes "_", e.g. "a/b:c?d" gives "a_b_c_d", which keeps the name
        // usable as a single file name.
        return fileName;
    }

    /**
     * 输出网页原始的源码
     *
     * @param aurl
     * @param htmlSource
     */
    public static void outputHtmlSource(String aurl, String htmlSource) {
        NLog.v(TAG, "debugOutputSource url = %s", aurl);
        if (TextUtils.isEmpty(htmlSource)) {
            NLog.w(TAG, "no html content!");
            return;
        }
        // The permission is checked against the application context from AMSUtil, not a caller
        // context; without it nothing is written.
        if (ContextCompat.checkSelfPermission(AMSUtil.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            NLog.w(TAG, "no WRITE_EXTERNAL_STORAGE permission");
            return;
        }
        File sdcardDir = Environment.getExternalStorageDirectory();
        // mkdir creates only this one level directly under the external storage root; on failure
        // the method gives up.
        File hawkDir = new File(sdcardDir, "L1");
        if (!hawkDir.exists()) {
            if (!hawkDir.mkdir()) {
                NLog.w(TAG, "DEBUGGER > failed to mkdir");
                return;
            }
        }
        File sourceFile = null;
        String aurlTail = null;
        int beginPos = aurl.lastIndexOf("/");
        if (beginPos >= 0) {
            aurlTail = aurl.substring(beginPos + 1);
            int questionMarkPos = aurlTail.indexOf("?");
            // The check is > 0, so a tail that starts with "?" keeps its query; "?id=3" later
            // becomes "_id=3" through filterForFile.
            if (questionMarkPos > 0) {
                aurlTail = aurlTail.substring(0, questionMarkPos);
            }
            int directoryHtmPos = aurlTail.lastIndexOf(".");
            // A leading dot is kept, so ".hidden" stays whole, while "a.b.html" loses only the
            // last extension and becomes "a.b".
            if (directoryHtmPos > 0) {
                aurlTail = aurlTail.substring(0, directoryHtmPos);
            }
            aurlTail = filterForFile(aurlTail);
        } else {
            // With no "/" in the URL at all, the name comes from MD5Util's digest of the whole
            // URL.
            aurlTail = MD5Util.digest(aurl);
        }
        sourceFile = new File(hawkDir, aurlTail + "_source.html");
        FileOutputStream fos = null;
        try {
            // append is false, so URLs that share a tail overwrite the same file.
            fos = new FileOutputStream(sourceFile, false);
            fos.write(htmlSource.getBytes("utf-8"));
            NLog.d(TAG, "DEBUGGER > write source html to %s", sourceFile);
        } catch (IOException e) {
            NLog.printStackTrace(e);
        } finally {
            // Closed in finally so the stream is released even when the write throws.
            IOUtils.close(fos);
        }
    }

    /**
     * Suffix matching is case-sensitive and has a text/plain fallback, so ".PNG" or ".jpg" are
     * served as text/plain.
     */
    private static String parseMimeType(String path) {
        String mimeType = "text/plain";

        if (path.endsWith(".html") || path.endsWith(".htm")) {
            mimeType = "text/html";
        } else if (path.endsWith(".js")) {
            mimeType = "application/javascript";
        } else if (path.endsWith(".png")) {
            mimeType = "image/png";
        } else if (path.endsWith(".css")) {
            mimeType = "text/css";
        }
        return mimeType;
    }

    /**
     * A null return lets the WebView fetch the URL itself; that happens for non-file schemes, file
     * paths outside /android_asset/, and assets that fail to open.
     */
    public static WebResourceResponse shouldInterceptRequest(WebView webview, String url) throws MalformedURLException {
        WebResourceResponse ret = null;
        Uri uri = Uri.parse(url);
        final String path = uri.getPath();
        final String scheme = uri.getScheme();
        boolean isLocalAsset = scheme.equalsIgnoreCase(FILE_SCHEME) && !TextUtils.isEmpty(path);
        if (isLocalAsset) {
            if (path.startsWith(ANDROID_ASSET_PATH)) {
                final Context applicationContext = AMSUtil.getApplicationContext();
                NLog.i(TAG, "load asset path: %s from context: %s", path, applicationContext);
                // Assets always come from the application context, not the WebView's context.
                InputStream ins = openAsset(applicationContext, uri);
                if (null != ins) {
                    final String mimeType = parseMimeType(path);
                    // Every intercepted asset is declared with a utf-8 charset, whatever its MIME
                    // type.
                    ret = new WebResourceResponse(mimeType, "utf-8", ins);
                }
            }
        }
        return ret;
    }

    private static InputStream openAsset(final Context context, Uri uri) {
        InputStream stream = null;
        String path = uri.getPath();
        // Strips the prefix, e.g. "/android_asset/www/index.html" becomes "www/index.html", the
        // name AssetManager expects.
        String name = path.replaceFirst(ANDROID_ASSET_PATH, "");
        try {
            stream = context.getAssets().open(name, AssetManager.ACCESS_STREAMING);
        } catch (IOException e) {
            // On failure the stream stays null, which shouldInterceptRequest reads as "do not
            // intercept".
            NLog.e(TAG, "Unable to open asset URL: " + uri);
        }
        return stream;
    }
}
