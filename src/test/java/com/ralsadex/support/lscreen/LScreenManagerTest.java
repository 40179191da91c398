package com.ralsadex.support.lscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.ralsadex.support.cardlist.R;
import com.ralsadex.support.cardlist.view.CardListView;
import com.ralsadex.support.lscreen.module.search.SearchCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The side screen built by LScreenManager from the cloud card list. */
@RunWith(RobolectricTestRunner.class)
public class LScreenManagerTest {

    @Test
    public void sideScreenShowsOneCardViewPerCardPlusTheManageRow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LScreenManager.init(activity);
        for (int i = 0; i < 200 && LScreenManager.getInstance().getListView().getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        CardListView list = LScreenManager.getInstance().getListView();
        ViewGroup container = list.findViewById(R.id.cards_container);
        int count = list.getAdapter().getCount();
        assertTrue(count >= 2);
        assertEquals(count, container.getChildCount());
        assertTrue(list.getAdapter().getItem(0) instanceof SearchCard);
        // every row holds its card's own view
        assertEquals(1, ((ViewGroup) container.getChildAt(0).findViewById(R.id.card_content)).getChildCount());
        LScreenManager.getInstance().release();
    }

    @Test
    public void tappingTheSearchCardOpensTheSearchPage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LScreenManager.init(activity);
        for (int i = 0; i < 200 && LScreenManager.getInstance().getListView().getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ViewGroup container = LScreenManager.getInstance().getListView().findViewById(R.id.cards_container);
        ((ViewGroup) container.getChildAt(0).findViewById(R.id.card_content)).getChildAt(0).performClick();
        android.content.Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ralsalia.search.SearchActivity", opened.getComponent().getClassName());
        assertEquals("3", opened.getStringExtra("entry"));
        LScreenManager.getInstance().release();
    }

}
