/*
 * Singleton that owns the lscreen view. init builds it from an Activity, inflates the layout and
 * loads card data from CloudService into a CardListAdapter on the card list. Every lifecycle and
 * slide callback is passed straight to the CardListView. onDestroy also calls release, which
 * clears the singleton so getInstance throws until init runs again.
 */
package com.ralsadex.support.lscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.ralsadex.support.cardlist.CardListAdapter;
import com.ralsadex.support.cardlist.data.CardListDataManager;
import com.ralsadex.support.cardlist.info.CardInfo;
import com.ralsadex.support.cardlist.view.CardListView;
import com.ralsadex.support.lscreen.cloud.CloudService;
import com.ralsadex.support.lscreen.module.clean.CleanCard;
import com.ralsadex.support.lscreen.utils.DrawUtils;

import java.util.List;

public class LScreenManager implements ILScreenActivityCallBack, ILScreen {
    private static boolean mIsInit;

    private Activity mActivity;

    private Context mContext;

    private View mLSView;

    private CardListView mCardListView;

    private static LScreenManager sInstance;

    /**
     * The context must be an Activity or the cast throws ClassCastException; only its application
     * context is kept in mContext.
     */
    private LScreenManager(Context context) {
        mActivity = (Activity) context;
        mContext = context.getApplicationContext();
        mLSView = LayoutInflater.from(context).inflate(R.layout.lscreen_view, null);
        mCardListView = (CardListView) mLSView.findViewById(R.id.card_list);
        /* 模拟cloud数据 */
        CloudService service = new CloudService();
        // Card data comes from CloudService's fixed string, not from a network request.
        String cloudData = service.requestCloudData();
        // The adapter is set only when this listener fires, so until then getCleanCard finds no
        // adapter and returns null; the adapter is also registered to receive later data changes.
        CardListDataManager.getInstance().checkCardInfos(mActivity, cloudData, new CardListDataManager.DataLoadListener() {
            @Override
            public void onDataLoaded(List<CardInfo> infos) {
                CardListAdapter adapter = new CardListAdapter(context, infos);
                mCardListView.setAdapter(adapter);
                CardListDataManager.getInstance().setDataChangedListener(adapter);
            }
        });
    }

    /**
     * Throws before the first init and after release or onDestroy.
     */
    public static LScreenManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Must setListener LScreenManager first");
        }
        return sInstance;
    }

    public static void init(Context context) {
        // Density is reset before the constructor inflates the layout; each init call replaces any
        // previous instance without releasing it.
        DrawUtils.resetDensity(context);
        sInstance = new LScreenManager(context);
        mIsInit = true;
    }

    public static boolean isInit() {
        return mIsInit;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Context getApplicationContext() {
        return mContext;
    }

    /**
     * Returns the first CleanCard among the adapter's items, or null when no adapter is set yet,
     * the list is null or empty, or no item is a CleanCard.
     */
    public CleanCard getCleanCard() {
        CardListAdapter adapter = mCardListView.getAdapter();
        if (adapter != null) {
            List<CardInfo> infoList = adapter.getItems();
            if (infoList != null && !infoList.isEmpty()) {
                for (CardInfo info : infoList) {
                    if (info instanceof CleanCard)
                        return (CleanCard) info;
                }
            }
        }
        return null;
    }

    public View getLSView() {
        return mLSView;
    }

    public CardListView getListView() {
        return mCardListView;
    }

    @Override
    public void onBackPressed() {
        mCardListView.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mCardListView.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        mCardListView.onDestroy();
        release();
    }

    @Override
    public void onHide() {
        mCardListView.onHide();
    }

    @Override
    public void onNewIntent(Intent intent) {
        mCardListView.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        mCardListView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mCardListView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        mCardListView.onResume();
    }

    @Override
    public void onShow() {
        mCardListView.onShow();
    }

    @Override
    public void onSlideIn() {
        mCardListView.onSlideIn();
        // Besides forwarding, each slide-in is reported as the hiboard_enter_from_slide event with
        // value 1.
        com.ralsalia.launcher.commonset.report.ReportManager.getInstance().onEvent("hiboard_enter_from_slide", String.valueOf(1));
    }

    @Override
    public void onSlideOut() {
        mCardListView.onSlideOut();
    }

    @Override
    public void onStart() {
        mCardListView.onStart();
    }

    @Override
    public void onStop() {
        mCardListView.onStop();
    }

    /**
     * Drops the view and the singleton but leaves mActivity and mCardListView set on this object,
     * so a reference already held can still forward calls.
     */
    public void release() {
        mLSView = null;
        mIsInit = false;
        sInstance = null;
    }
}
