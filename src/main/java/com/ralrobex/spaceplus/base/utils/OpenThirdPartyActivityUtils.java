/*
 * Launches activities of other apps: a browser, a mail client, social pages and the Play Store.
 * The Facebook, Google Plus and Play Store openers first check that the target app has a launch
 * intent, then try an intent pinned to that package, and fall back to openBrowser with an https
 * address. Every launch goes through startThirdPartyActivity, which starts an intent only if some
 * activity resolves it. openGooglePlayAdverRecommend adds an asynchronous step: it requests a
 * tracking link without following redirects. On the application handler it then opens the redirect
 * target in the Play Store, or the link in a browser on any failure, and finally runs the caller's
 * callback.
 */
package com.ralrobex.spaceplus.base.utils;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ralrobex.base.R;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.util.ToastUtil;
import com.ralsadex.hawk.framework.log.NLog;
import com.ralsadex.mig.commonframework.util.PublishVersionManager;
import com.ralsalia.launcher.commonset.utils.DelegatingSocketFactory;

import java.io.IOException;

import javax.net.SocketFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OpenThirdPartyActivityUtils {

    private static final String TAG = OpenThirdPartyActivityUtils.class.getSimpleName();

    /**
     * A null url throws at url.toString() and, like any other exception here, is only printed. The
     * toast appears only when no activity resolves the URI.
     */
    public static void openBrowser(final Context context, final String url) {

        try {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
            boolean b = startThirdPartyActivity(context, it);
            if (!b) {
                ToastUtil.show(R.string.base_about_no_browser_error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result of startThirdPartyActivity is ignored, so the user is told nothing when no app
     * handles the mailto URI.
     */
    public static void openEmail(final Context context, final String email) {
        Intent it = new Intent(Intent.ACTION_SENDTO);
        final String mailto = "mailto:";
        Uri uri = Uri.parse(mailto + email);
        it.setData(uri);
        startThirdPartyActivity(context, it);
    }

    public static void openFacebook(Context context) {
        PackageManager manager = context.getPackageManager();
        // The launch intent serves only as an install check and is never started; the page intent
        // below is what opens.
        Intent fbIntent = manager.getLaunchIntentForPackage("com.facebook.katana");
        if (fbIntent != null) {
            Uri uri = Uri.parse("fb://page/000000000000000");
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setData(uri);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setPackage("com.facebook.katana");
            if (startThirdPartyActivity(context, it)) {
                return;
            }
        }
        // Reached when the app is absent or when its page intent cannot be resolved.
        openBrowser(context, "https://www.facebook.com/ExamplePage/");
    }

    public static void openFestivalDialogLink(Context context, String link) {
        if (context == null) return;
        // A link containing the Facebook host opens the fixed page from openFacebook, not the link
        // itself. A null link ends up in openBrowser's catch.
        if (!TextUtils.isEmpty(link) && link.contains("www.facebook.com")) {
            openFacebook(context);
        } else {
            openBrowser(context, link);
        }
    }

    /**
     * @param context Context
     * @param pkg     应用包名
     * @param param   附加参数，直接拼接在包名之后
     * @Description 打开Google play上某个应用
     */
    public static void openGooglePlay(Context context, String pkg, String param) {
        if (context == null || TextUtils.isEmpty(pkg)) return;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("https://play.google.com/store/apps/details?id=")
                .append(pkg);
        // param is appended raw, so it carries its own separator: pkg "a.b" with param "&hl=en"
        // gives ...details?id=a.b&hl=en.
        if (param != null) {
            stringBuffer.append(param);
        }
        PackageManager manager = context.getPackageManager();
        Intent intent = manager.getLaunchIntentForPackage("com.android.vending");
        if (intent != null) {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setPackage("com.android.vending");
            if (startThirdPartyActivity(context, it)) {
                return;
            }
        }
        openBrowser(context, stringBuffer.toString());
    }

    /**
     * Returns null when the context is null or the Play Store has no launch intent. In the second
     * case the browser opens the tracking link and onComplete runs at once. Otherwise the value of
     * okHttpClient.newCall(request) is returned before any outcome, and onComplete runs later from the
     * application handler.
     */
    public static Call openGooglePlayAdverRecommend(Context context,@NonNull final Runnable onComplete) {
        if (context == null) {
            return null;
        }
        // The callbacks run after this method returns, so they hold the application context, which
        // stays valid after the passed-in activity is gone.
        final Context finalContext = context.getApplicationContext();
        PackageManager manager = context.getPackageManager();

        // A null manager or a missing Play Store skips the request and opens the tracking link in
        // a browser at once.
        if (manager != null && manager.getLaunchIntentForPackage("com.android.vending") != null) {

            // redirects are not followed, the Location header is read below
            OkHttpClient okHttpClient = new OkHttpClient()
                    .newBuilder()
                    .socketFactory(new DelegatingSocketFactory(SocketFactory.getDefault()))
                    .followRedirects(false)
                    .followSslRedirects(false)
                    .build();

            Request request = new Request
                    .Builder()
                    .url("https://app.appsflyer.com/com.example.news?pid=EXAMPLE_PID&c=EXAMPLE_CAMPAIGN")
                    .get()
                    .build();

            // The same Call is returned so that the caller can cancel it. OkHttp reports a cancel
            // to onFailure, which still opens the browser and runs onComplete.
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // OkHttp calls this on its own thread, so the launch is posted to the
                    // application handler.
                    SpaceApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            openBrowser(finalContext,"https://app.appsflyer.com/com.example.news?pid=EXAMPLE_PID&c=EXAMPLE_CAMPAIGN");
                            onComplete.run();
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, final Response response) throws IOException {
                    // The body is closed at once. Only the status code and headers are read later,
                    // and they stay readable after closing.
                    response.close();
                    SpaceApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Any 3xx code passes, for example 301 or 307, not just 302. A 200
                                // throws into the catch and falls back to the browser.
                                if (!String.valueOf(response.code()).startsWith("3")) {
                                    throw new IllegalStateException("response code not 302");
                                }
                                // A missing Location header gives null, which Uri.parse rejects
                                // with an exception; the catch turns that into the browser
                                // fallback.
                                String redirectUrl = response.header("Location");
                                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
                                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                it.setPackage("com.android.vending");
                                // Throwing here sends an unresolvable Play Store intent to the
                                // same fallback, so each path ends by running onComplete.
                                if(!startThirdPartyActivity(finalContext, it)) {
                                    throw new IllegalStateException("open google play error");
                                }
                                onComplete.run();

                            } catch (Exception e) {
                                openBrowser(finalContext,"https://app.appsflyer.com/com.example.news?pid=EXAMPLE_PID&c=EXAMPLE_CAMPAIGN");
                                onComplete.run();
                            }
                        }
                    });

                }
            });
            return call;
        }
        openBrowser(finalContext,"https://app.appsflyer.com/com.example.news?pid=EXAMPLE_PID&c=EXAMPLE_CAMPAIGN");
        onComplete.run();
        return null;
    }

    /**
     * @param context
     * @Description 打开Google play上的应用（评分跟评论界面）
     */


    public static void openGooglePlayRate(Context context) {
        StringBuffer stringBuffer = new StringBuffer();
        // The URL is built before the null-context check, and test builds rate a fixed package
        // instead of this app's own.
        String pkg = CommonUtils.getPackageName();
        if (DebugUtils.isDebug()) {
            NLog.d(TAG, "openGooglePlayRate pkg = %s", pkg);
        }
        stringBuffer.append("https://play.google.com/store/apps/details?id=")
                .append(PublishVersionManager.isTest() ? "com.example.cleaner" : pkg);
        if (context == null) {
            return;
        }

        PackageManager manager = context.getPackageManager();
        if (manager != null && manager.getLaunchIntentForPackage("com.android.vending") != null) {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setPackage("com.android.vending");
            if(startThirdPartyActivity(context, it)) {
                return;
            }
        }
        openBrowser(context, stringBuffer.toString());
    }

    /**
     * Same pattern as openFacebook: if the app is installed it gets a pinned intent, and
     * otherwise, or if that fails, the same community URL opens in a browser.
     */
    public static void openGooglePlus(Context context) {
        PackageManager manager = context.getPackageManager();
        Intent intent = manager.getLaunchIntentForPackage("com.google.android.apps.plus");
        if (intent != null) {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/u/0/communities/000000000000000000000"));
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setPackage("com.google.android.apps.plus");
            if (startThirdPartyActivity(context, it)) {
                return;
            }
        }
        openBrowser(context, "https://plus.google.com/u/0/communities/000000000000000000000");
    }

    /**
     * resolveActivity is checked first, so an intent with no handler returns false instead of
     * throwing from startActivity. FLAG_ACTIVITY_NEW_TASK lets an application context, as used by
     * the asynchronous callbacks, start it.
     */
    public static boolean startThirdPartyActivity(Context context, Intent intent) {
        if (intent == null) return false;
        boolean flag = false;
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            flag = true;
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return flag;
    }

    /**
     * Opens the details page of returnPkg. The app path is taken only when the Play Store has a
     * launch intent, and the intent is pinned to the Play Store.
     */
    public static void openGooglePlayRate(Context context, final String returnPkg) {
        StringBuffer stringBuffer = new StringBuffer();
        // Unlike the one-argument overload there is no test-build substitution, and returnPkg is
        // used as given.
        String pkg = returnPkg;
        if (DebugUtils.isDebug()) {
            NLog.d(TAG, "openGooglePlayRate pkg = %s", pkg);
        }
        stringBuffer.append("https://play.google.com/store/apps/details?id=")
                .append(pkg);
        if (context == null) {
            return;
        }

        PackageManager manager = context.getPackageManager();
        if (manager != null && manager.getLaunchIntentForPackage("com.android.vending") != null) {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setPackage("com.android.vending");
            if (startThirdPartyActivity(context, it)) {
                return;
            }
        }
        openBrowser(context, stringBuffer.toString());
    }
}
