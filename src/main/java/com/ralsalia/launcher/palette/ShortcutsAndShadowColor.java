/*
 * Chooses the launcher's icon-label text color and builds the blurred icon drop shadow, then
 * pushes changes to registered observers. init must run first with the Launcher: it stores the
 * context and preferences, loads saved home-edit sizes and queues work on mHandler. The
 * getTextColor runnable takes the color from a theme plugin if one supplies it. Otherwise it uses
 * a fixed color for live wallpapers, or samples a scaled-down static wallpaper with
 * ColorCutQuantizer, then saves the result and notifies observers. The initIconShadow runnable
 * sets the shadow alpha from wallpaper brightness and renders the folder icon's shadow bitmap,
 * which drawFolderIconShadowBackground and drawShadow later paint.
 */
package com.ralsalia.launcher.palette;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.ralsadex.com.launcherthemeinterface.ILauncherTheme;
import com.ralsalia.launcher.BubbleTextView;
import com.ralsalia.launcher.ChangeThemeManager;
import com.ralsalia.launcher.DeviceProfile;
import com.ralsalia.launcher.FolderIcon;
import com.ralsalia.launcher.ItemInfo;
import com.ralsalia.launcher.Launcher;
import com.ralsalia.launcher.R;
import com.ralsalia.launcher.Utilities;
import com.ralsalia.launcher.custom.CustomUtil;
import com.ralsalia.launcher.parallaxui.WallpaperEffects;
import com.ralsalia.launcher.util.BitmapUtils;
import com.ralsalia.launcher.util.TLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Singleton that picks the shortcut label text color from the wallpaper (or the theme),
 * handles live wallpapers and manages the icon shadow.
 */
public class ShortcutsAndShadowColor extends Observable {

    public static final String KEY_TEXT_COLOR = "text_color";
    public static final String KEY_DARK_WALLPAPER = "wallpaper_is_dark";

    public static final String KEY_TEXT_SHADOW = "text_shadow";
    public static final String KEY_TEXT_SIZE = "text_size";
    public static final String KEY_ICON_SIZE = "icon_size";
    public static final String KEY_FOLDER_ICON_SIZE = "folder_icon_size";
    public static final String KEY_DEFAULT_ICON_SIZE = "def_icon_size";
    public static final String KEY_DEFAULT_FORDER_ICON_SIZE = "def_folder_icon_size";
    public static final String KEY_DEFAULT_DENSITY_DPI = "def_icon_density_dpi";
    public static final String KEY_CELL_LAYOUT_COL = "celllayout_columns";
    public static final String KEY_CELL_LAYOUT_ROW = "celllayout_rows";

    private static final String TAG = "ShortcutsAndShadowColor";
    /**
     * Created lazily by getInstance; the instance keeps its context and launcher until onDestroy
     * clears them.
     */
    private static ShortcutsAndShadowColor mInstance;

    private Paint mShadowPaint;

    /**
     * Set when the display height is below 900 pixels.
     */
    public static boolean sIsLowHeight = false;

    public static final int DEFAULT_TEXT_COLOR = 0xFFFFFFFF;
    public static final int INVALID_TEXT_COLOR = 0x00000000;
    /**
     * Zero (INVALID_TEXT_COLOR) means no color has been chosen yet; initShortcutsShadow queues
     * wallpaper sampling only while it is zero.
     */
    public static int sSavedTextColor = INVALID_TEXT_COLOR;

    public static int sCellLayoutColumns;
    public static int sCellLayoutRows;
    /**
     * A value of -1 means initFirstHomeEditSettings has not loaded the setting yet.
     */
    public static int sTextSize = -1;
    public static int sIconSize = -1;
    public static int sFolderIconSize = -1;
    public static int sDefaultIconSize = -1;

    public static int sDefaultTextSize = 0;
    public static float sTextScale = -1;
    public static boolean sTextShadowIsOn = true;
    private Launcher mLauncher;

    private Context mContext;

    private SharedPreferences mSharedPrefs;
    /**
     * Wallpaper scroll icon shadow
     * */
    private Bitmap mFolderIconShadowBackground;
    /**
     * Size in pixels that the folder shadow bitmap was rendered at; drawFolderIconShadowBackground
     * uses it to center the shadow.
     */
    private int mFolderIconSizePx;
    /**
     * Holds the last sampled wallpaper bitmap only weakly, so change detection costs no memory; if
     * it is collected, the next run samples again.
     */
    private WeakReference<Bitmap> mWallpaperBitmapRef;
    private static final int CALCULATE_BITMAP_MIN_DIMENSION = 10;
    public static boolean sShowShadow = false;

    /**
     * Offsets from the latest extractAlpha call in getImageDropShadow; each new shadow overwrites
     * them and drawShadow uses them for every bitmap.
     */
    public static int offsetX, offsetY;
    public static int sShadowAlpha = 255;
    public static boolean sIsDarkWallpaper = true;

    /**
     * Observers are kept in this list instead of Observable's own, so the overridden notify and
     * delete methods below work on it and no setChanged call is needed.
     */
    List<Observer> observers = new ArrayList<Observer>();
    /**
     * Made with no Looper argument, so it posts to the Looper of the thread that first calls
     * getInstance, which must have one.
     */
    private Handler mHandler = new Handler();

    private int mTextChange = -1;

    /**
     * Sends the last key type stored by onHomeEditSettingsChanged; debouncing means only the
     * newest value is delivered.
     */
    Runnable setTextChange = new Runnable() {

        @Override
        public void run() {
            notifyObservers(mTextChange);
        }
    };

    /**
     * Recycles the folder shadow and nulls the field, so initIconShadow will build a new one next
     * time.
     */
    private void destroyFolderIconShadowBackground() {
        if (mFolderIconShadowBackground != null) {
            mFolderIconShadowBackground.recycle();
            mFolderIconShadowBackground = null;
        }
    }

    /**
     * Get the default singleton object for this class
     * @return ShortcutsAndShadowColor mInstance
     */
    public static ShortcutsAndShadowColor getInstance() {
        if (mInstance == null) {
            synchronized (ShortcutsAndShadowColor.class) {
                if (mInstance == null) {
                    mInstance = new ShortcutsAndShadowColor();
                }
            }
        }
        return mInstance;
    }

    private void initShadowAlpha() {
        if (mContext == null) {
            TLog.d(TAG, "ShortcutsAndShadowColor initShadowAlpha context is null return");
            return;
        }
        // Example: brightness 0 gives mask 0.2 + 0.5 = 0.7 and alpha 178. Brightness 1 gives mask
        // 0.2 and alpha 51. Darker wallpapers get a stronger shadow.
        float wallpaperBrightness = WallpaperEffects.getWallpaperBrightness(mContext);
        float transWeight = (float) 0.5;
        float shadowAlpha = (float) 1.0;
        float transparencyMask = (float) 0.2 + transWeight * (1.0f - wallpaperBrightness);
        sShadowAlpha = (int) (shadowAlpha * transparencyMask * 255.0f);
        // The paint is created here and cleared in clearIconShadow; drawShadow draws nothing while
        // it is null.
        if (mShadowPaint == null) {
            mShadowPaint = new Paint();
        }
        mShadowPaint.setAlpha(sShadowAlpha);
    }

    public void addWallpaperColorObserver(Observer o) {
        // Locks on this instance, the same monitor as the synchronized delete methods, so adds and
        // removes cannot interleave.
        synchronized (this) {
            if (o != null) {
                // A repeat registration is not added twice, but update still runs, so the caller
                // always gets an immediate -1 callback.
                if (!observers.contains(o)) {
                    TLog.d(TAG, "ShortcutsAndShadowColor add observer = " + o + " size = "+observers.size());
                    observers.add(o);
                }
                o.update(this, -1);
            }
        }
    }

    /**
     * Also resets sShowShadow, so createShadowBackground returns null until initShortcutsShadow
     * turns shadows back on.
     */
    public void clearIconShadow() {
        if (mShadowPaint != null) {
            sShowShadow = false;
            mShadowPaint.clearShadowLayer();
            mShadowPaint = null;
        }
    }

    public Bitmap createShadowBackground(Drawable d, int iconSizePx) {
        // Callers get null whenever shadows are off and must handle it; drawShadow ignores a null
        // bitmap.
        if (sShowShadow) {
            return getImageDropShadow(d, iconSizePx);
        } else {
            return null ;
        }
    }

    @Override
    public synchronized void deleteObserver(Observer o) {
        observers.remove(o);
    }

    @Override
    public synchronized void deleteObservers() {
        observers.clear();
    }

    /**
     * Removes the observer only if it is registered; for a BubbleTextView tag it then reads the
     * item's container and logs the removal.
     */
    public synchronized void deleteWallpaperColorObserver(Object tag, Observer o) {
        if (o != null && observers.contains(o)) {
            observers.remove(o);
            if (tag == null || !(tag instanceof BubbleTextView)) {
                return;
            }
            BubbleTextView textView = ((BubbleTextView) tag);
            TLog.d(TAG, "ShortcutsAndShadowColor remove observer = " + o + " size = "+observers.size());

            long container = getItemInfoContainer(textView);
            int type = 1;
            // Values below -100 map to -1, exactly -100 maps to 0, and any other container,
            // including the 0 fallback, maps to 1.
            if (container < -100L) {
                type = -1;
            } else if (container == -100L) {
                type = 0;
            }
        }
    }

    public void destroyShadowBackground(Bitmap shadow) {
        if (shadow != null) {
            shadow.recycle();
        }
    }

    public void drawFolderIconShadowBackground(Canvas canvas, int w, int h, int drawableSizeW,
            int drawableSizeH) {
        if (mFolderIconShadowBackground != null) {
            // Centers the folder-sized shadow across the drawable width, using integer division.
            // Example: drawableSizeW 100 and folder size 90 give w + 5. The y position is pushed
            // down by the full drawable height.
            float px =  w + ((drawableSizeW - mFolderIconSizePx) / 2);
            float py =  h + (drawableSizeH);
            drawShadow(canvas, mFolderIconShadowBackground, px, py);
        }
    }

    public void drawShadow(Canvas canvas, Bitmap shadow, float px, float py) {
        // Does nothing if the shadow paint has not been created yet, the bitmap is missing or it
        // has already been recycled.
        if (canvas == null || shadow == null || mShadowPaint == null || shadow.isRecycled()) {
            return;
        }
        canvas.save();
        // Shifts by the stored blur offsets using integer math: offsetX -21 gives -63/4 = -15, and
        // offsetY -21 gives -21/4 = -5.
        canvas.drawBitmap(shadow, px +  offsetX * 3 / 4,
                py + offsetY * 1 / 4, mShadowPaint);
        canvas.restore();
    }

    public int getColorFromWallpaper(boolean isDark) {
        // Side effect: callers that only want a color still overwrite the shared dark-wallpaper
        // flag, which saveCurTextColor then persists.
        sIsDarkWallpaper = isDark;
        int color = DEFAULT_TEXT_COLOR;
        if(!sIsDarkWallpaper){
            color = 0xFF666666;
        }
        return color;
    }

    public Bitmap getFolderIconShadowBackground() {
        return mFolderIconShadowBackground;
    }

    public Bitmap getImageDropShadow(Drawable view, int drawableSizePx) {
        if (view == null || drawableSizePx <= 0) {
            return null;
        }
        // A blur radius of 20 makes extractAlpha return a larger alpha bitmap and negative offsets
        // that tell how far the blur spreads past the icon.
        BlurMaskFilter blurFilter = new BlurMaskFilter(20,BlurMaskFilter.Blur.NORMAL);
        Paint shadowPaint = new Paint();
        shadowPaint.setMaskFilter(blurFilter);
        int shadowOffset[] = new int[2];
        Bitmap b = BitmapUtils.drawableToBitmap(view, drawableSizePx);
        Bitmap bmpDrop = b.extractAlpha(shadowPaint, shadowOffset);
        offsetX = shadowOffset[0];
        offsetY = shadowOffset[1];
        // Resizes the blurred mask by half the offsets. Example: width 140 with offsetX -20
        // becomes 130.
        Bitmap bmpDropResult = Bitmap.createScaledBitmap(bmpDrop, bmpDrop.getWidth() + offsetX / 2,
                bmpDrop.getHeight() + offsetY / 2, true);
        // createScaledBitmap can return its input unchanged, so each intermediate bitmap is
        // recycled only when it is not the returned one.
        if (bmpDrop != null && bmpDrop != bmpDropResult) {
            bmpDrop.recycle();
        }
        if (b != null && b != bmpDropResult) {
            b.recycle();
        }
        return bmpDropResult;
    }

    public long getItemInfoContainer(BubbleTextView textView) {
        // The tag must be an ItemInfo or null, or the cast throws. A null tag falls back to the
        // parent FolderIcon's tag, and if neither exists the result is 0.
        ItemInfo info = (ItemInfo)textView.getTag();
        if (info == null) {
            View view = (View)textView.getParent();
            if (view instanceof FolderIcon) {
                info = (ItemInfo) view.getTag();
            }
        }
        if (info == null) {
            return 0L;
        }
        return info.container;
    }

    /**
     * Returns 0 when preferences are not loaded. It also restores sIsDarkWallpaper, defaulting to
     * true.
     */
    public int getRestoreTextColor() {
        int color = 0;
        if (mSharedPrefs != null) {
            color = mSharedPrefs.getInt(KEY_TEXT_COLOR, 0);
            sIsDarkWallpaper = mSharedPrefs.getBoolean(KEY_DARK_WALLPAPER, true);
        }
        return color;
    }

    public Paint getShadowPaint() {
        return mShadowPaint;
    }

    Runnable getTextColor = new Runnable() {
        // Shrinks the bitmap so its shorter side is 10 pixels, keeping the aspect ratio. Example:
        // 1080x1920 gives 10x18. A bitmap whose shorter side is already 10 or less is returned as
        // is.
        private Bitmap scaleBitmapDown(Bitmap bitmap) {
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }
            final int originalWidth = bitmap.getWidth();
            final int originalHeight = bitmap.getHeight();
            final int minDimension = Math.min(originalWidth, originalHeight);
            if (minDimension <= CALCULATE_BITMAP_MIN_DIMENSION) {
                return bitmap;
            }
            final float scaleRatio = CALCULATE_BITMAP_MIN_DIMENSION / (float) minDimension;
            return Bitmap.createScaledBitmap(bitmap, Math.round(originalWidth * scaleRatio),
                    Math.round(originalHeight * scaleRatio), false);
        }

        @Override
        public void run() {
            // Reached when the runnable runs after onDestroy or before init; it just makes sure a
            // default color is stored.
            if (mContext == null) {
                if (sSavedTextColor == 0) {
                    saveCurTextColor(DEFAULT_TEXT_COLOR);
                }
                TLog.d(TAG, "ShortcutsAndShadowColor context is null return");
                return;
            }
            final WallpaperManager wallpaperManager = WallpaperManager
                    .getInstance(mContext);
            // A theme switch gets one try at the theme plugin's color. A nonzero color wins and
            // ends the run; a zero color falls through to wallpaper sampling.
            if (mLauncher.getThemeWallpaperSwitchFlag()) {
                mLauncher.setThemeWallpaperSwitchFlag(false);
                if (mLauncher.getChangeThemeManagerPlugin() != null) {
                    sSavedTextColor = updateThemeTextColor();
                    if (sSavedTextColor != 0) {
                        sIsDarkWallpaper = true;
                        notifyObservers(0);
                        return;
                    }else {
                        Log.d(TAG,"get en error themeColor then set textColor from wallpaper");
                    }
                }
            }
            WallpaperInfo info = wallpaperManager.getWallpaperInfo();
            // A non-null WallpaperInfo means a live wallpaper, which has no bitmap to sample. It
            // is treated as dark, giving the default white, and any cached bitmap reference is
            // dropped.
            if (info != null) {
                if (mWallpaperBitmapRef != null) {
                    mWallpaperBitmapRef.clear();
                    mWallpaperBitmapRef = null;
                }
                sSavedTextColor = getColorFromWallpaper(true);
                saveCurTextColor(sSavedTextColor);
                notifyObservers(0);
                TLog.d(TAG,"ShortcutsAndShadowColor current wallpaper is a live wallpaper");
                return;
            }
            Drawable wallpaperDrawable = null;
            // getDrawable can throw at runtime; the failure is logged and handled like a missing
            // drawable below.
            try {
                wallpaperDrawable = wallpaperManager
                        .getDrawable();
            } catch (RuntimeException e) {
                TLog.d(TAG, "Failed to getWallpaperWaperDrawable", e);
            }
            // Non-bitmap or missing wallpapers keep any existing color and fall back to white only
            // when none is stored.
            if (wallpaperDrawable == null
                    || !(wallpaperDrawable instanceof BitmapDrawable)) {
                if (sSavedTextColor == 0) {
                    saveCurTextColor(DEFAULT_TEXT_COLOR);
                }
                TLog.d(TAG, "ShortcutsAndShadowColor wallpaper cannot get sSavedTextColor = " + sSavedTextColor);
                return;
            }

            Bitmap curWallpaperBmp = ((BitmapDrawable) wallpaperDrawable).getBitmap();
            Bitmap lastWallpaperBmp = null;
            if (mWallpaperBitmapRef != null) {
                lastWallpaperBmp = mWallpaperBitmapRef.get();
            }
            // If the wallpaper bitmap matches the one sampled last time, the earlier color stands
            // and no quantizing is done.
            if (mWallpaperBitmapRef != null && BitmapUtils.compareBitmaps(curWallpaperBmp, lastWallpaperBmp)) {
                if (sSavedTextColor == 0) {
                    saveCurTextColor(DEFAULT_TEXT_COLOR);
                }
                TLog.d(TAG, "ShortcutsAndShadowColor wallpaper not change sSavedTextColor = "
                        + sSavedTextColor);
                return;
            }
            if (mWallpaperBitmapRef != null) {
                mWallpaperBitmapRef.clear();
            }
            mWallpaperBitmapRef = new WeakReference<Bitmap>(curWallpaperBmp);
            // Reads back through the new weak reference, which still points at curWallpaperBmp
            // because that local keeps the bitmap reachable.
            Bitmap scalledBitmap =  scaleBitmapDown(mWallpaperBitmapRef.get());
            if (scalledBitmap == null || scalledBitmap.isRecycled()) {
                TLog.d(TAG, "getTextColor, run(), scalledBitmap is null or recycled");
                if (sSavedTextColor == 0) {
                    saveCurTextColor(DEFAULT_TEXT_COLOR);
                }
                wallpaperManager.forgetLoadedWallpaper();
                return;
            }
            ColorCutQuantizer quantizer = ColorCutQuantizer
                            .fromBitmap(scalledBitmap);

            // The boolean from getBrightColor is passed straight in as the isDark argument, so
            // true yields white and false yields the other fixed color.
            boolean brightColor = quantizer.getBrightColor();
            sSavedTextColor = getColorFromWallpaper(brightColor);
            TLog.d(TAG, "ShortcutsAndShadowColor getTextColor sSavedTextColor = " + sSavedTextColor);
            // Observers are told before the color is saved; both happen in this same runnable on
            // the handler thread.
            notifyObservers(0);
            saveCurTextColor(sSavedTextColor);
            if(null != scalledBitmap && !scalledBitmap.isRecycled()){
                scalledBitmap.recycle();
            }
            // Releases the wallpaper bitmap that WallpaperManager cached after getDrawable.
            wallpaperManager.forgetLoadedWallpaper();

        }
    };

    Runnable initIconShadow = new Runnable() {
        @Override
        public void run() {
            if (mContext == null) {
                TLog.d(TAG, "ShortcutsAndShadowColor getIconShadowAlpha context is null return");
                return;
            }
            // Alpha is set before the folder shadow is built, and an existing folder shadow is
            // kept rather than rendered again.
            initShadowAlpha();
            if (mFolderIconShadowBackground == null) {
                initFolderIconShadowBackground();
            }
        }
    };

    public void init(Context context) {
        mContext = context;
        // The context must be the Launcher activity, or this cast throws ClassCastException.
        mLauncher = (Launcher) context;
        // Preferences are read here, before the two init paths below, because both read them.
        mSharedPrefs = mLauncher.getSharedPrefs();
        DisplayMetrics outMetrics = new DisplayMetrics();
        mLauncher.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int height = outMetrics.heightPixels;
        Log.d(TAG,"height = " + height);
        if (height < 900) {
                sIsLowHeight = true;
        }
        if(CustomUtil.sIsCustmizedHomeEdit){
            initFirstHomeEditSettings();
        }
        if (CustomUtil.sShorcutsColorChange || CustomUtil.sThemeStoreAndColorCatcherEnable) {
            initShortcutsShadow();
        }
    }

    public void initFirstHomeEditSettings(){
        if (mLauncher == null || mSharedPrefs == null) {
            return ;
        }
        DeviceProfile grid = mLauncher.getDeviceProfile();
        // Font scale from the current configuration, read again a few lines below.
        sTextScale = mContext.getResources().getConfiguration().fontScale;
        sTextShadowIsOn = mSharedPrefs.getBoolean(KEY_TEXT_SHADOW, true);
        // The text colour that saveHomeEditSettings keeps with the rest; white until one is saved.
        int textColor = getRestoreTextColor();
        // A stored 0 means no color was saved, so white is used instead.
        sSavedTextColor = textColor != INVALID_TEXT_COLOR ? textColor : DEFAULT_TEXT_COLOR;

        sTextScale = mContext.getResources().getConfiguration().fontScale;
        sDefaultTextSize = grid.iconTextSizePx;
        // Every size and grid value falls back to the DeviceProfile value when no edited value is
        // stored.
        sTextSize =  mSharedPrefs.getInt(KEY_TEXT_SIZE, grid.iconTextSizePx);
        int densityDpi = mContext.getResources().getDisplayMetrics().densityDpi;
        int defDensity = 0;
        try {
            // Reads the density system properties by reflection: the first property, falling back
            // to the second, then to 160. Any failure leaves defDensity at 0, and the value is
            // only logged.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method getInteger = c.getMethod("getInt", String.class,
                    int.class);
            defDensity = (Integer) getInteger.invoke(null,
                    "qemu.sf.lcd_density",
                    (Integer) getInteger.invoke(null, "ro.sf.lcd_density", 160));
        } catch (Exception error) {
        }

        sDefaultIconSize = Utilities.pxFromDp(mLauncher.getDeviceProfile().inv.iconSize,
                mContext.getResources().getDisplayMetrics());
        sIconSize =  mSharedPrefs.getInt(KEY_ICON_SIZE, grid.iconSizePx);
        sFolderIconSize =  mSharedPrefs.getInt(KEY_FOLDER_ICON_SIZE, grid.folderIconSizePx);

        sCellLayoutColumns = mSharedPrefs.getInt(KEY_CELL_LAYOUT_COL, grid.inv.numColumns);
        sCellLayoutRows = mSharedPrefs.getInt(KEY_CELL_LAYOUT_ROW, grid.inv.numRows);

        Log.d(TAG, "initFirstHomeEditSettings: sDefaultIconSize = " + sDefaultIconSize + " sIconSize = " + sIconSize
                + " sCellLayoutColumns = " + sCellLayoutColumns + " sCellLayoutRows = " + sCellLayoutRows
                + " densityDpi = " + densityDpi + " defDensity = " + defDensity
                + " grid.iconSizePx = " + grid.iconSizePx + " iconSizePx = " + sDefaultIconSize);
    }

    public void initFolderIconShadowBackground() {
        // In home-edit mode the folder size comes from sFolderIconSize, so
        // initFirstHomeEditSettings must have loaded it first.
        if(CustomUtil.sIsCustmizedHomeEdit) {
            mFolderIconSizePx = sFolderIconSize;
        }else {
            mFolderIconSizePx = ((Launcher) mContext).getDeviceProfile().folderIconSizePx;
        }
        // Returns null here unless sShowShadow is already true, which initShortcutsShadow sets
        // before posting initIconShadow.
        mFolderIconShadowBackground = createShadowBackground(
                    mContext.getResources().getDrawable(R.drawable.portal_ring_inner),
                    mFolderIconSizePx);
    }

    public void initShortcutsShadow() {
        sSavedTextColor = getRestoreTextColor();
        // A restored color is kept only if the theme-store feature is on and a theme store is
        // installed; otherwise it is reset to 0 so the wallpaper is sampled.
        if (CustomUtil.sThemeStoreAndColorCatcherEnable) {
            ChangeThemeManager.getInstance(mContext);
            if (!ChangeThemeManager.mThemeStoreInstalled) {
                sSavedTextColor = 0;
            }
        } else {
            sSavedTextColor = 0;
        }
        // Shadows need parallax wallpaper, the shadow option and a gyroscope, plus either no theme
        // interface or the default theme applied.
        if (CustomUtil.sParallaxWallpaperEnabled
                && CustomUtil.sShowIconShadow
                && Launcher.sSensorTypeGyroscope) {
            if (ChangeThemeManager.sILauncherTheme == null
                    || ChangeThemeManager.sILauncherTheme != null
                    && ChangeThemeManager.sILauncherTheme.isDefaultThemeApply()) {
                sShowShadow = true;
                // Removing the callback before posting keeps at most one pending copy in the
                // queue.
                mHandler.removeCallbacks(initIconShadow);
                mHandler.post(initIconShadow);
            }
        }
        // No saved color available: derive it from the wallpaper
        if (sSavedTextColor == 0) {
            mHandler.removeCallbacks(getTextColor);
            mHandler.post(getTextColor);
        }
    }

    @Override
    public void notifyObservers() {
        notifyObservers(null);
    }

    @Override
    public void notifyObservers(Object data) {
        // Observers run on the calling thread in order of registration; an observer removing
        // itself during update would change the list mid-loop.
        if(observers != null){
            for (Observer observer : observers) {
                observer.update(this, data);
            }
        }
    }

    public void onDestroy() {
        // Any getTextColor or initIconShadow runs still queued after this find mContext null and
        // return early.
        deleteObservers();
        destroyFolderIconShadowBackground();
        if (mWallpaperBitmapRef != null) {
            mWallpaperBitmapRef.clear();
            mWallpaperBitmapRef = null;
        }
        if (mContext != null) {
            mContext = null;
            mLauncher = null;
        }
    }

    public void onHomeEditSettingsChanged(int keyType){
        // Repeat calls within 100 ms replace the pending post, so only the last keyType reaches
        // observers.
        mTextChange = keyType;
        mHandler.removeCallbacks(setTextChange);
        int delay = 100;
        mHandler.postDelayed(setTextChange, delay);
    }

    public void onWallpaperChanged() {
        mHandler.removeCallbacks(getTextColor);
        // The shadow refresh, at 300 ms, is queued to run before the 500 ms color refresh; both
        // delays restart on every call.
        mHandler.postDelayed(getTextColor, 500);

        if (sShowShadow) {
            mHandler.removeCallbacks(initIconShadow);
            mHandler.postDelayed(initIconShadow, 300);
        }
    }

    public void saveCurTextColor(int color) {
        // Without preferences nothing happens, and even sSavedTextColor is left unchanged.
        if (mSharedPrefs != null) {
            // commit writes synchronously, so the color is on disk before the method returns; the
            // dark flag is written by a second commit.
            mSharedPrefs.edit().putInt(KEY_TEXT_COLOR, color).commit();
            sSavedTextColor = color;
            mSharedPrefs.edit().putBoolean(KEY_DARK_WALLPAPER, sIsDarkWallpaper).commit();
        }
    }

    public void saveHomeEditSettings(){
        if (mLauncher == null || mSharedPrefs == null) {
            return ;
        }

        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putBoolean(KEY_TEXT_SHADOW, sTextShadowIsOn);
        editor.putInt(KEY_TEXT_SIZE, sTextSize);
        editor.putInt(KEY_ICON_SIZE, sIconSize);
        editor.putInt(KEY_FOLDER_ICON_SIZE, sFolderIconSize);
        editor.putInt(KEY_CELL_LAYOUT_COL, sCellLayoutColumns);
        editor.putInt(KEY_CELL_LAYOUT_ROW, sCellLayoutRows);
        // The size and grid values are written in the background by apply; the color then goes
        // through saveCurTextColor's synchronous commit.
        editor.apply();
        saveCurTextColor(sSavedTextColor);
    }

    /**
     * Add for theme change lancher wallpaper
     * @return if theme store theme,return theme color
     *
     */
    public int updateThemeTextColor() {
        int themeColor = 0;
        // Returns 0 when there is no launcher or theme plugin; getTextColor treats 0 as no theme
        // color.
        ILauncherTheme sILauncherTheme = mLauncher != null ? mLauncher.getChangeThemeManagerPlugin() : null;
        if (null != sILauncherTheme) {

            if (mLauncher.getThemeWallpaperSwitchFlag()) {
                mLauncher.setThemeWallpaperSwitchFlag(false);
            }
            themeColor = sILauncherTheme.getCurThemeIconLabelTextColor(0);
            // Color-catcher themes override the plugin's label color with white.
            if(sILauncherTheme.isColorCatcherThemeApply()){
                themeColor = Color.WHITE;
            }

            Log.d(TAG,"updateThemeTextColor themeColor : " + themeColor);
            // Saved even when the plugin returned 0, which leaves the stored color unset.
            saveCurTextColor(themeColor);
        }
        return themeColor;
    }
}
