/*
 * Adapts the launcher theme interface onto a separately installed theme package whose code is
 * loaded at runtime through a package context and driven only by reflection. Construction loads
 * that package's class and instantiates it with both contexts and a Handler.Callback that forwards
 * change messages to the listener. It then resolves the Method handles, some of them only when the
 * package's version code is high enough. Most public methods test the shared volatile mEnvIsOk
 * flag and then invoke the matching handle on the loaded instance. When the flag is false or the
 * call throws, they return a bundled resource, the input icon unchanged or converted, or a fixed
 * value. A package broadcast receiver keeps the flag current: uninstall shuts the instance down,
 * install and update rebuild it, and the listener is told the theme data changed.
 */
package com.ralsadex.hawk.ts.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.com.launcherthemeinterface.ILauncherTheme;
import com.ralsadex.com.launcherthemeinterface.IThemeChangeListener;
import com.ralsadex.com.launcherthemeinterface.OnEasyWallpaperApplyListener;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import junit.framework.Assert;

/**
 * Results are never cached here, only the Method handles are, so every getter reaches the
 * currently loaded instance on each call.
 */
final class ApkLauncherTheme implements ILauncherTheme {

    private static final String TAG = "LauncherThemeSDK";
    /**
     * Package-private and not final, so other code in this package can reassign it. It names the
     * package whose code is loaded, whose signature loadContext checks, and whose version code
     * gates the optional methods.
     */
    static String THEME_PACKAGE_NAME = "com.ralsadex.hawk.ts";
    /**
     * Computed once during class initialization from the starting value of THEME_PACKAGE_NAME.
     * Reassigning the package name later changes where code is loaded from, but not the class name
     * looked up in it.
     */
    private static String THEME_SDK_CLASS_NAME = THEME_PACKAGE_NAME + ".sdk.LauncherTheme";
    /**
     * True only after the theme instance was built and every required handle was resolved. It is
     * volatile because the package-change callbacks rewrite it while getters read it, and each
     * delegating getter tests it before touching mThemeSdk.
     */
    private volatile boolean mEnvIsOk;
    private Context mContext;
    /**
     * Receives the forwarded switch messages and the theme-data-switch calls made after package
     * changes. Neither path checks it for null, so it must be set.
     */
    private IThemeChangeListener mListener;
    /**
     * The instance built by initEnv through the theme package's class loader. invoke(Method, ...)
     * reads this field on every call, so replacing it moves all later calls to the new instance.
     */
    private Object mThemeSdk;
    /**
     * Handles resolved by initMethods from the loaded class. Those fetched unconditionally are all
     * non-null whenever mEnvIsOk is true, because any failed lookup makes initEnv return false.
     */
    private Method mMethodGetIconSize;
    private Method mGetAllAppDrawableIcon;
    private Method mGetAllAppBitmapIcon;
    /**
     * Indices 0 to 3 are the getDrawableIcon overloads taking a Drawable or a Bitmap, either alone
     * or followed by package and class name strings. The getBitmapIcon handles below use the same
     * numbering.
     */
    private Method mGetDrawableIcon0;
    private Method mGetDrawableIcon1;
    private Method mGetDrawableIcon2;
    private Method mGetDrawableIcon3;
    private Method mGetBitmapIcon0;
    private Method mGetBitmapIcon1;
    private Method mGetBitmapIcon2;
    private Method mGetBitmapIcon3;
    private Method mGetFolderDrawableBg;
    private Method mGetFolderBitmapBg;
    private Method mGetFolderTopPadding;
    private Method mGetFolderLeftPadding;
    private Method mGetFolderBottomPadding;
    private Method mGetFolderRightPadding;
    private Method mGetFolderHorizontalSpacing;
    private Method mGetFolderContentColumnNum;
    private Method mGetFolderRowNum;
    private Method mGetFolderVerticalSpacing;
    private Method mGetSearchBgColor;
    private Method mGetSearchBorderColor;
    private Method mGetSearchCircularBeadSize;
    private Method mGetSearchBarIcon;
    private Method mGetSearchDelIcon;
    private Method mGetRadioIconOn;
    private Method mGetRadioIconOff;
    private Method mGetCheckboxIconOn;
    private Method mGetCheckboxIconOff;
    private Method mGetLauncherSettingDrawableIcon;
    private Method mGetLauncherSettingBitmapIcon;
    private Method mGetToggleButtonOnBgColor;
    private Method mGetToggleButtonOffBgColor;
    private Method mGetToggleButtonSpotColor;
    private Method mGetToggleButtonOffBorderColor;
    private Method mGetLoadingIcon;
    private Method mGetMenuTW;
    private Method mGetMenuWidget;
    private Method mGetMenuSetting;
    private Method mGetCurThemeWallpaper;
    private Method mSetCurThemeWallpaper;
    private Method mGetAppType;
    private Method mGetApplyWallpaper;
    private Method mSetApplyWallpaperResult;
    private Method mIsDefaultThemeApply;
    private Method mIsColorCatcherThemeApply;
    /**
     * Resolved only when the theme package's version code is at least 10. Otherwise it stays null,
     * and isNeedLockScreenWallpaper tests for that before using it.
     */
    private Method mIsNeedLockScreenWallpaper;
    /**
     * Resolved only for version codes above 12, that is 13 and up. Otherwise it stays null and
     * isFolderParamsConfiged returns false.
     */
    private Method mIsFolderParamsConfiged;
    private Method mIsCurThemeHasIconShadow;
    private Method mGetCurThemeIconLabelTextColor;
    private Method mGetCurThemeIconLabelTextColor2;
    private Method mShutDown;
    /**
     * Indices 4 to 7 add a trailing UserHandle to overloads 0 to 3 and are resolved only for
     * version codes above 15. The user-aware public methods test them for null and fall back to
     * the same overload without the user.
     */
    private Method mGetDrawableIcon4;
    private Method mGetDrawableIcon5;
    private Method mGetDrawableIcon6;
    private Method mGetDrawableIcon7;
    private Method mGetBitmapIcon4;
    private Method mGetBitmapIcon5;
    private Method mGetBitmapIcon6;
    private Method mGetBitmapIcon7;
    /**
     * Bundled fallback resources, looked up by name in the host app's own resources and package.
     * Used whenever the theme package is unavailable or a reflective call fails.
     */
    private DefaultThemeResource mDefaultThemeResource;
    private ListenBroadcast mListenBroadcast;
    /**
     * Message.what values sent by the loaded instance through the callback passed to its
     * constructor. Each value maps to one listener method, and any other value is consumed with no
     * action.
     */
    private static final int MSG_THEME_DATA_SWITCH = 1;
    private static final int MSG_THEME_WALLPAPER_SWITCH = 2;
    private static final int MSG_WALLPAPER_SWITCH = 3;

    /**
     * The listener is stored before initEnv because the callback created there may call it at any
     * time afterwards. The default resources and the receiver are set up whatever initEnv returns.
     * A missing theme package therefore still leaves an object that serves bundled defaults and
     * can recover when the package is installed.
     */
    ApkLauncherTheme(Context context, IThemeChangeListener listener) {
        long start = System.currentTimeMillis();
        mContext = context;
        mListener = listener;
        mEnvIsOk = initEnv(context);
        Log.d(TAG, "time = " + (System.currentTimeMillis() - start));
        mDefaultThemeResource = new DefaultThemeResource(context.getResources(),
                context.getPackageName());
        // Registered last, once mEnvIsOk holds its first value, so an install or update callback
        // compares against the real starting state.
        registerBroadCast(context);
    }

    /**
     * Uses the host's Resources, so the drawable's density comes from the host display metrics.
     * The bitmap itself is wrapped, not copied.
     */
    private Drawable bitmapToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(mContext.getResources(), bitmap);
    }

    /**
     * Rasterizes the drawable at its intrinsic size into a new ARGB_8888 bitmap. The drawable must
     * report a positive intrinsic width and height, because Bitmap.createBitmap rejects zero or
     * negative dimensions; a ColorDrawable, for example, reports -1.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        // Copied before setBounds overwrites the bounds, so the caller's layout of this drawable
        // is put back after drawing.
        Rect bounds = new Rect(drawable.getBounds());
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must cover the whole canvas. For example, a 144x144 intrinsic icon whose bounds
        // were (0,0,72,72) would otherwise fill only the top-left quarter of the bitmap.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(bounds);

        return bitmap;
    }

    /**
     * Returns width then height in pixels, taken from bundled dimension resources. A new array is
     * built on each call, so a caller changing the result does not affect later results.
     */
    private int[] getDefaultIconSize() {
        return new int[]{
                mDefaultThemeResource.getDimensionPixelOffset("tp_icon_show_content_width"),
                mDefaultThemeResource.getDimensionPixelOffset("tp_icon_show_content_height")
        };
    }

    /**
     * Any failure leaves 0, for example when the package is not installed. Zero fails every
     * version gate in initMethods, so only the required handles are then resolved.
     */
    private static int getVersionCode(Context context, String packageName) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception exception) {
            // package missing or unreadable: report version 0
        }

        return versionCode;
    }

    /**
     * Returns true only when the package context was obtained, the class was loaded and
     * instantiated, and every required handle was resolved. The constructor calls it first, and
     * the install and update callbacks call it again to rebuild the instance.
     */
    private boolean initEnv(Context context) {
        long start = System.currentTimeMillis();
        Context pluginContext = loadContext(context, THEME_PACKAGE_NAME);
        Log.d(TAG, "pluginContext = " + pluginContext);
        // Null means the package is absent or failed the signature rule in loadContext, so nothing
        // is loaded from it.
        if (pluginContext == null) {
            return false;
        }

        Log.d(TAG, "pluginContext time = " + (System.currentTimeMillis() - start));
        try {
            // Loading through the plugin context's class loader lets classes from the theme
            // package resolve. Passing true runs the class's static initializers now.
            Class<?> clazz = Class.forName(THEME_SDK_CLASS_NAME, true, pluginContext.getClassLoader());
            // The constructor takes the host context first, then the plugin context, then the
            // callback. The field is assigned before initMethods runs, so if a lookup then fails
            // it already holds the new instance while initEnv returns false.
            mThemeSdk = clazz.getDeclaredConstructor(Context.class, Context.class, Handler.Callback.class).newInstance(context, pluginContext,
                    new Handler.Callback() {

                        @Override
                        public boolean handleMessage(Message msg) {
                            int message = msg.what;
                            if (message == MSG_THEME_DATA_SWITCH) {
                                mListener.onThemeDataSwitch();

                            } else if (message == MSG_THEME_WALLPAPER_SWITCH) {
                                mListener.onThemeWallpaperSwitch();

                            } else if (message == MSG_WALLPAPER_SWITCH) {
                                mListener.onWallpaperSwitch();
                            }

                            // Returning true tells the Handler the message was handled, so it is
                            // not passed on to the Handler's own handleMessage. This also applies
                            // to codes that match none of the three cases.
                            return true;
                        }
                    }
            );
            // Lookups need the loaded class itself. The version check reads the same package the
            // class came from.
            initMethods(context, THEME_PACKAGE_NAME, clazz);

            return true;

        } catch (ClassNotFoundException e) {
            Log.w(TAG, "error", e);

        } catch (NoSuchMethodException e) {
            Log.w(TAG, "error", e);

        } catch (IllegalAccessException e) {
            Log.w(TAG, "error", e);

        } catch (InstantiationException e) {
            Log.w(TAG, "error", e);

        } catch (InvocationTargetException e) {
            Log.w(TAG, "error", e);

        } finally {
            // Runs on success and failure alike, so the log always records how long loading took.
            Log.d(TAG, "class load time = " + (System.currentTimeMillis() - start));
        }

        // Reached only after one of the caught reflective exceptions, each already logged.
        return false;
    }

    /**
     * Matches each method by exact name and parameter types. A renamed or retyped method throws
     * NoSuchMethodException out to initEnv, which then reports false. Lookups after the version
     * blocks are required too.
     */
    private void initMethods(Context context, String packageName, Class<?> clazz) throws NoSuchMethodException {
        mGetDrawableIcon0 = clazz.getDeclaredMethod("getDrawableIcon", Drawable.class);
        mGetDrawableIcon1 = clazz.getDeclaredMethod("getDrawableIcon", Bitmap.class);
        mGetDrawableIcon2 = clazz.getDeclaredMethod("getDrawableIcon", Drawable.class, String.class, String.class);
        mGetDrawableIcon3 = clazz.getDeclaredMethod("getDrawableIcon", Bitmap.class, String.class, String.class);
        mGetBitmapIcon0 = clazz.getDeclaredMethod("getBitmapIcon", Drawable.class);
        mGetBitmapIcon1 = clazz.getDeclaredMethod("getBitmapIcon", Bitmap.class);
        mGetBitmapIcon2 = clazz.getDeclaredMethod("getBitmapIcon", Drawable.class, String.class, String.class);
        mGetBitmapIcon3 = clazz.getDeclaredMethod("getBitmapIcon", Bitmap.class, String.class, String.class);
        mMethodGetIconSize = clazz.getDeclaredMethod("getIconSize");
        mGetAllAppDrawableIcon = clazz.getDeclaredMethod("getAllAppDrawableIcon");
        mGetAllAppBitmapIcon = clazz.getDeclaredMethod("getAllAppBitmapIcon");
        mGetFolderDrawableBg = clazz.getDeclaredMethod("getFolderDrawableBg");
        mGetFolderBitmapBg = clazz.getDeclaredMethod("getFolderBitmapBg");
        mGetFolderTopPadding = clazz.getDeclaredMethod("getFolderTopPadding");
        mGetFolderLeftPadding = clazz.getDeclaredMethod("getFolderLeftPadding");
        mGetFolderBottomPadding = clazz.getDeclaredMethod("getFolderBottomPadding");
        mGetFolderRightPadding = clazz.getDeclaredMethod("getFolderRightPadding");
        mGetFolderHorizontalSpacing = clazz.getDeclaredMethod("getFolderHorizontalSpacing");
        mGetFolderContentColumnNum = clazz.getDeclaredMethod("getFolderContentColumnNum");
        mGetFolderRowNum = clazz.getDeclaredMethod("getFolderRowNum");
        mGetFolderVerticalSpacing = clazz.getDeclaredMethod("getFolderVerticalSpacing");
        mGetSearchBgColor = clazz.getDeclaredMethod("getSearchBgColor");
        mGetSearchBorderColor = clazz.getDeclaredMethod("getSearchBorderColor");
        mGetSearchCircularBeadSize = clazz.getDeclaredMethod("getSearchCircularBeadSize");
        mGetSearchBarIcon = clazz.getDeclaredMethod("getSearchBarIcon");
        mGetSearchDelIcon = clazz.getDeclaredMethod("getSearchDelIcon");
        mGetRadioIconOn = clazz.getDeclaredMethod("getRadioIconOn");
        mGetRadioIconOff = clazz.getDeclaredMethod("getRadioIconOff");
        mGetCheckboxIconOn = clazz.getDeclaredMethod("getCheckboxIconOn");
        mGetCheckboxIconOff = clazz.getDeclaredMethod("getCheckboxIconOff");
        mGetLauncherSettingDrawableIcon = clazz.getDeclaredMethod("getLauncherSettingDrawableIcon");
        mGetLauncherSettingBitmapIcon = clazz.getDeclaredMethod("getLauncherSettingBitmapIcon");
        mGetToggleButtonOnBgColor = clazz.getDeclaredMethod("getToggleButtonOnBgColor");
        mGetToggleButtonOffBgColor = clazz.getDeclaredMethod("getToggleButtonOffBgColor");
        mGetToggleButtonSpotColor = clazz.getDeclaredMethod("getToggleButtonSpotColor");
        mGetToggleButtonOffBorderColor = clazz.getDeclaredMethod("getToggleButtonOffBorderColor");
        mGetLoadingIcon = clazz.getDeclaredMethod("getLoadingIcon");
        mGetMenuTW = clazz.getDeclaredMethod("getMenuTW");
        mGetMenuWidget = clazz.getDeclaredMethod("getMenuWidget");
        mGetMenuSetting = clazz.getDeclaredMethod("getMenuSetting");
        mGetCurThemeWallpaper = clazz.getDeclaredMethod("getCurThemeWallpaper");
        mSetCurThemeWallpaper = clazz.getDeclaredMethod("setCurThemeWallpaper");
        mGetAppType = clazz.getDeclaredMethod("getAppType", String.class, String.class);
        mGetApplyWallpaper = clazz.getDeclaredMethod("getApplyWallpaper");
        mSetApplyWallpaperResult = clazz.getDeclaredMethod("setApplyWallpaperResult", int.class);
        mIsDefaultThemeApply = clazz.getDeclaredMethod("isDefaultThemeApply");
        mIsColorCatcherThemeApply = clazz.getDeclaredMethod("isColorCatcherThemeApply");
        // The version code decides which optional handles exist. Example: for version 13 the
        // lock-screen handle (needs 10 or more) and the folder-params handle (needs more than 12)
        // are resolved. The user-handle overloads (need more than 15) are not, and those fields
        // stay null.
        int versionCode = getVersionCode(context, packageName);
        Log.w(TAG, "theme store version = " + versionCode);
        if (versionCode >= 10) {
            mIsNeedLockScreenWallpaper = clazz.getDeclaredMethod("isNeedLockScreenWallpaper");
        }

        if (versionCode > 12) {
            mIsFolderParamsConfiged = clazz.getDeclaredMethod("isFolderParamsConfiged");
        }

        if (versionCode > 15) {
            mGetDrawableIcon4 = clazz.getDeclaredMethod("getDrawableIcon", Drawable.class, UserHandle.class);
            mGetDrawableIcon5 = clazz.getDeclaredMethod("getDrawableIcon", Bitmap.class, UserHandle.class);
            mGetDrawableIcon6 = clazz.getDeclaredMethod("getDrawableIcon", Drawable.class, String.class, String.class, UserHandle.class);
            mGetDrawableIcon7 = clazz.getDeclaredMethod("getDrawableIcon", Bitmap.class, String.class, String.class, UserHandle.class);
            mGetBitmapIcon4 = clazz.getDeclaredMethod("getBitmapIcon", Drawable.class, UserHandle.class);
            mGetBitmapIcon5 = clazz.getDeclaredMethod("getBitmapIcon", Bitmap.class, UserHandle.class);
            mGetBitmapIcon6 = clazz.getDeclaredMethod("getBitmapIcon", Drawable.class, String.class, String.class, UserHandle.class);
            mGetBitmapIcon7 = clazz.getDeclaredMethod("getBitmapIcon", Bitmap.class, String.class, String.class, UserHandle.class);
        }

        mIsCurThemeHasIconShadow = clazz.getDeclaredMethod("isCurThemeHasIconShadow");
        mGetCurThemeIconLabelTextColor = clazz.getDeclaredMethod("getCurThemeIconLabelTextColor");
        // An overload taking an int default color. It is required alongside the no-argument form,
        // so a package lacking either one fails initialization.
        mGetCurThemeIconLabelTextColor2 = clazz.getDeclaredMethod("getCurThemeIconLabelTextColor", int.class);
        mShutDown = clazz.getDeclaredMethod("shutdown");
    }

    /**
     * Targets mThemeSdk as read at call time. The varargs are passed through as the reflective
     * argument array.
     */
    private Object invoke(Method m, Object... args) throws IllegalAccessException, InvocationTargetException {
        return invoke(mThemeSdk, m, args);
    }

    /**
     * An exception thrown inside the theme code arrives wrapped in InvocationTargetException.
     * Exceptions raised by the reflective call itself, such as an argument mismatch, propagate
     * unwrapped.
     */
    private Object invoke(Object obj, Method m, Object... args) throws IllegalAccessException, InvocationTargetException {
        return m.invoke(obj, args);
    }

    /**
     * Returns a context for the named package with its code loadable, or null when the package is
     * absent or fails the signature rule.
     */
    private Context loadContext(Context context, String packageName) {
        Context pluginContext = null;

        try {
            PackageManager pm = context.getPackageManager();
            // A system package is accepted whatever its signature. Any other package must match
            // the host's signing certificate, meaning checkSignatures returns SIGNATURE_MATCH. A
            // user-installed copy signed with another key is logged and rejected.
            if ((pm.getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && pm.checkSignatures(context.getPackageName(), packageName) != PackageManager.SIGNATURE_MATCH) {
                Log.w(TAG, "signature mismatch: " + packageName);
                return null;
            }

            // CONTEXT_INCLUDE_CODE makes the returned context's class loader able to load the
            // package's own classes, which the Class.forName call in initEnv depends on.
            pluginContext = context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);

        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "error", e);
        }

        return pluginContext;
    }

    // BroadCast
    private void registerBroadCast(final Context context) {
        mListenBroadcast = new ListenBroadcast();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
        // Package broadcasts carry a package: data URI. A filter without this scheme would match
        // none of the three actions.
        intentFilter.addDataScheme("package");

        // Registered without a Handler, so the receiver and the callbacks below run on the host
        // process's main thread.
        context.registerReceiver(mListenBroadcast, intentFilter);

        mListenBroadcast.setApplicationNotify(new ListenBroadcast.ApplicationNotify() {

            @Override
            public void OnThemeStoreUnInstall() {
                // The flag is cleared before shutdown, so a getter running concurrently falls back
                // to defaults instead of calling into an instance being torn down. The listener
                // hears about it only if a live instance existed.
                Log.w(TAG, "OnThemeStoreUnInstall mEnvIsOk = " + mEnvIsOk);
                if (mEnvIsOk) {
                    mEnvIsOk = false;
                    // Passes the current instance and handle explicitly, because shutdown invokes
                    // on the object it is given rather than on the fields.
                    shutdown(ApkLauncherTheme.this.mThemeSdk, mShutDown);
                    mListener.onThemeDataSwitch();
                }
            }

            @Override
            public void onThemeStoreInstall() {
                Log.w(TAG, "onThemeStoreInstall mEnvIsOk = " + mEnvIsOk);
                // Rebuilds only when no live instance exists, so a second install event does not
                // create a second instance. The listener is notified even if initEnv fails again.
                if (!mEnvIsOk) {
                    mEnvIsOk = initEnv(context);
                    mListener.onThemeDataSwitch();
                }
            }

            @Override
            public void onThemeStoreUpdate() {
                Log.w(TAG, "onThemeStoreUpdate mEnvIsOk = " + mEnvIsOk);
                if (!mEnvIsOk) {
                    mEnvIsOk = initEnv(context);
                } else {
                    // Captured first because initEnv overwrites mThemeSdk and mShutDown. The old
                    // instance is shut down only after the replacement is built. If the rebuild
                    // fails, mEnvIsOk becomes false and getters move to defaults.
                    Object obj = ApkLauncherTheme.this.mThemeSdk;
                    Method  m = mShutDown;
                    mEnvIsOk = initEnv(context);
                    shutdown(obj, m);
                }

                // Notifies on every update event, whether or not the state changed.
                mListener.onThemeDataSwitch();
            }

        });
    }

    /**
     * Invokes the given method on the given object, so an instance that mThemeSdk no longer refers
     * to can still be shut down. Reflective failures are logged and not rethrown.
     */
    private void shutdown(Object obj, Method m) {
        try {
            invoke(obj, m);

        } catch (IllegalAccessException e) {
            Log.w(TAG, "error", e);

        } catch (InvocationTargetException e) {
            Log.w(TAG, "error", e);
        }
    }
    // BroadCast end

    @Override
    public Bitmap getAllAppBitmapIcon() {
        // Pattern shared by the delegating getters below. When the package is not ready, return
        // the bundled default. Otherwise cast the loaded instance's result to the return type. Any
        // Throwable, including a ClassCastException from an unexpected return type, is logged and
        // yields the same default.
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getBitmap("tp_tcl_launcher_allapp");
        }

        // Restates the check above. junit's Assert.assertTrue throws AssertionFailedError when its
        // argument is false.
        Assert.assertTrue(mEnvIsOk);

        try {
            return (Bitmap) invoke(mGetAllAppBitmapIcon);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getBitmap("tp_tcl_launcher_allapp");
    }

    /**
     * Drawable form of the all-apps icon, using the same named resource as the Bitmap form for its
     * fallback.
     */
    @Override
    public Drawable getAllAppDrawableIcon() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getDrawable("tp_tcl_launcher_allapp");
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Drawable) invoke(mGetAllAppDrawableIcon);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getDrawable("tp_tcl_launcher_allapp");
    }

    /**
     * Asserts non-null, splits the component into package and class names, and delegates. When the
     * package is unavailable, the other overload returns null before its emptiness assertion runs.
     */
    @Override
    public String getAppType(ComponentName componentName) {
        Assert.assertTrue(componentName != null);

        return getAppType(componentName.getPackageName(), componentName.getClassName());
    }

    /**
     * Has no bundled fallback. Null comes back both when the package is unavailable and when the
     * call fails, so callers must handle null.
     */
    @Override
    public InputStream getApplyWallpaper() {
        if (!mEnvIsOk) {
            return null;
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (InputStream) invoke(mGetApplyWallpaper);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return null;
    }

    @Override
    public Bitmap getBitmapIcon(Drawable realIcon) {
        // The null check runs before the flag test, so a null icon fails the assertion even when
        // no theme package is loaded.
        Assert.assertTrue(realIcon != null);

        if (!mEnvIsOk) {
            // Falls back to rasterizing the original drawable at its intrinsic size through
            // drawableToBitmap.
            return drawableToBitmap(realIcon);
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Bitmap) invoke(mGetBitmapIcon0, realIcon);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return drawableToBitmap(realIcon);
    }

    /**
     * Both paths fall back to the bundled unchecked-checkbox drawable.
     */
    @Override
    public Drawable getCheckboxIconOff() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getDrawable("tp_check_box_icon_off");
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Drawable) invoke(mGetCheckboxIconOff);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getDrawable("tp_check_box_icon_off");
    }

    /**
     * Both paths fall back to the bundled checked-checkbox drawable.
     */
    @Override
    public Drawable getCheckboxIconOn() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getDrawable("tp_check_box_icon_on");
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Drawable) invoke(mGetCheckboxIconOn);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getDrawable("tp_check_box_icon_on");
    }

    /**
     * Falls back to Color.WHITE as an ARGB int. A null result from the theme code fails unboxing,
     * and that is caught, also giving white.
     */
    @Override
    public int getCurThemeIconLabelTextColor() {
        if (!mEnvIsOk) {
            return Color.WHITE;
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (int)invoke(mGetCurThemeIconLabelTextColor);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return Color.WHITE;
    }

    /**
     * When the package is unavailable, this returns the bundled wallpaper stream. When the
     * reflective call fails, it returns null instead of that stream.
     */
    @Override
    public InputStream getCurThemeWallpaper() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getWallpaper();
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (InputStream) invoke(mGetCurThemeWallpaper);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return null;
    }

    /**
     * Fallback returns the very same drawable instance the caller passed in, unmodified.
     */
    @Override
    public Drawable getDrawableIcon(Drawable realIcon) {
        Assert.assertTrue(realIcon != null);

        if (!mEnvIsOk) {
            return realIcon;
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Drawable) invoke(mGetDrawableIcon0, realIcon);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return realIcon;
    }

    /**
     * Bitmap form of the folder background. The fallback is the bundled resource shared with
     * getFolderDrawableBg.
     */
    @Override
    public Bitmap getFolderBitmapBg() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getBitmap("tp_folder_bg");
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Bitmap) invoke(mGetFolderBitmapBg);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getBitmap("tp_folder_bg");
    }

    /**
     * Folder paddings and spacings come from dimension resources as pixel offsets, meaning a dp
     * value converted to whole pixels for the current display.
     */
    @Override
    public int getFolderBottomPadding() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getDimensionPixelOffset("tp_folder_bottom_padding");
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (int) invoke(mGetFolderBottomPadding);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getDimensionPixelOffset("tp_folder_bottom_padding");
    }

    /**
     * Column and row counts come from integer resources, not dimensions, so they are counts rather
     * than pixels.
     */
    @Override
    public int getFolderContentColumnNum() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getInteger("tp_folder_column_num");
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (int) invoke(mGetFolderContentColumnNum);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getInteger("tp_folder_column_num");
    }

    /**
     * Drawable form of the folder background.
     */
    @Override
    public Drawable getFolderDrawableBg() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getDrawable("tp_folder_bg");
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Drawable) invoke(mGetFolderDrawableBg);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getDrawable("tp_folder_bg");
    }

    /**
     * Horizontal gap between folder cells, in pixels.
     */
    @Override
    public int getFolderHorizontalSpacing() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getDimensionPixelOffset("tp_folder_horizontal_spacing");
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (int) invoke(mGetFolderHorizontalSpacing);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getDimensionPixelOffset("tp_folder_horizontal_spacing");
    }

    /**
     * Left padding in pixels.
     */
    @Override
    public int getFolderLeftPadding() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getDimensionPixelOffset("tp_folder_left_padding");
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (int) invoke(mGetFolderLeftPadding);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getDimensionPixelOffset("tp_folder_left_padding");
    }

    /**
     * Right padding in pixels.
     */
    @Override
    public int getFolderRightPadding() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getDimensionPixelOffset("tp_folder_right_padding");
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (int) invoke(mGetFolderRightPadding);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getDimensionPixelOffset("tp_folder_right_padding");
    }

    /**
     * Row count. The fallback reads a bundled integer resource.
     */
    @Override
    public int getFolderRowNum() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getInteger("tp_folder_row_num");
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (int) invoke(mGetFolderRowNum);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getInteger("tp_folder_row_num");
    }

    /**
     * Top padding in pixels.
     */
    @Override
    public int getFolderTopPadding() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getDimensionPixelOffset("tp_folder_top_padding");
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (int) invoke(mGetFolderTopPadding);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getDimensionPixelOffset("tp_folder_top_padding");
    }

    /**
     * Vertical gap between folder cells, in pixels.
     */
    @Override
    public int getFolderVerticalSpacing() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getDimensionPixelOffset("tp_folder_vertical_spacing");
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (int) invoke(mGetFolderVerticalSpacing);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getDimensionPixelOffset("tp_folder_vertical_spacing");
    }

    /**
     * Returns the theme's array as given, with no length check. The fallback is a new two-element
     * array holding width then height from getDefaultIconSize.
     */
    @Override
    public int[] getIconSize() {
        if (!mEnvIsOk) {
            return getDefaultIconSize();
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (int[]) invoke(mMethodGetIconSize);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return getDefaultIconSize();
    }

    /**
     * Bitmap form of the launcher settings icon. Its fallback shares a resource name with the
     * Drawable form below.
     */
    @Override
    public Bitmap getLauncherSettingBitmapIcon() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getBitmap("tp_tcl_launcher_setting");
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Bitmap) invoke(mGetLauncherSettingBitmapIcon);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getBitmap("tp_tcl_launcher_setting");
    }

    /**
     * Drawable form of the launcher settings icon.
     */
    @Override
    public Drawable getLauncherSettingDrawableIcon() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getDrawable("tp_tcl_launcher_setting");
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Drawable) invoke(mGetLauncherSettingDrawableIcon);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getDrawable("tp_tcl_launcher_setting");
    }

    /**
     * Loading indicator drawable.
     */
    @Override
    public Drawable getLoadingIcon() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getDrawable("tp_loading");
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Drawable) invoke(mGetLoadingIcon);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getDrawable("tp_loading");
    }

    /**
     * Menu drawables follow the same pattern, each with its own bundled fallback name.
     */
    @Override
    public Drawable getMenuSetting() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getDrawable("tp_ls");
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Drawable) invoke(mGetMenuSetting);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getDrawable("tp_ls");
    }

    /**
     * Falls back to a bundled drawable resource.
     */
    @Override
    public Drawable getMenuTW() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getDrawable("tp_tw");
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Drawable) invoke(mGetMenuTW);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getDrawable("tp_tw");
    }

    /**
     * Falls back to a bundled drawable resource.
     */
    @Override
    public Drawable getMenuWidget() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getDrawable("tp_lw");
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Drawable) invoke(mGetMenuWidget);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getDrawable("tp_lw");
    }

    /**
     * Radio button in its off state.
     */
    @Override
    public Drawable getRadioIconOff() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getDrawable("tp_radio_icon_off");
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Drawable) invoke(mGetRadioIconOff);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getDrawable("tp_radio_icon_off");
    }

    /**
     * Radio button in its on state.
     */
    @Override
    public Drawable getRadioIconOn() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getDrawable("tp_radio_icon_on");
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Drawable) invoke(mGetRadioIconOn);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getDrawable("tp_radio_icon_on");
    }

    /**
     * Search bar icon.
     */
    @Override
    public Drawable getSearchBarIcon() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getDrawable("tp_search_bar");
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Drawable) invoke(mGetSearchBarIcon);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getDrawable("tp_search_bar");
    }

    /**
     * Search and toggle colors are ARGB ints read from color resources on the fallback path.
     */
    @Override
    public int getSearchBgColor() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getColor("tp_search_bg_color");
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (int) invoke(mGetSearchBgColor);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getColor("tp_search_bg_color");
    }

    /**
     * Search border color.
     */
    @Override
    public int getSearchBorderColor() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getColor("tp_search_border_color");
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (int) invoke(mGetSearchBorderColor);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getColor("tp_search_border_color");
    }

    /**
     * Corner size of the search bar, in pixels from a dimension resource.
     */
    @Override
    public int getSearchCircularBeadSize() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getDimensionPixelOffset("tp_search_circular_bead_size");
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (int) invoke(mGetSearchCircularBeadSize);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getDimensionPixelOffset("tp_search_circular_bead_size");
    }

    /**
     * Search delete icon.
     */
    @Override
    public Drawable getSearchDelIcon() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getDrawable("tp_search_del");
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Drawable) invoke(mGetSearchDelIcon);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getDrawable("tp_search_del");
    }

    /**
     * Toggle button background color when off.
     */
    @Override
    public int getToggleButtonOffBgColor() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getColor("tp_toggle_btn_off_bg_color");
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (int) invoke(mGetToggleButtonOffBgColor);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getColor("tp_toggle_btn_off_bg_color");
    }

    /**
     * Its bundled default is the same color resource the search border uses.
     */
    @Override
    public int getToggleButtonOffBorderColor() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getColor("tp_search_border_color");
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (int) invoke(mGetToggleButtonOffBorderColor);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getColor("tp_search_border_color");
    }

    /**
     * Toggle button background color when on.
     */
    @Override
    public int getToggleButtonOnBgColor() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getColor("tp_toggle_btn_open_bg_color");
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (int) invoke(mGetToggleButtonOnBgColor);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getColor("tp_toggle_btn_open_bg_color");
    }

    /**
     * Toggle button spot color.
     */
    @Override
    public int getToggleButtonSpotColor() {
        if (!mEnvIsOk) {
            return mDefaultThemeResource.getColor("tp_toggle_btn_spot_color");
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (int) invoke(mGetToggleButtonSpotColor);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return mDefaultThemeResource.getColor("tp_toggle_btn_spot_color");
    }

    /**
     * These boolean queries skip the flag assertion. A null Boolean from the theme code fails
     * unboxing, which is caught and gives the default.
     */
    @Override
    public boolean isColorCatcherThemeApply() {
        if (!mEnvIsOk) {
            return false;
        }

        try {
            return (boolean) invoke(mIsColorCatcherThemeApply);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return false;
    }

    /**
     * False means no shadow when the package is unavailable or the call fails.
     */
    @Override
    public boolean isCurThemeHasIconShadow() {
        if (!mEnvIsOk) {
            return false;
        }

        try {
            return (boolean)invoke(mIsCurThemeHasIconShadow);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return false;
    }

    /**
     * Defaults to true, matching what the user sees then: every other getter serves bundled
     * defaults whenever the package is unavailable.
     */
    @Override
    public boolean isDefaultThemeApply() {
        if (!mEnvIsOk) {
            return true;
        }

        try {
            return (boolean) invoke(mIsDefaultThemeApply);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);

        }

        return true;
    }

    /**
     * The handle is null for theme package version codes of 12 or less, so that case also answers
     * false before any reflective call.
     */
    @Override
    public boolean isFolderParamsConfiged() {
        if (mIsFolderParamsConfiged == null || !mEnvIsOk) {
            return false;
        }

        try {
            return (boolean) invoke(mIsFolderParamsConfiged);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return false;
    }

    /**
     * The handle is null for version codes below 10, and such packages always answer false.
     */
    @Override
    public boolean isNeedLockScreenWallpaper() {
        if (mIsNeedLockScreenWallpaper == null || !mEnvIsOk) {
            return false;
        }

        try {
            return (boolean) invoke(mIsNeedLockScreenWallpaper);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return false;
    }

    /**
     * The int is boxed for the varargs call, and Method.invoke unboxes it to match the int
     * parameter. Nothing happens when the package is unavailable.
     */
    @Override
    public void setApplyWallpaperResult(int which) {
        if (!mEnvIsOk) {
            return;
        }

        try {
            invoke(mSetApplyWallpaperResult, which);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }
    }

    /**
     * False covers both an unavailable package and a failed call, so it does not tell the caller
     * which happened.
     */
    @Override
    public boolean setCurThemeWallpaper() {
        if (!mEnvIsOk) {
            return false;
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (boolean) invoke(mSetCurThemeWallpaper);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return false;
    }

    /**
     * Null when the package is unavailable. The emptiness assertion runs only after that check.
     * Only the two reflective exceptions are caught here, so a runtime exception such as a
     * ClassCastException from a non-String result reaches the caller.
     */
    @Override
    public String getAppType(String packageName, String className) {
        if (!mEnvIsOk) {
            return null;
        }

        Assert.assertTrue(!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className));

        try {
            return (String) invoke(mGetAppType, packageName, className);

        } catch (IllegalAccessException e) {
            Log.w(TAG, "error", e);

        } catch (InvocationTargetException e) {
            Log.w(TAG, "error", e);
        }

        return null;
    }

    /**
     * The caller's color is passed into the theme code as an argument, and it is returned
     * unchanged on the fallback paths.
     */
    @Override
    public int getCurThemeIconLabelTextColor(int defaultColor) {
        if (!mEnvIsOk) {
            return defaultColor;
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (int)invoke(mGetCurThemeIconLabelTextColor2, defaultColor);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return defaultColor;
    }

    @Override
    public Drawable getDrawableIcon(Drawable realIcon, UserHandle user) {
        // Every argument must be non-null even when the fallback path will ignore the user.
        Assert.assertTrue(realIcon != null && user != null);

        // Example: with theme package version 14 the handle is null, so this delegates to
        // getDrawableIcon(Drawable). That call still applies the theme through overload 0, without
        // the user.
        if (mGetDrawableIcon4 == null || !mEnvIsOk) {
            return getDrawableIcon(realIcon);
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Drawable)invoke(mGetDrawableIcon4, realIcon, user);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        // When the user-aware call throws, the raw icon comes back. It is not retried without the
        // user.
        return realIcon;
    }

    /**
     * Falls back through getBitmapIcon(Drawable), which repeats its own flag check and rasterizes
     * when needed.
     */
    @Override
    public Bitmap getBitmapIcon(Drawable realIcon, UserHandle user) {
        Assert.assertTrue(realIcon != null && user != null);

        if (mGetBitmapIcon4 == null || !mEnvIsOk) {
            return getBitmapIcon(realIcon);
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Bitmap) invoke(mGetBitmapIcon4, realIcon, user);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        // Failure rasterizes the original drawable.
        return drawableToBitmap(realIcon);
    }

    /**
     * Fallback wraps the caller's bitmap in a BitmapDrawable using the host's Resources.
     */
    @Override
    public Drawable getDrawableIcon(Bitmap realIcon) {
        Assert.assertTrue(realIcon != null);

        if (!mEnvIsOk) {
            return bitmapToDrawable(realIcon);
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Drawable) invoke(mGetDrawableIcon1, realIcon);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return bitmapToDrawable(realIcon);
    }

    /**
     * Fallback returns the same bitmap instance that was passed in.
     */
    @Override
    public Bitmap getBitmapIcon(Bitmap realIcon) {
        Assert.assertTrue(realIcon != null);

        if (!mEnvIsOk) {
            return realIcon;
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Bitmap) invoke(mGetBitmapIcon1, realIcon);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return realIcon;
    }

    /**
     * Falls back to the Bitmap-only overload, which wraps the bitmap when the package is
     * unavailable.
     */
    @Override
    public Drawable getDrawableIcon(Bitmap realIcon, UserHandle user) {
        Assert.assertTrue(realIcon != null && user != null);

        if (mGetDrawableIcon5 == null || !mEnvIsOk) {
            return getDrawableIcon(realIcon);
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Drawable)invoke(mGetDrawableIcon5, realIcon, user);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return bitmapToDrawable(realIcon);
    }

    /**
     * Falls back to the Bitmap-only overload, which may return the input bitmap itself.
     */
    @Override
    public Bitmap getBitmapIcon(Bitmap realIcon, UserHandle user) {
        Assert.assertTrue(realIcon != null && user != null);

        if (mGetBitmapIcon5 == null || !mEnvIsOk) {
            return getBitmapIcon(realIcon);
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Bitmap) invoke(mGetBitmapIcon5, realIcon, user);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return realIcon;
    }

    /**
     * Splits the component into package and class names and uses the same handle as the string
     * overload below.
     */
    @Override
    public Bitmap getBitmapIcon(Drawable realIcon, ComponentName componentName) {
        Assert.assertTrue(realIcon != null && componentName != null);

        if (!mEnvIsOk) {
            return drawableToBitmap(realIcon);
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Bitmap) invoke(mGetBitmapIcon2, realIcon, componentName.getPackageName(), componentName.getClassName());

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return drawableToBitmap(realIcon);
    }

    /**
     * Same handle as the string form. The fallback returns the caller's drawable instance.
     */
    @Override
    public Drawable getDrawableIcon(Drawable realIcon, ComponentName componentName) {
        Assert.assertTrue(realIcon != null && componentName != null);

        if (!mEnvIsOk) {
            return realIcon;
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Drawable) invoke(mGetDrawableIcon2, realIcon, componentName.getPackageName(), componentName.getClassName());

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return realIcon;
    }

    /**
     * Shares handle 6 with the string-and-user overload. Without it, this falls back to the
     * ComponentName overload, which drops the user.
     */
    @Override
    public Drawable getDrawableIcon(Drawable realIcon, ComponentName componentName, UserHandle user) {
        Assert.assertTrue(realIcon != null && componentName != null && user != null);

        if (mGetDrawableIcon6 == null || !mEnvIsOk) {
            return getDrawableIcon(realIcon, componentName);
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Drawable) invoke(mGetDrawableIcon6, realIcon, componentName.getPackageName(), componentName.getClassName(), user);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return realIcon;
    }

    /**
     * Without handle 6, this falls back to the ComponentName overload, which still applies the
     * theme when the package is loaded.
     */
    @Override
    public Bitmap getBitmapIcon(Drawable realIcon, ComponentName componentName, UserHandle user) {
        Assert.assertTrue(realIcon != null && componentName != null && user != null);

        if (mGetBitmapIcon6 == null || !mEnvIsOk) {
            return getBitmapIcon(realIcon, componentName);
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Bitmap)invoke(mGetBitmapIcon6, realIcon, componentName.getPackageName(), componentName.getClassName(), user);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return drawableToBitmap(realIcon);
    }

    /**
     * Also asserts the bitmap is not recycled, since a BitmapDrawable over a recycled bitmap
     * cannot be drawn.
     */
    @Override
    public Drawable getDrawableIcon(Bitmap realIcon, ComponentName componentName) {
        Assert.assertTrue(realIcon != null && !realIcon.isRecycled() && componentName != null);

        if (!mEnvIsOk) {
            return bitmapToDrawable(realIcon);
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Drawable) invoke(mGetDrawableIcon3, realIcon, componentName.getPackageName(), componentName.getClassName());

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return bitmapToDrawable(realIcon);
    }

    /**
     * Unlike the Drawable-returning form, this does not assert that the bitmap is unrecycled.
     */
    @Override
    public Bitmap getBitmapIcon(Bitmap realIcon, ComponentName componentName) {
        Assert.assertTrue(realIcon != null && componentName != null);

        if (!mEnvIsOk) {
            return realIcon;
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Bitmap) invoke(mGetBitmapIcon3, realIcon, componentName.getPackageName(), componentName.getClassName());

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return realIcon;
    }

    /**
     * Without handle 7, this falls back to the ComponentName overload, which asserts the same
     * non-recycled precondition.
     */
    @Override
    public Drawable getDrawableIcon(Bitmap realIcon, ComponentName componentName, UserHandle user) {
        Assert.assertTrue(realIcon != null && !realIcon.isRecycled() && componentName != null && user != null);

        if (mGetDrawableIcon7 == null || !mEnvIsOk) {
            return getDrawableIcon(realIcon, componentName);
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Drawable) invoke(mGetDrawableIcon7, realIcon, componentName.getPackageName(), componentName.getClassName(), user);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return bitmapToDrawable(realIcon);
    }

    /**
     * Without handle 7, this falls back to the ComponentName overload. Failure returns the
     * caller's bitmap.
     */
    @Override
    public Bitmap getBitmapIcon(Bitmap realIcon, ComponentName componentName, UserHandle user) {
        Assert.assertTrue(realIcon != null && componentName != null && user != null);

        if (mGetBitmapIcon7 == null || !mEnvIsOk) {
            return getBitmapIcon(realIcon, componentName);
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Bitmap) invoke(mGetBitmapIcon7, realIcon, componentName.getPackageName(), componentName.getClassName(), user);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return realIcon;
    }

    /**
     * Both names must be non-empty, checked with TextUtils.isEmpty before the flag test, so empty
     * names fail even when no package is loaded.
     */
    @Override
    public Bitmap getBitmapIcon(Drawable realIcon, String targetPackageName, String targetClassName) {
        Assert.assertTrue(realIcon != null && !TextUtils.isEmpty(targetPackageName) && !TextUtils.isEmpty(targetClassName));

        if (!mEnvIsOk) {
            return drawableToBitmap(realIcon);
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Bitmap) invoke(mGetBitmapIcon2, realIcon, targetPackageName, targetClassName);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return drawableToBitmap(realIcon);
    }

    /**
     * Same handle as the ComponentName form, taking the names directly.
     */
    @Override
    public Drawable getDrawableIcon(Drawable realIcon, String targetPackageName, String targetClassName) {
        Assert.assertTrue(realIcon != null && !TextUtils.isEmpty(targetPackageName) && !TextUtils.isEmpty(targetClassName));

        if (!mEnvIsOk) {
            return realIcon;
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Drawable) invoke(mGetDrawableIcon2, realIcon, targetPackageName, targetClassName);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return realIcon;
    }

    /**
     * Without handle 6, this falls back to the string overload, keeping the theme but dropping the
     * user.
     */
    @Override
    public Drawable getDrawableIcon(Drawable realIcon, String targetPackageName, String targetClassName,
            UserHandle user) {
        Assert.assertTrue(realIcon != null && !TextUtils.isEmpty(targetPackageName)
                && !TextUtils.isEmpty(targetClassName) && user != null);

        if (mGetDrawableIcon6 == null || !mEnvIsOk) {
            return getDrawableIcon(realIcon, targetPackageName, targetClassName);
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Drawable)invoke(mGetDrawableIcon6, realIcon, targetPackageName, targetClassName, user);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return realIcon;
    }

    /**
     * Failure after the user-aware call rasterizes the original drawable rather than retrying
     * without the user.
     */
    @Override
    public Bitmap getBitmapIcon(Drawable realIcon, String targetPackageName,
            String targetClassName, UserHandle user) {
        Assert.assertTrue(realIcon != null && !TextUtils.isEmpty(targetPackageName)
                && !TextUtils.isEmpty(targetClassName) && user != null);

        if (mGetBitmapIcon6 == null || !mEnvIsOk) {
            return getBitmapIcon(realIcon, targetPackageName, targetClassName);
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Bitmap)invoke(mGetBitmapIcon6, realIcon, targetPackageName, targetClassName, user);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return drawableToBitmap(realIcon);
    }

    /**
     * Requires an unrecycled bitmap and non-empty names. Fallback wraps the bitmap.
     */
    @Override
    public Drawable getDrawableIcon(Bitmap realIcon, String targetPackageName, String targetClassName) {
        Assert.assertTrue(realIcon != null && !realIcon.isRecycled()
                && !TextUtils.isEmpty(targetPackageName) && !TextUtils.isEmpty(targetClassName));

        if (!mEnvIsOk) {
            return bitmapToDrawable(realIcon);
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Drawable) invoke(mGetDrawableIcon3, realIcon, targetPackageName, targetClassName);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return bitmapToDrawable(realIcon);
    }

    /**
     * Fallback and failure both return the caller's bitmap instance.
     */
    @Override
    public Bitmap getBitmapIcon(Bitmap realIcon, String targetPackageName, String targetClassName) {
        Assert.assertTrue(realIcon != null && !realIcon.isRecycled()
                && !TextUtils.isEmpty(targetPackageName) && !TextUtils.isEmpty(targetClassName));

        if (!mEnvIsOk) {
            return realIcon;
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Bitmap) invoke(mGetBitmapIcon3, realIcon, targetPackageName, targetClassName);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return realIcon;
    }

    /**
     * Without handle 7, this falls back to the string overload without the user.
     */
    @Override
    public Drawable getDrawableIcon(Bitmap realIcon, String targetPackageName, String targetClassName, UserHandle user) {
        Assert.assertTrue(realIcon != null && !realIcon.isRecycled()
                && !TextUtils.isEmpty(targetPackageName) && !TextUtils.isEmpty(targetClassName)
                && user != null);

        if (mGetDrawableIcon7 == null || !mEnvIsOk) {
            return getDrawableIcon(realIcon, targetPackageName, targetClassName);
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Drawable)invoke(mGetDrawableIcon7, realIcon, targetPackageName, targetClassName, user);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return bitmapToDrawable(realIcon);
    }

    /**
     * Without handle 7, this falls back to the string overload, which returns the input bitmap
     * when the package is unavailable.
     */
    @Override
    public Bitmap getBitmapIcon(Bitmap realIcon, String targetPackageName, String targetClassName, UserHandle user) {
        Assert.assertTrue(realIcon != null && !realIcon.isRecycled()
                && !TextUtils.isEmpty(targetPackageName) && !TextUtils.isEmpty(targetClassName)
                        && user != null);

        if (mGetBitmapIcon7 == null || !mEnvIsOk) {
            return getBitmapIcon(realIcon, targetPackageName, targetClassName);
        }

        Assert.assertTrue(mEnvIsOk);

        try {
            return (Bitmap) invoke(mGetBitmapIcon7, realIcon, targetPackageName, targetClassName, user);

        } catch (Throwable ex) {
            Log.w(TAG, "error", ex);
        }

        return realIcon;
    }

    @Override
    public boolean applyDefaultWallpaper() {
        return false;
    }

    @Override
    public void applyEmpty() {
    }

    @Override
    public void applyNextWallpaper(OnEasyWallpaperApplyListener listener) {
    }

    /**
     * Fixed values describing this wrapper. They are independent of the theme package version code
     * that getVersionCode reads.
     */
    @Override
    public String getSDKVersionName() {
        return "1.1.6";
    }

    @Override
    public int getSDKVersionCode() {
        return 6;
    }
}
