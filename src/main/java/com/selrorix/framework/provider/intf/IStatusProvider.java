/*
 * Contract for the status module, which reports device, network, process, version and storage
 * facts to other modules. It also defines three enums: the resource type, the release type that
 * names database files, and the process type with name-based matching.
 */
package com.selrorix.framework.provider.intf;

import android.content.pm.PackageInfo;

import app.protocol.HttpClientProvider;
import app.protocol.LogTag;
import app.protocol.NetworkState;

public interface IStatusProvider extends IModuleProvider, IProguardMethods {
	static final String PATH_NAME_USERINFO = "userinfo";
	static final String PLATFORM = "android";

	/**
	 * Which resource set the app runs with; getResourceType reports the current one.
	 */
	public enum ResourceType {
		normal,
		wallpaper_resource,
		wallpaper_framework,
	}

	public enum SystemReleaseType {

		stage, release, close;

		/**
		 * Example: base "push" with stage gives "Fenrovel_push_Stage.db". A null base with release
		 * gives "Fenrovel_Release.db". Both release and close use the _Release suffix.
		 */
		public String getDbFileName(String base) {
			StringBuilder name = new StringBuilder();
			if (base == null) {
				name.append("Fenrovel");
			} else {
				name.append("Fenrovel").append("_").append(base);
			}
			switch (this) {
			case stage:
				name.append("_Stage.db");
				break;
			default:
				name.append("_Release.db");
				break;
			}
			return name.toString();
		}

	}

	/**
	 * Names can change through setName. Because enum constants are shared, a rename affects every
	 * caller and every matches check in the process.
	 */
	public enum ProcessType {
		unknown("unknown"),
		wallpaper("wallpaper"),
		main_page("main_page"),
		suspension("suspension"),
		lockscreen("lockscreen"),
		pp("pp");

		private String name;

		ProcessType(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Compares names, not identities, so two constants renamed to the same string match. A
		 * null name matches only a null other or an other with a null name, and a non-null name
		 * never matches null. Example: wallpaper.matches(wallpaper) is true, and
		 * lockscreen.matches(null) is false.
		 */
		public boolean matches(ProcessType other) {
			if (this.name == null) {
				if (other == null || other.getName() == null) {
					return true;
				}
				return false;
			}
			if (other == null) {
				return false;
			}
			return this.name.equals(other.getName());
		}

	}

	public int getNetworkType();

	public String getV_id();

	public String getMyPaperIds();

	public String getUserId();

	public String getLangugeType();

	public String getThemePkg();

	public String getSdkName();

	public String getWeixinAppID();

	public int getScreenHeightPixels();

	public PackageInfo getInfo();

	public HttpClientProvider getHttpClient();

	public boolean isSDCardRemoved();

	public boolean isSameProcessType(ProcessType a, ProcessType b);

	public ProcessType getDownloadProcessType();

	public boolean functionEnable(String implFeature);

	public void ua(String dimension, String[][] values);

	public boolean isWallpaperProcess();

	public boolean isMainProcess();

	public String getCellId();

	public String getLac();

	public String getMcc();

	public String getMnc();

	public void clearLockScreenMemory();

	public void checkAuthor(LogTag logTag, LogTag translateLogTag);

	public boolean checkPermissionUsed(String permissionName);

	public ResourceType getResourceType();

	public int getWidthPixels();

	public int getHeightPixels();

	public int getWallpaperResourceID();

	public int getVersionCode();

	public String getVersion();

	public String getFullVersion();

	public String getMicroVersion();

	public String getSoftVersion();

	public long getChannel();

	public boolean isUseSDCard();

	public ProcessType getProcessType();

	public int getProcessTypePid(ProcessType pt);

	public String getEditTextActivityClassName();

	public String getWebActivityClassName();

	public String getWallpaperInfoActivityClassName();

	public String getLockScreenActivityClassName();

	public String getLockerServiceClassName();

	public String getNetChangeReceiverClassName();

	public String getSelrorixTaskServiceClassName();

	public boolean isSDCardMounted();

	public void refreshUseSDCard();

	public String getPackageName();

	public boolean logEnable();

	public String getHost();

	public String getLockScreenExternalActivityClassName();

	public int getDensityDPI();

	public String getMusic_id();

	public boolean isLockProcess();

	public void checkWallpaerProcess();

	public void checkUnWallpaperProcess();

	public void checkWallpaperOrLockScreenProcess();

	public String getTimezone();

	public void clearWallpaperMemory();

	public int getPid();

	public String getGoogleAdvertisingID();

	public String getProductPath();

	@Deprecated
	public NetworkState.NetworkKind getNetworkStatus();

	@Deprecated
	public boolean isNetAvailable();

	/**
	 * ServerProvider requires this to be true before it sends any HTTP request or returns server
	 * addresses.
	 */
	public boolean checkNetwork();

	@Deprecated
	public String getAndroidID();

	@Deprecated
	public String getImei();

	@Deprecated
	public String getMacAddress();

	/**
	 * Its getDbFileName picks the _Stage or _Release database file suffix.
	 */
	public SystemReleaseType getSystemReleaseType();

	public int getIndependentVersion();

}
