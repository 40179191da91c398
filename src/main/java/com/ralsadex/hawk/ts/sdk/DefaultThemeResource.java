/*
 * Reads theme values by resource name from a given Resources under a given package name. Each
 * getter resolves an identifier of the matching type through ApkUtils. An identifier of 0 means
 * the name was not found, and then the getter returns 0 or null without touching the resource. The
 * wallpaper is read from a fixed path inside the package's assets.
 */
package com.ralsadex.hawk.ts.sdk;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Theme resource read from a package's resources and assets
 */
final class DefaultThemeResource {
    private String mPackageName;
    private Resources mResources;
    private AssetManager mAssetManager;
    /**
     * The asset manager is taken from the same Resources that init stores, so assets and resource
     * lookups come from one package.
     */
    public DefaultThemeResource(Resources resources, String packageName) {
        mAssetManager = resources.getAssets();
        init(resources, packageName);
    }

    private void init(Resources res, String packageName) {
        this.mResources = res;
        this.mPackageName = packageName;
    }

    int getColor(String name) {
        // A missing name returns 0, which is also the value of a fully transparent color, so
        // callers cannot tell the two apart.
        int colorId = ApkUtils.getIdentifierColor(mResources, name, mPackageName);
        return colorId != 0 ? ApkUtils.getColor(mResources, colorId) : 0;
    }


    Bitmap getBitmap(String name) {
        int id = ApkUtils.getIdentifierDrawable(mResources, name, mPackageName);
        Bitmap bitmap = null;
        if (id != 0) {
            // decodeResource may still return null if the drawable is not a decodable bitmap, such
            // as a vector or XML drawable.
            bitmap = BitmapFactory.decodeResource(mResources, id);
        }
        return bitmap;
    }

    int getDimensionPixelOffset(String name) {
        int id = ApkUtils.getIdentifierDimen(mResources, name, mPackageName);
        return id != 0 ? mResources.getDimensionPixelOffset(id) : 0;
    }

    Drawable getDrawable(String name) {
        int id = ApkUtils.getIdentifierDrawable(mResources, name, mPackageName);
        if (id != 0) {
            return ApkUtils.getDrawable(mResources, id);
        }
        return null;
    }

    int getInteger(String name) {
        int id = ApkUtils.getIdentifierInteger(mResources, name, mPackageName);
        return id != 0 ? mResources.getInteger(id) : 0;
    }

    public InputStream getWallpaper() {
        try {
            // The path is relative to the assets root. If the file is absent, open throws
            // IOException and null is returned; the caller must close a returned stream.
            return mAssetManager.open("wallpaper/tp_wallpaper.jpg");
        } catch (IOException ex) {
            return null;
        }
    }
}
