package com.ralrobex.spaceplus.base.view.complete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.base.BaseActivity;
import com.ralrobex.spaceplus.base.biz.ABizLogic;
import com.ralrobex.spaceplus.setting.recommend.RecommendManager;
import com.ralrobex.spaceplus.setting.recommend.RecommendManagerTest;
import com.ralrobex.spaceplus.stubserver.CleanerServer;
import com.ralrobex.spaceplus.util.recyclerviewofmutitype.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CompleteFragmentTest {

    private static CompleteFragment show(int pageType, String value, String unit) {
        // the result page's hosts are the cleaner's pages, all BaseActivity (an AppCompat activity)
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        controller.get().setTheme(com.ralsadex.mie.launcher.lscreen.R.style.AppTheme);
        controller.setup();
        BaseActivity activity = controller.get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(android.R.id.custom);
        activity.setContentView(container);
        CompleteFragment fragment = CompleteFragment.getInstance(pageType, false, value, unit, null);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.custom, fragment, CompleteFragment.getTAG()).commitNow();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        return fragment;
    }

    /**
     * The freed amount as the result page in activity shows it in its head: the title holds the
     * cleaned value, and the figure's colour and the rest of the title's colour differ from the
     * head's background behind them. Returns the title's text.
     */
    public static String readableFigure(FragmentActivity activity) {
        CompleteFragment fragment = (CompleteFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CompleteFragment.getTAG());
        String value = fragment.getArguments().getString("cleanedValue");
        TextView title = (TextView) fragment.getView().findViewById(R.id.tv_title2);
        int background = ((ColorDrawable) fragment.getView().findViewById(R.id.llyt_activity_root).getBackground()).getColor() & 0xFFFFFF;
        Spanned text = (Spanned) title.getText();
        int at = text.toString().indexOf(value);
        assertTrue(text + " shows " + value, at >= 0);
        ForegroundColorSpan[] spans = text.getSpans(at, at + value.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertNotEquals(background, spans[0].getForegroundColor() & 0xFFFFFF);
        assertNotEquals(background, title.getCurrentTextColor() & 0xFFFFFF);
        return text.toString();
    }

    /** After a boost the page says what was freed and lists the head, a recommendation and the foot. */
    @Test
    public void boostResultShowsTheFreedMemoryAndARecommendation() throws Exception {
        CleanerServer server = new CleanerServer().start();
        System.setProperty(ABizLogic.BASE_URL_PROPERTY, server.url());
        try {
            server.addCard("8", RecommendManagerTest.card("8", "Battery doctor", "com.example.battery"));
            RecommendManager manager = RecommendManager.getInstance();
            manager.notifyManager(-1);
            manager.loadRecommendData();
            for (int i = 0; i < 100 && manager.getRandomCleanRecommendBean() == null; i++) {
                Thread.sleep(50);
            }

            CompleteFragment fragment = show(3, "350", "MB");

            TextView title = (TextView) fragment.getView().findViewById(R.id.tv_title);
            assertTrue(title.getText().toString().contains("350MB"));
            RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycleView);
            RecommendAdapter adapter = (RecommendAdapter) list.getAdapter();
            assertEquals(3, adapter.getItemCount());
            assertEquals(Item.TypeOrder.HEAD_ITEM.ordinal(), adapter.getItemViewType(0));
            assertEquals(Item.TypeOrder.CLEAN_RECOMMEND.ordinal(), adapter.getItemViewType(1));
            assertEquals(Item.TypeOrder.EMPTY_ITEM.ordinal(), adapter.getItemViewType(2));
        } finally {
            System.setProperty(ABizLogic.BASE_URL_PROPERTY, "http://127.0.0.1:9"); // back to the build's loopback setting
            server.stop();
        }
    }

    /** A server card whose texts have a button but no description still shows, with its button. */
    @Test
    public void recommendationWithoutDescriptionShowsItsButton() throws Exception {
        CleanerServer server = new CleanerServer().start();
        System.setProperty(ABizLogic.BASE_URL_PROPERTY, server.url());
        try {
            Map<String, Object> card = RecommendManagerTest.card("8", "Battery tips", "com.example.tips");
            card.put("content", "{\"button\":{\"EN\":\"Open\"}}");
            server.addCard("8", card);
            RecommendManager manager = RecommendManager.getInstance();
            manager.notifyManager(-1);
            manager.loadRecommendData();
            for (int i = 0; i < 100 && (manager.getRandomCleanRecommendBean() == null
                    || !"Battery tips".equals(manager.getRandomCleanRecommendBean().mTitle)); i++) {
                Thread.sleep(50);
            }

            CompleteFragment fragment = show(3, "350", "MB");

            RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycleView);
            TextView button = (TextView) list.getChildAt(1).findViewById(R.id.btn_remote_button);
            assertEquals("Open", button.getText().toString());
        } finally {
            System.setProperty(ABizLogic.BASE_URL_PROPERTY, "http://127.0.0.1:9"); // back to the build's loopback setting
            server.stop();
        }
    }

    /** A junk clean page shows no recommendation row, and its title carries the cleaned size. */
    @Test
    public void junkResultHasNoRecommendationRow() {
        CompleteFragment fragment = show(2, "12.5", "MB");

        TextView title = (TextView) fragment.getView().findViewById(R.id.tv_title);
        assertEquals("12.5 MB of junk cleaned", title.getText().toString());
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycleView);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
