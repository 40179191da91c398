/*
 * Contract for an animation that tracks a process-cleaning run. A caller starts it with a close
 * callback and a total count, reports each killed process, then reports the finish. Two nested
 * callbacks report when the rocket is fully up and when the animation closes.
 */
package com.ralrobex.spaceplus.boost.view.rocket;

import java.util.List;

public interface ProcessKillAnim {
    public void startRocket(boolean isFloatView, RocketCloseCallback mCallback, int totalCount);
    public void startRocket(boolean isFloatView, RocketCloseCallback mCallback, int totalCount, boolean delayShow, int millis);
    public void onNewProcessKilled(String processName, String appName);
    public void onNewProcessKilled(List<String> processNames);
    public void onCleanFinish();
    public void stopAnimator(Object anim);
    //火箭动画完全升起的回调
    public interface RocketUpCallback{
        public void onRocketUp();
    }

    //火箭动画关闭时的回调
    public interface RocketCloseCallback {
        /**
         * RocketAnimatorView calls this with false and null when the rocket animation finishes
         * normally.
         */
        public void onRocketClose(boolean isKillUnexpected, Object appName);
    }
}
