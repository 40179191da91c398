package com.ralrobex.spaceplus.junk.adapter;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import com.ralrobex.spaceplus.junk.R;
import com.ralrobex.spaceplus.junk.engine.bean.JunkChildType;
import com.ralrobex.spaceplus.junk.engine.bean.JunkGroupTitle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the junk list rests on: how scan results reach the groups (first report wins, a
 * forced stop shows every group), how a group's check spreads to its items, and which groups
 * stay open.
 */
@RunWith(RobolectricTestRunner.class)
public class MyExpandableListAdapterTest {
    private List<JunkGroupTitle> mGroups;
    private MyExpandableListAdapter mAdapter;

    private static JunkGroupTitle group(int flag) {
        JunkGroupTitle g = new JunkGroupTitle();
        g.groupFlag = flag;
        g.groupSize = "";
        return g;
    }

    @Before
    public void setUp() {
        mGroups = new ArrayList<>();
        mGroups.add(group(4));
        mGroups.add(group(3));
        mAdapter = new MyExpandableListAdapter(RuntimeEnvironment.getApplication(), mGroups, null);
    }

    @Test
    public void aGroupKeepsItsFirstScanResult() {
        mAdapter.itemFinishScan(3, 2048);
        mAdapter.itemFinishScan(3, 9999);
        assertEquals(1, mGroups.get(1).stateType);
        assertEquals(2048, mGroups.get(1).groupSizeBytes);
        // A type with no group changes nothing.
        mAdapter.itemFinishScan(7, 1);
        assertEquals(0, mGroups.get(0).stateType);

        mAdapter.itemShowScanResult(4);
        assertEquals(2, mGroups.get(0).stateType);
    }

    @Test
    public void aForcedStopShowsEveryGroupAndIgnoresLaterPositionReports() {
        mAdapter.forceStopScan();
        mAdapter.itemFinishScan(0);
        for (JunkGroupTitle g : mGroups) {
            assertEquals(2, g.stateType);
        }
        // Reports by type still fill a group's size only while it is below state 1.
        mAdapter.itemFinishScan(3, 10);
        assertEquals(0, mGroups.get(1).groupSizeBytes);
    }

    @Test
    public void groupClickSpreadsToItemsAndItemsDecideTheGroup() {
        JunkGroupTitle apks = mGroups.get(1);
        JunkChildType a = new JunkChildType();
        JunkChildType b = new JunkChildType();
        a.isChildChecked = true;
        b.isChildChecked = true;
        apks.addChild(a);
        apks.addChild(b);

        mAdapter.onGroupClick(1);
        assertFalse(a.isChildChecked);
        assertFalse(b.isChildChecked);

        a.isChildChecked = true;
        apks.refreshCheckStatus();
        assertFalse(apks.isGroupChecked);
        assertTrue(apks.halfCheck);
        // Out-of-range positions are ignored.
        mAdapter.onGroupClick(5);
    }

    @Test
    public void authorizeButtonOpensAccessibilitySettings() {
        JunkGroupTitle recommend = group(-1);
        mGroups.add(recommend);
        View row = mAdapter.getGroupView(2, false, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        row.findViewById(R.id.btn_authorize).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, started.getAction());
    }

    @Test
    public void expandedGroupsAreRememberedByType() {
        assertFalse(mAdapter.isGroupOpen(mGroups.get(1)));
        mAdapter.onGroupExpanded(1);
        assertTrue(mAdapter.isGroupOpen(mGroups.get(1)));
        assertFalse(mAdapter.isGroupOpen(mGroups.get(0)));
        mAdapter.onGroupCollapsed(1);
        assertFalse(mAdapter.isGroupOpen(mGroups.get(1)));
    }
}
