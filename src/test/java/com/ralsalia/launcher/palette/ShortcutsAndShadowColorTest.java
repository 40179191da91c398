package com.ralsalia.launcher.palette;

import android.os.Looper;

import com.ralsalia.launcher.Launcher;
import com.ralsalia.launcher.custom.CustomUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's label colour from the wallpaper and the home-edit settings, handed to the views
 * that watch it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsAndShadowColorTest {

    @Test
    public void unreadableWallpaperKeepsWhiteLabelsAndSettingsChangesAreCollapsed() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        boolean colorChange = CustomUtil.sShorcutsColorChange;
        CustomUtil.sShorcutsColorChange = true;
        ShortcutsAndShadowColor colors = ShortcutsAndShadowColor.getInstance();
        try {
            colors.init(launcher);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // the host has no wallpaper picture to sample: labels stay white, kept for next start
            assertEquals(ShortcutsAndShadowColor.DEFAULT_TEXT_COLOR, ShortcutsAndShadowColor.sSavedTextColor);
            assertEquals(ShortcutsAndShadowColor.DEFAULT_TEXT_COLOR,
                    launcher.getSharedPrefs().getInt(ShortcutsAndShadowColor.KEY_TEXT_COLOR, 0));

            final List<Object> seen = new ArrayList<>();
            Observer watcher = new Observer() {
                @Override
                public void update(Observable o, Object arg) {
                    seen.add(arg);
                }
            };
            colors.addWallpaperColorObserver(watcher);
            colors.onHomeEditSettingsChanged(1);
            colors.onHomeEditSettingsChanged(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // a new watcher is told at once (-1); two changes within 100 ms arrive as the last one
            assertEquals(Arrays.<Object>asList(-1, 2), seen);
            colors.deleteObserver(watcher);
        } finally {
            CustomUtil.sShorcutsColorChange = colorChange;
        }
    }
}
