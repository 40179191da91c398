/*
 * Shows a popup whose content view zooms out of an item view's on-screen rectangle and back into
 * it on dismiss. The constructor captures the item's screen position and size. A one-shot pre-draw
 * listener then derives a start scale and offset from the laid-out content view and starts the
 * enter animation. Dismissal plays the reverse animation and calls the real dismiss after the same
 * duration, on the main thread.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class ZoomAnimPopWindow extends LscreenPopupWindow {
    Context mContext = null;
    /**
     * Bound to the main looper, so the deferred dismissal runs on the UI thread whichever thread
     * calls dismiss.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    private View mAnimView;
    /**
     * Item view's screen position and size, captured at construction; the content view grows from
     * this rectangle and shrinks back to it.
     */
    int thumbnailTop;
    int thumbnailLeft;
    int thumbnailWidth;
    int thumbnailHeight;

    int mOriginalOrientation;

    /**
     * Milliseconds, shared by every animator and by the dismissal delay.
     */
    static final int ANIM_DURATION = 500;
    private static final Interpolator ANIM_DECELERATOR_IN = new DecelerateInterpolator();
    private static final Interpolator ANIM_DECELERATOR_OUT = new LinearInterpolator();

    // 控制Window内的View往上/往下动画的距离
    int mLeftDelta;
    int mTopDelta;

    // Window内View的开始缩放比例
    float mScaleX;
    float mScaleY;

    public ZoomAnimPopWindow(Context context, View itemView, View contentView) {
        super(context);
        mContext =  context;
        mAnimView = contentView;

        // Must follow the assignments of mContext and mAnimView, since initAnimData reads both.
        initAnimData(itemView);
    }

    @Override
    public View getContentView() {
        return mAnimView;
    }

    /**
     * Reads the scale and offsets set in the pre-draw listener; if called before it runs, they
     * still hold their default zero. The four animators run in parallel with equal duration.
     */
    public void runEnterAnimation() {

        // Animate scale from the thumbnail size to its natural size
        ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(mAnimView, "scaleX", mScaleX, 1f);
        scaleAnim.setInterpolator(ANIM_DECELERATOR_IN);
        scaleAnim.setDuration(ANIM_DURATION).start();
        scaleAnim = ObjectAnimator.ofFloat(mAnimView, "scaleY", mScaleY, 1f);
        scaleAnim.setInterpolator(ANIM_DECELERATOR_IN);
        scaleAnim.setDuration(ANIM_DURATION).start();

        // Animate the position from the thumbnail's location to the natural position
        ObjectAnimator anim = ObjectAnimator.ofFloat(mAnimView, "translationX", (float)mLeftDelta, 0f);
        anim.setInterpolator(ANIM_DECELERATOR_IN);
        anim.setDuration(ANIM_DURATION).start();
        anim = ObjectAnimator.ofFloat(mAnimView, "translationY", (float)mTopDelta, 0f);
        anim.setInterpolator(ANIM_DECELERATOR_IN);
        anim.setDuration(ANIM_DURATION).start();
    }

    @Override
    public void dismiss() {
        // Only starts the exit animators; super.dismiss is held back so the view stays visible
        // while they play.
        runExitAnimation();
        // Dismiss for real once the exit animation has finished
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                trueDismiss();
            }
        }, ANIM_DURATION);
    }
    private void trueDismiss() {
        super.dismiss();
    }
    public void runExitAnimation() {
        // Mirror of the enter animation with a linear interpolator: scale runs from 1 to the
        // item's ratio and translation from 0 to the offset.
        ObjectAnimator xScaleAnim = ObjectAnimator.ofFloat(mAnimView, "scaleX", 1f, mScaleX);
        xScaleAnim.setInterpolator(ANIM_DECELERATOR_OUT);
        xScaleAnim.setDuration(ANIM_DURATION).start();
        ObjectAnimator yScaleAnim = ObjectAnimator.ofFloat(mAnimView, "scaleY", 1f, mScaleY);
        yScaleAnim.setInterpolator(ANIM_DECELERATOR_OUT);
        yScaleAnim.setDuration(ANIM_DURATION).start();

        ObjectAnimator xAnim = ObjectAnimator.ofFloat(mAnimView, "translationX", 0f, (float)mLeftDelta);
        xAnim.setInterpolator(ANIM_DECELERATOR_OUT);
        xAnim.setDuration(ANIM_DURATION).start();

        ObjectAnimator yAnim = ObjectAnimator.ofFloat(mAnimView, "translationY", 0f, (float)mTopDelta);
        yAnim.setInterpolator(ANIM_DECELERATOR_OUT);
        yAnim.setDuration(ANIM_DURATION).start();
    }

    private void initAnimData(View itemView) {
        // Record the thumbnail's on-screen position and size
        int[] pos = new int[2];
        itemView.getLocationOnScreen(pos);
        thumbnailTop = pos[1];
        thumbnailLeft = pos[0];
        thumbnailWidth = itemView.getWidth();
        thumbnailHeight = itemView.getHeight();

        mOriginalOrientation = mContext.getResources().getConfiguration().orientation;

        mAnimView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed first so the calculation and enter animation run once, on the
                        // first pre-draw after layout, when the width and height are known.
                        mAnimView.getViewTreeObserver().removeOnPreDrawListener(this);
                        int[] pos = new int[2];
                        mAnimView.getLocationOnScreen(pos);
                        // Calculate the scale and positional offsets
                        float actualWidth = mAnimView.getWidth();
                        float actualHeight = mAnimView.getHeight();

                        mScaleX = (float) thumbnailWidth / mAnimView.getWidth();
                        mScaleY = (float) thumbnailHeight / mAnimView.getHeight();

                        // Scaling pivots on the view centre by default, so the scaled left edge
                        // sits at pos[0] + w/2 - s*w/2; the offset moves that edge onto
                        // thumbnailLeft. E.g. item at x 100 with width 200, view at x 0 with width
                        // 1000: s = 0.2, delta = 100 - 500 + 100 = -300, and the edge lands at 400
                        // - 300 = 100.
                        mLeftDelta = (int) (thumbnailLeft - (pos[0] + (actualWidth / 2))
                                + mScaleX * (actualWidth / 2));

                        // Same derivation vertically, aligning the scaled top edge with
                        // thumbnailTop.
                        mTopDelta = (int) (thumbnailTop - (pos[1] + (actualHeight / 2))
                                + mScaleY * (actualHeight / 2));
                        runEnterAnimation();
                        return true;
                    }
                }
        );
    }
}
