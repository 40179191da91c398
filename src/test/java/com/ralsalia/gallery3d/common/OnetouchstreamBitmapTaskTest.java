package com.ralsalia.gallery3d.common;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import com.ralsalia.launcher.ChangeThemeManager;
import com.ralsalia.launcher.Launcher;
import com.ralsalia.launcher.custom.CustomUtil;
import com.ralsalia.launcher.parallaxui.ParallaxWallpaperManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A picture set as the parallax wallpaper: the launcher sizes it to the screen plus the parallax
 * travel and installs it through the wallpaper service.
 */
@RunWith(RobolectricTestRunner.class)
public class OnetouchstreamBitmapTaskTest {

    @After
    public void tearDown() {
        Launcher.sSensorTypeGyroscope = false;
    }

    @Test
    public void pictureIsInstalledOnlyWithParallaxOnAndAReadableFile() throws Exception {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        ChangeThemeManager themes = ChangeThemeManager.getInstance(launcher);
        themes.setLauncher(launcher);
        File picture = new File(launcher.getCacheDir(), "wall.png");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        boolean parallax = CustomUtil.sParallaxWallpaperEnabled;
        CustomUtil.sParallaxWallpaperEnabled = true;
        try {
            // without a gyroscope there is no parallax wallpaper
            assertFalse(themes.setTouchlessWallpaper(picture, false, false, false));

            Launcher.sSensorTypeGyroscope = true;
            Point travel = ParallaxWallpaperManager.getMaxParallaxOffsets(launcher);
            assertTrue(travel.x > 0 && travel.y > 0);
            assertTrue(themes.setTouchlessWallpaper(picture, false, false, false));
            assertFalse(themes.setTouchlessWallpaper(new File(launcher.getCacheDir(), "gone.png"), false, false, false));
            assertFalse(themes.setTouchlessWallpaper(null, false, false, false));
        } finally {
            CustomUtil.sParallaxWallpaperEnabled = parallax;
        }
    }
}
