/*
 * Adds long-press drag reordering to the card column. A long click hides the row and starts a
 * drag. Drag-over moves the hidden row to the slot under the pointer and slides the other rows
 * into their new places. A drop animates the dragged image onto the row, then reports the new
 * order to the adapter. The layout is both drag source and drop target, and its DragController
 * must be set through setmDragController before any long click.
 */
package com.ralsadex.support.cardlist.manage.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.ralsadex.support.cardlist.info.CardInfo;
import com.ralsadex.support.cardlist.manage.drag.DragController;
import com.ralsadex.support.cardlist.manage.drag.DragSource;
import com.ralsadex.support.cardlist.manage.drag.DropTarget;

import java.util.ArrayList;
import java.util.List;

public class ShowCardListManagerlayout extends CardListManagerLayout implements
		DropTarget, DragController.DragListener, View.OnLongClickListener,
		DragSource {
	/**
	 * Index of the row last found under the pointer. It keeps its previous value while the pointer
	 * is over no row.
	 */
	private int mDragViewIndex;
	private DragController mDragController;

	public ShowCardListManagerlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShowCardListManagerlayout(Context context) {
		super(context);
	}

	@Override
	protected View getView(int index) {
		final View view = super.getView(index);
		// Each row built through getView, whether from reset or onDataAdd, gets this layout as its
		// long-click handler.
		view.setOnLongClickListener(this);
		return view;
	}

	@Override
	public boolean isDropEnabled() {
		return true;
	}

	@Override
	public boolean onDrop(final DragObject dragObject) {
		final View originator = dragObject.dragView.getOriginator();
		final Runnable onAnimatedComplete = new Runnable() {
			@Override
			public void run() {
				// Show the dropped view again and push the new card order to the adapter.
				originator.setVisibility(View.VISIBLE);
				List<CardInfo> data = new ArrayList<CardInfo>();
				int count = getChildCount();
				for (int i = 0; i < count; i++) {
					Object tag = getChildAt(i).getTag();
					// Children without a tag are left out of the reported order.
					if (tag != null)
						data.add((CardInfo) tag);
				}
				getAdapter().changedItems(data);
			}
		};
		int left = originator.getLeft();
		int top = originator.getTop();
		// Animates over 300 ms to the row's current left and top, which onDragOver has already
		// moved to the drop slot.
		dragObject.dragView.animateViewIntoPosition(originator, 300, left, top,
				onAnimatedComplete);
		return true;
	}

	@Override
	public void onDragEnter(DragObject dragObject) {
	}

	@Override
	public void onDragOver(DragObject dragObject) {
		View dragView = dragObject.dragView.getOriginator();
		int currentY = dragObject.y;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// The bounds are strict, so a pointer exactly on a row edge leaves the index
			// unchanged.
			if (currentY > child.getTop() && currentY < child.getBottom()) {
				mDragViewIndex = i;
			}
		}
		if (mDragViewIndex >= count) {
			return;
		}
		if (indexOfChild(dragView) == mDragViewIndex) {
			return;
		}
		removeView(dragView);
		addView(dragView, mDragViewIndex);
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			// The old position is saved before setup recomputes it, so dx and dy give how far the
			// row moved.
			params.mStartY = params.mY;
			params.mStartX = params.mX;
			params.setup(child.getWidth(), child.getHeight(), i);

			int dx = params.mStartX - params.mX;
			int dy = params.mStartY - params.mY;
			if (dx != 0 || dy != 0) {
				if (child == dragView)
					continue;
				// Example with rows of 120: dragging row 0 onto row 2 moves the old row 1 to index
				// 0. Its dy is 120 - 0 = 120, so it slides up from its old place. The dragged row
				// is skipped because it is invisible.
				TranslateAnimation animation = new TranslateAnimation(dx, 0,
						dy, 0);
				animation.setDuration(250);
				child.startAnimation(animation);
			}
		}
	}

	@Override
	public void onDragExit(DragObject dragObject) {
	}

	@Override
	public boolean acceptDrop(DragObject dragObject) {
		return true;
	}

	@Override
	public void getHitRectRelativeToDragLayer(Rect rectToOutline) {
		rectToOutline.left = getLeft();
		rectToOutline.top = getTop();
		rectToOutline.right = getRight();
		rectToOutline.bottom = getBottom();
	}

	@Override
	public void onFlingToDelete(DragObject dragObject) {
	}

	@Override
	public boolean supportsFlingToDelete() {
		return false;
	}

	@Override
	public void onDropSuccess(DragObject dragObject) {
	}

	@Override
	public void onDropFail(DragObject dragObject) {
		// Shows the hidden row again, so a failed drop leaves it visible in whatever slot it now
		// holds.
		dragObject.dragView.dragAnd();
		dragObject.dragView.getOriginator().setVisibility(View.VISIBLE);
	}

	@Override
	public void onDragStart(DragSource source, Object info, int dragAction) {
	}

	@Override
	public boolean onLongClick(View v) {
		// Passes this layout as the drag source with a scale of 1.0.
		mDragController.startDrag(v, this, null, 0, null, 1.0f);
		v.setVisibility(View.INVISIBLE);
		return true;
	}

	@Override
	public void onDragEnd() {
	}

	@Override
	public void onDropCompleted(View target, DragObject dragObject,
			boolean success) {
	}

	public void setmDragController(DragController mDragController) {
		this.mDragController = mDragController;
	}
}
