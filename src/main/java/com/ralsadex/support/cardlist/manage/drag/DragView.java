package com.ralsadex.support.cardlist.manage.drag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Image of the dragged view that follows the pointer inside the DragContainer.
 */
public class DragView extends ImageView {
    private final View mOriginator;
    private final DragContainer mContainer;
    private final int mRegistrationX;
    private final int mRegistrationY;

    public DragView(Context context, DragContainer container, View originator, int touchX,
                    int touchY, float scale) {
        super(context);
        mContainer = container;
        mOriginator = originator;
        int w = Math.max(1, originator.getWidth());
        int h = Math.max(1, originator.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        originator.draw(new Canvas(bitmap));
        setImageBitmap(bitmap);
        setScaleX(scale);
        setScaleY(scale);
        int[] loc = container.getLocationInContainer(originator);
        mRegistrationX = touchX - loc[0];
        mRegistrationY = touchY - loc[1];
        container.addView(this, new FrameLayout.LayoutParams(w, h));
        move(touchX, touchY);
    }

    public View getOriginator() {
        return mOriginator;
    }

    /** Places the image so the point first touched stays under the pointer. */
    public void move(int touchX, int touchY) {
        setTranslationX(touchX - mRegistrationX);
        setTranslationY(touchY - mRegistrationY);
    }

    /**
     * Slides the image onto the target view's slot, then removes it and runs onComplete. left and
     * top are the target's position in its parent.
     */
    public void animateViewIntoPosition(View target, int duration, int left, int top,
                                        final Runnable onComplete) {
        int[] loc = mContainer.getLocationInContainer((View) target.getParent());
        animate().translationX(loc[0] + left).translationY(loc[1] + top).setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dragAnd();
                        if (onComplete != null) {
                            onComplete.run();
                        }
                    }
                }).start();
    }

    /** Ends the drag image: takes it out of the container. */
    public void dragAnd() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
