/*
 * Keeps a row of preview views followed by one add view that a subclass supplies. The add view is
 * created and appended during construction. Each preview inserted through addPreview goes just
 * before it, so the add view stays last. Subclasses build and fill a preview through
 * obtainOnePreView, which calls generatePreviewView and then bindPreviewView.
 */
package com.ralsadex.settings.feedback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class AbsPictureView extends LinearLayout {
	private Context mContext;

	private View mAddView;

	public AbsPictureView(Context context) {
		this(context, null);
	}

	public AbsPictureView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AbsPictureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initAddView();
	}

	public void addPreview(View view) {
		// Inserting at getChildCount() - 1 places the preview just before the add view. When the
		// add view is the only child, the index is 0.
		addView(view, getChildCount() - 1);
	}

	protected abstract void bindPreviewView(Context context, View view, Object... tags);

	protected abstract View generateAddView(Context context);

	protected abstract View generatePreviewView(Context context);

	public View getAddView() {
		return mAddView;
	}

	private void initAddView() {
		// This runs from the superclass constructor chain, so a subclass's own field initializers
		// have not yet run when generateAddView is called.
		mAddView = this.generateAddView(mContext);
		addView(mAddView);
	}

	public View obtainOnePreView(Object... tags) {
		View one = generatePreviewView(mContext);
		bindPreviewView(mContext, one, tags);
		return one;
	}

	public void removeAllPreview() {
		// the add view is always the last child
		while (getChildCount() > 1) {
			removeViewAt(0);
		}
		mAddView.setVisibility(View.VISIBLE);
	}

	public void removePreview(View view) {
		removeView(view);
	}

	public void setAddItemClickListener(View.OnClickListener listener) {
		mAddView.setOnClickListener(listener);
	}

}
