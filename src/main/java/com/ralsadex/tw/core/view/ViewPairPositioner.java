/*
 * Places a pair of views one width apart: with width 100 and pairIndex 2, the left view goes to x
 * = 200 and the right to x = 300, and then both views' effects are ended.
 */
package com.ralsadex.tw.core.view;

public class ViewPairPositioner
{
	public ViewPairPositioner()
	{
	}

	public static void setPairPosition(ViewGroup3D leftView, ViewGroup3D rightView, float pairIndex, float screenLeft,
			float width)
	{
		leftView.setPosition(width * pairIndex, 0.0F);
		rightView.setPosition(width * (1.0F + pairIndex), 0.0F);
		leftView.endEffect();
		rightView.endEffect();
	}
}
