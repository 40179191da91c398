/*
 * Builds a ValueAnimator that clips a view to a circle whose size comes from a
 * RevealOutlineProvider made from the given center and radii. When the animator starts, the view's
 * outline provider is swapped for that provider, clipping is turned on and the view is pushed down
 * in Z by its own elevation. On each frame the animated fraction is passed to the provider and the
 * outline is refreshed. On end the supplied provider is restored, clipping is turned off and Z
 * translation goes back to zero; the caller must start the returned animator.
 */
package com.ralsalia.launcher.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.ralsalia.launcher.Utilities;

@TargetApi(21)
public class UiThreadCircularReveal {
    /**
     * Reveal animation
     *
     * @param view the view
     * @param centerX reveal centerX
     * @param centerY reveal centerY
     * @param startRadius reveal start radius
     * @param endRadius reveal end radius
     */
    public static ValueAnimator createCircularReveal(final View view, int centerX, int centerY, float startRadius, float endRadius) {
    	// Uses ViewOutlineProvider.BACKGROUND as the provider restored at the end, whatever
    	// provider the view had before.
    	return createCircularReveal(view, centerX, centerY, startRadius, endRadius, ViewOutlineProvider.BACKGROUND);
	}
	public static ValueAnimator createCircularReveal(final View view, int centerX, int centerY, float startRadius, float endRadius, ViewOutlineProvider viewProvider) {
        final ValueAnimator revealProgress = ValueAnimator.ofFloat(0,1);
        final RevealOutlineProvider outlineProvider = new RevealOutlineProvider(centerX,
                centerY, startRadius, endRadius);
		// Elevation is read once, when the animator is built rather than when it starts, so a
		// later elevation change does not alter the offset.
		final float elevation = view.getElevation();
        final ViewOutlineProvider originalProvider = viewProvider;
        revealProgress.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setOutlineProvider(outlineProvider);
                view.setClipToOutline(true);

				// Setting translationZ to minus the elevation brings the view's total Z to zero
				// while it is clipped.
				float translateZ = -elevation;
				view.setTranslationZ(translateZ);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setOutlineProvider(originalProvider);
                view.setClipToOutline(false);

				view.setTranslationZ(0f);
            }
        });
        revealProgress.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Animated fraction is the interpolated 0 to 1 progress, which the provider turns
                // into the current radius.
                float progress = animation.getAnimatedFraction();
                outlineProvider.setProgress(progress);
                view.invalidateOutline();
                // On versions below the level this flag tests, the whole view is also invalidated
                // each frame so the new clip gets redrawn.
                if (!Utilities.ATLEAST_LOLLIPOP_MR1) {
                    view.invalidate();
                }
            }
        });
        return revealProgress;
    }
}
