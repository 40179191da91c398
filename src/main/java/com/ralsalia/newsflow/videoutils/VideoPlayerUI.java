/*
 * Declares the view side that NormalVideoPlayerHelper drives: it provides the rendering surface
 * and layout, and receives loading, buffering, playing, paused, error, prepared and completion
 * events, plus progress bar show and hide notices.
 */
package com.ralsalia.newsflow.videoutils;

import android.view.TextureView;
import android.view.ViewGroup;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

public interface VideoPlayerUI {

    /**
     * 加载播放器ui
     * @param viewGroup
     */
    void initPlayerView(ViewGroup viewGroup);

    /**
     * 展开全屏
     */
    void showFullScreen();

    /**
     * 隐藏全屏
     */
    void hideFullScreen();

    /**
     * 出现加载框
     * @param isShow
     */
    void onLoading(boolean isShow);

    /**
     * 出现缓冲状态
     */
    void onBuffering();

    /**
     * 出现播放暂停状态
     */
    void onPlayerPause();

    /**
     * 出现播放开始状态
     */
    void onPlaying();

    /**
     * 出现播放出错状态
     * @param error
     */
    void onError(int error);

    /**
     * 当播放器完成播放后的操作
     * @param errorCode
     */
    void onPlayerCompleted(int errorCode);

    /**
     *  当播放器准备完成后进行的ui操作
     */
    void onPreparedUI(int currentPosition, int totalSize);

    /**
     * 通知进度条变化
     *
     * @param show
     */
    void notifyProgressChanged(boolean show);

    /**
     * May return null; the helper checks before use.
     */
    AspectRatioFrameLayout getAspectRatioFrameLayout();

    /**
     * Attached to the player in initPlayer, so it must exist before initPlayer runs.
     */
    TextureView getTextureView();

}
