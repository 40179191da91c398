package com.ralsalia.launcher.util;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * A circular outline around a fixed centre whose radius moves from the start to the end radius as
 * the progress goes from 0 to 1.
 */
public class RevealOutlineProvider extends ViewOutlineProvider {

    private final int mCenterX;
    private final int mCenterY;
    private final float mRadius0;
    private final float mRadius1;
    private int mCurrentRadius;
    private final Rect mOval = new Rect();

    public RevealOutlineProvider(int x, int y, float r0, float r1) {
        mCenterX = x;
        mCenterY = y;
        mRadius0 = r0;
        mRadius1 = r1;
    }

    public void setProgress(float progress) {
        mCurrentRadius = (int) ((1 - progress) * mRadius0 + progress * mRadius1);
        mOval.set(mCenterX - mCurrentRadius, mCenterY - mCurrentRadius,
                mCenterX + mCurrentRadius, mCenterY + mCurrentRadius);
    }

    @Override
    public void getOutline(View v, Outline outline) {
        outline.setRoundRect(mOval, mCurrentRadius);
    }
}
