package com.ralsalia.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.support.cardlist.R;
import com.ralsadex.support.cardlist.view.CardListView;
import com.ralsadex.support.lscreen.LScreenManager;
import com.ralsalia.newsflow.NewsFlowSDK;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * The home-screen host (the Launcher stand-in) started as the README's second command starts it,
 * and the user's swipes between its pages: the side screen left of the home page, the news flow
 * right of it.
 */
public class LauncherHost {
    public final ActivityController<Launcher> controller;
    public final Launcher launcher;

    public LauncherHost() {
        try {
            // a feed that an earlier test's home screen (never destroyed) still holds is let go
            Field feed = NewsFlowSDK.class.getDeclaredField("sInstance");
            feed.setAccessible(true);
            feed.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        controller = Robolectric.buildActivity(Launcher.class).setup();
        launcher = controller.get();
    }

    /** A horizontal swipe over the pages; a positive dx goes to the page on the left. */
    public void swipe(float dx) {
        drag(dx, 0);
    }

    /** A finger dragged by (dx, dy) from the middle of the pages. */
    public void drag(float dx, float dy) {
        View pages = launcher.getWorkspace();
        long t = SystemClock.uptimeMillis();
        for (float[] step : new float[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 0.5f},
                {MotionEvent.ACTION_UP, 1}}) {
            MotionEvent e = MotionEvent.obtain(t, t, (int) step[0], 160 + dx * step[1],
                    pages.getHeight() / 2f + dy * step[1], 0);
            pages.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Once the side screen's cards are loaded, swipes to the left page that shows them. */
    public CardListView leftPage() throws InterruptedException {
        CardListView list = LScreenManager.getInstance().getListView();
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        swipe(150);
        return list;
    }

    /** The view that the side screen shows for the card of this type. */
    public View cardView(Class<?> card) {
        ViewGroup rows = LScreenManager.getInstance().getListView().findViewById(R.id.cards_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (card.isInstance(rows.getChildAt(i).getTag())) {
                return ((ViewGroup) rows.getChildAt(i).findViewById(R.id.card_content)).getChildAt(0);
            }
        }
        throw new AssertionError("no " + card.getSimpleName() + " on the side screen");
    }

    public void stop() {
        controller.pause().stop().destroy();
    }
}
