/*
 * Resolves the current wallpaper id in three steps: the live settings, then saved preferences,
 * then the app's built-in resource id. An empty id or "0" counts as missing at each step. Whether
 * the lock-screen id or the desktop id is read depends on whether the code runs in the lock
 * process.
 */
package app.protocol;

public class WallpaperIds {

    /**
     * 用于获取当前的桌面或者锁屏壁纸id
     */
    private static LockScreenSettings wallpaperSource = new LockScreenSettings();

    /**
     * 当前选择的壁纸的设置
     */
    private static SimplePrefs lockScreenSource = new SimplePrefs();

    private static Logger logger = LoggerFactory.getLogger(WallpaperIds.class);

    /**
     * 获取当前使用壁纸的id
     */
    public static String getWallpaperId() {
        String nextWallpaper = null;
        // 得到系统当前使用的壁纸id
        wallpaperSource = new LockScreenSettings();
        if (AppContext.getAppProvider().isLockProcess()) {
            nextWallpaper = wallpaperSource.getCurrentLockscreen();
        } else {
            nextWallpaper = wallpaperSource.getCurrentWallpaper();
        }

        // 系统的id为空或者等于零时，要从设置文件中取一次
        logger.debug("get nextWallpaper id:{}", nextWallpaper);
        if (StringUtils.isEmpty(nextWallpaper) || "0".equals(nextWallpaper)) {
            if (AppContext.getAppProvider().isLockProcess()) {
                nextWallpaper = lockScreenSource.getCurrentLockscreen();
                logger.debug("get lock_screen id:{}", nextWallpaper);
            } else {
                nextWallpaper = lockScreenSource.getCurrentWallpaper();
            }
            logger.debug("get currentWallpaper id:{}", nextWallpaper);
        }

        // 如果还是没有得到，那么选择内置的一个
        if (StringUtils.isEmpty(nextWallpaper) || "0".equals(nextWallpaper)) {
            int wallpaperResourceID = AppContext.getAppProvider().getWallpaperResourceID();
            // A resource id of 0 or less gives null, so the result is null when all three steps
            // fail.
            nextWallpaper = wallpaperResourceID > 0 ? String.valueOf(wallpaperResourceID) : null;
            logger.debug("get defaultWallpaper id:{}", nextWallpaper);
        }
        return nextWallpaper;
    }

    /**
     * 获取当前设置锁屏壁纸id
     */
    public static String getLockscreenId() {
        // Unlike getWallpaperId, this has no fallback; the live value is returned even if it is
        // empty or "0".
        wallpaperSource = new LockScreenSettings();
        String lockScreen = wallpaperSource.getCurrentLockscreen();
        logger.debug("getCurrentLockscreenId :{}", lockScreen);
        return lockScreen;
    }

    public static boolean isLockProcess() {
        return AppContext.getAppProvider().isLockProcess();
    }
}
