package com.ralsadex.support.lscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.ralsadex.support.cardlist.R;
import com.ralsadex.support.cardlist.manage.CardManagerActivity;
import com.ralsadex.support.cardlist.view.CardListView;
import com.ralsadex.support.lscreen.module.search.SearchCard;
import com.ralsalia.launcher.LauncherHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The side screen that LScreenManager builds from the cloud card list, on the home screen's left page. */
@RunWith(RobolectricTestRunner.class)
public class LScreenManagerTest {

    private LauncherHost host;

    @Before
    public void setUp() {
        host = new LauncherHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void leftPageShowsOneCardViewPerCardAndTheManageRowOpensTheCardManager() throws Exception {
        // an upward drag on the home page that drifts right is no swipe to the left page
        host.drag(30, -120);
        assertFalse(host.launcher.getWorkspace().isOnOrMovingToCustomContent());
        CardListView list = host.leftPage();
        assertTrue(host.launcher.getWorkspace().isOnOrMovingToCustomContent());
        assertTrue(list.isShown());
        ViewGroup container = list.findViewById(R.id.cards_container);
        int count = list.getAdapter().getCount();
        assertTrue(count >= 2);
        assertEquals(count, container.getChildCount());
        assertTrue(list.getAdapter().getItem(0) instanceof SearchCard);
        // every row holds its card's own view
        assertEquals(1, ((ViewGroup) container.getChildAt(0).findViewById(R.id.card_content)).getChildCount());

        // the manage row comes last
        ((ViewGroup) container.getChildAt(count - 1).findViewById(R.id.card_content)).getChildAt(0).performClick();
        Intent opened = shadowOf(host.launcher).getNextStartedActivity();
        assertEquals(CardManagerActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void tappingTheSearchCardOpensTheSearchPage() throws Exception {
        host.leftPage();
        host.cardView(SearchCard.class).performClick();
        Intent opened = shadowOf(host.launcher).getNextStartedActivity();
        assertEquals("com.ralsalia.search.SearchActivity", opened.getComponent().getClassName());
        assertEquals("3", opened.getStringExtra("entry"));
    }

}
