/*
 * Scrolls a container of card views built from a CardListAdapter, passes host lifecycle calls to
 * the adapter, and applies the adapter's add, remove and reorder notifications to the container.
 * It also tracks which cards have been seen: on each scroll, and once a second after slide-in, it
 * marks each newly covered card in the adapter's visibility array and tells that card's info. A
 * long press shows the pressed card's delete view, and the next touch-down outside that view hides
 * it again. setAdapter must come after inflation, because rebuilding uses the container found in
 * onFinishInflate.
 */
package com.ralsadex.support.cardlist.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.ralsadex.support.cardlist.CardListAdapter;
import com.ralsadex.support.cardlist.R;
import com.ralsadex.support.cardlist.ViewVisableUtil;
import com.ralsadex.support.cardlist.info.CardInfo;
import com.ralsadex.support.cardlist.interfaces.ICardList;

import java.util.ArrayList;
import java.util.List;

public class CardListView extends ScrollView implements ICardList,
        View.OnLongClickListener, CardListAdapter.AdaperObserver {

    private CardListAdapter mAdapter;
    private CardsContainer mCardsContainer;
    private View mDeleteView;
    private Rect mDeleteRect = new Rect();
    /**
     * True while a delayed check is queued, so at most one is pending; it is cleared when the
     * check runs or is cancelled.
     */
    private boolean isPostDelaying = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            checkViewIsShow();
            isPostDelaying = false;
        }
    };

    public CardListView(Context context) {
        super(context);
    }

    public CardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Child i is matched to adapter index i in both the visibility array and the info list. A
     * value of 0 means not yet shown and 1 means shown, so onShowComplete fires at most once per
     * card.
     */
    private void checkViewIsShow() {
        for (int i = 0; i < mCardsContainer.getChildCount(); i++) {
            if (mAdapter.mVisableItemArray[i] == 0) {
                if (ViewVisableUtil.isCover(mCardsContainer.getChildAt(i))) {
                    mAdapter.mVisableItemArray[i] = 1;
                    mAdapter.mCardInfos.get(i).onShowComplete();
                }
            }
        }
    }

    private void postDelayCheckViewStatus(long delay) {
        if (!isPostDelaying) {
            isPostDelaying = true;
            mHandler.postDelayed(mRunnable, delay);
        }
    }

    private void removeCheckViewStatusCallbacks() {
        if (isPostDelaying) {
            isPostDelaying = false;
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Rebuilds one full-width, wrap-height child per adapter position, in adapter order.
     */
    private void reset() {
        mCardsContainer.removeAllViews();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View view = mAdapter.getView(i, null, mCardsContainer);
                mCardsContainer.addView(view, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The rect is first filled with this view's global bounds, which turn the event's
            // local coordinates into global ones. For example, a top of 200 and a touch at (50,
            // 30) gives (50, 230).
            getGlobalVisibleRect(mDeleteRect);
            int x = (int) (mDeleteRect.left + ev.getX());
            int y = (int) (mDeleteRect.top + ev.getY());
            if (null != mDeleteView) {
                // The same rect is then reused for the delete view's global bounds.
                mDeleteView.getGlobalVisibleRect(mDeleteRect);
                if (!mDeleteRect.contains(x, y)) {
                    mDeleteView.setVisibility(View.GONE);
                }
            }
        }
        // The event is still dispatched as usual, so the touch that hides the delete view also
        // reaches the cards.
        return super.dispatchTouchEvent(ev);
    }

    public CardListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onBackPressed() {
        if (null != mAdapter) {
            mAdapter.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (null != mAdapter) {
            mAdapter.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        if (null != mAdapter) {
            mAdapter.onDestroy();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain a CardsContainer with id cards_container.
        mCardsContainer = (CardsContainer) findViewById(R.id.cards_container);
        mCardsContainer.setFocusable(true);
        mCardsContainer.setFocusableInTouchMode(true);
        mCardsContainer.requestFocus();
    }

    @Override
    public void onHide() {
        if (null != mAdapter) {
            mAdapter.onHide();
        }
    }

    @Override
    public void onItemAdd(int which) {
        View view = mAdapter.getView(which, null, this);
        mCardsContainer.addView(view, which);
    }

    @Override
    public void onItemChanged(List<CardInfo> lists) {
        // Rebuilds the children in the order of the given infos, matching tags by identity.
        // Children whose info is absent are dropped, and an info listed twice would re-add a view
        // that already has a parent, which throws.
        List<View> viewsTemp = new ArrayList<>();
        int count = mCardsContainer.getChildCount();
        for (CardInfo info : lists) {
            for (int i = 0; i < count; i++) {
                View view = mCardsContainer.getChildAt(i);
                Object object = view.getTag();
                if (null != object && ((CardInfo)object) == info) {
                    viewsTemp.add(view);
                }
            }
        }
        mCardsContainer.removeAllViews();
        for (View view : viewsTemp) {
            mCardsContainer.addView(view);
        }
    }

    @Override
    public void onItemRemove(CardInfo info) {
        int count = mCardsContainer.getChildCount();
        View view = null;
        // The view is reset to null on each miss, so after the loop it is null when no tag
        // matched.
        for (int i = 0; i < count; i++) {
            view = mCardsContainer.getChildAt(i);
            if (view.getTag() == info) {
                break;
            }
            view = null;
        }
        if (null != view) {
            mCardsContainer.removeView(view);
            ((ViewGroup)view.findViewById(R.id.card_content)).removeAllViews();
        }
    }

    @Override
    public void onItemsRemove(List<CardInfo> lists) {
        // Does nothing before inflation or when the list is null or empty.
        if (null == mCardsContainer || null == lists || lists.isEmpty()) {
            return;
        }
        int size = lists.size();
        for (int i = 0; i < size; i++) {
            // findViewWithTag compares tags with equals, unlike the identity check in
            // onItemRemove.
            View view = mCardsContainer.findViewWithTag(lists.get(i));
            if (null != view) {
                mCardsContainer.removeView(view);
                ((ViewGroup)view.findViewById(R.id.card_content)).removeAllViews();
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the most recently long-pressed card's delete view is remembered; returning true
        // consumes the long click.
        this.mDeleteView = v.findViewById(R.id.card_delete);
        mDeleteView.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (null != mAdapter) {
            mAdapter.onNewIntent(intent);
        }
    }

    @Override
    public void onPause() {
            if (null != mAdapter) {
                mAdapter.onPause();
            }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (null != mAdapter) {
            mAdapter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        if (null != mAdapter) {
            mAdapter.onResume();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // A scroll cancels any queued check and runs the check at once.
        removeCheckViewStatusCallbacks();
        checkViewIsShow();
    }

    @Override
    public void onShow() {
        if (null != mAdapter) {
            mAdapter.onShow();
        }
    }

    @Override
    public void onSlideIn() {
        if (null != mAdapter) {
            mAdapter.onSlideIn();
        }
        // Slide-ins repeated while a check is queued do not add another.
        postDelayCheckViewStatus(1000);
    }

    @Override
    public void onSlideOut() {
        if (null != mAdapter) {
            mAdapter.onSlideOut();
        }
    }

    @Override
    public void onStart() {
        if (null != mAdapter) {
            mAdapter.onStart();
        }
    }

    @Override
    public void onStop() {
        if (null != mAdapter) {
            mAdapter.onStop();
        }
    }

    public void setAdapter(CardListAdapter adapter) {
        this.mAdapter = adapter;
        // The observer is registered before the children are rebuilt.
        this.mAdapter.setAdapterObserver(this);
        reset();
    }
}
