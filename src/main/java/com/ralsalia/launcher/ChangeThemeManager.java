/*
 * Connects the launcher to an external theme engine and routes icons, wallpapers and theme-change
 * events through it. A lazily built process-wide singleton holds the application context.
 * initLauncherTheme builds one shared IThemeChangeListener and installs it through
 * LauncherThemeSDK when the theme store package is found, otherwise through ThemeSDK, and stores
 * the result in the static sILauncherTheme. The static icon helpers hand their input back
 * unchanged, or return null, until both the singleton and that theme exist. setLauncher must come
 * before the wallpaper and button code can act. addThemeButton wires a home-screen button that
 * opens one of two store activities and drives a guide view from a cloud-configured count.
 */
package com.ralsalia.launcher;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralsadex.com.launcherthemeinterface.ILauncherTheme;
import com.ralsadex.com.launcherthemeinterface.IThemeChangeListener;
import com.ralsadex.hawk.ts.sdk.LauncherThemeSDK;
import com.ralsadex.hawk.ts.sdk.ThemeSDK;
import com.ralsadex.tw.core.common.statistics.mibc.MIBCStatisticsData;
import com.ralsalia.gallery3d.common.OnetouchstreamBitmapTask;
import com.ralsalia.launcher.cloud_controll.CloudService;
import com.ralsalia.launcher.compat.UserHandleCompat;
import com.ralsalia.launcher.custom.CustomUtil;
import com.ralsalia.launcher.palette.ShortcutsAndShadowColor;
import com.ralsalia.launcher.parallaxui.ParallaxWallpaperManager;
import com.ralsalia.launcher.util.WallpaperUtils;
import com.ralsalia.report.ReportManager;
import com.selrorix.stat.SelrorixThemeStatistics;
import com.selrorix.stat.SelrorixThemeStatisticsEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ChangeThemeManager {
	
	/**
	 * Taken only for the second null check in getInstance, so construction is serialized while
	 * later reads skip the lock.
	 */
	private final static Object mLock=new Object();
	private Context mContext;
	private static ChangeThemeManager sChangeThemeManager;

	public static String ThemeStorePackage = "com.ralsadex.hawk.ts";
	public static String ThemeStoreActivity ="com.ralsadex.hawk.ts.ApkThemeStoreTabActivity";
	public static String LauncherThemeStorePackage = "com.ralsadex.mie.launcher.lscreen";
	public static String LauncherThemeStoreActivity ="com.ralsadex.tw.client.ThemeStoreTabActivity";
	public static String TAG = "changeThemManager";
	/**
	 * Static flag written by the constructor and again on each button click; addThemeButton reads
	 * it to choose the button label.
	 */
	public static boolean mThemeStoreInstalled = false;
	private Launcher mLauncher;
	private TextView mThemeButton;
	private View mThemeGuide;
	/**
	 * Current theme, set only through initLauncherTheme; it stays null until then, which the
	 * static icon helpers check for before delegating.
	 */
	public static ILauncherTheme sILauncherTheme;

	private ChangeThemeManager(Context context){
		Log.d(TAG , "ChangeThemeManager mContext="+context);
		mContext= context;
		mThemeStoreInstalled = isApkinstall(ThemeStorePackage);
	}
	
	/**
	 * Only the first call's context is used, and it is reduced to the application context; later
	 * calls return the existing instance whatever they pass. The inner check stops two threads
	 * that both saw null from each building a manager.
	 */
	public static ChangeThemeManager getInstance(Context context){
		if(sChangeThemeManager == null){
			synchronized(mLock){
		    	 if(sChangeThemeManager == null){
		    		 sChangeThemeManager = new ChangeThemeManager(context.getApplicationContext());
		    	 }
		    }
		}
		return sChangeThemeManager;
	}

	public Launcher getlaucnher() {
		return mLauncher;
	}
	
	public void setLauncher(Launcher launcher){
		Log.d(TAG , "setLauncher launcher="+launcher);
		this.mLauncher = launcher;
	}

	/**
	 * Set to true when a theme wallpaper switch reaches a non-null launcher; nothing in this class
	 * sets it back.
	 */
	public static boolean startSwithTheme = false;
	private void setLauncherTheme(ILauncherTheme launcherTheme) {
		sILauncherTheme = launcherTheme;
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException for an absent package, so reaching the log line
	 * means the package is installed.
	 */
	public boolean isPackageInstalled(String targetPackage){
		PackageManager pm = mContext.getPackageManager();
		boolean installed = false;
		try{
			pm.getPackageInfo(targetPackage, PackageManager.GET_ACTIVITIES);
			Log.d(TAG , "isPackage "+ targetPackage+" Installed = true" );
			installed = true;
		}catch(PackageManager.NameNotFoundException e){
			Log.d(TAG , "isPackageInstalled "+ targetPackage+" e="+e);
			installed = false;
		}
		return installed;
	}

	/**
	 * Crops only when a launcher is set, the gyroscope flag is on and parallax is enabled;
	 * otherwise returns false. The target is twice the parallax offsets plus half the default
	 * width and the full height: offsets (40, 30) and a 1080x1920 wallpaper give parX = 80 + 540 =
	 * 620 and parY = 60 + 1920 = 1980.
	 */
	public boolean setTouchlessWallpaper(File f, boolean isCropped,
			boolean proportional, boolean setByName) {
		Log.d(TAG , "setTouchlessWallpaper file = " + f + " themeWallpaperChange = "
				+ isCropped + " isNeedLockScreenWallpaper = " + setByName);
		// A file is required only for the uncropped case; with isCropped true a null file goes on
		// as a null path.
		if (!isCropped && f == null) {
			return false;
		}
		final Launcher launcher = mLauncher;
		boolean enableSensorTypeGyroscope = Launcher.sSensorTypeGyroscope;
		if (launcher != null && enableSensorTypeGyroscope && CustomUtil.sParallaxWallpaperEnabled) {
			Point maxParallaxOffsets = ParallaxWallpaperManager.getMaxParallaxOffsets(launcher);
			int overWith = maxParallaxOffsets.x * 2;
			int overHeight = maxParallaxOffsets.y * 2;
			Point wallpaperSize = WallpaperUtils.getDefaultWallpaperSize(mLauncher.getResources(),
					mLauncher.getWindowManager());
			int parX = overWith + wallpaperSize.x / 2;
			int parY = overHeight + wallpaperSize.y;
			// Both target dimensions must be positive for the crop task to run; otherwise control
			// falls through to return false.
			if (parX > 0 && parY > 0) {
				return new OnetouchstreamBitmapTask(mLauncher, f == null ? null : f.getAbsolutePath(), parX, parY,
						isCropped, proportional, setByName).cropBitmap();
			}
		}
		return false;
	}

	/**
	 * Any exception from the lookup counts as not installed.
	 */
	public boolean isApkinstall(String packageName){
		PackageManager pm = null;
		if(packageName!=null){
			try {
				pm =  mContext.getPackageManager();
				pm.getApplicationInfo(packageName, 0);
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns null when the package is not found, and addThemeButton then leaves the button text
	 * as it was.
	 */
	private CharSequence getAppName(String pkName){
		PackageManager pm= mContext.getPackageManager();
		ApplicationInfo info;
		try {
			info = pm.getApplicationInfo(pkName, 0);
			return pm.getApplicationLabel(info);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Built once and handed to whichever SDK install runs, so both theme engines call back into
	 * the same handlers.
	 */
	private static IThemeChangeListener sThemeChangeListener;
	/**
	 * A listener stays referenced until removed; adding the same one twice stores it twice, and
	 * one remove takes out one copy.
	 */
	private static ArrayList<OnThemeChangeListener> sListeners = new ArrayList<OnThemeChangeListener>(2);
	public static void addOnThemeChangeListener(OnThemeChangeListener listener){
		sListeners.add(listener);
	}
	
	public static void removeThemeChangeListener(OnThemeChangeListener listener){
		sListeners.remove(listener);
	}
	
	public interface OnThemeChangeListener{
		public void onThemeChange();
	}
	
	public void initLauncherTheme(){
		if (sThemeChangeListener == null) {
			sThemeChangeListener = new IThemeChangeListener() {
				// Order matters here: preferences are flagged first, then drag is cancelled,
				// shadow colours are reset, any folder is closed, icons are flushed and the model
				// reloads, and only afterwards is the wallpaper applied and its result reported to
				// the theme.
				@Override
				public void onThemeWallpaperSwitch() {
					notifyLauncher();

					ChangeThemeManager changeThemeManager=ChangeThemeManager.getInstance(mContext);
			      	Launcher launcher=changeThemeManager.getlaucnher();
			      	if(launcher!=null){
			      		launcher.cancelDrag();
				      	startSwithTheme = true;
				      	
				      	ShortcutsAndShadowColor colorCatcher = ShortcutsAndShadowColor.getInstance();
				      	if (sILauncherTheme.isDefaultThemeApply()) {
				      		colorCatcher.initShortcutsShadow();
				      	} else {
				      		// update default shortcut shadow & text color
				      		colorCatcher.clearIconShadow();
				      		colorCatcher.updateThemeTextColor();
				      	}
						launcher.closeFolder(false);
						// Flushing the icon cache before forceReload lets the reload fetch icons
						// from the new theme.
						LauncherAppState.getInstance().getIconCache().flush();
						launcher.getModel().forceReload();
			      	}

			      	// A null file with isCropped true passes setTouchlessWallpaper's early check;
			      	// the lock-screen flag comes from the theme.
			      	boolean result = changeThemeManager.setTouchlessWallpaper(null,true,true, sILauncherTheme.isNeedLockScreenWallpaper());
			      	// Fall back to the theme's own wallpaper when the cropped one was not applied
			      	if(!result){
			      		result  = sILauncherTheme.setCurThemeWallpaper();
			      	}
			      	sILauncherTheme.setApplyWallpaperResult(result ? ILauncherTheme.APPLY_WALLPAPER_SUCCESS : ILauncherTheme.APPLY_WALLPAPER_FAIL);
			      	
			      	// The launcher is checked again because the wallpaper steps above run even
			      	// when no launcher is set.
			      	if(launcher != null){
			      		launcher.setThemeWallpaperSwitchFlag(true);
			      	}
				}
				@Override
				public void onMIBCStatistics(Object key) {
					if (null != key && key instanceof MIBCStatisticsData) {
						MIBCStatisticsData statistics = (MIBCStatisticsData) key;
						// Selrorix events go to the Selrorix statistics. Every other key is forwarded
						// unchanged to ReportManager.
						if ("selrorix_statistic_event".equals(statistics.key)) {
							try {
								String packageName = statistics.values
										.get("package_name");
								String event = statistics.values
										.get("event_type");
								SelrorixThemeStatisticsEvent selrorixEvent = null;
								// An unknown event_type leaves selrorixEvent null, so nothing is
								// recorded. A missing event_type throws here and ends in the catch
								// below.
								switch (event) {
								case "use_theme":
									selrorixEvent = SelrorixThemeStatisticsEvent.use_theme;
									break;
								case "preview_theme":
									selrorixEvent = SelrorixThemeStatisticsEvent.preview_theme;
									break;
								case "download_theme":
									selrorixEvent = SelrorixThemeStatisticsEvent.download_theme;
									break;
								case "launcher_start":
									selrorixEvent = SelrorixThemeStatisticsEvent.launcher_start;
									break;
								}
								// An event is recorded only when both the event type maps to a
								// known value and a package name is present.
								if (null != selrorixEvent && null != packageName) {
									SelrorixThemeStatistics.getInstance().recordCommonEvent(
											selrorixEvent,
											packageName);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							ReportManager.getInstance().onEvent(statistics.key,
									statistics.values);
						}
					}
				}
				
				@Override
				public void onWallpaperSwitch() {
					// A plain wallpaper switch skips the icon reload and asks for neither
					// proportional cropping nor a lock-screen wallpaper.
					boolean result = setTouchlessWallpaper(null, true,false, false);
					sILauncherTheme.setApplyWallpaperResult(result ? ILauncherTheme.APPLY_WALLPAPER_SUCCESS : ILauncherTheme.APPLY_WALLPAPER_FAIL);

				}
				
				@Override
				public void onThemeDataSwitch() {
					// A data-only switch just flags the preferences; icons and wallpaper are left
					// alone here.
					notifyLauncher();
				}
			};
		}

		// The store check runs on every call, while each SDK's theme is created at most once and
		// cached, so a store installed or removed between calls swaps between the two cached
		// objects.
		if (isApkinstall(ThemeStorePackage)) {
			if(mApkLauncherTheme == null){
				mApkLauncherTheme = LauncherThemeSDK.install(mContext, sThemeChangeListener);
			}
			ChangeThemeManager.getInstance(mContext).setLauncherTheme(mApkLauncherTheme);
		} else {
			if(mSDKLauncherTheme == null){
				mSDKLauncherTheme = ThemeSDK.install(mContext,sThemeChangeListener);
			}
			ChangeThemeManager.getInstance(mContext).setLauncherTheme(mSDKLauncherTheme);
		}
	}
	private ILauncherTheme mApkLauncherTheme = null;
	private ILauncherTheme mSDKLauncherTheme = null;
	/**
	 * Clears the festival flag, sets theme_changed and stamps the current time; apply() commits
	 * asynchronously, so readers in the same moment may still see old values.
	 */
	private void notifyLauncher() {
		Context context = LauncherAppState.getInstance().getContext();
		SharedPreferences prefs  = Utilities.getPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean("theme_changed_festival", false);
		editor.putBoolean("theme_changed", true);
		editor.putLong("theme_changed_show_time", System.currentTimeMillis());
		editor.apply();
	}
	
	/**
	 * Returns early until setLauncher has supplied a launcher; both views are looked up in the
	 * launcher's layout.
	 */
	public void addThemeButton() {
		Log.d(TAG , "addThemeButton mLauncher="+mLauncher);
		if(mLauncher == null){
			return;
		}

		mThemeButton = (TextView) mLauncher.findViewById(R.id.theme_button);
		mThemeGuide = mLauncher.findViewById(R.id.theme_guide);
		mThemeGuide.setSelected(true);

		// Uses the install state from construction or the last click, so the label can lag behind
		// a store installed since.
		if (mThemeStoreInstalled) {
			CharSequence label = null;
				label = getAppName(ThemeStorePackage);
			if (label != null) {
				mThemeButton.setText(label);
			}
		} else {
				mThemeButton.setText(R.string.tw_app_name);
		}

		mThemeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					mLauncher.showWorkspace(false);
					// Re-checked at click time so the intent targets whichever store is installed
					// now.
					mThemeStoreInstalled = isApkinstall(ThemeStorePackage);
					Intent intent = new Intent(Intent.ACTION_MAIN)
					.addCategory(Intent.CATEGORY_LAUNCHER)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					intent.putExtra("fromWhich","widget");
					if (mThemeStoreInstalled) {
						intent.setComponent(new ComponentName(ThemeStorePackage,ThemeStoreActivity));
					}else{
						intent.setComponent(new ComponentName(LauncherThemeStorePackage,LauncherThemeStoreActivity));
					}
					HashMap<String, String> maps = new HashMap<String, String>();
					maps.put("source", "screenedit");
					ReportManager.getInstance().onEvent("theme_enter_pv", maps);
					ReportManager.getInstance().onEvent("theme_screenedit");
					// When click more, don't show ThemeSDK NEW tips
					ChangeThemeManager.this.checkThemeGuide(true);
					mContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.e(TAG, "Color catcher activity not found");
				}
			}
		});

		mThemeButton.setVisibility(View.VISIBLE);
		checkThemeGuide(false);
	}

	/**
	 * Does nothing before addThemeButton has found the button.
	 */
	public void checkThemeButton() {
		if (mThemeButton != null) {
			mThemeButton.setVisibility(View.VISIBLE);
			checkThemeGuide(false);
		}
	}

	/**
	 * Picks the user-aware overload when a user is given; the finally block logs the elapsed time
	 * even when the theme call throws.
	 */
	public static Bitmap getBitmapIcon(Bitmap numberDrawable, UserHandleCompat user) {
		if (ChangeThemeManager.sChangeThemeManager == null || ChangeThemeManager.sILauncherTheme == null) {
			return numberDrawable;
		}

		long startTime = System.currentTimeMillis();
		try {
			return user != null? ChangeThemeManager.sILauncherTheme.getBitmapIcon(numberDrawable, user.getUser()): ChangeThemeManager.sILauncherTheme.getBitmapIcon(numberDrawable);
		}
		finally {
			Log.w("time", "icon time = " + (System.currentTimeMillis() - startTime));
		}
	}

	/**
	 * Same as the two-argument version, with the component name passed through to the theme.
	 */
	public static Bitmap getBitmapIcon(Bitmap numberDrawable, ComponentName cn, UserHandleCompat user) {
		if (ChangeThemeManager.sChangeThemeManager == null || ChangeThemeManager.sILauncherTheme == null) {
			return numberDrawable;
		}
		long startTime = System.currentTimeMillis();
		try {
			return user != null? ChangeThemeManager.sILauncherTheme.getBitmapIcon(numberDrawable, cn, user.getUser()): ChangeThemeManager.sILauncherTheme.getBitmapIcon(numberDrawable, cn);
		}
		finally {
			Log.w("time", "icon time = " + (System.currentTimeMillis() - startTime));
		}
	}

	public static Drawable getDrawableIcon(Drawable aloneDrawable, ComponentName targetComponentName) {
		if (ChangeThemeManager.sChangeThemeManager == null || ChangeThemeManager.sILauncherTheme == null) {
			return aloneDrawable;
		}
		long startTime = System.currentTimeMillis();
		try {
			return ChangeThemeManager.sILauncherTheme.getDrawableIcon(aloneDrawable, targetComponentName);
		}
		finally {
			Log.w("time", "icon time = " + (System.currentTimeMillis() - startTime));
		}
	}

	/**
	 * Returns null rather than a default when no theme is set, so callers must handle a missing
	 * background.
	 */
	public static Drawable getFolderDrawableBg() {
		if (ChangeThemeManager.sChangeThemeManager == null || ChangeThemeManager.sILauncherTheme == null) {
			return null;
		}
		long startTime = System.currentTimeMillis();
		try {
			return ChangeThemeManager.sILauncherTheme.getFolderDrawableBg();
		}
		finally {
			Log.w("time", "icon time = " + (System.currentTimeMillis() - startTime));
		}
	}

	public static Drawable getAllAppDrawableIcon() {
		if (ChangeThemeManager.sChangeThemeManager == null || ChangeThemeManager.sILauncherTheme == null) {
			return null;
		}
		long startTime = System.currentTimeMillis();
		try {
			return ChangeThemeManager.sILauncherTheme.getAllAppDrawableIcon();
		}
		finally {
			Log.w("time", "icon time = " + (System.currentTimeMillis() - startTime));
		}
	}

	/**
	 * The guide shows while the stored count is below the cloud threshold. With config "3" and a
	 * stored 1, 1 < 3 shows it; a click stores 3, and 3 < 3 hides it. When the config is missing
	 * or not a number, parsing throws, the threshold stays 0 and the guide is hidden.
	 */
	private void checkThemeGuide(boolean isInClickVoiceDetection) {
		if (mThemeGuide != null) {
			Context context = LauncherAppState.getInstance().getContext();
			SharedPreferences prefs = Utilities.getPrefs(context);
			SharedPreferences.Editor editor = prefs.edit();
			int showThemeDialog = 0;
			int themeDialogShowedTimes = prefs.getInt("showThemeGuide", 0);
			try {
				showThemeDialog = Integer.parseInt(CloudService.getAdConfig(context, "tct.launcher_show_theme_guide"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (isInClickVoiceDetection) {
				editor.putInt("showThemeGuide", showThemeDialog);
				editor.apply();

				themeDialogShowedTimes = showThemeDialog;
			}

			if (themeDialogShowedTimes < showThemeDialog) {
				mThemeGuide.setVisibility(View.VISIBLE);
			} else {
				mThemeGuide.setVisibility(View.GONE);
			}
		}
	}

}
