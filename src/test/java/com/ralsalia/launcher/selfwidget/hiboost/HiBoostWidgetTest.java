package com.ralsalia.launcher.selfwidget.hiboost;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.clean.plugin.PluginTestAccess;
import com.ralsalia.launcher.Launcher;
import com.ralsalia.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hi-boost widget on the home screen: a tap boosts memory and the result dialog follows. */
@RunWith(RobolectricTestRunner.class)
public class HiBoostWidgetTest {

    @Test
    public void tapBoostsAndShowsTheResultDialog() throws Exception {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = 4L << 30;
        memoryInfo.availMem = 1L << 30;
        shadowOf((ActivityManager) launcher.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        PluginTestAccess.drainTasks();

        // the widget that the home screen placed on its home page
        ViewGroup page = (ViewGroup) launcher.getWorkspace().getChildAt(launcher.getWorkspace().getCurrentPage());
        View view = page.getChildAt(0);
        assertTrue(view instanceof HiBoostWidgetView);

        String text = tapAndReadResult(view, null);
        assertTrue(text, text.matches("\\d+ MB freed, phone \\d+% faster"));

        // A second tap inside the boost's 80 s rest frees nothing: the dialog says so.
        assertEquals(launcher.getString(R.string.pro_clean_result_superb), tapAndReadResult(view, ShadowDialog.getLatestDialog()));
    }

    @Test
    public void afterABoostTheHomePageClipsItsChildrenAgain() throws Exception {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        PluginTestAccess.drainTasks();
        ViewGroup page = (ViewGroup) launcher.getWorkspace().getChildAt(launcher.getWorkspace().getCurrentPage());
        assertTrue(page.getClipChildren());

        tapAndReadResult(page.getChildAt(0), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(page.getClipChildren());
    }

    private static String tapAndReadResult(View widget, Dialog previous) throws Exception {
        widget.findViewById(R.id.item_view).performClick();
        for (int i = 0; i < 10 && ShadowDialog.getLatestDialog() == previous; i++) {
            PluginTestAccess.drainTasks();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotSame(previous, dialog);
        assertTrue(dialog instanceof HiCleanResultDialog);
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.clean_result)).getText().toString();
        dialog.dismiss();
        return text;
    }
}
