package com.ralsalia.newsflow.video;

import android.view.View;

/**
 * A layer drawn over a full-screen video. Its Listener (the full-screen holder) is told when the
 * layer locks or unlocks the screen, so back and menu can be held back while locked.
 */
public abstract class VideoPlayerLayer {

    public interface Listener {
        void setLockerState(boolean state);
    }

    protected Listener mListener;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public abstract View getLayer();
}
