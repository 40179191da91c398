/*
 * Reads the current lock screen and wallpaper names and the shell-lock flag from the superclass
 * preference store, defaulting to empty text and false.
 */
package app.protocol;

public class LockScreenSettings extends SharedPreferencesHelper {
    public LockScreenSettings() {
        super("next_key", true);
    }

    public String getCurrentLockscreen() {
        return getString("currentLockscreen", "");
    }

    public String getCurrentWallpaper() {
        return getString("currentWallpaper", "");
    }

    public Boolean isShellLockEnabled() {
        return getBoolean("shell_lock_enable", false);
    }
}
