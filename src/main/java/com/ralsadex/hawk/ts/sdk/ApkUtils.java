package com.ralsadex.hawk.ts.sdk;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * The apk utils
 */
final class ApkUtils {



    /**
     * Evaluated once at class load. The getters below use the theme-aware overloads on API 23 and
     * 21 and later, and fall back to the deprecated single-argument calls on older releases.
     */
    private static final boolean AT_LEAST_23 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    @SuppressLint("ObsoleteSdkInt")
    private static final boolean AT_LEAST_21 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /**
     * Get color.
     * @param resources {@link Resources} .
     * @param colorId color id.
     * @return actual color.
     */
    @SuppressWarnings("deprecation")
    static int getColor(Resources resources, int colorId) {
        // A null theme resolves the color without applying any theme attributes.
        if (AT_LEAST_23) {
            return resources.getColor(colorId, null);
        } else {
            return resources.getColor(colorId);
        }
    }

    /**
     * Get Drawable .
     * @param resources {@link Resources}.
     * @param id drawable id .
     * @return actual draweble.
     */
    @SuppressWarnings("deprecation")
    static Drawable getDrawable(Resources resources, int id) {
        if (AT_LEAST_21) {
            // A null theme loads the drawable without applying any theme attributes.
            return resources.getDrawable(id, null);
        } else {
            return resources.getDrawable(id);
        }
    }

    /**
     * @param res {@link Resources}.
     * @param id resource name.
     * @param packageName package name.
     * @return identifier.
     */
    static int getIdentifierBool(Resources res, String id, String packageName) {
        // getIdentifier returns 0 when the package has no resource of that name and type. Callers
        // treat 0 as not found and must not pass it on to Resources getters.
        return res.getIdentifier(id, "bool", packageName);
    }

    /**
     * @param res   {@link Resources}.
     * @param id    resource name.
     * @param packageName   package name.
     * @return actual identifier.
     */
    static int getIdentifierColor(Resources res, String id, String packageName) {
        return res.getIdentifier(id, "color", packageName);
    }

    /**
     * Gets identifier dimen.
     *
     * @param res   {@link Resources} .
     * @param id    resource name .
     * @param packageName   package name.
     * @return actual identifier.
     */
    static int getIdentifierDimen(Resources res, String id, String packageName) {
        return res.getIdentifier(id, "dimen", packageName);
    }

    /**
     * Gets identifier drawable.
     *
     * @param res   {@link Resources}.
     * @param id    resource name.
     * @param packageName   package name.
     * @return actual identifier.
     */
    static int getIdentifierDrawable(Resources res, String id, String packageName) {
        return res.getIdentifier(id, "drawable", packageName);
    }

    /**
     * Gets identifier integer.
     *
     * @param res   {@link Resources}.
     * @param id    resource name.
     * @param packageName package name.
     * @return actual identifier.
     */
    static int getIdentifierInteger(Resources res, String id, String packageName) {
        return res.getIdentifier(id, "integer", packageName);
    }

    /**
     * Get identifier string.
     *
     * @param res   {@link Resources} .
     * @param id    resource name .
     * @param packageName   package name.
     * @return actual identifier.
     */
    static int getIdentifierString(Resources res, String id, String packageName) {
        return res.getIdentifier(id, "string", packageName);
    }

}
