/*
 * Puts itself into a view hierarchy in place of a given view and stacks that view between an
 * optional underlay view and an optional overlay view inside this FrameLayout. decorate() needs
 * the decorated view to have a ViewGroup parent; it saves the view's layout params, padding and
 * child index so undecorate() can put it back in the same slot. showRenderers() and
 * hideRenderers() switch between showing the decorated view and showing the renderer views, and
 * neither removes any child. Measuring takes the decorated view's size, while layout stretches
 * every child over the decorator's full bounds.
 */
package com.ralsalia.launcher.weathereffect;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.ralsalia.launcher.parallaxui.ParallaxWallpaperManager;

/** Wraps a decorated view between optional underlay and overlay renderer views **/
class WeatherDecorator
    extends FrameLayout {

    /**
     * Layout params the view had in its original parent; undecorate() puts the view back only when
     * this is non-null.
     */
    private ViewGroup.LayoutParams mDecoratedViewLayoutParams;
    /**
     * Saved so undecorate() can give the view back its original padding.
     */
    private final Rect mDecoratedViewPadding = new Rect();
    /**
     * Child index of the decorated view inside this decorator: 1 when there is an underlay, 0
     * otherwise, and -1 when nothing is decorated. The other methods use it to find the decorated
     * view.
     */
    private int mDecoratedViewIdx = -1;
    /**
     * Set when a layout with positive width and height happens; decorate() and undecorate() clear
     * it.
     */
    private boolean mLayoutComplete = false;
    private View mOverlayView;
    private View mUnderlayView;

    public WeatherDecorator(
        Context context) {
        super(context);
        init();
    }

    public WeatherDecorator(
        Context context,
        AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeatherDecorator(
        Context context,
        AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public WeatherDecorator(
        Context context,
        AttributeSet attrs,
        int defStyleAttr,
        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setContentDescription("WeatherDecorator");
        Log.i("WeatherEffect", "new WeatherDecorator()");
        // The decorator draws nothing itself; only its children draw.
        setWillNotDraw(true);
    }

    void decorate(View decoratedView, View underlayView, View overlayView) {
        Log.i("WeatherEffect", "WeatherDecorator.decorate("
            + "decoratedView: " + decoratedView
            + ", underlayView: " + (underlayView != null)
            + ", overlayView: " + (overlayView != null) + "){");
        boolean done = false;
        // Decorating a second time first restores the earlier state, so the view decorated before
        // is not left inside this decorator.
        if (mDecoratedViewIdx >= 0) {
            Log.i("WeatherEffect", "*** WeatherDecorator.decorate(): already decorated !!!");
            undecorate();
        }
        mLayoutComplete = false;
        mDecoratedViewLayoutParams = null;
        mDecoratedViewIdx = -1;
        mUnderlayView = underlayView;
        mOverlayView = overlayView;
        // When the view is null or has no ViewGroup parent, the renderer views are still stored
        // but nothing is added, and mDecoratedViewIdx stays -1.
        if (decoratedView != null) {
            ViewParent parent = decoratedView.getParent();
            if (parent != null && ViewGroup.class.isInstance(parent)) {
                ViewGroup viewGroup = (ViewGroup)parent;
                mDecoratedViewLayoutParams = decoratedView.getLayoutParams();
                int decoratorIndex = viewGroup.indexOfChild(decoratedView);
                if (decoratorIndex >= 0) {
                    done = true;
                    mDecoratedViewIdx = 0;
                    Point size = ParallaxWallpaperManager.getDisplayResolution(getContext());
                    // The underlay is added first so it draws below the decorated view, which
                    // moves the decorated view to index 1.
                    if (mUnderlayView != null) {
                        ++mDecoratedViewIdx;
                        LayoutParams params =
                            new LayoutParams(size.x, size.y);
                        params.setMargins(0, 0, 0, 0);
                        mUnderlayView.setPadding(0, 0, 0, 0);
                        addView(mUnderlayView, params);
                    }
                    // The view must leave its parent before it can be added here, because a view
                    // can have only one parent.
                    viewGroup.removeView(decoratedView);
                    // the decorated view keeps its current size inside the decorator
                    int w = decoratedView.getWidth();
                    int h = decoratedView.getHeight();
                    LayoutParams params = new LayoutParams(w, h);
                    params.setMargins(0, 0, 0, 0);
                    mDecoratedViewPadding.set(decoratedView.getPaddingLeft(),
                        decoratedView.getPaddingTop(), decoratedView.getPaddingRight(),
                        decoratedView.getPaddingBottom());
                    // Padding is zeroed while the view is decorated and restored in undecorate().
                    decoratedView.setPadding(0, 0, 0, 0);
                    addView(decoratedView, params);
                    // The overlay is added last, so it draws above the decorated view.
                    if (mOverlayView != null) {
                        LayoutParams params1 =
                            new LayoutParams(size.x, size.y);
                        params1.setMargins(0, 0, 0, 0);
                        mOverlayView.setPadding(0, 0, 0, 0);
                        addView(mOverlayView, params1);
                    }
                    // the decorator takes the decorated view's place, sized to the display
                    LayoutParams layoutParams = new LayoutParams(size.x, size.y);
                    layoutParams.setMargins(0, 0, 0, 0);
                    setPadding(0, 0, 0, 0);
                    // Inserting at the saved index keeps the decorator in the exact slot the view
                    // held among its siblings.
                    viewGroup.addView(this, decoratorIndex, layoutParams);
                }
            }
        }
        // Every call to decorate() ends with the decorated view visible and the renderer views
        // almost fully transparent.
        hideRenderers();
        Log.i("WeatherEffect", "} WeatherDecorator.decorate()"
            + " => done: " + done + ", mDecoratedViewIdx: " + mDecoratedViewIdx);
    }

    void hideRenderers() {
        Log.i("WeatherEffect", "WeatherDecorator.hideRenderers()");
        if (mDecoratedViewIdx >= 0) {
            View decoratedView = getChildAt(mDecoratedViewIdx);
            if (decoratedView != null) {
                decoratedView.setVisibility(View.VISIBLE);
            } else {
                Log.i("WeatherEffect", "*** WeatherDecorator.hideRenderers(): "
                    + "decoratedView is null wheareas mDecoratedViewIdx is valid: "
                    + mDecoratedViewIdx);
            }
        }
        if (mOverlayView != null) {
            // The renderer views stay attached and keep their visibility; only their alpha drops
            // to near zero.
            mOverlayView.setAlpha(0.001f);
        }
        if (mUnderlayView != null) {
            mUnderlayView.setAlpha(0.001f);
        }
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.i("WeatherEffect", "WeatherDecorator.onLayout("
            + left + ", " + top + ", " + right + ", " + bottom
            + ", childCount: " + getChildCount() + "){");
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Each child that is not GONE is placed at the decorator's origin and given its
                // full width and height, so the underlay, the decorated view and the overlay cover
                // the same area.
                child.layout(0, 0, right - left, bottom - top);
            }
        }
        // A zero-sized layout, such as left 0 and right 0, does not mark the layout as complete.
        if (right > left && bottom > top) {
            mLayoutComplete = true;
        }
        Log.i("WeatherEffect", "mLayoutComplete: " + mLayoutComplete);
        if (changed) {
            View underlayView = mUnderlayView;
        }
        Log.i("WeatherEffect", "} WeatherDecorator.onLayout()");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.i("WeatherEffect", "WeatherDecorator.onMeasure("
            + WeatherUtils.sprintMeasureSpec(widthMeasureSpec, heightMeasureSpec) + "){");
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;
        // The decorator reports the decorated view's measured size, or 0x0 when there is no
        // decorated view or it is GONE; the renderer views' sizes are ignored.
        if (mDecoratedViewIdx >= 0) {
            View decoratedView = getChildAt(mDecoratedViewIdx);
            if (decoratedView != null) {
                if (decoratedView.getVisibility() != GONE) {
                    width = decoratedView.getMeasuredWidth();
                    height = decoratedView.getMeasuredHeight();
                }
            } else {
                Log.i("WeatherEffect", "*** WeatherDecorator.onMeasure(): "
                    + "decoratedView is null wheareas mDecoratedViewIdx is valid: "
                    + mDecoratedViewIdx);
            }
        }
        setMeasuredDimension(width, height);
        Log.i("WeatherEffect", "} WeatherDecorator.onMeasure()"
            + " => " + width + "x" + height);
    }

    void showRenderers() {
        Log.i("WeatherEffect", "WeatherDecorator.showRenderers()");
        if (mDecoratedViewIdx >= 0) {
            View decoratedView = getChildAt(mDecoratedViewIdx);
            if (decoratedView != null) {
                // INVISIBLE rather than GONE keeps the view's size in measuring and layout while
                // the renderer views draw in its place.
                decoratedView.setVisibility(View.INVISIBLE);
            } else {
                Log.i("WeatherEffect", "*** WeatherDecorator.showRenderers(): "
                    + "decoratedView is null wheareas mDecoratedViewIdx is valid: "
                    + mDecoratedViewIdx);
            }
        }
        if (mOverlayView != null) {
            mOverlayView.setAlpha(1f);
        }
        if (mUnderlayView != null) {
            mUnderlayView.setAlpha(1f);
        }
    }

    void undecorate() {
        Log.i("WeatherEffect", "WeatherDecorator.undecorate(mDecoratedViewIdx: "
            + mDecoratedViewIdx + "){");
        hideRenderers();
        // The decorated view is fetched before removeAllViews() detaches it, since afterwards it
        // could no longer be found by its index.
        View decoratedView = null;
        if (mDecoratedViewIdx >= 0) {
            decoratedView = getChildAt(mDecoratedViewIdx);
            if (decoratedView == null) {
                Log.i("WeatherEffect", "*** WeatherDecorator.undecorate(): "
                    + "decoratedView is null wheareas mDecoratedViewIdx is valid: "
                    + mDecoratedViewIdx);
            }
        }
        Log.i("WeatherEffect", "decoratedView: " + decoratedView);
        removeAllViews();
        ViewParent parent = getParent();
        if (parent != null && ViewGroup.class.isInstance(parent)) {
            ViewGroup viewGroup = (ViewGroup)parent;
            int decoratorIndex = viewGroup.indexOfChild(this);
            // When the decorator is no longer in a ViewGroup, the decorated view is only detached
            // and is not put back anywhere.
            if (decoratorIndex >= 0) {
                viewGroup.removeView(this);
                if (decoratedView != null && mDecoratedViewLayoutParams != null) {
                    decoratedView.setPadding(mDecoratedViewPadding.left, mDecoratedViewPadding.top,
                        mDecoratedViewPadding.right, mDecoratedViewPadding.bottom);
                    viewGroup.addView(decoratedView, decoratorIndex, mDecoratedViewLayoutParams);
                }
            }
        }
        // The state is reset in every case, so a later decorate() starts fresh.
        mLayoutComplete = false;
        mDecoratedViewLayoutParams = null;
        mDecoratedViewIdx = -1;
        mUnderlayView = mOverlayView = null;
        Log.i("WeatherEffect", "} WeatherDecorator.undecorate()");
    }
}
