package host;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;

/**
 * Robolectric's own wallpaper shadow names android.app.wallpaper.WallpaperDescription, which the
 * Android 15 jar lacks, so loading it fails. This shadow takes its place (robolectric.properties),
 * and WallpaperManager runs its real code against Robolectric's service stubs, except that setting
 * a wallpaper by bitmap or stream (flags form) is kept here so a test can read what was set.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {
    private Bitmap lastBitmap;
    private int lastWhich;

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
        lastBitmap = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        lastWhich = which;
        return 1;
    }

    @Implementation
    protected int setStream(InputStream stream, Rect visibleCropHint, boolean allowBackup, int which) {
        lastBitmap = BitmapFactory.decodeStream(stream);
        lastWhich = which;
        return 1;
    }

    /** The wallpaper last set, or null. */
    public Bitmap getLastBitmap() {
        return lastBitmap;
    }

    /** The FLAG_SYSTEM / FLAG_LOCK flags of the last set. */
    public int getLastWhich() {
        return lastWhich;
    }
}
