/*
 * Draws an uppercase label followed by three arrow images, centred as one group, with a light band
 * sliding across them forever. onMeasure works out all positions and the gradient, then restarts
 * an endless ValueAnimator. The view itself receives that animator's updates: each update moves
 * the gradient's matrix and invalidates. onDraw paints text and arrows into an offscreen layer and
 * multiplies the gradient over them. mText is read in onMeasure and onDraw, so setTextString has
 * to be called before the view is first measured.
 */
package com.ralrobex.spaceplus.adver;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.util.ResUtil;

/**
 * The view is both the widget and the animator's update listener, which ties the band's position
 * to currentX.
 */
public class SlideToUnlock extends TextView implements ValueAnimator.AnimatorUpdateListener {
    private String mText;
    private int currentX;
    private Paint mMaskPaint;
    private Bitmap bitmap;
    private ValueAnimator animator;
    private LinearGradient mLinearGradient;
    private Matrix mLinearGradientMatrix;
    private Rect bitmapSrcRect;
    private Rect bitmapDstRect1;
    private Rect bitmapDstRect2;
    private Rect bitmapDstRect3;
    private float lineHeight;
    private float textStart;
    private float textLength;

    /**
     * Multiply keeps only pixels where the layer already has content and scales their colour and
     * alpha by the gradient's.
     */
    private final PorterDuffXfermode MULTIPLY =
            new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);

    public SlideToUnlock(Context context) {
        super(context);
        init();
    }

    public SlideToUnlock(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideToUnlock(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = 21)
    public SlideToUnlock(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mLinearGradientMatrix = new Matrix();
        // The arrow's pixel size, taken from bitmapSrcRect, sets the spacing of the whole row.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.result_ad_arrow);
        bitmapSrcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        mMaskPaint = new Paint();

        mMaskPaint.setColor(Color.WHITE);
        mMaskPaint.setAntiAlias(true);
        mMaskPaint.setTextSize(ResUtil.sp2px(16));
        mMaskPaint.setFakeBoldText(true);
        mMaskPaint.setStyle(Paint.Style.FILL);
        mMaskPaint.setAntiAlias(true);
        mMaskPaint.setDither(true);
        mMaskPaint.setFilterBitmap(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The spec sizes are used as they stand, without the TextView's own measuring, so the view
        // takes whatever size its parent offers.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        mMaskPaint.getFontMetrics();
        textLength = mMaskPaint.measureText(mText);

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        // Centres text, a 10 dp gap and five arrow widths (three arrows with one-width gaps
        // between them). Example: width 600, text 200, gap 30 and arrow 20 give (600 - 200 - 30 -
        // 100) / 2 = 135. Content wider than the view starts at 0.
        textStart = (getMeasuredWidth() - textLength - ResUtil.dip2px(10.0f) - bitmapSrcRect.right * 5) > 0 ? (getMeasuredWidth() - textLength - ResUtil.dip2px(10.0f) - bitmapSrcRect.right * 5) / 2 : 0;
        // Baseline that centres the glyphs vertically. Ascent is negative, so height 100, ascent
        // -40 and descent 10 give 50 + 15 = 65.
        lineHeight = (int) (height / 2 - (mMaskPaint.descent() + mMaskPaint.ascent()) / 2);

        // Centres the arrow vertically, or pins it to the top when it is taller than the view.
        int bitmapTop = (height - bitmapSrcRect.bottom) > 0 ? (height - bitmapSrcRect.bottom) / 2 : 0;

        int bitmapStart = (int) (textLength + ResUtil.dip2px(10.0f) + textStart);
        bitmapDstRect1 = new Rect(bitmapStart, bitmapTop, bitmapStart + bitmapSrcRect.right, bitmapTop + bitmapSrcRect.bottom);
        // Arrows sit at offsets 0, 2 and 4 arrow widths from bitmapStart, leaving one arrow width
        // of space between each pair.
        bitmapDstRect2 = new Rect(bitmapStart + bitmapSrcRect.right * 2, bitmapTop, bitmapStart + bitmapSrcRect.right * 3, bitmapTop + bitmapSrcRect.bottom);
        bitmapDstRect3 = new Rect(bitmapStart + bitmapSrcRect.right * 4, bitmapTop, bitmapStart + bitmapSrcRect.right * 5, bitmapTop + bitmapSrcRect.bottom);

        // The gradient spans one view width ending at x = 0: 60%-alpha white at both ends and
        // solid white in the middle. CLAMP extends the 60% colour everywhere else, so away from
        // the band the content is dimmed to about 60%.
        mLinearGradient = new LinearGradient(-getMeasuredWidth(), 0, 0, 0, new int[]{Color.parseColor("#99ffffff"), Color.WHITE, Color.parseColor("#99ffffff")}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        // Each measure pass rebuilds the animator for the new width, so an earlier one is stopped
        // before it is replaced.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        if (animator != null) {
            animator.addUpdateListener(null);
        }
        // Example: width 400 animates -300 to 700. The bright centre sits half a width left of
        // currentX, so it travels from -500 to 500 and crosses the whole 0 to 400 view.
        int startX = (int) (-getMeasuredWidth() * 0.75f);
        int endX   = (int) (getMeasuredWidth() * 1.75f);
        animator = ValueAnimator.ofInt(startX, endX);
        animator.setDuration(2000);
        animator.addUpdateListener(this);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mMaskPaint.setColor(Color.WHITE);
        // The offscreen layer holds only text and arrows, so the multiply below changes them and
        // not what the TextView drew underneath.
        int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), mMaskPaint, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.drawText(mText, textStart, lineHeight, mMaskPaint);
        canvas.drawBitmap(bitmap, bitmapSrcRect, bitmapDstRect1, mMaskPaint);
        canvas.drawBitmap(bitmap, bitmapSrcRect, bitmapDstRect2, mMaskPaint);
        canvas.drawBitmap(bitmap, bitmapSrcRect, bitmapDstRect3, mMaskPaint);
        // The mode and shader are cleared again after the rectangle, so the next frame's text and
        // arrows are drawn plainly.
        mMaskPaint.setXfermode(MULTIPLY);
        mMaskPaint.setShader(mLinearGradient);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mMaskPaint);
        mMaskPaint.setShader(null);
        mMaskPaint.setXfermode(null);
        canvas.restoreToCount(sc);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the loop that detaching cancelled, using the animator built by the last
        // measure.
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator was built with ofInt, so the animated value is an Integer.
        currentX = (int) animation.getAnimatedValue();
        mLinearGradientMatrix.setTranslate(currentX, 0);
        mLinearGradient.setLocalMatrix(mLinearGradientMatrix);
        mMaskPaint.setShader(mLinearGradient);
        invalidate();
    }

    public void setTextString(CharSequence text) {
        // Upper-cases the label without a locale argument, and throws if text is null. A later
        // measure pass picks up the new label.
        this.mText = text.toString().toUpperCase();
    }
}
