package com.ralsadex.support.cardlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.support.cardlist.data.CardListDataManager;
import com.ralsadex.support.cardlist.data.Const;
import com.ralsadex.support.cardlist.info.CardInfo;
import com.ralsadex.support.cardlist.manage.CardManagerActivity;
import com.ralsadex.support.cardlist.view.CardListView;
import com.ralsadex.support.lscreen.module.news.NewsCard;
import com.ralsadex.support.lscreen.module.search.SearchCard;
import com.ralsadex.support.lscreen.module.tools.ToolsCard;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The side screen's card list: loading, the card views, and the manage screen. */
@RunWith(RobolectricTestRunner.class)
public class CardListTest {

    @org.junit.After
    public void tearDown() throws Exception {
        Field f = CardListDataManager.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static String cards(Class<?>... classes) throws Exception {
        JSONArray array = new JSONArray();
        for (Class<?> c : classes) {
            array.put(new JSONObject().put("pkg", RuntimeEnvironment.getApplication().getPackageName())
                    .put("cls", c.getName()).put("hide_ver", 0));
        }
        return array.toString();
    }

    private static List<CardInfo> load(String cloudData) throws Exception {
        final List<CardInfo> loaded = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        CardListDataManager.getInstance().checkCardInfos(RuntimeEnvironment.getApplication(), cloudData,
                new CardListDataManager.DataLoadListener() {
                    @Override
                    public void onDataLoaded(List<CardInfo> cardInfos) {
                        loaded.addAll(cardInfos);
                        done.countDown();
                    }
                });
        for (int i = 0; i < 200 && done.getCount() > 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.await(0, TimeUnit.SECONDS));
        return loaded;
    }

    private static List<Class<?>> classes(List<CardInfo> infos) {
        List<Class<?>> list = new ArrayList<>();
        for (CardInfo info : infos) list.add(info.getClass());
        return list;
    }

    @Test
    public void loadingKeepsStoredOrderPutsEditableCardsLastAndDropsClosedOnes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // stored list from an earlier run; the cloud adds a search card
        app.getSharedPreferences(Const.SHAREPREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(Const.CARDLIST_DATA, cards(NewsCard.class, ToolsCard.class)).commit();
        com.calsario.sdk.tools.SPUtils.put(app, com.ralsalia.launcher.cloud_controll.CloudService.AD_KEY_TOOLS_CARD, "false");
        List<CardInfo> shown = load(cards(SearchCard.class, NewsCard.class));

        // the tools card is switched off (the cloud says so), editable cards come after fixed ones
        List<Class<?>> expected = new ArrayList<>();
        expected.add(SearchCard.class);
        expected.add(NewsCard.class);
        assertEquals(expected, classes(shown));
        assertEquals(ToolsCard.class, CardListDataManager.getInstance().getRemoteCloseInfo().get(0).getClass());
        String saved = app.getSharedPreferences(Const.SHAREPREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(Const.CARDLIST_DATA, "");
        assertTrue(saved.contains(ToolsCard.class.getName()));
    }

    @Test
    public void brokenOrUnknownEntriesAreSkipped() throws Exception {
        String data = "[{\"pkg\":\"" + RuntimeEnvironment.getApplication().getPackageName()
                + "\",\"cls\":\"com.example.NoSuchCard\"},{\"pkg\":\"com.example.absent\",\"cls\":\""
                + NewsCard.class.getName() + "\"},{\"pkg\":\""
                + RuntimeEnvironment.getApplication().getPackageName() + "\",\"cls\":\""
                + SearchCard.class.getName() + "\",\"hide_ver\":\"x\"}]";
        List<CardInfo> shown = load(data);
        assertEquals(1, shown.size());
        assertEquals(SearchCard.class, shown.get(0).getClass());
        // malformed data gives no cards at all
        assertTrue(CardListDataManager.getInstance().createCardInfos(RuntimeEnvironment.getApplication(),
                cards(SearchCard.class).replace("]", "")).isEmpty());
    }

    @Test
    public void manageScreenMovesACardBetweenShownAndMoreLists() throws Exception {
        load(cards(SearchCard.class, NewsCard.class));
        CardManagerActivity activity = Robolectric.buildActivity(CardManagerActivity.class).setup().get();
        ViewGroup shownList = activity.findViewById(R.id.add_list);
        ViewGroup moreList = activity.findViewById(R.id.more_list);
        // only editable cards can be managed
        assertEquals(1, shownList.getChildCount());
        assertEquals(0, moreList.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_more_content).getVisibility());

        shownList.getChildAt(0).findViewById(R.id.card_delete).performClick();
        assertEquals(0, shownList.getChildCount());
        assertEquals(1, moreList.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.no_more_content).getVisibility());
        assertFalse(CardListDataManager.getInstance().getCardInfos(activity).contains(moreList.getChildAt(0).getTag()));
        String more = activity.getSharedPreferences(Const.SHAREPREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(Const.MORE_CARDLIST_DATA, "");
        assertTrue(more.contains(NewsCard.class.getName()));

        moreList.getChildAt(0).findViewById(R.id.card_delete).performClick();
        assertEquals(1, shownList.getChildCount());
        assertEquals(0, moreList.getChildCount());
        assertEquals(NewsCard.class, CardListDataManager.getInstance().getCardInfos(activity).get(1).getClass());
    }

    private static void touch(View target, int action, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t, action, x, y, 0);
        target.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void draggingACardOnTheManageScreenSavesTheNewOrder() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the cloud control (on loopback) switches the tools card on
        com.ralsalia.launcher.stubserver.LauncherServer cloud = new com.ralsalia.launcher.stubserver.LauncherServer()
                .setCloudValue("tct.launcher_tools_card", "true").start();
        System.setProperty("launcher.cloud.url", cloud.url() + "api/v1/config/keys");
        try {
            com.ralsalia.launcher.cloud_controll.CloudServiceTest.forgetTheStartsFetch(app);
            com.ralsalia.launcher.cloud_controll.CloudService.fecthRemoteData(app);
            dragNewsBelowTools(app);
        } finally {
            System.setProperty("launcher.cloud.url", "http://127.0.0.1:9"); // back to the build's loopback setting
            cloud.stop();
        }
    }

    private void dragNewsBelowTools(Context app) throws Exception {
        load(cards(SearchCard.class, NewsCard.class, ToolsCard.class));
        CardManagerActivity activity = Robolectric.buildActivity(CardManagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup shownList = activity.findViewById(R.id.add_list);
        View container = activity.findViewById(R.id.drag_container);
        assertEquals(2, shownList.getChildCount());
        View news = shownList.getChildAt(0);
        assertEquals(NewsCard.class, news.getTag().getClass());
        int rowHeight = news.getHeight();
        assertTrue(rowHeight > 0);

        // long-press the first row and drag it below the second one
        assertTrue(news.performLongClick());
        assertEquals(View.INVISIBLE, news.getVisibility());
        float x = news.getWidth() / 2f;
        float y = shownList.getTop() + rowHeight * 1.5f;
        touch(container, android.view.MotionEvent.ACTION_MOVE, x, y);
        assertEquals(1, shownList.indexOfChild(news));
        // a frame passes: the rows are laid out in their new slots
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        touch(container, android.view.MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));

        assertEquals(View.VISIBLE, news.getVisibility());
        String saved = app.getSharedPreferences(Const.SHAREPREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(Const.CARDLIST_DATA, "");
        assertTrue(saved, saved.indexOf(ToolsCard.class.getName()) < saved.indexOf(NewsCard.class.getName()));
        List<CardInfo> order = CardListDataManager.getInstance().getCardInfos(activity);
        assertEquals(ToolsCard.class, order.get(0).getClass());
        assertEquals(NewsCard.class, order.get(1).getClass());
    }

    /** A card the cloud config says nothing about; it notes the thread it is added on. */
    public static class ReopenedCard extends CardInfo {
        volatile boolean added;
        volatile Looper addedOn;

        public ReopenedCard(Context context) {
            super(context, context.getPackageName());
        }

        @Override
        public View getView() {
            return null;
        }

        @Override
        public android.graphics.drawable.Drawable getCardIcon() {
            return null;
        }

        @Override
        public String getCardTitle() {
            return "Reopened";
        }

        @Override
        public void onAdd() {
            addedOn = Looper.myLooper();
            added = true;
        }
    }

    @Test
    public void slideOutReopensARemotelyClosedCardOnTheMainThread() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CardListAdapter adapter = new CardListAdapter(app, new ArrayList<CardInfo>());
        ReopenedCard card = new ReopenedCard(app);
        CardListDataManager.getInstance().getRemoteCloseInfo().add(card);
        adapter.onSlideOut();
        for (int i = 0; i < 200 && !card.added; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the list the main thread renders and dispatches over changes on the main thread only
        assertEquals(Looper.getMainLooper(), card.addedOn);
        assertEquals(card, adapter.getItem(0));
        assertEquals(2, adapter.getCount());
    }
}
