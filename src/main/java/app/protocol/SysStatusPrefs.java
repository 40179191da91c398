/*
 * Stores one boolean flag in preferences for the first launch after installation on the SD card.
 */
package app.protocol;

public class SysStatusPrefs extends SharedPreferencesHelper {

    public SysStatusPrefs() {
        super("pet_sys_status");
    }

    /** 安装在sdcard上的程序第一次安装启动的标记 */
    public void setFirstInstalledInSdcard(boolean first) {
        putBooleanAndCommit("first_installed_in_sdcard", first);
    }

    public boolean getFirstInstalledInSdcard() {
        // An absent key reads as true, so hasFirstInstalledInSdcard is the way to tell an unset
        // flag from a stored true.
        return getBoolean("first_installed_in_sdcard", true);
    }

    /** 是否已记录在SDCARD上第一次启动的标记 */
    public boolean hasFirstInstalledInSdcard() {
        return containsKey("first_installed_in_sdcard");
    }
}
