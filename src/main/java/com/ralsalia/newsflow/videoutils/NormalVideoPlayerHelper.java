/*
 * Wraps one shared ExoPlayer and turns its events into calls on a VideoPlayerUI. Callers must set
 * the UI first, then call initPlayer (which reads the UI's texture view), then playUrl. Player
 * callbacks go through the event listener into changeState, which maps them to the private STATE_
 * codes and fires each UI callback once per change. savePlayerState and restorePlayerState release
 * and rebuild the player, keeping the position in mVideoStartPosition, which the next playUrl
 * applies for the same URL. A broadcast receiver pauses playback when audio output becomes noisy.
 */
package com.ralsalia.newsflow.videoutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.ralsalia.newsflow.R;
import com.ralsalia.newsflow.delail.util.NetworkUtils;

public class NormalVideoPlayerHelper {

    /**
     * These codes are used only for mCurrentState and never reach the UI; -1 means no state yet.
     */
    private static final String TAG = "NormalVideoPlayerHelper";
    private static final int STATE_LOADING = 101;//加载状态
    private static final int STATE_PLAYING = 102;//播放状态
    private static final int STATE_BUFFERING = 103;//缓冲状态
    private static final int STATE_PAUSED = 104;//暂停状态
    private static final int STATE_SEEKING = 105;//seek播放中状态
    private static final int STATE_COMPLETED = 106;//播放结束状态
    private Context mContext;
    private SimpleExoPlayer mExoPlayer;
    private VideoPlayerUI mVideoPlayerUI;
    /**
     * Holds the single instance created by getInstance.
     */
    private static NormalVideoPlayerHelper mInstance;
    private DataSource.Factory mDataSourceFactory;
    private final DefaultExtractorsFactory mExtractorsFactory = new DefaultExtractorsFactory();
    /**
     * Starts at -1, which is not a STATE_ code, so the first changeState call always goes through.
     */
    private int mCurrentState = -1;
    private BroadcastReceiver mBroadcastReceiver;
    private SimpleExoPlayer.VideoListener mVideoListener;
    private ExoPlayer.EventListener mPlayerEventListener;
    private boolean mIsPrepared = false;//是否已经准备好可以播放的状态了
    private String mCurrentUrl;//当前播放的URL
    private boolean mOldPlaying = false;//释放播放器前的播放状态，用于恢复播放
    private boolean mWasPlaying = false;//当前状态（针对拖动进度状态恢复）
    /**
     * Position in milliseconds. playUrl seeks only when it is above 0, so -1 and 0 both mean start
     * from the beginning.
     */
    private long mVideoStartPosition = -1;

    private NormalVideoPlayerHelper(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * Double-checked creation: the application context from the first call is kept, and contexts passed on
     * later calls are ignored.
     */
    public static NormalVideoPlayerHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (NormalVideoPlayerHelper.class) {
                if (mInstance == null) {
                    mInstance = new NormalVideoPlayerHelper(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 加载videoplayerui 一定要first add videoplayerhelper.getInstance(getActivity()).setVideoPlayerUI(impl);
     *
     * @param videoPlayerUI 设置播放器ui
     */
    public void setVideoPlayerUI(VideoPlayerUI videoPlayerUI) {
            this.mVideoPlayerUI = videoPlayerUI;
    }

    /**
     * 得到播放器显示层
     */
    public VideoPlayerUI getVideoPlayerUI() {
        return mVideoPlayerUI;
    }

    public void initPlayerView(ViewGroup viewGroup) {
        if (mVideoPlayerUI != null) {
            mVideoPlayerUI.initPlayerView(viewGroup);
        }
    }

    /**
     * The data source factory and player are built only when missing, so repeated calls reuse
     * them. setVideoPlayerUI must come first because getTextureView is called without a null
     * check.
     */
    public void initPlayer() {
        if (mDataSourceFactory == null) {
            // The user agent is built from the app title string resource.
            mDataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, mContext.getResources().getString(R.string.news_flow_title)));
        }
        if (mExoPlayer == null) {
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();
            DefaultLoadControl loadControl = new DefaultLoadControl();
            mExoPlayer = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(mContext), trackSelector, loadControl);
        }
        mExoPlayer.setVideoTextureView(mVideoPlayerUI.getTextureView());

        registerBroadcast();
        addExoPlayerListener();
    }

    private void addExoPlayerListener() {
        if (mPlayerEventListener == null) {
            mPlayerEventListener = new ExoPlayer.EventListener() {

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest) {
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                    // Loading start before the first READY moves to STATE_LOADING. Loading end goes through
                    // onLoading(false), which may switch straight to playing.
                    if (isLoading) {
                        if (!mIsPrepared) {
                            changeState(STATE_LOADING);
                        }
                    } else {
                        onLoading(false);
                    }
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // While the seek bar is dragged, player state callbacks are ignored;
                    // onStopTracking leaves the seeking state.
                    if(mCurrentState == STATE_SEEKING){
                        return;
                    }
                    switch (playbackState) {
                        case ExoPlayer.STATE_IDLE:
                            // Clearing this makes the next READY count as a fresh preparation.
                            mIsPrepared = false;
                            break;
                        case ExoPlayer.STATE_BUFFERING:
                            // Buffering is shown only after the first READY, and never while
                            // loading, so the loading indicator is not replaced.
                            if(mIsPrepared && mCurrentState != STATE_LOADING){
                                changeState(STATE_BUFFERING);
                            }
                            break;
                        case ExoPlayer.STATE_READY:
                            // The first READY after prepare calls onPrepared, which sends the
                            // duration to the UI. Later READY events only switch between playing
                            // and paused, based on playWhenReady.
                            if(!mIsPrepared){
                                mIsPrepared = true;
                                onPrepared(playWhenReady);
                            }else{

                                changeState(playWhenReady ? STATE_PLAYING : STATE_PAUSED);
                            }
                            break;
                        case ExoPlayer.STATE_ENDED:
                            changeState(STATE_COMPLETED);
                            // Cleared so that replaying reports preparation again through
                            // onPrepared.
                            mIsPrepared = false;
                            break;
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    // The error type comes from network availability, not from the exception.
                    // Online gives ERROR_BAD_URL (300) and offline gives ERROR_NOT_NETWORK (500).
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        mVideoPlayerUI.onError(ERROR_BAD_URL);
                    } else {
                        mVideoPlayerUI.onError(ERROR_NOT_NETWORK);
                    }
                }

                @Override
                public void onPositionDiscontinuity() {
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                }
            };
        }

        if (mVideoListener == null) {
            mVideoListener = new SimpleExoPlayer.VideoListener() {

                @Override
                public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

                    // Only the resize mode is set. The reported width, height and ratio are not
                    // used, and a null layout is skipped.
                    AspectRatioFrameLayout layout = mVideoPlayerUI.getAspectRatioFrameLayout();
                    if(layout != null){
                        layout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    }
                }

                @Override
                public void onRenderedFirstFrame() {
                }
            };
        }
        // The listener objects are created once and kept until destoryPlayer or savePlayerState
        // sets them to null.
        mExoPlayer.addListener(mPlayerEventListener);
        mExoPlayer.setVideoListener(mVideoListener);
    }

    public static final int ERROR_BAD_URL = 300;
    public static final int ERROR_NOT_NETWORK = 500;

    /**
     * The type comes from the URL unless an override extension is given. For example, the override
     * "m3u8" is checked as ".m3u8" and gives an HLS source. Unknown types are logged and fall back
     * to an extractor source.
     */
    private MediaSource buildMediaSource(String url, String overrideExtension) {
        Uri uri = Uri.parse(url);
        int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri)
                : Util.inferContentType("." + overrideExtension);
        switch (type) {
            case C.TYPE_SS:
                return new SsMediaSource(uri, mDataSourceFactory,
                        new DefaultSsChunkSource.Factory(mDataSourceFactory), null, null);
            case C.TYPE_DASH:
                return new DashMediaSource(uri, mDataSourceFactory,
                        new DefaultDashChunkSource.Factory(mDataSourceFactory), null, null);
            case C.TYPE_HLS:
                return new HlsMediaSource(uri, mDataSourceFactory, null, null);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource(uri, mDataSourceFactory, mExtractorsFactory, null,
                        null);
            default: {
                Log.d(TAG, "Unsupported type: " + type);
            }
            return new ExtractorMediaSource(uri, mDataSourceFactory, mExtractorsFactory, null,
                    null);
        }
    }

    /**
     * 播放一个新的url，url为空或播放器未初始化时回调错误
     */
    public void playUrl(String url, boolean state) {
        if (mExoPlayer == null || TextUtils.isEmpty(url)) {
            // The URL is stored even on failure, so hasVideoUrl and playAgain reflect it. The UI
            // gets ERROR_BAD_URL.
            mCurrentUrl = url;
            mVideoPlayerUI.onError(ERROR_BAD_URL);
            return;
        }

        // Switching to a different URL resets the start position to 0. Replaying the same URL
        // keeps it, so a restore resumes at the saved position.
        if(!TextUtils.isEmpty(mCurrentUrl) && !mCurrentUrl.equals(url)){
            setVideoStartPosition(0);
        }
        mCurrentUrl = url;
        // LOADING is set before prepare, so BUFFERING callbacks during the first load do not
        // replace it.
        changeState(STATE_LOADING);
        mIsPrepared = false;
        MediaSource mediaSource = buildMediaSource(url, null);
        if(mExoPlayer.getPlaybackState() != ExoPlayer.STATE_IDLE){
            mExoPlayer.stop();
        }
        // The seek is issued before prepare, so playback starts at the saved point. For example,
        // 15000 starts 15 seconds in.
        if(mVideoStartPosition > 0){
            mExoPlayer.seekTo(mVideoStartPosition);
        }
        mExoPlayer.prepare(mediaSource, mVideoStartPosition <= 0, true);
        mExoPlayer.setPlayWhenReady(state);
        // Playback speed and pitch are reset to the defaults for every new play.
        mExoPlayer.setPlaybackParameters(PlaybackParameters.DEFAULT);
    }

    /**
     * Returns false when there is no URL or no player. Otherwise it replays the stored URL through
     * playUrl and returns true.
     */
    public boolean playAgain(boolean state) {
        if (TextUtils.isEmpty(mCurrentUrl) || mExoPlayer == null) {
            Log.d(TAG, "url is empty or player is empty");
            return false;
        }
        playUrl(mCurrentUrl, state);
        return true;
    }

    /**
     * 判断是否有播放url
     */
    public boolean hasVideoUrl() {
        return !TextUtils.isEmpty(mCurrentUrl);
    }

    /**
     * 播放按钮点击事件
     */
    public void onPlayBackClick() {
        if (mExoPlayer != null) {
            // The toggle follows the player's playWhenReady, not mCurrentState.
            play(!mExoPlayer.getPlayWhenReady());
        }
    }

    /**
     * 当页面destory时，最好使用该方法停住播放器
     */
    public void destoryPlayer() {
        // This is a full teardown: unlike savePlayerState, it also clears the URL, the state and
        // the start position.
        if (mExoPlayer != null) {
            mExoPlayer.stop();
            mExoPlayer.release();
            mExoPlayer.clearVideoListener(mVideoListener);
            mExoPlayer.removeListener(mPlayerEventListener);
            mVideoListener = null;
            mPlayerEventListener = null;
            mExoPlayer = null;
        }
        mCurrentUrl = null;
        mCurrentState = -1;
        setVideoStartPosition(0);
        // The UI is called without a null check, so it must still be set.
        mVideoPlayerUI.notifyProgressChanged(false);
        unregisterBroadcastReceiver();
    }

    /**
     * 注册广播，监听音频输出变为外放（如耳机拔出）
     */
    public void registerBroadcast() {
        // The receiver is created and registered only when none exists.
        // unregisterBroadcastReceiver sets it to null, so the next initPlayer registers it again.
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        if (TextUtils.equals(intent.getAction(), AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                            if (mExoPlayer != null && isPlaying()) {//音频输出变为外放时暂停播放
                                // Only playWhenReady is changed here. The state change to paused
                                // arrives later through the READY callback.
                                mExoPlayer.setPlayWhenReady(false);
                            }
                        }
                    }
                }
            };
            mContext.registerReceiver(mBroadcastReceiver, filter);
        }
    }

    //解除注册
    public void unregisterBroadcastReceiver() {
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    /**
     * Repeated states are ignored so UI callbacks fire once per change. STATE_SEEKING has no case,
     * so it is only recorded.
     */
    private void changeState(int newState) {
        if(newState == mCurrentState){
            return;
        }
        mCurrentState = newState;
        switch (mCurrentState) {
            case STATE_LOADING:
                mVideoPlayerUI.notifyProgressChanged(false);
                onLoading(true);
                break;
            case STATE_PLAYING:
                mVideoPlayerUI.notifyProgressChanged(true);
                mVideoPlayerUI.onPlaying();
                break;
            case STATE_BUFFERING:
                mVideoPlayerUI.notifyProgressChanged(false);
                mVideoPlayerUI.onBuffering();
                break;
            case STATE_PAUSED:
                mVideoPlayerUI.notifyProgressChanged(false);
                mVideoPlayerUI.onPlayerPause();
                break;
            case STATE_COMPLETED:
                mVideoPlayerUI.notifyProgressChanged(false);
                // Completion is always reported with 0.
                mVideoPlayerUI.onPlayerCompleted(0);
                break;
        }

    }

    /**
     * 显示或隐藏加载状态；加载结束且处于加载中并准备播放时切换为播放状态
     */
    public void onLoading(boolean isshow) {
        // When loading ends while the state is LOADING and playWhenReady is true, the state
        // becomes PLAYING directly. The progress bar is shown, but onPlaying is not called.
        if (!isshow && mCurrentState == STATE_LOADING && mExoPlayer != null && mExoPlayer.getPlayWhenReady()) {
            mCurrentState = STATE_PLAYING;
            mVideoPlayerUI.notifyProgressChanged(true);
        }
        mVideoPlayerUI.onLoading(isshow);
    }

    public void onPrepared(boolean isPlaying) {
        // A start position of 0 or less is sent as 0. Both values are cast to int; for example,
        // 15000 ms into 60000 ms gives onPreparedUI(15000, 60000).
        mVideoPlayerUI.onPreparedUI((int)mVideoStartPosition > 0 ? (int)mVideoStartPosition : 0, (int) mExoPlayer.getDuration());
        changeState(isPlaying ? STATE_PLAYING : STATE_PAUSED);
    }

    /**
     * 控制播放或者暂停的方法 true播放 false暂停
     */
    public void play(boolean play) {
        // The player must exist. The UI state is updated right away instead of waiting for the
        // player callback.
        mExoPlayer.setPlayWhenReady(play);
        if (play){
            changeState(STATE_PLAYING);
        }else {
            changeState(STATE_PAUSED);
        }
    }

    /**
     * 记录播放器开始位置，下次播放时从该位置开始
     * @param position
     */
    public void setVideoStartPosition(long position){
        mVideoStartPosition = position;
    }

    /**
     * 判断是否正在播放 true播放 false暂停
     */
    public boolean isPlaying() {
        // Reports the play intent, so it is also true while buffering or loading.
        return mExoPlayer != null && mExoPlayer.getPlayWhenReady();
    }

    public int getCurrentPosition() {
        return mExoPlayer != null ? (int) mExoPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mExoPlayer != null ? (int) mExoPlayer.getDuration() : 0;
    }

    public int getBufferedPercentage() {
        return mExoPlayer != null ? mExoPlayer.getBufferedPercentage() : 0;
    }

    /**
     * 保存播放位置和状态并释放播放器
     */
    public void savePlayerState() {
        if (mExoPlayer != null) {
            // The position and the play flag are kept so that restorePlayerState can resume. The
            // URL stays set, so the same-URL rule in playUrl keeps the position.
            setVideoStartPosition(mExoPlayer.getCurrentPosition());
            mOldPlaying = mExoPlayer.getPlayWhenReady();
            mExoPlayer.release();
            mExoPlayer.clearVideoListener(mVideoListener);
            mExoPlayer.removeListener(mPlayerEventListener);
            mVideoListener = null;
            mPlayerEventListener = null;
            mExoPlayer = null;
            mVideoPlayerUI.notifyProgressChanged(false);
            unregisterBroadcastReceiver();
        }
    }

    /**
     * 重新初始化播放器并恢复之前的播放状态
     */
    public void restorePlayerState() {
        // initPlayer must run first, because playAgain returns false when there is no player.
        initPlayer();
        playAgain(mOldPlaying);
    }

    /**
     * 播放完成时调用
     */
    public void onPlayerCompleted() {
        // Rewinds to 0 in the paused state and clears the saved start, so the next play begins at
        // the start.
        if (mExoPlayer != null) {
            play(false);
            mExoPlayer.seekTo(0);
            setVideoStartPosition(0);
        }
    }


    /**
     * 开始拖动进度条
     */
    public void onStartTracking() {
        // Entering SEEKING makes the event listener ignore state callbacks until onStopTracking.
        // Whether the player was playing is recorded before it is paused.
        if(mCurrentState != STATE_SEEKING){
            changeState(STATE_SEEKING);
        }
        mVideoPlayerUI.notifyProgressChanged(false);
        mWasPlaying = isPlaying();
        if (mWasPlaying) {
            mExoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * 停止拖动进度条
     *
     * @param progress 当前拖动到的进度
     */
    public void onStopTracking(int progress) {
        // progress is a position in milliseconds. The player must exist, and onStartTracking must
        // have run so that mWasPlaying is current. Moving to BUFFERING lets the next READY
        // callback set playing or paused.
        mExoPlayer.seekTo(progress);
        if (mWasPlaying) {
            mExoPlayer.setPlayWhenReady(true);
        }
        if (mCurrentState == STATE_SEEKING) {
            changeState(STATE_BUFFERING);
        }
        mVideoPlayerUI.notifyProgressChanged(true);
    }

    /**
     * 播放出错点击事件重新播放
     */
    public boolean onRetryClick() {
        // A retry always starts playback, whatever the play state was before the error.
        return playAgain(true);
    }
}
