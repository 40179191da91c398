package com.ralrobex.spaceplus.junk.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.transitionseverywhere.Transition;
import com.transitionseverywhere.TransitionValues;

/**
 * Transition that animates a TextView's text size (in px) between the two scenes.
 */
public class TextSizeTransition extends Transition {
    private static final String PROPNAME_TEXT_SIZE = "junk:textsize:size";

    private void captureValues(TransitionValues transitionValues) {
        if (transitionValues.view instanceof TextView) {
            transitionValues.values.put(PROPNAME_TEXT_SIZE, ((TextView) transitionValues.view).getTextSize());
        }
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        if (startValues == null || endValues == null
                || startValues.values.get(PROPNAME_TEXT_SIZE) == null
                || endValues.values.get(PROPNAME_TEXT_SIZE) == null) {
            return null;
        }
        final TextView view = (TextView) endValues.view;
        float start = (Float) startValues.values.get(PROPNAME_TEXT_SIZE);
        float end = (Float) endValues.values.get(PROPNAME_TEXT_SIZE);
        if (start == end) {
            return null;
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, start);
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) animation.getAnimatedValue());
            }
        });
        return animator;
    }
}
