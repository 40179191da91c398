/*
 * Shows a bitmap under a single transform matrix that the user can pan by dragging, pinch-zoom and
 * double-tap zoom, and cuts out the part under a clip rectangle set by four insets. Every gesture
 * posts a translate or scale onto baseMatrix. constrainToClip then shifts the image back against
 * the clip edges, and setImageMatrix shows the result. The first global layout with a drawable
 * fits the image to cover the clip rectangle and fixes the min, mid and max scales; setClipMargins
 * refits later. The crop comes from the shown bitmap when originScale is 0, or otherwise from the
 * original image re-read through its Uri.
 */
package com.ralsadex.tw.client.views.wallpaper;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.ralsadex.hawk.common.BitmapUtils;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.BitmapLoader;

import java.io.IOException;
import java.io.InputStream;

public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener
{

    /**
     * 最小放大倍数
     */
    private float minScale = 1.f;
    /**
     * 最大放大倍数
     */
    public static float maxScale = 4.0f;

    private static float midScale = 2.f;

    private Uri originImageUri;
    private float originScale;
    private int imageOrientation = 0;

    /**
     * Reused buffer for reading the matrix in getScale, so each call does not allocate.
     */
    private final float[] matrixValues = new float[9];

    /**
     * 为true时表示尚未完成第一次Layout，只有在第一次Layout时才将图片缩放至裁切区域内显示
     */
    private boolean pendingLayout = true;

    /**
     * Set when a double tap starts a zoom animation and cleared by DoubleTapZoomer when it lands
     * on the target. Double taps in between are ignored.
     */
    private boolean isAnimating;

    private ScaleGestureDetector mScaleGestureDetector;

    private Matrix baseMatrix = new Matrix();

    private GestureDetector gestureDetector;

    /**
     * Pointer count of the previous touch event. A change resets the drag focus, so adding or
     * lifting a finger does not make the image jump.
     */
    private int lastPointerCount;

    /**
     * Insets of the clip rectangle from the view edges, in view pixels.
     */
    private int clipTop;
    private int clipLeft;
    private int clipRight;
    private int clipBottom;
    /**
     * Average position of all pointers at the previous touch event; drag deltas are measured from
     * this point.
     */
    private float mLastFocusX;
    private float mLastFocusY;

    /**
     * Maps the drawable's intrinsic bounds through baseMatrix to get where the image sits on
     * screen. For example, a 100x200 image at scale 2 translated by (10, 20) gives (10, 20, 210,
     * 420). With no drawable it returns an empty rect at the origin.
     */
    private RectF getMatrixRectF()
    {
        Matrix matrix = baseMatrix;
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (null != d)
        {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * Reads only the x scale. That value stands for the whole scale because every postScale here
     * uses the same factor on both axes and no rotation is posted.
     */
    public final float getScale()
    {
        baseMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public ClipZoomImageView(Context context)
    {
        this(context, null);
    }

    public ClipZoomImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Matrix scale type is needed for setImageMatrix to take effect.
        super.setScaleType(ScaleType.MATRIX);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                if (isAnimating) {
                    return true;
                }
                float x = e.getX();
                float y = e.getY();
                // Toggles the zoom. Below midScale the tap zooms in to midScale around the tap
                // point; otherwise it zooms back out to minScale. The first step runs after 16 ms.
                if (getScale() < midScale) {
                    postDelayed(new DoubleTapZoomer(midScale, x, y), 16);
                    isAnimating = true;
                } else {
                    postDelayed(new DoubleTapZoomer(minScale, x, y), 16);
                    isAnimating = true;
                }
                return true;
            }
        });

        mScaleGestureDetector = new ScaleGestureDetector(context, this);
        this.setOnTouchListener(this);
    }

    /**
     * 移动或缩放后，将图片平移回裁切区域内，返回是否发生了平移
     */
    private boolean constrainToClip()
    {
        boolean changed = false;

        float dx = 0;
        float dy = 0;

        RectF rectF = getMatrixRectF();
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // An axis is corrected only when the image is at least as wide as the clip window, with
        // 0.01 of slack for float rounding; a narrower image is left free on that axis. A left
        // edge that has moved inside the window is pulled back to clipLeft, so left 60 with
        // clipLeft 40 gives dx -20. A right edge inside the window is pushed out, and if both
        // hold, the right-edge shift wins.
        if ((rectF.width() + 0.01) >= (viewWidth - (clipLeft + clipRight))) {
            if (rectF.left > clipLeft) {
                dx = -rectF.left + clipLeft;
                changed = true;
            }
            if (rectF.right < viewWidth - clipRight) {
                dx = viewWidth - clipRight - rectF.right;
                changed = true;
            }
        }

        if ((rectF.height() + 0.01) >= (viewHeight - (clipTop + clipBottom))) {
            if (rectF.top > clipTop) {
                dy = -rectF.top + clipTop;
                changed = true;
            }
            if (rectF.bottom < viewHeight - clipBottom) {
                dy = viewHeight - clipBottom - rectF.bottom;
                changed = true;
            }
        }

        // Posted even when both shifts are 0; callers still call setImageMatrix to show the
        // result.
        baseMatrix.postTranslate(dx, dy);

        return changed;
    }

    /**
     * Returns null if cropping fails. When originScale is set, it crops from the re-read original
     * at full scale instead.
     */
    public Bitmap getClippedBitmap()
    {

        if (originScale == 0f) {
            try {
                // Throws ClassCastException for any drawable other than a BitmapDrawable, which
                // the catch turns into a null result.
                Bitmap originalBitmap = ((BitmapDrawable) getDrawable()).getBitmap();
                RectF rectF = getMatrixRectF();
                float scale = getScale();

                // Maps the clip window back into bitmap pixels by taking the image offset and
                // dividing by the scale. clipLeft 40, image left -160 and scale 2 give x 100, and
                // a 1080-wide view with 40 side insets gives width 500.
                return Bitmap.createBitmap(originalBitmap,
                        (int) ((clipLeft - rectF.left) / scale),
                        (int) ((clipTop - rectF.top) / scale),
                        (int) ((getWidth() - (clipLeft + clipRight)) / scale),
                        (int) ((getHeight() - (clipBottom + clipTop)) / scale)
                );
            } catch (Exception e) {
                Log.e("wallclip", "clip: ", e);
            }
        } else {
            return decodeClippedBitmap(1f);
        }

        return null;
    }

    /**
     * Refits the image to the current clip window, rebuilding the transform from scratch. It does
     * nothing before the first layout, which does its own fit, or when there is no drawable.
     */
    public void resetBaseMatrix() {
        if (pendingLayout){
            return;
        }

        Drawable drawable = getDrawable();
        if (null == drawable)
            return;

        // 图片宽、高
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();

        float scale = 1.0f;

        int width = getWidth();
        int height = getHeight();

        // Each case picks a scale so the image covers the clip window with one side matching it. A
        // 500x2000 image in a 1000x1500 window scales by 2 to 1000x4000, and a 4000x3000 image
        // takes max(0.25, 0.5) = 0.5 to become 2000x1500. When a side exactly equals the window
        // size, no branch matches and scale stays 1.
        if (dw < getWidth() - (clipLeft + clipRight)
                && dh > getHeight() - (clipTop + clipBottom)) {
            scale = (getWidth() * 1f - (clipLeft + clipRight)) / dw;
        }

        if (dh < getHeight() - (clipTop + clipBottom)
                && dw > getWidth() - (clipLeft + clipRight)) {
            scale = (getHeight() * 1f - (clipTop + clipBottom)) / dh;
        }

        /**
         * 如果图片的宽和高都小于显示区域，则放大至铺满显示区域
         */
        if (dw < getWidth() - (clipLeft + clipRight)
                && dh < getHeight() - (clipTop + clipBottom)) {
            float scaleW = getWidth() * 1f - (clipLeft + clipRight);

            scale = Math.max(scaleW / dw, (getHeight()
                    * 1f - (clipTop+clipBottom)) / dh);
        }

        //当图片宽和高都大于显示区域，则缩放至铺满显示区域
        if (dw > getWidth() - (clipLeft + clipRight) && dh > getHeight() - (clipTop + clipBottom)) {
            scale = Math.max((getWidth() * 1f - (clipLeft + clipRight)) / dw, (getHeight()
                    * 1f - (clipTop + clipBottom)) / dh);
        }

        // 最小缩放比例为初始缩放比例
        minScale = scale;

        midScale = minScale * 2;

        //最大缩放比例为最小缩放比例的4倍
        maxScale = minScale * 4;

        Matrix tempMatrix = new Matrix();

        // Translates first so the image centre lands on the clip window centre, then scales around
        // that same point so it stays there. The centre x is (width - (clipRight - clipLeft)) / 2,
        // which is clipLeft plus half the window width: 540 for a 1080-wide view with equal
        // insets. The integer halving can be off by half a pixel.
        tempMatrix.postTranslate((width - dw) / 2 - ((clipRight-clipLeft) / 2), (height - dh) / 2 - ((clipBottom-clipTop) / 2));
        tempMatrix.postScale(scale, scale, (getWidth() - (clipRight - clipLeft)) / 2, (getHeight() - (clipBottom - clipTop)) / 2);

        // Replaces the old transform, dropping any pan or zoom the user had made.
        baseMatrix = tempMatrix;
        setImageMatrix(baseMatrix);
    }

    /**
     * Runs on every layout pass but fits only once. Without a drawable it returns with
     * pendingLayout still set, so it tries again on the next pass.
     */
    @Override
    public void onGlobalLayout()
    {
        if (pendingLayout) {
            Drawable drawable = getDrawable();
            if (null == drawable)
                return;

            // 图片宽、高
            int dw = drawable.getIntrinsicWidth();
            int dh = drawable.getIntrinsicHeight();

            float scale = 1.0f;

            int width = getWidth();
            int height = getHeight();

            if (dw < getWidth() - (clipLeft + clipRight)
                    && dh > getHeight() - (clipTop + clipBottom)) {
                scale = (getWidth() * 1f - (clipLeft + clipRight)) / dw;
            }

            if (dh < getHeight() - (clipTop + clipBottom)
                    && dw > getWidth() - (clipLeft + clipRight)) {
                scale = (getHeight() * 1f - (clipTop + clipBottom)) / dh;
            }

            /**
             * 如果图片的宽和高都小于显示区域，则放大至铺满显示区域
             */
            if (dw < getWidth() - (clipLeft + clipRight)
                    && dh < getHeight() - (clipTop + clipBottom)) {
                float scaleW = getWidth() * 1f - (clipLeft + clipRight);

                scale = Math.max(scaleW / dw, (getHeight()
                        * 1f - (clipTop+clipBottom)) / dh);
            }

            //当图片宽和高都大于显示区域，则缩放至铺满显示区域
            if (dw > getWidth() - (clipLeft + clipRight) && dh > getHeight() - (clipTop + clipBottom)) {
                scale = Math.max((getWidth() * 1f - (clipLeft + clipRight)) / dw, (getHeight()
                        * 1f - (clipTop + clipBottom)) / dh);
            }

            // 最小缩放比例为初始缩放比例
            minScale = scale;

            midScale = minScale * 2;

            //最大缩放比例为最小缩放比例的4倍
            maxScale = minScale * 4;

            // Posts the same centring translate and scale as resetBaseMatrix, but onto the
            // existing matrix rather than a new one.
            baseMatrix.postTranslate((width - dw) / 2 - ((clipRight-clipLeft) / 2), (height - dh) / 2 - ((clipBottom-clipTop) / 2));
            baseMatrix.postScale(scale, scale, (getWidth() - (clipRight - clipLeft)) / 2, (getHeight() - (clipBottom - clipTop)) / 2);

            setImageMatrix(baseMatrix);

            // Cleared only here, which lets resetBaseMatrix run from now on.
            pendingLayout = false;
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Registers for layout callbacks only while attached; onDetachedFromWindow removes it so
        // the observer stops calling a detached view.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();

        if (getDrawable() == null) {
            return true;
        }

        // Acts only when zooming in below maxScale or out above minScale, and clamps the factor so
        // the result stays in range. At scale 3.8 with max 4, a factor of 1.1 becomes 4 / 3.8,
        // about 1.053.
        if ((scale < maxScale && scaleFactor >1.0f) || (scale > minScale && scaleFactor < 1.0f)) {

            if (scaleFactor * scale < minScale) {
                scaleFactor = minScale / scale;
            }

            if (scaleFactor * scale > maxScale) {
                scaleFactor = maxScale / scale;
            }

            // Scales around the pinch focus so the content under the fingers stays put, then pulls
            // the image back against the clip edges.
            baseMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());

            constrainToClip();
            setImageMatrix(baseMatrix);
        }

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector)
    {
        // Returning true lets the detector go on to send onScale events.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector)
    {

    }

    private int touchSlop;

    private boolean isDragging;

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // A handled double tap ends the event here. Otherwise the scale detector sees every event
        // and panning is worked out below.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        mScaleGestureDetector.onTouchEvent(event);

        // The average of all pointer positions is the focus, so a two-finger drag pans too.
        int pointCnt = event.getPointerCount();
        float x = 0;
        float y = 0;
        for (int i = 0; i < pointCnt; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointCnt;
        y /= pointCnt;
        // When the pointer count changes, the focus jumps. The reference point is therefore reset,
        // and the drag must pass touch slop again before it moves the image.
        if (pointCnt != lastPointerCount) {
            isDragging = false;
            mLastFocusX = x;
            mLastFocusY = y;
        }
        lastPointerCount = pointCnt;

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {

                float dx = x - mLastFocusX;
                float dy = y - mLastFocusY;
                // Dragging starts once the step from the previous focus reaches touch slop, and
                // stays on until the pointer count changes.
                if (!isDragging) {
                    isDragging = isDragBeyondSlop(dx, dy);
                }
                if (isDragging) {
                    if (getDrawable() != null) {

                        RectF displayRect = getMatrixRectF();
                        // An axis on which the image is no larger than the clip window is locked,
                        // so the image cannot slide along it.
                        if (displayRect.width() <= getWidth() - (clipLeft + clipRight)) {
                            dx = 0;
                        }
                        if (displayRect.height() <= getHeight() - (clipTop + clipBottom)) {
                            dy = 0;
                        }
                        baseMatrix.postTranslate(dx, dy);
                        constrainToClip();
                        setImageMatrix(baseMatrix);
                    }
                }
                mLastFocusX = x;
                mLastFocusY = y;
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Zero makes the next down event count as a change, so a fresh gesture starts from
                // its own focus.
                lastPointerCount = 0;
                break;
        }

        // Always consumes the event so the rest of the touch sequence keeps coming to this view.
        return true;
    }

    public void setClipMargins(int clipLeft, int clipTop, int clipRight, int clipBottom)
    {
        this.clipLeft = clipLeft;
        this.clipTop = clipTop;
        this.clipRight = clipRight;
        this.clipBottom = clipBottom;

        // Before the first layout this only stores the insets, which onGlobalLayout then uses for
        // its fit.
        resetBaseMatrix();
    }

    /**
     * Animates a double-tap zoom as repeated small steps every 16 ms around the tap point.
     */
    private class DoubleTapZoomer implements Runnable
    {
        private float targetScale;
        private float focusX;
        private float focusY;
        private float zoomStep;

        public DoubleTapZoomer(float targetScale, float focusX, float focusY)
        {
            this.targetScale = targetScale;
            this.focusX = focusX;
            this.focusY = focusY;
            // The direction is fixed here from the scale at tap time: 7% up per step when below
            // the target, 7% down otherwise.
            if (getScale() < this.targetScale) {
                zoomStep = 1.07f;
            } else {
                zoomStep = 0.93f;
            }
        }

        @Override
        public void run()
        {
            baseMatrix.postScale(zoomStep, zoomStep, focusX, focusY);
            constrainToClip();

            setImageMatrix(baseMatrix);

            final float currentScale = getScale();

            // Keeps stepping until it passes the target, then one correcting scale lands exactly
            // on it. From 1 to 2 it takes 11 steps to reach about 2.105, then scales by about
            // 0.95.
            if ((zoomStep > 1f && currentScale < targetScale) || (zoomStep < 1f && targetScale < currentScale)) {
                postDelayed(this, 16);
            } else {
                final float deltaScale = targetScale / currentScale;
                baseMatrix.postScale(deltaScale, deltaScale, focusX, focusY);

                constrainToClip();

                setImageMatrix(baseMatrix);
                isAnimating = false;
            }
        }
    }

    private boolean isDragBeyondSlop(float dx, float dy)
    {
        // Euclidean length of the step, compared with the platform touch slop in pixels.
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance >= touchSlop) {
            return true;
        }
        return false;
    }

    /**
     * Passed to BitmapLoader.rotateBitmap when the original is re-read; 0 skips rotation.
     */
    public void setImageOrientation(int imageOrientation)
    {
        this.imageOrientation = imageOrientation;
    }

    public void setOriginImageUri(Uri imageUri)
    {
        this.originImageUri = imageUri;
    }

    /**
     * Ratio of displayed bitmap size to original image size, as decodeClippedBitmap uses it: 0.5
     * means the original is twice as large. 0 makes getClippedBitmap crop from the displayed
     * bitmap instead.
     */
    public void setOriginScale(float scale)
    {
        this.originScale = scale;
    }

    /**
     * Re-reads the original image at the given scale and crops the clip window from it, returning
     * null on failure.
     */
    private Bitmap decodeClippedBitmap(float scale)
    {
        // Settles the image against the clip edges first, so the offsets used below match what the
        // window holds.
        constrainToClip();

        InputStream inputStream = null;
        try {
            // Get bitmap
            ContentResolver cr = TWEnvHelp.getContentResolver();
            inputStream = cr.openInputStream(originImageUri);
            if(inputStream == null)
                return null;

            Bitmap displayBitmap = BitmapUtils.decodeBitmapToRequestScale(inputStream,scale);

            // Rotate bitmap
            if (imageOrientation != 0) {
                displayBitmap = BitmapLoader.rotateBitmap(displayBitmap,imageOrientation);
            }

            RectF rectF = getMatrixRectF();
            float displayScale = getScale();

            // Maps screen offsets to the displayed bitmap by dividing by the display scale, then
            // to the original by dividing by originScale, then to the decoded copy by multiplying
            // by scale. clipLeft 40, image left -160, display scale 2, originScale 0.5 and scale 1
            // give x 200.
            return  Bitmap.createBitmap(displayBitmap,
                    (int) ((clipLeft - rectF.left) / displayScale / originScale * scale),
                    (int) ((clipTop - rectF.top) / displayScale / originScale * scale),
                    (int) ((getWidth() - (clipLeft + clipRight)) / displayScale / originScale * scale),
                    (int) ((getHeight() - (clipBottom + clipTop)) / displayScale / originScale * scale)
            );
        } catch (IOException e){
            Log.e("wallclip", "clip: ",e );
        } catch (OutOfMemoryError oom){
            Log.e("wallclip", "clip Out Of MemortError: ",oom );
            // On running out of memory it tries again at half the scale, halving again on each
            // further failure. Each attempt opens and closes its own stream.
            return decodeClippedBitmap(scale/2f);
        } catch (Exception e){
            Log.e("wallclip", "clip: ",e );
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        return null;
    }
}
