/*
 * Builds, without starting, a three-phase animator set for a rocket view. First the view fades in
 * over 400 ms while sliding from -duration to circleY. Then it wobbles for 150 ms. Last it fades
 * out over 100 ms while sliding from circleY down to duration. The duration argument is used as a
 * pixel offset for translationY, not as a time.
 */
package com.ralrobex.spaceplus.boost.view.rocket;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.CycleInterpolator;

import com.ralrobex.spaceplus.boost.R;
import com.ralrobex.spaceplus.util.ResUtil;

/**
 * 火箭动画
 */

public class RocketAnimUtil {

    /**
     * Read once, when the class is first used, from a dimension resource through ResUtil.
     */
    static int circleY = ResUtil.getDimensionPixelOffset(R.dimen.boostengine_rocket_circle_view_margin_top);


    /**
     * 创建火箭动画
     * @return
     */
   public static AnimatorSet createRocketAnim(Context ctx,View rocketView,int duration)
   {
       ObjectAnimator transToUpAnim = ObjectAnimator.ofFloat(rocketView, "translationY", -duration, circleY);
       ObjectAnimator alphaUpAnim = ObjectAnimator.ofInt(rocketView, "alpha", 0, 255);
       AnimatorSet upAse = new AnimatorSet();
       upAse.playTogether(transToUpAnim, alphaUpAnim);
       upAse.setDuration(400);

       ObjectAnimator transRotateAnim = ObjectAnimator.ofFloat(rocketView, "rotation", 0, 10);
       // CycleInterpolator(1) runs one full sine cycle, so the rotation swings to +10°, back
       // through 0 to -10°, and ends at 0.
       transRotateAnim.setInterpolator(new CycleInterpolator(1));
       transRotateAnim.setDuration(150);

       ObjectAnimator transToFlowToDownAnim = ObjectAnimator.ofFloat(rocketView, "translationY", circleY, duration);
       ObjectAnimator alphaDownAnim = ObjectAnimator.ofInt(rocketView, "alpha", 255, 0);
       AnimatorSet downAse = new AnimatorSet();
       downAse.playTogether(transToFlowToDownAnim, alphaDownAnim);
       downAse.setDuration(100);

       AnimatorSet rocketAnim = new AnimatorSet();
       // Phases run one after another, so the whole set lasts 400 + 150 + 100 = 650 ms.
       rocketAnim.playSequentially(upAse, transRotateAnim,downAse);
       return rocketAnim;
   }
}
