/*
 * Package-private helpers for the theme SDK. createAssetManager and createResources together turn
 * a theme zip into a Resources object that matches the current display and configuration. The
 * getIdentifier wrappers look up resource ids by type, and getIconName and getIconType use them
 * against the app's own package. There are also helpers that turn a drawable into a bitmap, create
 * marker files, and check whether a package is installed.
 */
package com.ralsadex.hawk.ts.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

final class Utils {

    private static final String COLOR_CATCHER_PACKAGE_NAME = "com.ralsalia.colorcatcher";

    /**
     * Adds the zip through the hidden addAssetPath method, called by reflection. Returns null only
     * if the reflection throws; the value addAssetPath returns is not checked.
     */
    static AssetManager createAssetManager(String zipFilePath) {

        AssetManager assetManager;
        try {
            assetManager = AssetManager.class.newInstance();
            Method method_addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            method_addAssetPath.invoke(assetManager, zipFilePath);

        } catch (Exception e) {
            e.printStackTrace();
            assetManager = null;
        }

        return assetManager;
    }

    /**
     * Creates any missing parent directories, then the file. Returns true whether or not the file
     * already existed, because createNewFile's result is not used; false comes only from an
     * IOException.
     */
    static boolean createNewFile(File file) {

        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
            return true;

        } catch (IOException e) {
            Log.w("error", "error", e);
        }

        return false;
    }

    static Resources createResources(AssetManager am, Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Configuration config = context.getResources().getConfiguration();
        // Reuses the caller's display metrics and configuration, so values from the zip resolve
        // for the current screen and locale.
        return new Resources(am, dm, config);
    }

    /**
     * Returns null for null. A BitmapDrawable gives back its own bitmap rather than a copy. Any
     * other drawable is drawn at its intrinsic size and then gets its old bounds back; an
     * intrinsic size of -1 makes createBitmap throw.
     */
    static Bitmap drawable2Bitmap(Drawable drawable) {

        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Rect rect = new Rect(drawable.getBounds());
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            drawable.setBounds(rect);
            return bitmap;
        }
    }

    static int getColor(Resources res, int colorId) {
        return com.ralsadex.hawk.common.Utils.getColor(res, colorId);
    }

    /**
     * @param prefixName 指定至前缀，如：LT_IconName_Calendar 则 prefix 为 "LT_IconName"
     * @param name       指定 icon 名字后缀, 如：LT_IconName_Calendar 则 name 为 "Calendar"
     * @return 返回指定的 iconName, 不存在则返回 null.
     */
    static String getIconName(Context context, String prefixName, String name) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when no string resource has the joined name in this app's
        // package.
        int namesId = getIdentifierString(res, prefixName + "_" + name, context.getPackageName());
        if (namesId==0){
            return null;
        }else {
            return res.getString(namesId);
        }
    }

    /**
     * @param prefixName 指定的 integer 资源名
     * @return 返回该 integer 资源的值，不存在则返回 0。
     */
    static int getIconType(Context context, String prefixName) {
        Resources res = context.getResources();
        int namesId = getIdentifierInteger(res, prefixName, context.getPackageName());
        // Treats any id that is not positive as missing and returns 0.
        return namesId > 0 ? context.getResources().getInteger(namesId) : 0;
    }

    /**
     * The parameter named defType is passed as getIdentifier's package argument, so callers supply
     * a package name here; this holds for every getIdentifier wrapper.
     */
    static int getIdentifierBool(Resources resources, String name, String defType) {
        return resources.getIdentifier(name, "bool", defType);
    }

    static int getIdentifierColor(Resources resources, String name, String defType) {
        return resources.getIdentifier(name, "color", defType);
    }

    static int getIdentifierDimen(Resources resources, String name, String defType) {
        return resources.getIdentifier(name, "dimen", defType);
    }

    static int getIdentifierDrawable(Resources resources, String name, String defType) {
        return resources.getIdentifier(name, "drawable", defType);
    }

    static int getIdentifierInteger(Resources resources, String name, String defType) {
        return resources.getIdentifier(name, "integer", defType);
    }

    static int getIdentifierString(Resources resources, String name, String defType) {
        return resources.getIdentifier(name, "string", defType);
    }

    /**
     * 检测系统中是否安装了 ColorCatcher.
     */
    static boolean isColorCatcherInstalled(Context context) {
        // Only whether the package is present matters. NameNotFoundException means it is not
        // installed, and the method returns false.
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(COLOR_CATCHER_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }
        return true;
    }

}
