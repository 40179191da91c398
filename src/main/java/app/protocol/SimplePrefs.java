package app.protocol;

public class SimplePrefs extends SharedPreferencesHelper {
    public SimplePrefs() {
        super("simple_key", true);
    }

    /**
     * Returns an empty string, not null, when nothing is stored.
     */
    public String getCurrentLockscreen() {
        return getString("currentLockscreen", "");
    }

    public String getCurrentWallpaper() {
        return getString("currentWallpaper", "");
    }
}
