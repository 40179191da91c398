/*
 * Shows a result screen after a junk, boost, CPU or battery action: a header with the cleaned
 * amount highlighted, and a RecyclerView list of a head spacer, an optional recommendation card,
 * ad cards and a foot spacer. getInstance packs the arguments into a Bundle. layoutInit reads them
 * in initData and then builds the header and an empty list in initViews. Rows are appended only
 * when the WaveFrameLayout reports its rebound animation (addDataToList). Pending ad items in
 * mAdItemList are inserted by itemOrder, at once if an ad is cached or later through an ad
 * callback. onDetach unregisters that callback and drops pending ads.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.animation.DecelerateInterpolator;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.ad.adver.ad.AdverEventHelper;
import com.ralrobex.spaceplus.ad.util.CheckUtil;
import com.ralrobex.spaceplus.base.BaseActivity;
import com.ralrobex.spaceplus.base.BaseFragment;
import com.ralrobex.spaceplus.base.imageloader.ImageLoaderFactory;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.base.view.HeadFrameLayout;
import com.ralrobex.spaceplus.base.view.WaveFrameLayout;
import com.ralrobex.spaceplus.setting.recommend.RecommendManager;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseFullItem;
import com.ralrobex.spaceplus.setting.recommend.bean.FootEmptyBean;
import com.ralrobex.spaceplus.setting.recommend.bean.HeadEmptyBean;
import com.ralrobex.spaceplus.util.ResUtil;
import com.ralrobex.spaceplus.util.recyclerviewofmutitype.Item;
import com.ralsadex.ad.HKADCachePool;
import com.ralsadex.hawk.framework.log.NLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CompleteFragment extends BaseFragment {
    private static final String TAG = "CompleteFragment";
    private String boostString;
    private int mPageType;
    private WaveFrameLayout mWaveFrameLayout;
    private RecyclerView mRecyclerView;
    private HeadFrameLayout mHeadFrameLayout;
    /**
     * When true, the header shows a fixed title from resources and clears the descriptions instead
     * of showing the cleaned amount.
     */
    private boolean isBestState;
    private String mCleanedValue;
    private String mCleanedUnit;
    private RecommendAdapter mAdapter;
    /**
     * Ad items waiting to be placed in the list; addAdCards moves each one out of here as it
     * inserts it.
     */
    private List<Item> mAdItemList = new ArrayList<>();
    /**
     * Set and registered only when the first fill placed no ad; onDetach unregisters it.
     */
    AdverEventHelper.AdverCallback mCallback;
    /**
     * Copied from the host BaseActivity in initData; when true, initRecyclerView queues one
     * AdvertiseFullItem.
     */
    boolean isNeedToLoadAd = false;
    /**
     * Backing list shared with mAdapter, so each insert here must be followed by
     * notifyItemRangeInserted with a matching start and count.
     */
    final List<Item> mDatas = new ArrayList<>();

    /**
     * Inserts each pending ad into items at its itemOrder position and removes it from
     * mAdItemList, so no ad is inserted twice. Returns the first and last insert index, or (-1,
     * -1) when nothing was inserted. Callers treat end - start + 1 as the count, which holds only
     * if the inserted ads sit next to each other. The method is synchronized because it runs from
     * both the animation listener and the ad success callback.
     */
    private synchronized Pair<Integer, Integer> addAdCards(List<Item> items, String tag) {
        int start = -1;
        int end = -1;
        if (null != mAdItemList) {
            boolean flag = false;
            Iterator<Item> iterator = mAdItemList.iterator();
            while (iterator.hasNext()) {
                Item adItem = iterator.next();
                // The check does not depend on adItem, so without a network connection or cached
                // ads every item stays pending for a later call.
                if (isNeedAd(tag)) {
                    int iAd = findInsertPosition(adItem, items);
                    items.add(iAd, adItem);
                    if (!flag) {
                        flag = true;
                        start = iAd;
                    }
                    end = iAd;
                    iterator.remove();
                }
            }
        }
        return new Pair<>(Integer.valueOf(start), Integer.valueOf(end));
    }

    /**
     * Appends a head spacer, a recommendation (only on boost and battery saver pages), any ready
     * ads and a foot spacer, then announces them as one range starting at the old size. Example:
     * on an empty list with a recommendation and one ad inserted at index 2, the count is 1 + 1 +
     * 1 + 1 = 4 and the call is notifyItemRangeInserted(0, 4). Returns whether an ad was placed.
     */
    private boolean addDataToList() {
        int itemInsertCount = 1;
        boolean hasAdd = false;
        int startPosition = mDatas.size();
        mDatas.add(new HeadEmptyBean());

        if (mPageType == AdKey.TYPE_BOOST || mPageType == AdKey.TYPE_BATTERY_SAVER) {
            Item item = RecommendManager.getInstance().getRandomCleanRecommendBean();
            if (item != null) {
                itemInsertCount++;
                mDatas.add(item);
            }
        }
        // A null tag makes isNeedAd check the total size of all ad caches.
        Pair<Integer, Integer> itemAdIndex = addAdCards(mDatas, null);
        if (itemAdIndex.first > -1) {
            hasAdd = true;
            // Adds the number of ads inserted, for example first = 2 and second = 2 gives one more
            // row.
            itemInsertCount += (itemAdIndex.second - itemAdIndex.first) + 1;
        }

        mDatas.add(new FootEmptyBean());
        itemInsertCount ++;
        // Final copies so the delayed Runnable can capture them.
        final int tmpInsertCount = itemInsertCount;
        final int startIndex = startPosition;
        if (itemInsertCount > 0 && mAdapter != null) {
            // RecyclerView rejects adapter notifications while it is computing a layout, so in
            // that case the notification is retried 100 ms later.
            if (mRecyclerView.isComputingLayout()) {
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyItemRangeInserted(startIndex, tmpInsertCount);
                    }
                }, 100);
            } else {
                mAdapter.notifyItemRangeInserted(startIndex, tmpInsertCount);
            }

        }
        // No ad was available yet: insert the ad cards once the ad has loaded
        if (!hasAdd) {
            // A failure unregisters first; a success unregisters only for this page's AdKey.
            mCallback = new AdverEventHelper.AdverCallback() {
                public void onFailed(AdKey adKey, String error) {
                    AdverEventHelper.getInstance().unRegisterCallback(mCallback);
                }

                public void onAdverClick(AdKey adKey) {
                }

                // Returns true only when ads were actually inserted for this page's key. Otherwise
                // it returns false and, for other keys, stays registered.
                public boolean onSuccess(AdKey key) {
                    if (null != mDatas && key.equals(AdKey.getAdkey(mPageType))) {
                        AdverEventHelper.getInstance().unRegisterCallback(mCallback);
                        Pair<Integer, Integer> itemAdIndex = addAdCards(mDatas, null);
                        if (itemAdIndex.first > -1) {
                            // Count is last minus first plus one, for example indices 2 and 2 give
                            // 1.
                            mAdapter.notifyItemRangeInserted(itemAdIndex.first, itemAdIndex.second - itemAdIndex.first + 1);
                            return true;
                        }
                    }
                    return false;
                }
            };
            AdverEventHelper.getInstance().registerCallback(mCallback);
        }
        return hasAdd;
    }

    public interface OnItemChangeListener {

        void onItemRemove(Item item);
    }

    /**
     * Counts the leading items whose itemOrder is strictly lower and stops at the first item that
     * is not. An item with an equal order therefore goes before the existing one. Example: orders
     * [0, 5, 10] and a new item with order 5 gives index 1. An empty list gives 0, and if every
     * order is lower the item goes to the end. The result matches a sorted insert only if l is
     * already ordered by itemOrder.
     */
    private int findInsertPosition(Item item, List<Item> l) {
        int i = 0;
        for (Item existing : l) {
            if (existing.itemOrder < item.itemOrder) {
                i++;
            } else {
                return i;
            }
        }
        return i;
    }

    /**
     * The Bundle keys must match the ones read back in initData.
     */
    public static CompleteFragment getInstance(int pageType, boolean isBestState, String cleanedValue, String cleanedUnit, String boostString) {
        CompleteFragment completeFragment = new CompleteFragment();
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        args.putBoolean("isBestState", isBestState);
        args.putString("cleanedValue", cleanedValue);
        args.putString("cleanedUnit", cleanedUnit);
        args.putString("boostString", boostString);
        completeFragment.setArguments(args);
        return completeFragment;
    }

    /**
     * Without arguments the fields keep their defaults (0, false, null).
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPageType = bundle.getInt("pageType");
            isBestState = bundle.getBoolean("isBestState");
            mCleanedValue = bundle.getString("cleanedValue");
            mCleanedUnit = bundle.getString("cleanedUnit");
            boostString = bundle.getString("boostString");
        }
        // The host activity must be a BaseActivity or this cast throws.
        isNeedToLoadAd = ((BaseActivity) getActivity()).isNeedToLoadAd;

    }

    /**
     * Title and title2, and des and des2, always get the same value. Only the junk path changes
     * the small image after the default is set.
     */
    private void initHeadLayout() {
        mHeadFrameLayout.setSmallImag(R.drawable.result_complete_icon2);
        if (isBestState) {
            mHeadFrameLayout.setDes("");
            mHeadFrameLayout.setDes2("");
            if (mPageType == AdKey.TYPE_JUNK) {
                mHeadFrameLayout.setTitle(ResUtil.getString(R.string.result_junk_clean_need_not));
                mHeadFrameLayout.setTitle2(ResUtil.getString(R.string.result_junk_clean_need_not));
            } else {
                mHeadFrameLayout.setTitle(ResUtil.getString(R.string.result_junk_boost_best_state));
                mHeadFrameLayout.setTitle2(ResUtil.getString(R.string.result_junk_boost_best_state));
            }
        } else {

            if (mPageType == AdKey.TYPE_JUNK) {
                // This path needs a non-empty mCleanedValue, because toCharArray()[0] throws on
                // null or an empty value.
                String spaceCleanSize = String.format(getContext().getString(R.string.result_junk_space_clean_all_size), mCleanedValue, mCleanedUnit);
                final SpannableStringBuilder titleStyle = new SpannableStringBuilder(spaceCleanSize);
                int textColor = Color.parseColor("#3EB5FF");
                ForegroundColorSpan foregroundColorSpans = new ForegroundColorSpan(textColor);
                // The span starts at the first occurrence of the value's first character in the
                // formatted text and covers as many characters as the value has.
                final int startIndex = spaceCleanSize.indexOf(mCleanedValue.toCharArray()[0]);
                titleStyle.setSpan(foregroundColorSpans, startIndex, startIndex + mCleanedValue.toCharArray().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mHeadFrameLayout.setSmallImag(R.drawable.result_head_junk_good);
                mHeadFrameLayout.setTitle(titleStyle);
                mHeadFrameLayout.setTitle2(titleStyle);
                mHeadFrameLayout.setDes("");
                mHeadFrameLayout.setDes2("");
            } else if (mPageType == AdKey.TYPE_BOOST) {
                if (!TextUtils.isEmpty(boostString)) {
                    mHeadFrameLayout.setDes(boostString);
                    mHeadFrameLayout.setDes2(boostString);
                }

                // Builds HTML with the label and unit in one colour and the value in blue;
                // Html.fromHtml turns the font tags into spans.
                int tAllBlock = ResUtil.getColor(R.color.result_white);
                int tBlueColor = Color.parseColor("#3EB5FF");
                StringBuffer sb = new StringBuffer();
                sb.append("<html><body>");
                sb.append("<font color=" + tAllBlock + ">" + ResUtil.getString(R.string.result_boost_memory_release) + " </font>");
                sb.append("<font color=" + tBlueColor + ">" + mCleanedValue + "</font>");
                sb.append("<font color=" + tAllBlock + ">" + mCleanedUnit + "</font>");
                sb.append("</body></html>");
                Spanned spanned = Html.fromHtml(sb.toString());
                mHeadFrameLayout.setTitle(spanned);
                mHeadFrameLayout.setTitle2(spanned);
            } else if (mPageType == AdKey.TYPE_CPU) {
                if (!TextUtils.isEmpty(boostString)) {
                    mHeadFrameLayout.setDes(boostString);
                    mHeadFrameLayout.setDes2(boostString);
                }

                // Same construction as the boost branch, with a different label string.
                int tAllBlock = ResUtil.getColor(R.color.result_white);
                int tBlueColor = Color.parseColor("#3EB5FF");
                StringBuffer sb = new StringBuffer();
                sb.append("<html><body>");
                sb.append("<font color=" + tAllBlock + ">" + ResUtil.getString(R.string.lscreen_cool_cooled_title_new) + " </font>");
                sb.append("<font color=" + tBlueColor + ">" + mCleanedValue + "</font>");
                sb.append("<font color=" + tAllBlock + ">" + mCleanedUnit + "</font>");
                sb.append("</body></html>");
                Spanned spanned = Html.fromHtml(sb.toString());
                mHeadFrameLayout.setTitle(spanned);
                mHeadFrameLayout.setTitle2(spanned);
            } else if (mPageType == AdKey.TYPE_BATTERY_SAVER) {
                mHeadFrameLayout.setDes("");
                mHeadFrameLayout.setDes2("");
                int tBlueColor = Color.parseColor("#3EB5FF");
                // Highlights only the first place the value appears in the formatted battery
                // message.
                CharSequence cleanBatteryResult = matcherSearchText(tBlueColor, ResUtil.getString(R.string.clean_battery_result, "" + mCleanedValue), mCleanedValue);
                mHeadFrameLayout.setTitle(cleanBatteryResult);
                mHeadFrameLayout.setTitle2(cleanBatteryResult);
            }

        }
    }

    /**
     * The views must be found before initHeadLayout and initRecyclerView, which use them.
     */
    private void initViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycleView);
        mWaveFrameLayout = (WaveFrameLayout) findViewById(R.id.llyt_activity_root);
        mHeadFrameLayout = (HeadFrameLayout) findViewById(R.id.flyt_head);
        initHeadLayout();
        initRecyclerView();
    }

    /**
     * False without a network connection or without an AdKey for this page type. An empty tag
     * checks the total cache size across all tags; any other tag checks only its own cache.
     */
    private boolean isNeedAd(String pkj) {
        if (!CheckUtil.isNetConnect()) {
            return false;
        }
        AdKey key = AdKey.getAdkey(mPageType);
        if (key == null) {
            return false;
        }
        if (TextUtils.isEmpty(pkj)) {
            return HKADCachePool.getInstance().checkAllCacheSize() > 0;
        }
        return HKADCachePool.getInstance().checkCacheSize(pkj) > 0;
    }

    /**
     * 文字高亮处理
     *
     * @param color  高亮颜色
     * @param text   where
     * @param search 什么
     */
    private CharSequence matcherSearchText(int color, String text, String search) {
        // Colours only the first occurrence of search; if it is absent the text is returned with
        // no span.
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);

        int start = text.indexOf(search);
        if (start != -1) {
            ssb.setSpan(new ForegroundColorSpan(color), start, start + search.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }


    @Override
    protected int inflateContentView() {
        return R.layout.result_fragment_complete;
    }

    /**
     * The list starts empty. The ad item is only queued here, and all rows arrive through
     * addDataToList after the rebound animation, so FadeInUpAnimator animates them in.
     */
    public void initRecyclerView() {
        if (isNeedToLoadAd) {
            AdvertiseFullItem adItem = new AdvertiseFullItem();
            saveAdItem(adItem);
        }
        mAdapter = new RecommendAdapter(getContext(), mDatas, mPageType);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setItemAnimator(new FadeInUpAnimator(new DecelerateInterpolator()));
        mRecyclerView.setAdapter(mAdapter);
        mWaveFrameLayout.setListener(new WaveFrameLayout.AnimationListener() {
            @Override
            public void onMoveAnimed() {

            }

            @Override
            public void onReboundAnimed() {
                addDataToList();
            }
        });

    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        initData();
        initViews();

    }


    public void notifyDataSetChanged() {
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onRestart() {
        notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the adapter lets the RecyclerView release its reference to it and its views.
        if (null != mRecyclerView) {
            mRecyclerView.setAdapter(null);
        }
        ImageLoaderFactory.getLoader().cleanCache();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops a late ad success from inserting into this fragment's list after it is detached.
        AdverEventHelper.getInstance().unRegisterCallback(mCallback);
        if (null != mAdItemList && !mAdItemList.isEmpty()) {
            mAdItemList.clear();
        }
        try {
            // Uses reflection to set the support Fragment's private child manager field to null.
            // Any failure, such as the field not existing, is caught and printed only in debug
            // builds.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager"); //这里monChildFragmentManager写死的，也可以动态传入让它支持任意字段。
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (Exception e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    private void saveAdItem(Item item) {
        // Skips an item already present according to equals, so the same item is not queued twice.
        if (mAdItemList != null && !mAdItemList.contains(item)) {
            mAdItemList.add(item);
        }
    }

    public static String getTAG() {
        return TAG;
    }
}
