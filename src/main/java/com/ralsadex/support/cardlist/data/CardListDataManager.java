/*
 * Keeps two card lists: the shown cards in order, and the "more" cards that are kept out of the
 * shown list. Each list is stored in shared preferences as a JSON array of pkg, cls and hide_ver
 * entries. checkCardInfos rebuilds the shown list on a pool thread. It merges the stored order
 * with a supplied JSON list, moves cards hidden once per version into the more list, puts editable
 * cards last, drops cards closed by cloud flags and posts the results to the main thread. Each
 * card object is built by loading the named class from the named package. Add, remove and reorder
 * calls save the list and notify a single DataChangedListener.
 */
package com.ralsadex.support.cardlist.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.ralsadex.support.cardlist.CardListAdapter;
import com.ralsadex.support.cardlist.info.CardInfo;
import com.ralsadex.support.cardlist.utils.Utils;
import com.ralsalia.launcher.cloud_controll.CloudService;
import com.ralsalia.launcher.commonset.launchercommonthreadpool.LauncherCommonThreadPool;
import com.ralsalia.launcher.commonset.report.ReportManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardListDataManager {

    private static final String TAG = "CardListDataManager";
    /**
     * Volatile, so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile CardListDataManager sInstance;
    private List<CardInfo> mCardInfos = new ArrayList<>();
    /**
     * Null until the first getMoreCardInfos call loads it from MORE_CARDLIST_DATA.
     */
    private List<CardInfo> mMoreCardinfos = null;
    /**
     * Refilled on each deleteRemoteCloseCardInfo call with the cards turned off by cloud flags in
     * that pass.
     */
    private List<CardInfo> mRemoteCloseInfo = new ArrayList<>();
    /**
     * Only one listener is held, and setting a new one replaces the old.
     */
    private DataChangedListener mListener;

    public static CardListDataManager getInstance() {
        if (sInstance == null) {
            synchronized (CardListDataManager.class) {
                if (sInstance == null)
                    sInstance = new CardListDataManager();
            }
        }
        return sInstance;
    }

    public interface DataLoadListener {
        void onDataLoaded(List<CardInfo> cardInfos);
    }

    public interface DataChangedListener {
        void onDataAdd(CardInfo cardInfo);
        void onDataRemove(CardInfo cardInfo);
        void onDataChanged(List<CardInfo> oldInfos, List<CardInfo> newInfos);
    }

    public void setDataChangedListener(DataChangedListener listener) {
        mListener = listener;
    }

    public List<CardInfo> getCardInfos(Context context) {
        // Returns a copy, so callers can change it without touching the stored order.
        return new ArrayList<>(mCardInfos);
    }

    public List<CardInfo> getMoreCardInfos(Context context) {
        if (mMoreCardinfos == null) {
            mMoreCardinfos = createCardInfos(context, getCardListData(context,
                    Const.MORE_CARDLIST_DATA));
        }
        return new ArrayList<>(mMoreCardinfos);
    }

    public void addShowCardInfo(Context context, CardInfo cardInfo) {
        // There is no duplicate check, so adding a card that is already shown lists it twice.
        mCardInfos.add(cardInfo);
        // saveShowCardInfos replaces mCardInfos with a copy and writes it synchronously before the
        // listener hears of the change.
        saveShowCardInfos(context, mCardInfos);
        if (mListener != null)
            mListener.onDataAdd(cardInfo);
        ReportManager.getInstance().onEvent("lscreen_manage_subpage_add", cardInfo.getCardTitle());
    }

    public void removeShowCardInfo(Context context, CardInfo cardInfo) {
        // Removal uses CardInfo equality; a card that is not present still causes a save, a
        // listener call and a report.
        mCardInfos.remove(cardInfo);
        saveShowCardInfos(context, mCardInfos);
        if (mListener != null)
            mListener.onDataRemove(cardInfo);
        ReportManager.getInstance().onEvent("lscreen_manage_subpage_remove", cardInfo.getCardTitle());
    }

    /**
     * Moves the given cards to the end in the given order, without saving or notifying. For
     * example, [A,B,C] with [B,A] becomes [C,B,A].
     */
    public void changeCardInfosOrder(List<CardInfo> cardInfos) {
        if (cardInfos != null && !cardInfos.isEmpty()) {
            if (mCardInfos != null) {
                mCardInfos.removeAll(cardInfos);
                mCardInfos.addAll(cardInfos);
            }
        }
    }

    /**
     * The new list is the fixed cards followed by the movable ones; removeAll first drops any
     * movable card already among the fixed ones, so none appears twice.
     */
    public void showCardInfsChanged(Context context, List<CardInfo> fixedCardInfos, List<CardInfo> moveableCardInfos) {
        List<CardInfo> oldCardInfos = new ArrayList<>(mCardInfos);
        mCardInfos = new ArrayList<>(fixedCardInfos);
        if (moveableCardInfos != null && !moveableCardInfos.isEmpty()) {
            mCardInfos.removeAll(moveableCardInfos);
            mCardInfos.addAll(moveableCardInfos);
        }
        saveCardListData(context, mCardInfos, Const.CARDLIST_DATA);
        if (mListener != null)
            mListener.onDataChanged(oldCardInfos, mCardInfos);
        // The reported value is the hide-update version constant, not card data.
        ReportManager.getInstance().onEvent("lscreen_manage_subpage_move", String.valueOf(Const.CARDLIST_NEED_HIDE_UPDATE_VERSION));
    }

    public void saveShowCardInfos(Context context, List<CardInfo> cardInfos) {
        mCardInfos = new ArrayList<>(cardInfos);
        saveCardListData(context, mCardInfos, Const.CARDLIST_DATA);
    }

    public void saveMoreCardInfos(Context context, List<CardInfo>cardInfos, List<CardInfo> topCardInfos) {
        // getMoreCardInfos must have run first, since mMoreCardinfos is null until then.
        mMoreCardinfos.clear();
        mMoreCardinfos.addAll(cardInfos);
        // Top cards are appended after the given cards, so they end up last in the stored more
        // list.
        if (topCardInfos !=null && !topCardInfos.isEmpty()) {
            mMoreCardinfos.addAll(topCardInfos);
        }
        saveCardListData(context, mMoreCardinfos, Const.MORE_CARDLIST_DATA);
    }

    public void checkCardInfos(final Context context, final String jsonData, final DataLoadListener listener) {
        LauncherCommonThreadPool.getInstance().getThreadPoolHandle().addProcessor(new Runnable() {
            @Override
            public void run() {
                String localData = getCardListData(context, Const.CARDLIST_DATA);
                List<CardInfo> fromJsonCardInfos = createCardInfos(context, jsonData);
                List<CardInfo> fromLocalCardInfos = createCardInfos(context, localData);
                List<CardInfo> moreCardInfos = getMoreCardInfos(context);
                // Returns the more list, extended when the hide version has been bumped; its cards
                // are kept out of the shown list below.
                List<CardInfo> needRemoveInfos = hideSomeCardIfNeed(context, fromJsonCardInfos, moreCardInfos);

                //微件保持当前顺序，如果JSON里的卡片不在本地卡片列表里则加到后面，并移除本地卡片里已经移除的卡片
                List<CardInfo> cardInfos = new ArrayList<>();
                cardInfos.addAll(fromLocalCardInfos);
                cardInfos.addAll(needRemoveInfos);
                List<CardInfo> newJsonCardInfos = new ArrayList<>(fromJsonCardInfos);
                // JSON cards are matched by class name, and any whose class already appears among
                // local or hidden cards is dropped, so only new ones are appended. Example: local
                // [A,B], hidden [C] and JSON [A,C,D] give [A,B,C] plus D.
                for (CardInfo info : fromJsonCardInfos) {
                    boolean isInvailibate = false;
                    for (CardInfo fInfo : cardInfos) {
                        if (info.getClass().getName().contentEquals(fInfo.getClass().getName())) {
                            isInvailibate = true;
                            break;
                        }
                    }
                    if (isInvailibate)
                        newJsonCardInfos.remove(info);
                }
                cardInfos.addAll(newJsonCardInfos);
                // Hidden cards were added only to block their JSON copies; here they are removed
                // again by CardInfo equality, so the example ends as [A,B,D].
                cardInfos.removeAll(needRemoveInfos);

                // 将所有支持编辑的卡片放到后面
                List<CardInfo> editableCardinfos = new ArrayList<>();
                // The move keeps the relative order within both groups: non-editable cards stay in
                // front, editable ones go to the end.
                for (CardInfo cardInfo : cardInfos) {
                    if (cardInfo.getCardStyle().isEnableEdit()) {
                        editableCardinfos.add(cardInfo);
                    }
                }
                cardInfos.removeAll(editableCardinfos);
                cardInfos.addAll(editableCardinfos);

                // Saved before the remote-close filter below, so storage keeps every merged card.
                saveCardListData(context, cardInfos, Const.CARDLIST_DATA);
                final List<CardInfo> loadedCardInfos = new ArrayList<>(cardInfos);
                // mCardInfos is swapped on the main thread, where the add, remove and reorder
                // calls also work on it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mCardInfos = loadedCardInfos;
                    }
                });
                // Runs after the save and after the copy for mCardInfos is taken. Remote-closed cards
                // therefore stay in storage and in mCardInfos; only the list given to the listener
                // loses them.
                deleteRemoteCloseCardInfo(context.getApplicationContext(), cardInfos);
                if (listener != null) {
                    final List<CardInfo> finalCardinfos = cardInfos;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The copy is taken when the posted task runs, after
                            // deleteRemoteCloseCardInfo has already trimmed the list.
                            listener.onDataLoaded(new ArrayList<CardInfo>(finalCardinfos));
                        }
                    });
                }
            }
        });

    }

    public List<CardInfo> getRemoteCloseInfo() {
        // Returns the live list, which the next checkCardInfos pass clears and refills.
        return mRemoteCloseInfo;
    }

    /**
     * Scans only when the stored hide version is below CARDLIST_NEED_HIDE_UPDATE_VERSION. The new
     * version is stored before the scan, so later calls return the given more list unchanged. With
     * stored version 0, JSON cards whose hide_ver equals 1 are gathered. Those whose class name is
     * not yet in the more list are appended and saved.
     */
    private List<CardInfo> hideSomeCardIfNeed(Context context, List<CardInfo> cardInfos, List<CardInfo> moreCardInfos) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Const.CARDLIST_SWITCH_PERFERENCE,
                Context.MODE_PRIVATE);
        int oldVersion = sharedPreferences.getInt(Const.CARDLIST_HIDE_CURRENT_VERSION, 0);
        if (Const.CARDLIST_NEED_HIDE_UPDATE_VERSION > oldVersion) {
            sharedPreferences.edit().putInt(Const.CARDLIST_HIDE_CURRENT_VERSION,
                    Const.CARDLIST_NEED_HIDE_UPDATE_VERSION).apply();
            List<CardInfo> needHideInfos = new ArrayList<>();
            if (cardInfos != null && !cardInfos.isEmpty()) {
                for (CardInfo cardInfo : cardInfos) {
                    if (cardInfo.getHideVersion() == Const.CARDLIST_NEED_HIDE_UPDATE_VERSION) {
                        // Duplicates are removed by CardInfo equality; the more-list check below
                        // uses class names instead.
                        if (!needHideInfos.contains(cardInfo))
                            needHideInfos.add(cardInfo);
                    }
                }
            }
            if (!needHideInfos.isEmpty()) {
                if (moreCardInfos != null && !moreCardInfos.isEmpty()) {
                    List<CardInfo> noHideInfos = new ArrayList<>();
                    for (CardInfo info : needHideInfos) {
                        boolean isExists = false;
                        for (CardInfo morCardInfo : moreCardInfos) {
                            if (morCardInfo.getClass().getName().contentEquals(info.getClass().getName())) {
                                isExists = true;
                                break;
                            }
                        }
                        if (!isExists)
                            noHideInfos.add(info);
                    }
                    moreCardInfos.addAll(noHideInfos);
                    saveMoreCardInfos(context, moreCardInfos, null);
                } else {
                    // The given list is null or empty here, so a new list of just the hidden cards
                    // is saved.
                    moreCardInfos = new ArrayList<>();
                    moreCardInfos.addAll(needHideInfos);
                    saveMoreCardInfos(context, moreCardInfos, null);
                }
            }
        }
        return moreCardInfos;
    }

    private void deleteRemoteCloseCardInfo(Context context, List<CardInfo> cardInfos) {
        mRemoteCloseInfo.clear();
        List<CardInfo> needRemoveFromCardList = new ArrayList<>();
        // Boolean.parseBoolean is true only for "true" in any letter case, so a missing or other
        // config value counts as closed.
        boolean isExchangeCardOpen = Boolean.parseBoolean(
                CloudService.getAdConfig(context, "tct.launcher_exchange_card"));
        boolean isNotesCardOpen  = Boolean.parseBoolean(
                CloudService.getAdConfig(context, "tct.launcher_notes_card"));
        boolean isContactsCardOpen  = Boolean.parseBoolean(
                CloudService.getAdConfig(context, "tct.launcher_contacts_card"));
        boolean isCalendarCardOpen  = Boolean.parseBoolean(
                CloudService.getAdConfig(context, "tct.launcher_calendar_card"));
        boolean isWeatherCardOpen  = Boolean.parseBoolean(
                CloudService.getAdConfig(context, "tct.launcher_weather_card"));
        boolean isSignCardOpen  = Boolean.parseBoolean(
                CloudService.getAdConfig(context, "tct.launcher_sign_card"));
        boolean isToolsCardOpen  = Boolean.parseBoolean(
                CloudService.getAdConfig(context, "tct.launcher_tools_card"));
        // The news card does not use a boolean flag; it depends on Utils.isAllowContry applied to
        // the allowed-countries config value.
        boolean isAllowContry  = Utils.isAllowContry(
                CloudService.getAdConfig(context, "tct.launcher_taboola_news_allow_countries"));

        if (cardInfos != null && !cardInfos.isEmpty()) {
            for (CardInfo cardInfo : cardInfos) {
                String cls = cardInfo.getCls();
                // A card is closed when its cls equals one of the adapter's card constants and
                // that card's flag is off.
                boolean isRemoteClose = (!isExchangeCardOpen && CardListAdapter.EXCHANGE_CARD.equals(cls)) ||
                        (!isNotesCardOpen && CardListAdapter.NOTES_CARD.equals(cls)) ||
                        (!isContactsCardOpen && CardListAdapter.CONTACTS_CARD.equals(cls)) ||
                        (!isCalendarCardOpen && CardListAdapter.CALENDAR_CARD.equals(cls)) ||
                        (!isWeatherCardOpen && CardListAdapter.WEATHER_CARD.equals(cls)) ||
                        (!isSignCardOpen && CardListAdapter.SIGN_CARD.equals(cls)) ||
                        (!isToolsCardOpen && CardListAdapter.TOOLS_CARD.equals(cls)) ||
                        (!isAllowContry && CardListAdapter.TABOOLA_NEWS_CARD.equals(cls));
                if (isRemoteClose) {
                    if (!needRemoveFromCardList.contains(cardInfo))
                        needRemoveFromCardList.add(cardInfo);
                    if (!mRemoteCloseInfo.contains(cardInfo))
                        mRemoteCloseInfo.add(cardInfo);
                }
            }
            // The removal changes the caller's list in place, which is how the list given to the
            // listener in checkCardInfos loses these cards.
            if (!needRemoveFromCardList.isEmpty())
                cardInfos.removeAll(needRemoveFromCardList);
        }
    }

    public String getCardListData(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Const.SHAREPREFERENCES_NAME,
                Context.MODE_PRIVATE);
        // Returns null when the key is absent, and createCardInfos turns that into an empty list.
        return sharedPreferences.getString(key, null);
    }

    public void saveCardListData(Context context, String data, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Const.SHAREPREFERENCES_NAME,
                Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread, so checkCardInfos writes on its pool
        // thread and the UI methods on theirs.
        sharedPreferences.edit().putString(key, data).commit();
    }

    /**
     * A null list stores null, which SharedPreferences treats as removing the key. An entry whose
     * put throws is skipped without notice.
     */
    public void saveCardListData(Context context, List<CardInfo> cardInfos, String key) {
        JSONArray data = null;
        if (cardInfos != null) {
            data = new JSONArray();
            for (CardInfo cardInfo : cardInfos) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("pkg", cardInfo.getPkg());
                    jsonObject.put("cls", cardInfo.getCls());
                    jsonObject.put("hide_ver", cardInfo.getHideVersion());
                    data.put(jsonObject);

                } catch (Exception e) {
                }
            }
        }
        String json = data == null ? null : data.toString();
        saveCardListData(context, json, key);
    }

    /**
     * A missing hide_ver becomes 0. A JSONException, from a malformed array or an entry without
     * pkg or cls, stops parsing but keeps the cards built before it. Cards that fail to build are
     * skipped, and then every card whose checkCardShouldExist is false is removed.
     */
    public List<CardInfo> createCardInfos(Context context, String data) {
        List<CardInfo> cardInfos = new ArrayList<>();
        if (data != null) {
            try {
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String pkg = jsonObject.getString("pkg");
                    String cls = jsonObject.getString("cls");
                    int hidever = 0;
                    try {
                        hidever = jsonObject.getInt("hide_ver");
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    CardInfo cardInfo = createCardInfo(context, pkg, cls, hidever);
                    if (cardInfo != null)
                        cardInfos.add(cardInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Iterator<CardInfo> it = cardInfos.iterator();
        while (it.hasNext()) {
            CardInfo cardInfo = it.next();
            if (!cardInfo.checkCardShouldExist()) {
                it.remove();
            }
        }

        return cardInfos;

    }

    /**
     * Builds a card only from an installed package that isCardProviderPackage accepts. It loads
     * cls through a PluginClassLoader over that package's class loader and this context's loader,
     * then calls the public (Context, String) constructor with the caller context and pkg. Any
     * failure returns null, including a missing constructor or a class that is not a CardInfo.
     */
    private CardInfo createCardInfo(Context context, String pkg, String cls, int hidever) {
        Class<?> bgClass = null;
        ClassLoader parent = context.getClassLoader();
        if (pkg == null || cls == null)
            return null;
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An uninstalled package leaves pkgInfo null, so the card is skipped rather than built.
        if (pkgInfo == null || !isCardProviderPackage(context, pkgInfo)) {
            return null;
        }
        try {
            // CONTEXT_INCLUDE_CODE is what makes the other package's class loader able to load its
            // classes.
            Context otherContext = context.createPackageContext(pkg, Context.CONTEXT_INCLUDE_CODE
                    | Context.CONTEXT_IGNORE_SECURITY);
            ClassLoader child = otherContext.getClassLoader();
            bgClass = new PluginClassLoader(child, parent).loadClass(cls);
            Constructor<?> cst = bgClass.getConstructor(Context.class, String.class);
            CardInfo cardInfo = (CardInfo) cst.newInstance(context, pkg);
            cardInfo.setHideVersion(hidever);
            return cardInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Accepts the package if it is this app, a system app, or signed with a certificate matching
     * this app's, as checkSignatures reports.
     */
    private static boolean isCardProviderPackage(Context context, PackageInfo pkgInfo) {
        String ownPkg = context.getPackageName();
        if (ownPkg.equals(pkgInfo.packageName))
            return true;
        ApplicationInfo appInfo = pkgInfo.applicationInfo;
        if (appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
            return true;
        return context.getPackageManager().checkSignatures(ownPkg, pkgInfo.packageName)
                == PackageManager.SIGNATURE_MATCH;
    }
}
