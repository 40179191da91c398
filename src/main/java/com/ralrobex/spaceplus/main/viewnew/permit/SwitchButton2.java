/*
 * Draws an animated toggle over an ImageView: a rounded track, a knob circle and a ripple centred
 * on the view. performClicked switches both paints to the selected colours and runs a 500 ms
 * animator that slides the knob from the left edge to the right and drives the ripple; reset
 * cancels it and restores the unselected colours and knob position. Paints and the track bitmap
 * are created in the constructor, which must precede onSizeChanged because initDimension reads the
 * bitmap's height; the view rectangle is captured once at layout.
 */
package com.ralrobex.spaceplus.main.viewnew.permit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralrobex.base.R;
import com.ralrobex.spaceplus.util.DisplayUtil;

public class SwitchButton2 extends ImageView {

    private Bitmap mLineBitmap;
    private RectF mBitmapRect;
    private int mDeltaX;
    private Paint mLinePaint;

    private int mCircleRadius;
    private Paint mCirclePaint;

    private float mRippleProgress;
    private Paint mRipplePaint;

    private Rect mViewRect;

    private ValueAnimator mAnimator;

    public SwitchButton2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SwitchButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwitchButton2(Context context) {
        super(context);
        init();
    }

    private void init() {
        initDrawable();
    }

    /**
     * The track is 30 dp wide and as tall as the line bitmap, centred in the view: with a 200 px
     * wide view and 90 px for 30 dp, it spans x 55 to 145.
     */
    private void initDimension() {
        mRippleProgress = 0;
        mCircleRadius = DisplayUtil.dp2px(getContext(), 10);
        int drawableWidth = DisplayUtil.dp2px(getContext(), 30);
        mBitmapRect = new RectF((getMeasuredWidth() - drawableWidth) / 2, (getMeasuredHeight() - mLineBitmap.getHeight()) / 2, (getMeasuredWidth() + drawableWidth) / 2, (getMeasuredHeight() + mLineBitmap.getHeight()) / 2);
    }

    private void initDrawable() {
        mLineBitmap = drawableToBitmap(getResources().getDrawable(R.drawable.base_switch_btn_line));

        mLinePaint = new Paint();
        mLinePaint.setColor(this.getResources().getColor(R.color.base_permission_guide_switch_btn_line));

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(Color.argb(255, 217, 217, 217));

        mRipplePaint = new Paint();
        mRipplePaint.setColor(this.getResources().getColor(R.color.base_gray1));
    }

    /**
     * Captured only once, at the first layout, so later moves or resizes are not reflected; only
     * its width is used, for the knob's travel.
     */
    private void initViewRect() {
        if (null == mViewRect) {
            mViewRect = new Rect();
            this.getGlobalVisibleRect(mViewRect);
        }
    }

    /**
     * @param drawable drawable对象
     * @return 返回Bitmap对象
     */
    public Bitmap drawableToBitmap(Drawable drawable) {

        // A BitmapDrawable yields its own bitmap; any other drawable is rendered at its intrinsic
        // size, so one reporting -1 makes createBitmap throw.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private void drawLine(Canvas canvas) {
        // Corner radii of 90 dp exceed the track's half height, giving pill-shaped ends.
        canvas.drawRoundRect(mBitmapRect, DisplayUtil.dp2px(getContext(), 90), DisplayUtil.dp2px(getContext(), 90), mLinePaint);
    }

    private void drawCircle(Canvas canvas) {
        // The knob's left edge sits at mDeltaX, so at 0 it touches the view's left edge.
        canvas.drawCircle(mDeltaX + mCircleRadius, getMeasuredHeight() / 2, mCircleRadius, mCirclePaint);
    }

    private void drawRipple(Canvas canvas) {
        if (mRippleProgress > 0 && mRippleProgress < 1) {
            mRipplePaint.setAlpha((int) ((1 - mRippleProgress) * 255));

            // In the first half the radius grows from 10 dp by progress times width; from 0.5 on
            // it is half the width. With width 200 and 30 px for 10 dp, progress 0.3 gives 90, and
            // 0.6 gives 100.
            int currentRadius = (int) (mRippleProgress < 0.5f ? (DisplayUtil.dp2px(getContext(), 10) + mRippleProgress * getMeasuredWidth()) : getMeasuredWidth() / 2);
            // Caps the first-half growth so the ripple never exceeds the view.
            if (currentRadius > getMeasuredWidth() / 2) {
                currentRadius = getMeasuredWidth() / 2;
            }
            LinearGradient mRippleShader = new LinearGradient(-currentRadius, 0, 0, 0, new int[]{0x33606060, 0xff606060, 0x33606060}, new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
            mRipplePaint.setShader(mRippleShader);

            canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, currentRadius, mRipplePaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawLine(canvas);
        drawCircle(canvas);
        drawRipple(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        initViewRect();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initDimension();
    }

    /**
     * The colour change is applied at once; only the knob position and ripple are animated.
     */
    public void performClicked() {
        mCirclePaint.setColor(this.getResources().getColor(R.color.base_permission_guide_switch_btn_circle_select));
        mLinePaint.setColor(this.getResources().getColor(R.color.base_permission_guide_switch_btn_line_select));

        ValueAnimator va = ValueAnimator.ofFloat(0, 1);
        va.setDuration(500);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                initViewRect();
                float value = (float) animation.getAnimatedValue();
                // The travel is the captured width minus the knob diameter: width 180 and radius
                // 30 give mDeltaX up to 120, placing the knob's centre at 150, touching the right
                // edge.
                mDeltaX = (int) (value * (mViewRect.right - mViewRect.left - 2 * mCircleRadius));
                mRippleProgress = value;
                invalidate();
            }
        });
        // Kept so reset can cancel a running animation.
        mAnimator = va;
        va.start();
    }

    /**
     * Restores the unselected colours and moves the knob back to the left edge after cancelling
     * the animator, so a pending update cannot move it again.
     */
    public void reset() {
        this.clearAnimation();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mCirclePaint.setColor(Color.argb(255, 217, 217, 217));
        mLinePaint.setColor(this.getResources().getColor(R.color.base_permission_guide_switch_btn_line));
        mDeltaX = 0;
        this.invalidate();
    }
}
