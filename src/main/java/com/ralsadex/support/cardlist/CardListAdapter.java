/*
 * Keeps the ordered list of cards that a list view shows, with one manager card always held at the
 * end. Cards enter and leave through add, remove and the data-manager callbacks, and each change
 * is reported to a single observer. Host lifecycle calls are passed to every card in list order.
 * After each slide-out, a pass on the main thread reads cloud flags per card class, brings back
 * remotely closed cards that are allowed again and takes out cards whose flag is off. getView
 * builds a fresh frame for each row and moves the card's own content view into it.
 */
package com.ralsadex.support.cardlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.support.cardlist.data.CardListDataManager;
import com.ralsadex.support.cardlist.info.CardInfo;
import com.ralsadex.support.cardlist.interfaces.ICardList;
import com.ralsadex.support.cardlist.manage.CardInfoManager;
import com.ralsadex.support.cardlist.utils.Utils;
import com.ralsadex.support.cardlist.view.CardTitleRefreshView;
import com.ralsalia.launcher.cloud_controll.CloudService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CardListAdapter extends BaseAdapter implements ICardList, CardListDataManager.DataChangedListener {

    /**
     * Manager card built in the constructor; add and the re-open pass take it out and append it
     * again so it stays the last element.
     */
    private CardInfoManager mCardManagerInfo;

    /**
     * Card class names used as keys into the cloud flag map and matched against CardInfo.getCls();
     * a card whose class is not listed is never removed or held back by the flag pass.
     */
    public static String EXCHANGE_CARD = "com.ralsadex.support.lscreen.module.exchange.ExchangeCard";
    public static String CALENDAR_CARD = "com.ralsadex.support.lscreen.module.calendar.CalendarCard";
    public static String NOTES_CARD = "com.dorrito.notes.card.NotesCard";
    public static String CONTACTS_CARD = "com.ralsadex.support.lscreen.module.contacts.ContactsCard";
    public static String WEATHER_CARD = "com.ralsadex.support.lscreen.module.weather.WeatherCard";
    public static String TOOLS_CARD = "com.ralsadex.support.lscreen.module.tools.ToolsCard";
    public static String SIGN_CARD = "com.ralsadex.support.lscreen.module.sign.SignCard";
    public static String TABOOLA_NEWS_CARD = "com.ralsadex.support.lscreen.module.news.TaboolaNewsCard";

    /**
     * onItemAdd gets the card's index in mCardInfos at the moment of the call; onItemChanged gets
     * a proposed new order that the adapter itself has not applied.
     */
    public interface AdaperObserver {
        void onItemRemove(CardInfo info);

        void onItemAdd(int index);

        void onItemChanged(List<CardInfo> list);

        void onItemsRemove(List<CardInfo> list);
    }

    /**
     * Set while a flag pass runs, so a posted pass that finds it already set does nothing instead
     * of running a second pass.
     */
    private AtomicBoolean isCardCalculating = new AtomicBoolean(false);
    private Context mContext;


    /**
     * The given cards keep their order and the manager card follows them, so a list of two cards
     * yields three entries with the manager at index 2.
     */
    public CardListAdapter(Context context, List<CardInfo> list) {
        mContext = context.getApplicationContext();
        this.mCardInfos.addAll(list);
        mCardManagerInfo = new CardInfoManager(context, context.getPackageName());
        this.mCardInfos.add(mCardManagerInfo);
    }

    /**
     * Taking out the manager first puts the new card just before it: [A, M] becomes [A, info, M]
     * and the observer is told index 1, after info.onAdd() has run.
     */
    public void add(CardInfo info) {
        this.mCardInfos.remove(mCardManagerInfo);
        this.mCardInfos.add(info);
        this.mCardInfos.add(mCardManagerInfo);
        info.onAdd();
        if (mAdapterObserver != null) {
            mAdapterObserver.onItemAdd(mCardInfos.indexOf(info));
        }
    }

    // Re-adds remotely closed cards that the cloud config allows again and removes cards it disables.
    private synchronized void removeRemoteCloseCard() {
        // This list is changed in place below, both shrinking for re-opened cards and growing for
        // newly disabled ones.
        List<CardInfo> removeList = CardListDataManager.getInstance().getRemoteCloseInfo();
        List<CardInfo> removeCurCardList = new ArrayList<>();
        // Boolean.parseBoolean is true only for "true" in any letter case, so a missing or
        // unreadable config value counts as disabled.
        boolean exchangeEnable = Boolean.parseBoolean(CloudService.getAdConfig(mContext,
                "tct.launcher_exchange_card"));
        boolean notesEnable = Boolean.parseBoolean(CloudService.getAdConfig(mContext,
                "tct.launcher_notes_card"));
        boolean contactsEnable = Boolean.parseBoolean(CloudService.getAdConfig(mContext,
                "tct.launcher_contacts_card"));
        boolean calendarEnable = Boolean.parseBoolean(CloudService.getAdConfig(mContext,
                "tct.launcher_calendar_card"));
        boolean weatherEnable = Boolean.parseBoolean(CloudService.getAdConfig(mContext,
                "tct.launcher_weather_card"));
        boolean signEnable = Boolean.parseBoolean(CloudService.getAdConfig(mContext,
                "tct.launcher_sign_card"));
        boolean toolsEnable = Boolean.parseBoolean(CloudService.getAdConfig(mContext,
                "tct.launcher_tools_card"));
        boolean flagTaboolaAllow = Utils.isAllowContry(CloudService.getAdConfig(mContext,
                "tct.launcher_taboola_news_allow_countries"));

        // A class absent from this map gives null from get, which both passes treat as allowed.
        ArrayMap<String, Boolean> values = new ArrayMap<>();
        values.put(EXCHANGE_CARD, exchangeEnable);
        values.put(NOTES_CARD, notesEnable);
        values.put(CONTACTS_CARD, contactsEnable);
        values.put(CALENDAR_CARD, calendarEnable);
        values.put(WEATHER_CARD, weatherEnable);
        values.put(SIGN_CARD, signEnable);
        values.put(TOOLS_CARD, toolsEnable);
        values.put(TABOOLA_NEWS_CARD, flagTaboolaAllow);

        // Re-open pass: a remotely closed card comes back unless its class maps to false.
        if (removeList != null && !removeList.isEmpty()) {
            List<CardInfo> reOpenCardList = new ArrayList<>();
            for (CardInfo cardInfo : removeList) {
                Boolean open = values.get(cardInfo.getCls());
                if (open != null && !open) {
                    continue;
                }
                reOpenCardList.add(cardInfo);
            }
            if (!reOpenCardList.isEmpty()) {
                List<CardInfo> extraList =
                        CardListDataManager.getInstance().getMoreCardInfos(mContext);
                // The manager comes out while cards are appended and goes back afterwards, keeping
                // it last.
                mCardInfos.remove(mCardManagerInfo);
                List<CardInfo> addedList = new ArrayList<>();
                for (CardInfo cardInfo : reOpenCardList) {
                    // Skipping cards already shown or already among getMoreCardInfos keeps a card
                    // from appearing twice.
                    if (mCardInfos.contains(cardInfo) || extraList.contains(cardInfo)) {
                        continue;
                    }

                    mCardInfos.add(cardInfo);
                    addedList.add(cardInfo);
                    cardInfo.onAdd();
                }
                mCardInfos.add(mCardManagerInfo);
                // Every re-open candidate leaves the closed list, including those skipped because
                // they were already present, so none is tried again.
                removeList.removeAll(reOpenCardList);
                // Only the cards actually appended are passed on, not the skipped candidates.
                CardListDataManager.getInstance().changeCardInfosOrder(addedList);
                // Observer calls are posted to run after this pass. Indexes are looked up when the
                // runnable runs, and cards that have left the list by then are skipped.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (CardInfo removeCard : addedList) {
                            if (mAdapterObserver != null && mCardInfos.contains(removeCard)) {
                                mAdapterObserver.onItemAdd(mCardInfos.indexOf(removeCard));
                            }
                        }
                    }
                });
            }
        }
        // Removal pass covers the whole list, including cards re-added just above. A disabled card
        // is recorded in the closed list, so if "tct.launcher_weather_card" turns from "false" to
        // "true", the weather card removed here is re-added on a later slide-out. When removeList
        // is null, cards are still removed but not recorded.
        for (CardInfo info : mCardInfos) {
            Boolean open = values.get(info.getCls());
            if (open != null && !open) {
                if (removeList != null && !removeList.contains(info)) {
                    removeList.add(info);
                }
                // Keeping this list free of repeats means onDelete runs at most once per card.
                if (!removeCurCardList.contains(info)) {
                    removeCurCardList.add(info);
                }
            }
        }
        if (!removeCurCardList.isEmpty()) {
            for (CardInfo cardInfo : removeCurCardList) {
                // onDelete runs only when the card was really in the list.
                if (mCardInfos.remove(cardInfo)) {
                    cardInfo.onDelete();
                }

            }
            CardListDataManager.getInstance().changeCardInfosOrder(removeCurCardList);
            // The list is already updated when the observer hears of the removals on this posted
            // run.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mAdapterObserver != null) {
                        mAdapterObserver.onItemsRemove(removeCurCardList);
                    }
                }
            });
        }
    }

    /**
     * The tag ties the row view back to its card. The refresh view is only made visible and given
     * the card here; when isHaveRefresh is false it keeps whatever visibility the layout gives it.
     */
    public void bindCard(CardInfo info, View view) {
        view.setTag(info);
        view.findViewById(R.id.card)
                .setBackground(info.getCardStyle().getCardBg());
        if (info.getCardStyle().isHasHeader()) {
            view.findViewById(R.id.card_head).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.card_head)
                    .setVisibility(View.GONE);
        }

        if (info.getCardStyle().isHaveRefresh()) {
            CardTitleRefreshView refresh =
                    (CardTitleRefreshView) view.findViewById(R.id.card_refresh);
            refresh.setVisibility(View.VISIBLE);
            refresh.setCardInfo(info);
        }
        ((ImageView) view.findViewById(R.id.card_icon))
                .setImageDrawable(info.getCardIcon());
        ((TextView) view.findViewById(R.id.card_title))
                .setText(info.getCardTitle());

    }

    /**
     * Public and also returned as-is by getItems, so outside changes to it act directly on what
     * the adapter reports and renders.
     */
    public List<CardInfo> mCardInfos = new ArrayList<>();
    /**
     * Cleared to all zeros on every slide-in.
     */
    public int[] mVisableItemArray = new int[999];
    private AdaperObserver mAdapterObserver;

    public void setAdapterObserver(AdaperObserver observer) {
        mAdapterObserver = observer;
    }

    /**
     * Only forwards the list to the observer; mCardInfos is left as it is.
     */
    public void changed(List<CardInfo> list) {
        if (mAdapterObserver != null) {
            mAdapterObserver.onItemChanged(list);
        }
    }

    @Override
    public int getCount() {
        return mCardInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mCardInfos.get(position);
    }

    public List<CardInfo> getItems() {
        return this.mCardInfos;
    }

    @Override
    public long getItemId(int position) {

        // Row ids are positions, so they shift whenever cards are added, removed or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CardInfo info = mCardInfos.get(position);

        // A new frame is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view, null);

        bindCard(info, view);

        View info_val = info.getView();
        if (info_val != null) {
            // measure(0, 0) passes an UNSPECIFIED spec for both width and height.
            info_val.measure(0, 0);
            try {
                // A View can have only one parent, so the card's view is detached from any earlier
                // frame before addView, which would otherwise throw IllegalStateException.
                if (info_val.getParent() != null) {
                    ((ViewGroup) (info_val.getParent())).removeView(info_val);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((ViewGroup) view.findViewById(R.id.card_content)).addView(info_val, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // initView runs after the content view is attached to the new frame.
            info.initView(info_val);
        }

        return view;
    }

    @Override
    public void onBackPressed() {
        // Lifecycle callbacks reach every card in list order, the manager card last.
        for (CardInfo desktopApp : mCardInfos) {
            desktopApp.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        for (CardInfo desktopApp : mCardInfos) {
            desktopApp.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        for (CardInfo desktopApp : mCardInfos) {
            desktopApp.onDestroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (CardInfo desktopApp : mCardInfos) {
            desktopApp.onNewIntent(intent);
        }
    }

    @Override
    public void onPause() {
        for (CardInfo desktopApp : mCardInfos) {
            desktopApp.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (CardInfo desktopApp : mCardInfos) {
            desktopApp.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        for (CardInfo desktopApp : mCardInfos) {
            desktopApp.onResume();
        }
    }

    @Override
    public void onStart() {
        for (CardInfo desktopApp : mCardInfos) {
            desktopApp.onStart();
        }
    }

    @Override
    public void onStop() {
        for (CardInfo desktopApp : mCardInfos) {
            desktopApp.onStop();
        }
    }

    @Override
    public void onShow() {
        for (CardInfo desktopApp : mCardInfos) {
            desktopApp.onShow();
        }
    }

    @Override
    public void onHide() {
        for (CardInfo desktopApp : mCardInfos) {
            desktopApp.onHide();
        }
    }

    @Override
    public void onSlideOut() {
        for (CardInfo desktopApp : mCardInfos) {
            desktopApp.onSlideOut();
        }
        // The pass changes mCardInfos, which the main thread renders and dispatches over, so it
        // runs there, after the slide-out.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // compareAndSet lets only one pass run at a time; the flag is cleared once the
                // pass returns.
                if (isCardCalculating.compareAndSet(false, true)) {
                    removeRemoteCloseCard();
                    isCardCalculating.set(false);
                }
            }
        });
    }

    @Override
    public void onSlideIn() {
        for (CardInfo desktopApp : mCardInfos) {
            desktopApp.onSlideIn();
        }
        for (int i = 0; i < mVisableItemArray.length; i++) {
            mVisableItemArray[i] = 0;
        }
    }

    /**
     * onDelete and the observer call happen even when the card was not in the list.
     */
    public void remove(CardInfo info) {
        mCardInfos.remove(info);
        info.onDelete();
        if (mAdapterObserver != null) {
            mAdapterObserver.onItemRemove(info);
        }

    }

    @Override
    public void onDataAdd(CardInfo cardInfo) {
        add(cardInfo);
    }

    @Override
    public void onDataChanged(List<CardInfo> needRemoveInfos, List<CardInfo> newSortedList) {
        Log.d("wxj", "onDataChanged: 1");
        // Works on a copy: the cards in newSortedList move to the end in that order with the
        // manager after them, so [A, B, C, M] with [C, A] becomes [B, C, A, M]. Only the observer
        // receives the result; mCardInfos stays unchanged here.
        List<CardInfo> temp = new ArrayList<>(this.mCardInfos);
        temp.remove(mCardManagerInfo);
        Log.d("wxj", "onDataChanged: 2");
        temp.removeAll(newSortedList);
        temp.addAll(newSortedList);
        temp.add(mCardManagerInfo);
        changed(temp);
    }

    /**
     * Removal from the data manager uses the same path as a direct remove, including onDelete and
     * the observer call.
     */
    @Override
    public void onDataRemove(CardInfo cardInfo) {
        remove(cardInfo);
    }
}
