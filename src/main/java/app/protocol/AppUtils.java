package app.protocol;

import android.content.Context;

/**
 * Facts about this app's installation.
 */
public class AppUtils {
    /**
     * When the app was first installed (ms since the epoch), or 0 when the package manager does
     * not know it.
     */
    public static long getInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }
}
