/*
 * Stand-in for the ExoPlayer library (not served): plays nothing. A prepared player reports
 * that through EventListener.onPlayerError and stays idle. Only the members the app calls.
 */
package com.google.android.exoplayer2;

import android.view.TextureView;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {

    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private final CopyOnWriteArrayList<EventListener> mListeners = new CopyOnWriteArrayList<>();
    private VideoListener mVideoListener;
    private boolean mPlayWhenReady;
    private int mState = STATE_IDLE;
    private long mPosition;
    private PlaybackParameters mParameters = PlaybackParameters.DEFAULT;

    public void setVideoTextureView(TextureView textureView) {
    }

    public void addListener(EventListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        mListeners.remove(listener);
    }

    public void setVideoListener(VideoListener listener) {
        mVideoListener = listener;
    }

    public void clearVideoListener(VideoListener listener) {
        if (mVideoListener == listener) {
            mVideoListener = null;
        }
    }

    public int getPlaybackState() {
        return mState;
    }

    /**
     * Nothing can be played here: the source is turned down and the listeners are told. A reset
     * position drops an earlier seek.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (resetPosition) {
            mPosition = 0;
        }
        mState = STATE_IDLE;
        ExoPlaybackException error = new ExoPlaybackException("playback not available: " + mediaSource);
        for (EventListener listener : mListeners) {
            listener.onPlayerError(error);
        }
    }

    public void stop() {
        mState = STATE_IDLE;
    }

    public void seekTo(long positionMs) {
        mPosition = positionMs;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        mPlayWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    public void setPlaybackParameters(PlaybackParameters parameters) {
        mParameters = parameters == null ? PlaybackParameters.DEFAULT : parameters;
    }

    public long getCurrentPosition() {
        return mPosition;
    }

    public long getDuration() {
        return C.TIME_UNSET;
    }

    public int getBufferedPercentage() {
        return 0;
    }

    public void release() {
        mListeners.clear();
        mVideoListener = null;
        mState = STATE_IDLE;
    }
}
