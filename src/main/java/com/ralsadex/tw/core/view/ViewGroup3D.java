package com.ralsadex.tw.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A page that is placed by position during a page transition; endEffect drops whatever effect
 * transform is left so the page shows flat at its position.
 */
public class ViewGroup3D extends FrameLayout {

	public ViewGroup3D(Context context) {
		super(context);
	}

	public ViewGroup3D(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPosition(float x, float y) {
		setTranslationX(x);
		setTranslationY(y);
	}

	public void endEffect() {
		setRotationX(0f);
		setRotationY(0f);
		setScaleX(1f);
		setScaleY(1f);
		setAlpha(1f);
	}
}
