/*
 * Stacks adapter-supplied card views as a vertical column of full-width rows, all of one height
 * read from a dimension resource. Setting an adapter registers this layout as the adapter's
 * listener and rebuilds all children. Later adapter callbacks either append a new row or drop the
 * row tagged with a given card. onMeasure gives each child its row index and position through its
 * LayoutParams, and onLayout places children at those stored coordinates, so every child must
 * carry this class's LayoutParams.
 */
package com.ralsadex.support.cardlist.manage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.support.cardlist.R;
import com.ralsadex.support.cardlist.info.CardInfo;
import com.ralsadex.support.cardlist.manage.CardListManagerAdapter;

public class CardListManagerLayout extends ViewGroup implements
		CardListManagerAdapter.AdapterListener {

	private CardListManagerAdapter mAdapter;

	/**
	 * No view is passed in for reuse, so the adapter builds each row from scratch.
	 */
	protected View getView(int index) {
		return mAdapter.getView(index, null, this);
	}

	public CardListManagerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CardListManagerLayout(Context context) {
		super(context);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		private int mIndex;
		public int mX;
		public int mY;
		/**
		 * -1 means "not yet recorded". setup fills the start fields only once, and the drag
		 * subclass later overwrites them to remember a row's previous place.
		 */
		public int mStartX = -1;
		public int mStartY = -1;

		public LayoutParams() {
			super(-1, -1);

		}

		public int getIndex() {
			return mIndex;
		}

		public void setIndex(int index) {
			mIndex = index;
		}

		public void setup(int w, int h, int index) {
			mIndex = index;
			this.width = w;
			this.height = h;
			mX = 0;
			// Rows stack by index: with a height of 120, index 2 sits at y = 240.
			mY = index * this.height;
			if (mStartX == -1) {
				mStartX = mX;
			}
			if (mStartY == -1) {
				mStartY = mY;
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			final int left = params.mX;
			final int top = params.mY;
			child.layout(left, top, left + params.width,
					top + params.height);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int w = MeasureSpec.getSize(widthMeasureSpec);
		MeasureSpec.getSize(heightMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		MeasureSpec.getMode(heightMeasureSpec);
		final int itemHeight = getResources().getDimensionPixelOffset(
				R.dimen.card_manage_item_height);
		int totalHeight = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			params.setup(w, itemHeight, i);
			int childWSpec = MeasureSpec.makeMeasureSpec(params.width,
					widthMode);
			int childHSpec = MeasureSpec.makeMeasureSpec(params.height,
					MeasureSpec.EXACTLY);
			child.measure(childWSpec, childHSpec);
			totalHeight += params.height;
		}
		// The measured height is the sum of the row heights; for example, three rows of 120 give
		// 360.
		setMeasuredDimension(w, totalHeight);
	}

	public CardListManagerAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(CardListManagerAdapter adapter) {
		mAdapter = adapter;
		// The adapter must be non-null here. reset then creates one child per adapter item.
		mAdapter.setAdapterListener(this);
		reset();
	}

	public void reset() {
		removeAllViews();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				addView(getView(i));
			}
		}
	}

	@Override
	public void onDataAdd(int index) {
		// The new row is always appended at the end; index only selects which item view to build.
		addView(getView(index));

	}

	@Override
	public void onDataMove(CardInfo cardInfo) {
		View removeTarget = null;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Matching is by reference, so only the exact CardInfo instance tagged on a row
			// counts. With no match, nothing is removed.
			if (child.getTag() == cardInfo) {
				removeTarget = child;
				break;
			}
		}
		if (removeTarget != null) {
			removeView(removeTarget);
		}
	}
}
