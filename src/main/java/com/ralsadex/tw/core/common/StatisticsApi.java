/*
 * Wraps the StatService analytics SDK behind static switches set by init. Every init overload
 * funnels into the six-argument form, which stores the marker-file context and the diagnostics
 * flag, and starts the SDK only when useTX is true. onResume opens a counted session, optionally
 * gated by allowStatistics. Pause, event and page calls act only while that count is positive,
 * while onPushEvent checks the gate itself instead of the count.
 */
package com.ralsadex.tw.core.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class StatisticsApi implements NoNeedProguard {

    private static final String TAG = "Statistics";

    private static boolean sUseTX = false;
    private static boolean sCheckDiagnostics = false;
    private static int sTXResumeCount = 0;
    private static Context sLContext;

    /**
     * Marker files in the files directory of ctx decide first: an open file enables statistics
     * even if a close file also exists, and a close file alone disables them. With neither file,
     * or a null ctx, the diagnostics setting decides.
     */
    private static boolean allowStatistics(Context activityContext, Context ctx) {
        if (ctx != null) {
            File openFile = new File(ctx.getFilesDir(), "open");
            File closeFile = new File(ctx.getFilesDir(), "close");
            boolean isOpen = openFile.exists();
            boolean isClose = closeFile.exists();
            Log.d("StatisticsApi", "openFileExists = " + isOpen + ",closeFileExists = " + isClose);
            if (isOpen) {
                return true;
            }
            if (isClose) {
                return false;
            }
        }
        boolean result = checkExistDiagnostics(activityContext);
        Log.d("StatisticsApi", "diagnostics = " + result);
        return result;
    }

    private static boolean checkExistDiagnostics(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Any stored value counts as enabled, including 0; only an absent setting, which
            // returns the -1 default, disables. Below JELLY_BEAN_MR1 the result is always false.
            if (Settings.Global.getInt(ctx.getContentResolver(), "def.diagnostic.on", -1) != -1) {
                return true;
            }
        }
        return false;
    }

    public static void init(Context ctx) {
        // The one-argument form starts the SDK without the diagnostics gate.
        init(ctx, true, false);
    }

    public static void init(Context ctx, boolean useTX) {
        init(ctx, useTX, false);
    }

    public static void init(Context ctx, boolean useTX,
                            boolean checkDiagnostics) {
        init(ctx, useTX, checkDiagnostics, null);
    }

    public static void init(Context ctx, boolean useTX,
                            boolean checkDiagnostics,
                            String channel) {
        // The same context serves as the marker-file context unless a separate one is passed.
        init(ctx, useTX, checkDiagnostics, channel, ctx);
    }

    public static void init(Context ctx, boolean useTX,
                            boolean checkDiagnostics,
                            String channel,
                            Context lctx) {
        init(ctx, useTX, checkDiagnostics, channel, null, lctx);
    }

    /**
     * Calling this with useTX false leaves sUseTX unchanged, so an earlier true setting stays in
     * effect.
     */
    public static void init(Context ctx, boolean useTX, boolean checkDiagnostics, String channel, String version, Context lctx) {
        sLContext = lctx;
        sCheckDiagnostics = checkDiagnostics;
        if (useTX) {
            sUseTX = true;

            initTX(ctx, channel, version);
        }
    }

    public static void onResume(Context ctx) {
        // Once resumed, keep counting so onPause stays paired; otherwise check the switch again.
        if (sUseTX && (sTXResumeCount > 0 || !sCheckDiagnostics || allowStatistics(ctx, sLContext))) {
            StatService.onResume(ctx);
            ++sTXResumeCount;
        }
    }

    public static void onPause(Context ctx) {
        //控制同Resume
        if (sUseTX && sTXResumeCount > 0) {
            StatService.onPause(ctx);
            --sTXResumeCount;
        }
    }

    public static void onEvent(Context ctx, String event) {
        if (sUseTX && sTXResumeCount > 0) {
            StatService.trackCustomEvent(ctx, event, null);
        }
    }

    public static void onPageStart(Context ctx, String pageName) {
        if (sUseTX && sTXResumeCount > 0) {
            StatService.trackBeginPage(ctx, pageName);
        }
    }

    public static void onPageEnd(Context ctx, String pageName) {
        if (sUseTX && sTXResumeCount > 0) {
            StatService.trackEndPage(ctx, pageName);
        }
    }

    /**
     * paramsMap must be non-null and hold no null keys or values, since Properties, a Hashtable,
     * rejects nulls with a NullPointerException.
     */
    public static void onEvent(Context context, String eventId, Map<String, String> paramsMap) {
        if (sUseTX && sTXResumeCount > 0) {
            Properties params = new Properties();
            params.putAll(paramsMap);
            StatService.trackCustomKVEvent(context, eventId, params);
        }
    }

    public static void onPushEvent(Context ctx, String event, Map<String, String> paramsMap) {
        if (sUseTX) {
            if (sCheckDiagnostics) {
                if (!allowStatistics(ctx, sLContext)) {
                    return;
                }
            }
            Properties params = new Properties();
            params.putAll(paramsMap);
            StatService.trackCustomKVEvent(ctx, event, params);
        }
    }

    private static void initTX(Context ctx, String channel, String version) {
        // Reports are sent at once, and the channel falls back to default when none is given. The
        // app version is set only when passed, and uncaught exceptions are captured by the SDK. A
        // failed start is only logged, and sUseTX stays true.
        StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);
        StatConfig.setDebugEnable(false);
        StatConfig.setInstallChannel(channel == null ? "default" : channel);
        if (version != null) {
            StatConfig.setAppVersion(version);
        }
        StatService.setContext(ctx);
        StatConfig.setAutoExceptionCaught(true);
        try {
            StatService.startStatService(ctx, null, "2.3.0");
        } catch (MtaSDkException e) {
            Log.w(TAG, "initTX: ", e);
        }
    }

    private static void initTX(Context ctx, String channel) {
        initTX(ctx, channel, null);
    }

}
