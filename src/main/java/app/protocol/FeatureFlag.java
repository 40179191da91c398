/*
 * Named feature switches, each given a release stage at declaration that can later be forced to
 * release or close. isEnabled decides from that stage alone for release and close, and for any
 * other stage compares it with a process-wide global stage. setGlobalStatus sets that global stage
 * and reapplies every switch saved in FunctionPreferences, so saveEnabled only changes a switch
 * once setGlobalStatus runs again. The stage is mutable state on the enum constants and so is
 * shared across the process.
 */
package app.protocol;

import com.selrorix.framework.provider.intf.IStatusProvider.SystemReleaseType;

public enum FeatureFlag {
	empty(SystemReleaseType.close, LogTag.nibaogang),

	dev_statistic(SystemReleaseType.release, LogTag.nibaogang),

	sdk(SystemReleaseType.close, LogTag.nibaogang),

	// 设置强制检查ui线程
	check_ui_thread(SystemReleaseType.close, LogTag.nibaogang),

	log(SystemReleaseType.stage, LogTag.nibaogang),

	wallpaper_preview(SystemReleaseType.close, LogTag.zhangbo),

	// 是否跳壁纸预览
	jump_wallpaper_preview(SystemReleaseType.close, LogTag.liujianghui),

	stage_push_convenience(SystemReleaseType.close, LogTag.liujianghui),

	engine_default_unlock_prop(SystemReleaseType.close, LogTag.yaoyao),

	// NetworkControler 只是在wifi情况下下载一些资源
	network_controller_just_wifi(SystemReleaseType.close, LogTag.liujianghui),

	so_min(SystemReleaseType.close, LogTag.beibei),

	// 是否run in jar
	run_in_jar(SystemReleaseType.close, LogTag.liujianghui),

	use_texture_view(SystemReleaseType.release, LogTag.beibei),

    magazine_vendor(SystemReleaseType.close, LogTag.tuganglei),
    magazine_overseas(SystemReleaseType.close, LogTag.xushenglai),
    ;

	private static SystemReleaseType globalStatus = null;

	private SystemReleaseType status;

	FeatureFlag(SystemReleaseType status, LogTag owner) {
		this.status = status;
	}

	/**
	 * Unknown names, and null, make valueOf throw, so they map to empty instead.
	 */
	public static FeatureFlag fromName(String name) {

		FeatureFlag result = null;
		try {
			result = FeatureFlag.valueOf(name);
		} catch (Exception e) {
			result = FeatureFlag.empty;
		}

		return result;
	}

	public void release() {
		status = SystemReleaseType.release;
	}

	public void close() {
		status = SystemReleaseType.close;
	}

	public void saveEnabled(boolean enabled) {
		FunctionPreferences functionPreferences = new FunctionPreferences();
		functionPreferences.setFunctionSwitch(this, enabled);
	}

	/**
	 * 判断该开关是否打开
	 */
	public boolean isEnabled() {

		if (status == SystemReleaseType.close) {
			return false;
		}

		if (status == SystemReleaseType.release) {
			return true;
		}

		// When no global stage has been set, release is assumed.
		if (globalStatus == null) {
			globalStatus = SystemReleaseType.release;
		}

		// Any other stage counts as enabled when its ordinal is at or after the global stage's
		// ordinal in SystemReleaseType.
		return status.ordinal() >= globalStatus.ordinal();
	}

	public static void setGlobalStatus(SystemReleaseType systemReleaseType) {
		globalStatus = systemReleaseType;

		FunctionPreferences functionPreferences = new FunctionPreferences();
		// Saved keys that match no constant resolve to empty, so they set the state of empty.
		for (String key : functionPreferences.getAll().keySet()) {
			FeatureFlag featureFlag = FeatureFlag.fromName(key);
			boolean isSetReleaseFeatureFlag = functionPreferences.getFunctionSwitch(featureFlag, false);
			if (isSetReleaseFeatureFlag) {
				featureFlag.release();
			} else {
				featureFlag.close();
			}
		}
	}
}
