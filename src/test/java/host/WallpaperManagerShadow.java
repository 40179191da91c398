package host;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implements;

/**
 * Robolectric's own wallpaper shadow names android.app.wallpaper.WallpaperDescription, which the
 * Android 15 jar lacks, so loading it fails. This empty shadow takes its place (robolectric.properties),
 * and WallpaperManager runs its real code against Robolectric's service stubs.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {
}
