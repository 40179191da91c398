/*
 * Scroll container that stops its own scrolling while a card drag is running. Once inflation
 * finishes, it finds the drag container among its descendants. While that container's controller
 * reports a drag, both touch hooks return false, so the scroll view neither intercepts nor
 * consumes the gesture.
 */
package com.ralsadex.support.cardlist.manage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.ralsadex.support.cardlist.R;
import com.ralsadex.support.cardlist.manage.drag.DragContainer;

public class CardListManagerScrollView extends ScrollView {
	private DragContainer mDragContainer;

	public CardListManagerScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CardListManagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CardListManagerScrollView(Context context) {
		super(context);
	}
	
	
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The inflated layout must include a DragContainer with this id, otherwise both touch
		// methods fail when they reach the controller.
		mDragContainer = (DragContainer) findViewById(R.id.drag_container);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mDragContainer.getDragController().isDraging()) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragContainer.getDragController().isDraging()) {
			return false;
		}
		return super.onTouchEvent(ev);
	}
}
