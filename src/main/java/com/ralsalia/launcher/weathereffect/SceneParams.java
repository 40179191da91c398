/*
 * Carries scene inputs for the weather effect: app and shadow bitmaps, an overlay and its
 * position, wallpaper and parallax offsets, and snow base bitmaps, each group paired with a
 * changed flag. update folds another instance's changed groups into this one, and reset clears the
 * flags and drops the bitmap references.
 */
package com.ralsalia.launcher.weathereffect;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;

class SceneParams {
    Bitmap mAppBitmap;
    boolean mAppBitmapChanged;
    Bitmap mAppShadowBitmap;
    boolean mAppShadowBitmapChanged;
    float mBlurNormalizationCoef;
    Bitmap mBlurredHpBlurredSnowBaseBitmap;
    Bitmap mBlurredSnowBaseBitmap;
    Bitmap mOverlayBitmap;
    Point mOverlayPosition;
    boolean mOverlayChanged;
    boolean mParallaxOffsetsChanged;
    float mShadowScaleDown;
    int[] mShadowOffsetXY = new int[2];
    PointF mRealWallpaperOffsets = new PointF();
    PointF mFakeWallpaperOffsets = new PointF();
    PointF mParallaxOffsets = new PointF();
    boolean mSnowyResourcesChanged;
    boolean mStopRequested;
    boolean mWallpaperChanged;

    /**
     * Leaves the offsets, shadow scale and offset, overlay position, blur coefficient and
     * mStopRequested untouched. Only the flags and bitmap references are cleared.
     */
    void reset() {
        mWallpaperChanged = false;
        mAppShadowBitmapChanged = false;
        mOverlayChanged = false;
        mAppBitmapChanged = false;
        mParallaxOffsetsChanged = false;
        mSnowyResourcesChanged = false;
        mAppShadowBitmap = null;
        mOverlayBitmap = null;
        mAppBitmap = null;
        mBlurredSnowBaseBitmap = null;
        mBlurredHpBlurredSnowBaseBitmap = null;
    }

    /**
     * Copies only the groups whose flag is set in params and sets this instance's matching flag to
     * true. Flags never go back to false here, so repeated updates accumulate until reset.
     * mStopRequested is not merged.
     */
    void update(SceneParams params) {
        if (params.mWallpaperChanged) {
            mWallpaperChanged = true;
        }

        if (params.mAppShadowBitmapChanged) {
            mAppShadowBitmapChanged = true;
            mAppShadowBitmap = params.mAppShadowBitmap;
            mShadowScaleDown = params.mShadowScaleDown;
            mShadowOffsetXY[0] = params.mShadowOffsetXY[0];
            mShadowOffsetXY[1] = params.mShadowOffsetXY[1];
        }

        if (params.mAppBitmapChanged) {
            mAppBitmapChanged = true;
            mAppBitmap = params.mAppBitmap;
        }

        if (params.mOverlayChanged) {
            mOverlayChanged = true;
            mOverlayBitmap = params.mOverlayBitmap;
            // The overlay position is copied into a new Point, and offsets are copied field by
            // field, so later edits to params do not show through. Bitmaps are shared by
            // reference.
            if (params.mOverlayPosition != null) {
                mOverlayPosition = new Point(params.mOverlayPosition);
            } else {
                mOverlayPosition = null;
            }
        }

        if (params.mParallaxOffsetsChanged) {
            mParallaxOffsetsChanged = true;
            mRealWallpaperOffsets.x = params.mRealWallpaperOffsets.x;
            mRealWallpaperOffsets.y = params.mRealWallpaperOffsets.y;
            mFakeWallpaperOffsets.x = params.mFakeWallpaperOffsets.x;
            mFakeWallpaperOffsets.y = params.mFakeWallpaperOffsets.y;
            mParallaxOffsets.x = params.mParallaxOffsets.x;
            mParallaxOffsets.y = params.mParallaxOffsets.y;
        }

        if (params.mSnowyResourcesChanged) {
            mSnowyResourcesChanged = true;
            mBlurredSnowBaseBitmap = params.mBlurredSnowBaseBitmap;
            mBlurredHpBlurredSnowBaseBitmap = params.mBlurredHpBlurredSnowBaseBitmap;
            mBlurNormalizationCoef = params.mBlurNormalizationCoef;
        }
    }
}
