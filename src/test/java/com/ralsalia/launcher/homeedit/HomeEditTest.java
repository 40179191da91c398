package com.ralsalia.launcher.homeedit;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsalia.launcher.CellLayout;
import com.ralsalia.launcher.Launcher;
import com.ralsalia.launcher.LauncherHost;
import com.ralsalia.launcher.R;
import com.ralsalia.launcher.palette.ShortcutsAndShadowColor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home edit through the home screen's edit button: the panel opens over a hidden hotseat, the grid
 * tab shows the page's grid, and its buttons resize the page up to six columns; back leaves home
 * edit, and the next start keeps its choices.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeEditTest {

    private static HomeEditBarTab firstTab(View v) {
        if (v instanceof HomeEditBarTab) {
            return (HomeEditBarTab) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                HomeEditBarTab t = firstTab(((ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void gridTabResizesTheCurrentPage() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        launcher.findViewById(R.id.home_edit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.home_edit_layout).getVisibility());
        assertEquals(View.INVISIBLE, launcher.getHotseat().getVisibility());
        assertTrue(HomeEditManager.getInstance().getHomeEditVisible());

        firstTab(launcher.findViewById(R.id.bottombar)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(launcher.getWorkspace().getCurrentPage());
        TextView columns = (TextView) launcher.findViewById(R.id.num_columns);
        assertEquals(String.valueOf(page.getCountX()), columns.getText().toString());

        View add = launcher.findViewById(R.id.num_columns_add);
        add.performClick();
        add.performClick();
        add.performClick();
        assertEquals(6, page.getCountX());
        assertFalse(add.isClickable());
        launcher.findViewById(R.id.num_columns_subtract).performClick();
        assertEquals(5, page.getCountX());
    }

    @Test
    public void backLeavesHomeEditAndTheNextStartKeepsItsChoices() {
        LauncherHost host = new LauncherHost();
        assertFalse(HomeEditManager.getInstance().getHomeEditVisible());
        host.launcher.findViewById(R.id.home_edit).performClick();
        HomeEditBar bar = (HomeEditBar) host.launcher.findViewById(R.id.bottombar);
        bar.mTabLayout.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView columns = (TextView) host.launcher.findViewById(R.id.num_columns);
        assertTrue(Color.red(columns.getCurrentTextColor()) < 0x80); // dark on the light panel
        host.launcher.findViewById(R.id.num_columns_add).performClick();
        bar.mTabLayout.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.launcher.findViewById(R.id.home_edit_icon_subtract).performClick();
        int iconSize = ShortcutsAndShadowColor.sIconSize;

        host.launcher.onBackPressed();
        assertFalse(HomeEditManager.getInstance().getHomeEditVisible());
        assertEquals(View.VISIBLE, host.launcher.getHotseat().getVisibility());
        host.stop();
        Launcher again = new LauncherHost().launcher;
        CellLayout page = (CellLayout) again.getWorkspace().getChildAt(again.getWorkspace().getCurrentPage());
        assertEquals(5, page.getCountX());
        assertEquals(iconSize, ShortcutsAndShadowColor.sIconSize);
    }

    private static int hiBoostTitleColor(Launcher launcher) {
        View page = launcher.getWorkspace().getChildAt(launcher.getWorkspace().getCurrentPage());
        return ((TextView) page.findViewById(R.id.item_title)).getCurrentTextColor();
    }

    @Test
    public void aTextColourChosenInHomeEditReachesTheWidgetTitleAndOutlastsARestart() {
        LauncherHost host = new LauncherHost();
        assertEquals(Color.WHITE, hiBoostTitleColor(host.launcher));
        host.launcher.findViewById(R.id.home_edit).performClick();
        ((HomeEditBar) host.launcher.findViewById(R.id.bottombar)).mTabLayout.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.launcher.findViewById(R.id.darkRadioButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int dark = hiBoostTitleColor(host.launcher);
        assertTrue(Color.red(dark) < 0x80);
        host.launcher.onBackPressed();
        host.controller.pause().stop();
        ShortcutsAndShadowColor.sSavedTextColor = ShortcutsAndShadowColor.INVALID_TEXT_COLOR; // a new process
        assertEquals(dark, hiBoostTitleColor(new LauncherHost().launcher));
    }
}
