/*
 * Lays two ViewGroup3D views side by side by choosing an item width and passing it to
 * ViewPairPositioner; the static enabled flag is only stored here.
 */
package com.ralsadex.tw.core.view;

public class ViewPairLayout {
	public static boolean enabled;

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

	/**
	 * 对给定的两个ViewGroup3D的位置进行布局
	 * 
	 * @param leftView
	 *            - 左边那个View(rightView在其右边)
	 * @param rightView
	 *            - 右边那个
	 * @param pairIndex
	 *            - leftView的宽度 * pairIndex决定了它的位移
	 */
	public static void layoutPair(ViewGroup3D leftView, ViewGroup3D rightView, float pairIndex, float screenLeft,
			int layoutMode) {
		float itemWidth = leftView.getWidth();
		// Width comes from the left view and falls back to the right one. If both are zero, the
		// pair is left where it is rather than stacked at x = 0.
		if (itemWidth == 0.0F) {
			itemWidth = rightView.getWidth();
			if (itemWidth == 0.0F)
				return;
		}
		ViewPairPositioner.setPairPosition(leftView, rightView, pairIndex, screenLeft, itemWidth);
	}
}
