/*
 * Static helpers shared across the app. They cover system bar heights read from framework
 * resources, quiet closing of streams, cursors and zips, small number and string utilities,
 * drawable and color lookups, copying streams into files, and loading another package's Context.
 * Each method works on its own; none keeps state.
 */
package com.ralsadex.hawk.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralsadex.hawk.ts.config.NoNeedProguard;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.zip.ZipFile;

public class Utils implements NoNeedProguard {
    private static final String TAG = "Utils";

    public static boolean hwIsMx() {
        return HwUtils.hasSmartBar();
    }

    /**
     * True when any of the three HwUtils checks passes; in that case getNavigationBarHeight skips
     * all resource lookups and reports 0.
     */
    private static boolean knowNotNGB() {
        return hwIsMx() || HwUtils.isVivoXplay5A() || HwUtils.isTCL580();
    }

    /**
     * Returns the framework navigation_bar_height dimension in pixels, but only when
     * isVirtualKeyShow says the bar is present; otherwise it returns 0.
     */
    public static int getNavigationBarHeight(Context context) {
        if(knowNotNGB()) {
            return 0;
        }
        boolean isVirtualKeyShow = isVirtualKeyShow(context);
        if (isVirtualKeyShow) {
            try {
                Resources resources = context.getResources();
                // No check for a zero identifier here. A missing resource makes
                // getDimensionPixelSize throw, and the catch below then lets the method return 0.
                int identifier = resources.getIdentifier("navigation_bar_height",
                        "dimen", "android");
                return resources.getDimensionPixelSize(identifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * getIdentifier returns 0 when the framework has no such dimension, and the method then
     * reports 0 instead of throwing.
     */
    public static int getStatusHeight(Context context) {
        Resources resources = context.getResources();
        int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            return resources.getDimensionPixelSize(identifier);
        }
        return 0;
    }

    /**
     * Decides whether an on-screen navigation bar is shown. It starts from the framework
     * config_showNavigationBar boolean, then lets the qemu.hw.mainkeys system property override
     * it.
     */
    private static boolean isVirtualKeyShow(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("config_showNavigationBar",
                "bool", "android");
        boolean navBarOverride = false;
        if(resourceId > 0) {
            navBarOverride = resources.getBoolean(resourceId);
        }
        // SystemProperties is reached through reflection. Any failure is only logged and keeps the
        // value taken from the resource.
        try {
            Class systemPropertiesClassCls = Class
                    .forName("android.os.SystemProperties");
            Method systemPropertiesMethod = systemPropertiesClassCls
                    .getMethod("get", new Class[]{String.class});
            String str = (String) systemPropertiesMethod.invoke(
                    systemPropertiesClassCls, new Object[]{"qemu.hw.mainkeys"});
            // "1" forces false and "0" forces true. Any other value, including null or empty,
            // leaves the resource-based answer unchanged.
            if ("1".equals(str)) {
                navBarOverride = false;
            } else if ("0".equals(str)) {
                navBarOverride = true;
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return navBarOverride;
    }

    /**
     * Opens a file in the APK outside the assets folder. The result is null when openNonAssetFd
     * fails, so callers must check it.
     */
    public static InputStream getNonAssetResStream(Resources resources, String path) {
        AssetManager assetManager = resources.getAssets();
        InputStream input = null;
        try {
            input = assetManager.openNonAssetFd(path).createInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return input;
    }

    /**
     * Check that the argument is not null.
     */
    public static <T> T checkNotNull(T object) {
        if (object == null) throw new NullPointerException();
        return object;
    }

    /**
     * Null-safe equality: two nulls are equal, and a null never equals a non-null.
     */
    public static boolean equals(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    /**
     * Returns defaultValue for null or non-numeric text; for example ("42", 0) gives 42 and ("4x",
     * 0) gives 0.
     */
    public static int parseIntSafely(String content, int defaultValue) {
        if (content == null) return defaultValue;

        try {
            return Integer.parseInt(content);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The upper bound is checked first. With min 10 and max 3, x 5 gives 3 and x 1 gives 10.
     */
    public static int clamp(int x, int min, int max) {
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }

    public static long clamp(long x, long min, long max) {
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }

    /**
     * Close failures are logged and swallowed, so this can be called in finally blocks without
     * hiding the original exception.
     */
    public static void closeSilently(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException t) {
            Log.w(TAG, "close fail ", t);
        }
    }

    /**
     * Catches any Exception, not just IOException, because Cursor.close declares none.
     */
    public static void closeSilently(Cursor cursor) {
        if (cursor == null) return;
        try {
            cursor.close();
        } catch (Exception t) {
            Log.w(TAG, "close fail ", t);
        }
    }

    /**
     * A null zip, as left when opening fails, is ignored.
     */
    public static void closeZipFile(ZipFile zipFile) {
        if (zipFile == null) return;
        try {
            zipFile.close();
        } catch (IOException t) {
            Log.w(TAG, "close fail ", t);
        }
    }

    /**
     * The caller must hold the object's monitor. An interrupt is logged and the method returns
     * without restoring the thread's interrupt status.
     */
    public static void waitWithoutInterrupt(Object object) {
        try {
            object.wait();
        } catch (InterruptedException e) {
            Log.w(TAG, "unexpected interrupt: " + object);
        }
    }

    /**
     * Formats only when arguments are given, so a message containing '%' with no arguments is used
     * as is. The method always throws.
     */
    public static void fail(String message, Object... args) {
        if (args.length != 0) message = String.format(message, args);
        throw new AssertionError(message);
    }

    /**
     * Converts density-independent pixels to whole pixels, rounding to nearest for positive
     * values.
     */
    public static int dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which truncates to 28.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Lets content draw behind the status bar, through a view flag when ApiHelper.AT_LEAST_16 is
     * set and through window flags otherwise.
     */
    @SuppressWarnings("deprecation")
    public static void fullLayout(Activity activity, View v) {
        if (ApiHelper.AT_LEAST_16) {
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            final Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Merges the elements to a string, joined by ';'
     */
    public static String merge(List<String> urls) {
        // A null list gives null and an empty list gives "".
        if (urls==null) return null;
        StringBuilder sb = new StringBuilder();
        int n = urls.size();
        for (int i = 0 ; i < n ; i++) {
            sb.append(urls.get(i));
            // The separator goes between elements only, so ["a", "b", "c"] gives "a;b;c" with no
            // trailing ';'.
            if (i !=n-1) {
                sb.append(";");
            }
        }
        return sb.toString();
    }

    /*
     * Maps a rectangle to a sub-rectangle while preserving the relative
     * position of the rectangle.
     */
    public static void mapRect(RectF output, RectF input,
                               float sourceLeft, float sourceTop, float targetLeft, float targetTop,
                               float widthRatio, float heightRatio) {
        // Each edge is moved to the source origin, scaled, then shifted to the target origin.
        // Example: left 10, sourceLeft 0, widthRatio 0.5 and targetLeft 100 give 105.
        output.set(
                (input.left - sourceLeft) * widthRatio + targetLeft,
                (input.top - sourceTop) * heightRatio + targetTop,
                (input.right - sourceLeft) * widthRatio + targetLeft,
                (input.bottom - sourceTop) * heightRatio + targetTop);
    }

    /**
     * The drawable is wrapped first so the tint list can be applied through DrawableCompat on
     * every API level.
     */
    public static void setTintIcon(ImageView imageView, Resources resource, int drawable, int colorres) {
        Drawable d = DrawableCompat.wrap(getDrawable(resource, drawable));
        DrawableCompat.setTintList(d, getColorStateList(resource, colorres));
        imageView.setImageDrawable(d);
    }

    public static int getColor(Resources resource, int id) {
        if (ApiHelper.AT_LEAST_23) {
            return resource.getColor(id, null);
        } else {
            return resource.getColor(id);
        }
    }

    public static Drawable getDrawable(Resources resource, int id) {
        if (ApiHelper.AT_LEAST_21) {
            return resource.getDrawable(id, null);
        } else {
            return resource.getDrawable(id);
        }
    }

    public static final ColorStateList getColorStateList(Resources res, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return res.getColorStateList(id, null);
        else
            return res.getColorStateList(id);
    }

    /**
     * Compares against the marker string that stands for the framework's own default wallpaper
     * instead of a file URI.
     */
    public static boolean isSystemDefaultWallpaper(String wallpaperUri) {
        return StringUtils.equals(wallpaperUri, "system_default_wallpaper");
    }

    /**
     * Returns null when the framework has no default_wallpaper drawable. The caller must close the
     * stream it gets.
     */
    public static InputStream getSystemDefaultWallpaper(Context context) {
        int resId = getSystemDefaultWallpaperId(context);
        if(resId > 0) {
            return context.getResources().openRawResource(resId);
        }
        return null;
    }

    /**
     * Returns 0 when the resource is not found.
     */
    public static int getSystemDefaultWallpaperId(Context context) {
        return context.getResources().getIdentifier("default_wallpaper", "drawable", "android");
    }

    /**
     * A missing source file gives false. The source stream is opened and closed here; the copy
     * itself is done by the stream overload.
     */
    public static boolean copyToFile(String path, File targetFile) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            return copyToFile(inputStream, targetFile);
        } catch (FileNotFoundException fileNotFound) {

        } finally {
            closeSilently(inputStream);
        }
        return false;
    }

    /**
     * Writes the whole stream into targetFile and returns true, or false on any IOException. The
     * input stream is not closed here, so the caller still owns it.
     */
    public static boolean copyToFile(InputStream inputStream, File targetFile) {
        File parentFile = targetFile.getParentFile();
        try {
            parentFile.mkdirs();
            // Any existing file is deleted first, so the new content fully replaces it.
            if (targetFile.exists()) targetFile.delete();
            FileOutputStream outputStream = new FileOutputStream(targetFile);
            try {
                byte[] buffer = new byte[4096];//4K
                int len = 0;
                // Copies in 4 KB chunks until read returns -1. A zero-length read keeps the loop
                // going.
                while ((len = inputStream.read(buffer)) >= 0) {
                    outputStream.write(buffer, 0, len);
                }
            } finally {
                // flush, sync and close run even if the copy loop throws. The copy error then
                // still reaches the outer catch and gives false.
                outputStream.flush();
                try {
                    // Forces the bytes to storage before returning. A sync failure is only logged
                    // and does not change the result.
                    outputStream.getFD().sync();
                } catch (IOException fail) {
                    Log.w(TAG, "error", fail);
                }
                outputStream.close();
            }
            return true;
        } catch (IOException e) {
            Log.w(TAG, "error", e);
        }
        return false;
    }

    /**
     * Returns null when the package is not installed. The flags load the other package's code as
     * well as its resources and skip the security check.
     */
    public static Context loadContext(Context context, String pkg) {
        Context remoteContext = null;
        try {
            remoteContext = context.createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "error", e);
        }
        return remoteContext;
    }
}
