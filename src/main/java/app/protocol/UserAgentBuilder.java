package app.protocol;

import android.content.Context;
import android.os.Build;

/**
 * The user agent of protocol requests: product name and version, then Android release, model and
 * screen size.
 */
public final class UserAgentBuilder {
    private UserAgentBuilder() {
    }

    public static String build(Context context) {
        String version = "0";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // the package is always installed; keep "0" otherwise
        }
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return ExtraInfoProvider.getProductName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; "
                + Build.MODEL + "; " + dm.widthPixels + "x" + dm.heightPixels + ")";
    }
}
