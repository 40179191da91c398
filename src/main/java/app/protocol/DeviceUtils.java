package app.protocol;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.PowerManager;

import java.util.List;

/**
 * Screen, keyguard, wallpaper and top-activity state of the device.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    private static Context context() {
        return ProviderRegistry.getAppContext();
    }

    public static boolean isScreenOn() {
        PowerManager pm = (PowerManager) context().getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    public static boolean isScreenLocked() {
        KeyguardManager km = (KeyguardManager) context().getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }

    /** Whether a live wallpaper of this app is the current wallpaper. */
    public static boolean isWallpaperActive(Context context) {
        try {
            WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
            return info != null && context.getPackageName().equals(info.getPackageName());
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether the top activity of the running task belongs to this app. */
    @SuppressWarnings("deprecation")
    public static boolean isWrapperActivityTop(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks == null || tasks.isEmpty()) {
                return false;
            }
            ComponentName top = tasks.get(0).topActivity;
            return top != null && context.getPackageName().equals(top.getPackageName());
        } catch (Exception e) {
            return false;
        }
    }

    /** The id of the lock screen in use, "0" when the lock screen module is not enabled. */
    public static String getCurrentLockScreenId() {
        return AppContext.getLockScreenProvider().isEnable() ? "1" : "0";
    }
}
