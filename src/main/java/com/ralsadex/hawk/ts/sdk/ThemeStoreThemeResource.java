/*
 * Reads a theme's images, values and wallpaper. The source is either the launcher's own Resources
 * for the default theme, or Resources built over an external theme file, and every name is
 * resolved in the given package. Images pass through an IGrabIcon strategy scaled by screen
 * density divided by 320. At a factor of 0.5 or below the strategy switches to reading the raw
 * xxhdpi PNG. A name with no identifier yields null, false or 0 instead of an exception.
 */
package com.ralsadex.hawk.ts.sdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.ralsadex.hawk.common.ScreenInfo;
import com.ralsadex.hawk.ts.config.ProjectConfig;

import java.io.IOException;
import java.io.InputStream;

final class ThemeStoreThemeResource implements ThemeResource {

    private Resources mResources;

    private String mPackageName;
    private Context mLContext;
    /**
     * Screen density over 320, passed to every image grab as the resize factor.
     */
    private float mScale;
    /**
     * True only for the launcher-context constructor; it gates use of the system default
     * wallpaper.
     */
    private boolean mIsDefault;
    private AssetManager mAssetManager;

    private IGrabIcon mGrabIconImpl;

    protected ThemeStoreThemeResource(Context context, String packageName) {
        mGrabIconImpl = new NormalGrabImpl();
        Resources res = context.getResources();
        mAssetManager = res.getAssets();
        mLContext = context;
        mIsDefault = true;
        init(res, packageName);
    }

    /**
     * Theme loaded from the file at filePath through a separately created AssetManager; mIsDefault
     * stays false.
     */
    protected ThemeStoreThemeResource(Context context, String filePath, String packageName) {
        mGrabIconImpl = new NormalGrabImpl();
        AssetManager assetManager = Utils.createAssetManager(filePath);
        mAssetManager = assetManager;
        Resources res = Utils.createResources(assetManager, context);
        mLContext = context;
        init(res, packageName);
    }

    /**
     * Example: 480 dpi gives 1.5 and 160 dpi gives 0.5. A density of 0 keeps 1.0.
     */
    private float calculateScale(int currentDensity) {
        float result = 1.0f;
        if (currentDensity != 0) {
            result = (float) currentDensity / 320;
        }
        return result;
    }

    private void init(Resources res, String packageName) {
        mResources = res;
        this.mPackageName = packageName;
        mScale = calculateScale(new ScreenInfo(mLContext).getDensityDpi());
        // 主题包50%直接原图
        if(mScale <= 0.5){
            mGrabIconImpl = new OriginGrabImpl();
        }
    }

    /**
     * 获取主题中的图片资源
     *
     * @param resName 图片资源名，定死图片资源名，通过该名称来获取图片。
     */
    @Override
    public Bitmap getBitmap(String resName) {
        // An identifier of 0 means the theme package has no drawable of that name; null lets
        // callers fall back.
        int iconId = Utils.getIdentifierDrawable(mResources, resName, mPackageName);
        if (iconId != 0) {
            return mGrabIconImpl.grabBitmap(mResources, resName, iconId, mScale);
        }
        return null;
    }

    /**
     * 获取主题中的Boolean类型资源
     *
     * @param resName the resName
     */
    @Override
    public boolean getBoolean(String resName) {
        int id = Utils.getIdentifierBool(mResources, resName, mPackageName);
        if (id != 0) {
            return mResources.getBoolean(id);
        }
        return false;
    }

    /**
     * 获取主题中的Color类型资源
     *
     * @param resName the resName
     */
    @Override
    public int getColor(String resName) {
        int id = Utils.getIdentifierColor(mResources, resName, mPackageName);
        if (id != 0) {
            // Resolution goes through Utils.getColor, and a missing color comes back as 0.
            return Utils.getColor(mResources, id);
        }
        return 0;
    }

    /**
     * 获取主题中的Dimen类型资源
     *
     * @param resName the resName
     */
    @Override
    public int getDimensionPixelOffset(String resName) {
        int id = Utils.getIdentifierDimen(mResources, resName, mPackageName);
        if (id != 0) {
            return mResources.getDimensionPixelOffset(id);
        }
        return 0;
    }

    /**
     * 获取主题中的图片资源，返回Drawable
     *
     * @param resName 图片资源名，定死图片资源名，通过该名称来获取图片。
     */
    @Override
    public Drawable getDrawable(String resName) {
        int id = Utils.getIdentifierDrawable(mResources, resName, mPackageName);
        if (id != 0) {
            return mGrabIconImpl.grabDrawable(mResources, resName, id, mScale);
        }
        return null;
    }

    /**
     * 获取主题中的Integer类型资源
     *
     * @param resName the resName
     */
    @Override
    public int getInteger(String resName) {
        int id = Utils.getIdentifierInteger(mResources, resName, mPackageName);
        if (id != 0) {
            return mResources.getInteger(id);
        }
        return 0;
    }

    /**
     * 获取主题中的字符串资源
     *
     * @param resName the resName
     */
    @Override
    public String getString(String resName) {
        // Stays null when the theme has no string of that name.
        String result = null;
        int id = Utils.getIdentifierString(mResources, resName, mPackageName);
        if (id != 0) {
            result = mResources.getString(id);
        }
        return result;
    }

    /**
     * 获取主题中的设置的壁纸
     *
     * @return 输入流，外部通过该输入流进行图像转换成当前主题的壁纸，或直接保存为壁纸。
     */
    @Override
    public InputStream getWallpaper() {
        // For the default theme with system-theme handling on, the system default wallpaper wins
        // when its id is positive. Otherwise the theme's bundled wallpaper asset is opened, and a
        // failure to open it gives null. The caller owns and closes the returned stream.
        InputStream inputStream = null;
        if (mIsDefault && ProjectConfig.handlerSystemTheme()) {
            if (com.ralsadex.hawk.common.Utils.getSystemDefaultWallpaperId(mLContext) > 0) {
                inputStream = com.ralsadex.hawk.common.Utils.getSystemDefaultWallpaper(mLContext);
                Log.d("ThemeStoreThemeResource", "1 inputStream = " + inputStream);
                return inputStream;
            }
        }
        try {
            inputStream = mAssetManager.open("wallpaper/tp_wallpaper.jpg");
            Log.d("ThemeStoreThemeResource", "2 inputStream = " + inputStream);
        } catch (IOException e) {
            inputStream = null;
            Log.w("error", "error", e);
        }
        return inputStream;
    }

    @Override
    public boolean isNeedLockScreenWallpaper() {
        // Every theme read through this class reports that it needs no separate lock-screen
        // wallpaper.
        return false;
    }

    @Override
    public boolean isDefault() {
        return mIsDefault;
    }
}
