/*
 * Builds and runs a scrolling news feed inside a host Activity, and also acts as the on-screen
 * controller for an inline video player. A single instance, made by init and fetched with
 * getInstance, inflates the feed layout and fills it from the local cache. It then loads from the
 * network on a background thread and hands each batch to a handler that updates the adapter. Like
 * and collection taps are written to local tables at once and pushed to the server later from a
 * dedicated HandlerThread; a push is retried every second on failure and flushed again when the
 * network returns, while a ContentObserver copies table changes into the rows. The host must
 * forward its lifecycle, back-key and permission callbacks so that playback state, receivers and
 * the post thread are managed.
 */
package com.ralsalia.newsflow;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.ralsalia.newsflow.data.NewsFlowDBUtils;
import com.ralsalia.newsflow.delail.BrowserActivity;
import com.ralsalia.newsflow.delail.PraiseActivity;
import com.ralsalia.newsflow.delail.UserNewsFlowActivity;
import com.ralsalia.newsflow.delail.cloudcontrol.HttpUtils;
import com.ralsalia.newsflow.delail.information.InformationNet;
import com.ralsalia.newsflow.delail.information.InformationURL;
import com.ralsalia.newsflow.delail.information.entity.NewsBean;
import com.ralsalia.newsflow.delail.information.entity.NewsContentImagesBean;
import com.ralsalia.newsflow.delail.information.entity.NewsListBean;
import com.ralsalia.newsflow.delail.information.entity.NewsUserBean;
import com.ralsalia.newsflow.delail.util.NetworkUtils;
import com.ralsalia.newsflow.fragment.DetailItemCallBack;
import com.ralsalia.newsflow.fragment.InfoFlowItemClickListener;
import com.ralsalia.newsflow.independent.hotUrl.HotUrlData;
import com.ralsalia.newsflow.independent.hotUrl.HotUrlItem;
import com.ralsalia.newsflow.independent.hotUrl.InfoFlowAdapter;
import com.ralsalia.newsflow.independent.hotUrl.view.DisableRecyclerView;
import com.ralsalia.newsflow.independent.hotUrl.view.DotViewPager;
import com.ralsalia.newsflow.independent.hotUrl.view.RecycleViewDivider;
import com.ralsalia.newsflow.independent.util.ImageDisplay;
import com.ralsalia.newsflow.refresh.SwipeRefreshLayout;
import com.ralsalia.newsflow.statistics.IStatisticsImp;
import com.ralsalia.newsflow.utils.NewsFlowUtils;
import com.ralsalia.newsflow.videoutils.NormalVideoPlayerHelper;
import com.ralsalia.newsflow.videoutils.VideoPlayerUI;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.droidsonroids.gif.GifImageView;

public class NewsFlowSDK implements IActivityCallBack, INewsFlowSDK, DetailItemCallBack,
        DisableRecyclerView.OnViewDisPlayListener, com.ralsalia.newsflow.videoutils.VideoPlayerUI {
    /**
     * The player helper renders into this view. It stays null until initPlayerView has bound a
     * layout.
     */
    @Override
    public TextureView getTextureView() {
        return mExoPlayerView;
    }

    @Override
    public AspectRatioFrameLayout getAspectRatioFrameLayout() {
        return mAspectRatioFrameLayout;
    }

    /**
     * Starts or stops a polling loop that copies the player position into the seek bar every 100
     * ms. The atomic flag makes a start idempotent: a second true while the loop runs posts
     * nothing, so two loops never run side by side. Stopping clears the flag and removes any
     * queued run, so the runnable does not re-post itself. Nothing happens before initSeekBar has
     * created the handler.
     */
    @Override
    public void notifyProgressChanged(boolean notify) {
        if (mProgressChangeHandler != null) {
            if (notify) {
                if (!mProgressChangeBoolean.get()) {
                    mProgressChangeHandler.removeCallbacksAndMessages(null);
                    mProgressChangeBoolean.set(true);
                    mProgressChangeHandler.post(mProgressChangeRunnable);
                }
            } else {
                if (mProgressChangeBoolean.get()) {
                    mProgressChangeHandler.removeCallbacksAndMessages(null);
                    mProgressChangeBoolean.set(false);
                }
            }
        }
    }

    @Override
    public void initPlayerView(final ViewGroup v) {
        if (v != null) {
            mRootView = v;
            mVideoConatiner = (ViewGroup) mRootView.findViewById(R.id.video_container);
            final GestureDetector mGestureDetector = new GestureDetector(mApplicationContext, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (mErrorTitle.getVisibility() == View.VISIBLE) {
                        mErrorTitle.setVisibility(View.GONE);
                        mVideoLoading.setVisibility(View.VISIBLE);
                        if (!mNormalVideoPlayerHelper.onRetryClick()) {
                            mVideoLoading.setVisibility(View.GONE);
                            mErrorTitle.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showOrHideControllView();
                    }
                    return true;
                }
            });
            // Returning true makes the container consume the whole gesture, so the detector
            // receives every event of it.
            mVideoConatiner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mGestureDetector.onTouchEvent(event);
                    return true;
                }
            });
            // With long press off, a finger held still does not become a long press, so a slow tap
            // can still be confirmed as a single tap.
            mGestureDetector.setIsLongpressEnabled(false);
            mExoPlayerView = (TextureView) mRootView.findViewById(R.id.exo_video);
            mAspectRatioFrameLayout = (AspectRatioFrameLayout) mRootView.findViewById(R.id.video_layout);
            mControllLayout = mRootView.findViewById(R.id.exo_controller_layout);
            mFullImage = (ImageView) mRootView.findViewById(R.id.full_btn);
            mCurrentTime = (TextView) mRootView.findViewById(R.id.time_current);
            mTotalTime = (TextView) mRootView.findViewById(R.id.time_total);
            mSeekBar = (SeekBar) mRootView.findViewById(R.id.play_seek);
            mErrorTitle = (TextView) mRootView.findViewById(R.id.error_text);
            mVideoLoading = (ProgressBar) mRootView.findViewById(R.id.player_loading);
            // initSeekBar attaches its listener only when mSeekBar is set, so the bar must be
            // looked up first.
            initSeekBar();
            mPlayBackImage = (ImageView) mRootView.findViewById(R.id.btn_play);
            // One listener serves the buttons by id. The play button hands the toggle to the
            // helper, and the error text retries the same way a tap on the container does.
            android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.btn_play) {
                        mNormalVideoPlayerHelper.onPlayBackClick();
                    } else if (id == R.id.full_btn) {
                        if (mVideoFullView == mVideoConatiner) {
                            hideFullScreen();
                        } else if (mVideoFullView == null) {
                            showFullScreen();
                        }
                    } else if (id == R.id.error_text) {
                        mErrorTitle.setVisibility(View.GONE);
                        mVideoLoading.setVisibility(View.VISIBLE);
                        if (!mNormalVideoPlayerHelper.onRetryClick()) {
                            mVideoLoading.setVisibility(View.GONE);
                            mErrorTitle.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };
            mPlayBackImage.setOnClickListener(onClickListener);
            mErrorTitle.setOnClickListener(onClickListener);
            mFullImage.setOnClickListener(onClickListener);
        }
    }

    /**
     * Wires user dragging to the player and builds the polling runnable that notifyProgressChanged
     * starts. Only changes with fromUser set are handled, so updates made by onProgressChanged do
     * not feed back into seeking. The handler and runnable are created once and reused when a
     * player view is bound again.
     */
    private void initSeekBar() {
        SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    onTracking(true, progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                onStartTracking();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onStopTracking(true, seekBar.getProgress(), 0);
            }
        };
        if (mSeekBar != null) {
            mSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        }
        if (mProgressChangeHandler == null) {
            mProgressChangeHandler = new Handler();
        }
        if (mProgressChangeRunnable == null) {
            mProgressChangeRunnable = new Runnable() {
                @Override
                public void run() {
                    // Each run pushes position, duration and buffered percentage to the UI, then
                    // re-posts itself 100 ms later while the flag stays set, which gives about ten
                    // updates a second.
                    onProgressChanged(
                            mNormalVideoPlayerHelper.getCurrentPosition(),
                            mNormalVideoPlayerHelper.getDuration(),
                            mNormalVideoPlayerHelper.getBufferedPercentage());
                    if (mProgressChangeBoolean.get()) {
                        mProgressChangeHandler.postDelayed(this, 100);
                    }
                }
            };
        }
    }

    /**
     * Previews a drag position without seeking: the label and the bar follow the finger, and the
     * player moves only in onStopTracking. In the discrete case the progress value is used
     * directly as a time. The other case adds a fraction of the duration to the current position;
     * for example, 0.1 of a 60000 duration at position 5000 gives 11000.
     */
    private void onTracking(boolean isDiscrete, int progressInt, float progressFloat) {
        int pos;
        if (!isDiscrete) {
            // If we track the original position, we have to distribute that change over the whole duration of the video.
            pos = (int) (mNormalVideoPlayerHelper.getDuration() * progressFloat
                    + mNormalVideoPlayerHelper.getCurrentPosition());
        } else pos = progressInt;
        // The position is clamped into 0..duration. For example, -300 becomes 0, and 95000 with a
        // 90000 duration becomes 90000.
        pos = pos < 0 ? 0 : pos;
        pos = Math.min(pos, mNormalVideoPlayerHelper.getDuration());
        mSeekBar.setProgress(pos);
        mCurrentTime.setText(NewsFlowUtils.getTimeString(pos));
    }

    /**
     * Tells the helper a drag began and shows the controls at once. showControllView also cancels
     * any queued auto-hide, so the bar stays up during the drag.
     */
    private void onStartTracking() {
        mNormalVideoPlayerHelper.onStartTracking();
        showControllView(0);
    }

    /**
     * Commits the drag by handing the final position to the helper. Negative values are lifted to
     * 0 here; no upper clamp is applied in this method.
     */
    private void onStopTracking(boolean isDiscrete, int progressInt, float progressFloat) {
        int pos;
        if (!isDiscrete) {
            // If we track the original position, we have to distribute that change over the whole duration of the video.
            pos = (int) (mNormalVideoPlayerHelper.getDuration() * progressFloat
                    + mNormalVideoPlayerHelper.getCurrentPosition());
        } else pos = progressInt;
        pos = pos < 0 ? 0 : pos;
        mNormalVideoPlayerHelper.onStopTracking(pos);
        mCurrentTime.setText(NewsFlowUtils.getTimeString(pos));
    }

    /**
     * Mirrors the player into the bar. The bar's max is the duration set in onPreparedUI, so
     * positions map one to one onto progress. The buffered percentage is scaled to the same range;
     * for example, 40 percent of a 90000 max gives a secondary progress of 36000.
     */
    public void onProgressChanged(int currentPos, int duration, int percent) {
        if (mSeekBar != null) {
            mSeekBar.setProgress(currentPos);
            mCurrentTime.setText(NewsFlowUtils.getTimeString(currentPos));
            mSeekBar.setSecondaryProgress((int) (mSeekBar.getMax() * (percent * 1f / 100f)));
        }
    }

    /**
     * While loading, the controls fade out right away over 300 ms and the spinner shows. The
     * screen is kept on in both branches.
     */
    @Override
    public void onLoading(boolean visible) {
        if (visible) {
            hideControllView(300, 0);
            mVideoLoading.setVisibility(View.VISIBLE);
        } else {
            mVideoLoading.setVisibility(View.GONE);
        }
        keepScreenState(true);
    }

    /**
     * Playback has started: the button switches to the pause icon, and the controls fade in, then
     * hide themselves three seconds after the fade-in ends.
     */
    @Override
    public void onPlaying() {
        mVideoLoading.setVisibility(View.GONE);
        setPlayBackImage(true);
        showControllViewThenHide();
        keepScreenState(true);
    }

    /**
     * Same as the visible branch of onLoading, but the screen-on state is left as it was.
     */
    @Override
    public void onBuffering() {
        hideControllView(300, 0);
        mVideoLoading.setVisibility(View.VISIBLE);
    }

    /**
     * On pause the controls fade in and stay up with no auto-hide, and the screen is allowed to
     * turn off again.
     */
    @Override
    public void onPlayerPause() {
        mVideoLoading.setVisibility(View.GONE);
        setPlayBackImage(false);
        showControllView(400);
        keepScreenState(false);
    }

    /**
     * Resets the bar and the time label to zero before the helper handles completion, then shows
     * the controls with no auto-hide.
     */
    @Override
    public void onPlayerCompleted(int playWhenReady) {
        mVideoLoading.setVisibility(View.GONE);
        if (mSeekBar != null) {
            mSeekBar.setProgress(0);
            mCurrentTime.setText(NewsFlowUtils.getTimeString(0));
        }
        mNormalVideoPlayerHelper.onPlayerCompleted();
        showControllView(500);
        keepScreenState(false);
    }

    /**
     * Must run before progress updates, so that setMax matches the duration the helper reports and
     * positions line up with progress.
     */
    @Override
    public void onPreparedUI(int position, int duration) {
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(position);
        mCurrentTime.setText(NewsFlowUtils.getTimeString(position));
        mTotalTime.setText(NewsFlowUtils.getTimeString(duration));
    }

    /**
     * Works through mRootView only, so it has no effect before initPlayerView.
     */
    public void keepScreenState(boolean keepScreen) {
        if (mRootView != null) {
            mRootView.setKeepScreenOn(keepScreen);
        }
    }

    /**
     * Reverses showFullScreen. It moves the video container from the overlay back into its frame,
     * returns to portrait and clears the full-screen window flag. A null mVideoFullView means
     * nothing is in full screen, so the method returns early. The player state is saved before the
     * move and restored after it, so playback carries on across the re-parenting and the rotation.
     */
    @Override
    public void hideFullScreen() {
        if (mDetailContainer != null) {
            if (mVideoFullView == null) {
                return;
            }
            // A failed removeView is logged and ignored, so the move back still happens.
            try {
                mDetailContainer.removeView(mVideoConatiner);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mFullImage.setImageDrawable(mApplicationContext.getResources().getDrawable(R.drawable.ic_fullscreen));
            mVideoFullView = null;
            mNormalVideoPlayerHelper.savePlayerState();
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mDetailContainer.setVisibility(View.GONE);
            // The container must already be out of mDetailContainer here, because a view can have
            // only one parent and adding a child that still has one throws.
            mAspectRatioFrameLayout.addView(mVideoConatiner);
            ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mNormalVideoPlayerHelper.restorePlayerState();
        }
    }

    /**
     * Moves the player container into mDetailContainer, switches to landscape and hides the status
     * bar. Setting mVideoFullView to the container is how onBackPressed and showVideoFullScreen
     * know that native playback is in full screen.
     */
    @Override
    public void showFullScreen() {
        if (mDetailContainer != null) {
            try {
                ((ViewGroup) mVideoConatiner.getParent()).removeView(mVideoConatiner);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 切换是ic_nofullscreen
            mFullImage.setImageDrawable(mApplicationContext.getResources().getDrawable(R.drawable.ic_nofullscreen));
            // mVideoFullView is shared with web full screen, so while it is set a web page's own
            // full-screen request is refused.
            mVideoFullView = mVideoConatiner;
            mNormalVideoPlayerHelper.savePlayerState();
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mDetailContainer.setVisibility(View.VISIBLE);
            mDetailContainer.addView(mVideoConatiner);
            ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mNormalVideoPlayerHelper.restorePlayerState();
        }
    }

    /**
     * Cancels any queued hide and fades the controls in over duration milliseconds, leaving them
     * up. A duration of 0 makes the change instant. If the controls are already visible, they only
     * snap to full opacity.
     */
    public void showControllView(final int duration) {
        if (mControllViewHandler != null) {
            mControllViewHandler.removeCallbacksAndMessages(null);
            animateView(mControllLayout, true, duration);
        }
    }

    /**
     * Replaces any queued show or hide with a single fade-out that starts after delay ms, so only
     * the latest request takes effect.
     */
    public void hideControllView(final int duration, final int delay) {
        if (mControllViewHandler != null) {
            mControllViewHandler.removeCallbacksAndMessages(null);
            mControllViewHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateView(mControllLayout, false, duration);
                }
            }, delay);
        }
    }

    /**
     * Fades the controls in over 300 ms. The postHide flag makes animateView queue a 300 ms
     * fade-out that starts 3000 ms after the fade-in ends.
     */
    public void showControllViewThenHide() {
        if (mControllViewHandler != null) {
            mControllViewHandler.removeCallbacksAndMessages(null);
            animateView(mControllLayout, true, 300, true);
        }
    }

    /**
     * Taps are ignored while the loading spinner is visible, so the controls never cover it.
     * Hidden controls come up with the auto-hide, and visible ones fade out at once.
     */
    public void showOrHideControllView() {
        if (mVideoLoading.getVisibility() == View.VISIBLE) {
            return;
        }
        boolean showAnim = mControllLayout.getVisibility() != View.VISIBLE;
        if (showAnim) {
            showControllViewThenHide();
        } else {
            hideControllView(300, 0);
        }
    }

    /**
     * Shows or hides without the auto-hide that can follow a show.
     */
    public void animateView(final View view, boolean isShow, final int duration) {
        animateView(view, isShow, duration, false);
    }

    /**
     * Picks one of three paths from the view's current visibility and the request. Already visible
     * and asked to show without auto-hide snaps to full opacity. Visible, or asked to show, runs
     * an alpha animation. Hidden and asked to hide just stays GONE at alpha 0. The running
     * animation's listener is detached before cancel, so a cancelled fade-out cannot set the view
     * GONE after this call. Any visible error text is cleared first, so it does not sit under the
     * controls.
     */
    public void animateView(final View view, boolean isShow, final int duration, final boolean postHide) {
        // If there was an animation running for a viewready get rid of it
        // so it can be replaced with our new animation
        view.animate().setListener(null).cancel();
        if (mErrorTitle.getVisibility() == View.VISIBLE) {
            mErrorTitle.setVisibility(View.GONE);
        }

        if (view.getVisibility() == View.VISIBLE && isShow && !postHide) {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(1f);
        } else if (view.getVisibility() == View.VISIBLE || isShow) {

            // A hide still starts from VISIBLE so the fade-out can be seen. Its end listener then
            // sets GONE.
            view.setVisibility(View.VISIBLE);

            // animate on show part of the animation
            if (isShow) {
                // The auto-hide is queued from onAnimationEnd, so the 3000 ms wait counts from the
                // end of the fade-in, not from the tap.
                view.animate()
                        .setInterpolator(new FastOutSlowInInterpolator())
                        .alpha(1f)
                        .setDuration(duration)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (postHide) {
                                    hideControllView(300, 3000);
                                }
                            }
                        }).start();
            } else {
                // animate on hide part of the animation
                view.animate()
                        .setInterpolator(new FastOutSlowInInterpolator())
                        .alpha(0f)
                        .setDuration(duration)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                view.setVisibility(View.GONE);
                            }
                        })
                        .start();
            }
        } else {
            // A hide on an already hidden view runs no animation. It only makes sure the view is
            // GONE and transparent, so a later show fades in from 0.
            view.setVisibility(View.GONE);
            view.setAlpha(0f);
        }
    }

    /**
     * The icon shows the action a press would take: pause while playing, play while paused.
     */
    public void setPlayBackImage(boolean isPlaying) {
        if (mPlayBackImage != null) {
            if (isPlaying) {
                mPlayBackImage.setImageDrawable(mApplicationContext.getResources().getDrawable(R.drawable.ic_video_pause));
            } else {
                mPlayBackImage.setImageDrawable(mApplicationContext.getResources().getDrawable(R.drawable.ic_video_play));
            }
        }
    }

    /**
     * Hides the controls and the spinner and shows a message. Code 500 gets the no-network text
     * and every other code gets the bad-address text. The message stays until a tap or click
     * retries, or until animateView clears it.
     */
    @Override
    public void onError(int errorCode) {
        mControllLayout.setVisibility(View.GONE);
        mVideoLoading.setVisibility(View.GONE);

        if (errorCode == NormalVideoPlayerHelper.ERROR_NOT_NETWORK) {
            mErrorTitle.setText(mApplicationContext.getResources().getString(R.string.video_not_network_title));
            mErrorTitle.setVisibility(View.VISIBLE);
        } else {
            mErrorTitle.setText(mApplicationContext.getResources().getString(R.string.video_bad_url_title));
            mErrorTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showYoutuBeErrorView(Runnable r) {
        if (mContext != null && !((Activity) mContext).isDestroyed()) {
            ((Activity) mContext).runOnUiThread(r);
        }
    }

    private static final String TAG = "NewsFlowSDK";
    /**
     * Two days in milliseconds: 2 × 24 × 60 × 60 × 1000 = 172800000. clearCache compares the age
     * of the stored cache_time against this value.
     */
    private static final long CLEAR_CACHE_INTERVAL = 2 * 24 * 60 * 60 * 1000L;
    protected NormalVideoPlayerHelper mNormalVideoPlayerHelper;
    /**
     * recycleGifDrawable processes and empties this list when a gif pager opens, when the pager
     * closes, and on destroy.
     */
    ArrayList<pl.droidsonroids.gif.GifDrawable> mGifDrawableCache = new ArrayList<>();
    /**
     * The host Activity, which many paths cast to Activity. onDestroy sets it to null, and the
     * null checks spread through the class then skip their work.
     */
    private Context mContext;
    private ViewGroup mDetailView;
    /**
     * Resources, receivers and the content resolver go through this context, so those
     * registrations do not hold on to the Activity.
     */
    private Context mApplicationContext;
    private TextureView mExoPlayerView;
    private AspectRatioFrameLayout mAspectRatioFrameLayout;
    private ViewGroup mRootView;
    private View mControllLayout;
    /**
     * Set by onStop only when a video was loaded. onResume then restores the player state once and
     * clears the flag.
     */
    private boolean mActivityPaused;
    private SeekBar mSeekBar;
    private TextView mCurrentTime;
    private TextView mTotalTime;
    /**
     * The player container that showFullScreen and hideFullScreen move between mRootView and
     * mDetailContainer.
     */
    private ViewGroup mVideoConatiner;
    private ImageView mPlayBackImage;
    private TextView mErrorTitle;
    private ProgressBar mVideoLoading;
    private ImageView mFullImage;
    /**
     * Non-null while something is in full screen. It holds either mVideoConatiner for the native
     * player or the web page's custom view.
     */
    private View mVideoFullView;
    /**
     * Callback of the web custom view. Calling it tells the page that its full-screen view has
     * gone.
     */
    private WebChromeClient.CustomViewCallback mFullScreenCallBack;
    /**
     * Handler on mPostThread. Statistics events and the delayed like and collection pushes run
     * through it, away from the UI thread.
     */
    private Handler mPostHandler;
    private HandlerThread mPostThread;
    private ConnectivityManager mConnectManager;
    private ConnectivityManager.NetworkCallback mNetworkCallback;
    private BroadcastReceiver mNetStateReceiver;
    private ContentObserver mContentObserver;
    /**
     * Ids of downloads queued by downLoadImage. The receiver reacts only to these and removes each
     * one when its completion arrives.
     */
    private List<Long> mDownLoadIds = new ArrayList<>();
    private HttpUtils mHttpUtils;
    private DownloadManager mDownLoadManager;
    private DownLoadReceiver mDownLoadReceiver;
    private DotViewPager mDotViewPager;
    /**
     * Time of the last onResume. onUserOut uses it to report how long the feed was on screen.
     */
    private long userTime = 0L;
    private DisableRecyclerView mRecyclerView;
    private CoordinatorLayout mRoot;
    private AppBarLayout mTitleBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private InfoFlowAdapter mInfoFlowAdapter;
    private ProgressBar mLoading;

    private Handler mProgressChangeHandler;
    private Runnable mProgressChangeRunnable;
    /**
     * True while the progress polling loop is active; see notifyProgressChanged.
     */
    private AtomicBoolean mProgressChangeBoolean = new AtomicBoolean();
    /**
     * Created when the SDK is constructed, so it posts to that thread's looper. Every queued show
     * or hide step for the controls goes through it, so removeCallbacksAndMessages can cancel them
     * all together.
     */
    private Handler mControllViewHandler = new Handler();
    /**
     * These flags record whether a receiver is registered, so onDestroy unregisters each receiver
     * only once.
     */
    private boolean hasRegisterDownLoad = false;
    private boolean hasRegisterNetWork = false;

    /**
     * Maps content id to bean for up to ten items per load. The content observer updates these
     * beans when their row is not on screen.
     */
    Map<Integer, NewsListBean> mDatasMap = new HashMap<>();
    /**
     * The what codes for mPostHandler: push pending collections, push pending likes, or push both.
     */
    private static final int POST_COLLECTION_DATA = 1;
    private static final int POST_LIKE_DATA = 2;
    private static final int POST_DATA = 3;

    private ImageView mScrollTopView;
    private IScrollCallBack mScrollCallBack;
    /**
     * The scroll-to-top button appears once the last visible row index reaches this value.
     */
    private static final int POSTION_TO_SHOW_SCROLL_TOP = 5;
    private LinearLayoutManager mLayoutManager;
    private AnimatorSet mScrollTopViewShowAnim = null;
    private AnimatorSet mScrollTopViewHideAnim = null;
    /**
     * Set when the scroll-to-top button is tapped. While it is set, scrolling does not bring the
     * button back, and coming to rest at row 0 starts a refresh.
     */
    private boolean mScrollFresh = false;
    /**
     * Full-screen overlay that hosts the image pager's detail view, the full-screen native player
     * and the web custom view.
     */
    private FrameLayout mDetailContainer;
    private FrameLayout mVideoContainer;

    /**
     * Message codes for mHandler, which double as the type passed to loadData. First and refresh
     * batches go to the head of the list and load-more batches go to the tail.
     */
    private static final int LOAD_DATA_TYPE_ERROR = -1;
    private static final int LOAD_DATA_TYPE_FIRST = 1;
    private static final int LOAD_DATA_TYPE_REFRESH = 2;
    private static final int LOAD_DATA_TYPE_MORE = 4;
    private View mNewsFlowView;
    /**
     * Hands the latest batch from the loader thread to mHandler. The thread sets it and sends the
     * same list in the message's obj, which mHandler reads.
     */
    private List<NewsListBean> mNewsList;
    /**
     * Loads run one at a time under this lock.
     */
    private final Object mLoadLock = new Object();
    /**
     * Created when the SDK is constructed, so its messages run on that thread's looper, where the
     * adapter and the refresh layout are updated.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<NewsListBean> batch = (List<NewsListBean>) msg.obj;
            switch (msg.what) {
                case LOAD_DATA_TYPE_ERROR:
                    // arg1 holds the failure code: -1 when the network is down or no response
                    // came, otherwise the response code. The code is reported as a statistics
                    // event on the post thread.
                    int code = msg.arg1;
                    mPostHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("fail_code", String.valueOf(code));
                            IStatisticsImp.getInstance().onEvent("news_refresh_fail", params);
                        }
                    });
                    String title = "";
                    // Code 705 selects the no-more-content text and every other code shows the
                    // no-network text. Both header and footer titles are set and both spinners
                    // stop, because the error may answer either kind of load.
                    if (msg.arg1 == 705) {
                        title = mApplicationContext.getResources().getString(R.string.refresh_layout_no_more_info_title);
                    } else {
                        title = mApplicationContext.getResources().getString(R.string.refresh_layout_no_net_title);
                    }
                    mSwipeRefreshLayout.setHeaderTitle(title);
                    mSwipeRefreshLayout.setBottomTitle(title);
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setBottomRefreshing(false);
                    break;
                // First and refresh loads put the batch at the head of the list. Any playing video
                // is stopped before the list changes.
                case LOAD_DATA_TYPE_FIRST:
                case LOAD_DATA_TYPE_REFRESH:
                    if (mInfoFlowAdapter != null && batch != null) {
                        stopVideoOnDrag();
                        mInfoFlowAdapter.addNewsListToHead(batch);
                        mSwipeRefreshLayout.setHeaderTitle(mApplicationContext.getResources().getString(R.string.refresh_layout_pull_success_title));
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    break;
                // Load-more appends the batch to the tail, and only the footer spinner is stopped.
                case LOAD_DATA_TYPE_MORE:
                    if (mInfoFlowAdapter != null && batch != null) {
                        stopVideoOnDrag();
                        mInfoFlowAdapter.addNewsList(batch);
                        mSwipeRefreshLayout.setBottomTitle(mApplicationContext.getResources().getString(R.string.refresh_layout_pull_success_title));
                    }
                    mSwipeRefreshLayout.setBottomRefreshing(false);
                    break;
            }

        }
    };
    private static NewsFlowSDK sInstance;

    /**
     * Creates the single instance on the first call. Later calls only replace the token and keep
     * the existing instance with its Activity. A context that is not an Activity throws, because
     * many paths cast mContext to Activity.
     */
    public static void init(Context context, String token) {
        if (!(context instanceof Activity)) {
            throw new IllegalStateException("context must is Activity");
        }
        InformationNet.TOKEN = token;
        if (sInstance == null) {
            sInstance = new NewsFlowSDK(context);
        }
    }

    /**
     * Throws until init has run, and throws again after onDestroy clears the instance.
     */
    public static NewsFlowSDK getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Must init LScreenManager first");
        } else {
            return sInstance;
        }
    }

    public void setScrollCallBack(IScrollCallBack iScrollCallBack) {
        mScrollCallBack = iScrollCallBack;
    }

    /**
     * The order of steps matters. The post thread, handlers and network listeners exist before any
     * view work. The layout is inflated before findViewById is used, and the adapter is created
     * before the cached list is set into it. The constructor shows cached items only; network
     * loading starts when loadNewsFlow is called or the user pulls.
     */
    public NewsFlowSDK(Context context) {
        mContext = context;
        mApplicationContext = context.getApplicationContext();
        mNormalVideoPlayerHelper = NormalVideoPlayerHelper.getInstance(mApplicationContext);
        HotUrlData.init(context);
        initPostThread();
        mDownLoadIds.clear();
        registerDownLoadBroadcast();
        // Inflated without a parent; the host takes it from getNewsFlowView and attaches it.
        mNewsFlowView = LayoutInflater.from(context).inflate(R.layout.activity_hot_url, null);

        mScrollTopView = (ImageView) findViewById(R.id.scroll_top_img);
        mRoot = (CoordinatorLayout) findViewById(R.id.root);
        mRecyclerView = (DisableRecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setViewDisplayListener(this);
        mTitleBar = (AppBarLayout) findViewById(R.id.title_bar);

        // Adds a divider between rows, drawn with the divider drawable.
        RecycleViewDivider divider = new RecycleViewDivider(context, 1);
        divider.setDrawable(context.getResources().getDrawable(R.drawable.divider));
        mRecyclerView.addItemDecoration(divider);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mDetailView = (ViewGroup) findViewById(R.id.detail_view);
        initDotPager();
        mVideoContainer = (FrameLayout) findViewById(R.id.fl_video_container);
        mLoading = (ProgressBar) findViewById(R.id.progress_loading);
        mDetailContainer = (FrameLayout) findViewById(R.id.full_container);
        final ImageView xiugaiActivity = (ImageView) findViewById(R.id.praise_enter);
        // Passed to the adapter for web-based video items. Custom-view requests enter and leave
        // full screen here, page progress hides the item's spinner, and one specific alert message
        // is turned into the adapter's error view.
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showVideoFullScreen(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideVideoFullScreen();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 percent, the view with id player_loading in the web view's direct parent
                // is hidden.
                if (newProgress >= 100) {
                    ViewParent parent = view.getParent();
                    if (parent != null) {
                        ProgressBar pb = (ProgressBar) (((ViewGroup) parent).findViewById(R.id.player_loading));
                        if (pb != null) {
                            pb.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                // The alert with exactly this message is swallowed: the adapter shows its error
                // view and the alert is cancelled, so no dialog appears. Any other alert takes the
                // default path.
                if (mInfoFlowAdapter != null && "youtube_player_JumpToOriginUrl".equals(message)) {
                    mInfoFlowAdapter.showErrorView();
                    result.cancel();
                    return true;
                }

                return super.onJsAlert(view, url, message, result);
            }
        };
        mInfoFlowAdapter = new InfoFlowAdapter(webChromeClient);

        mInfoFlowAdapter.setNormalVideoPlayerHelper(mNormalVideoPlayerHelper);
        mInfoFlowAdapter.setHeadVisibleNoNotify(false);
        // Stops any playing video before opening the praise screen, then logs a myspace_click
        // event on the post thread.
        xiugaiActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PraiseActivity.class);
                stopVideoOnDrag();
                mContext.startActivity(intent);

                mPostHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        IStatisticsImp.getInstance().onEvent("myspace_click", null);
                    }
                });

            }
        });

        // Marks a pending scroll-to-top refresh, hides the button and smooth-scrolls to row 0. The
        // scroll listener finishes the job once scrolling comes to rest at the top.
        mScrollTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecyclerView != null) {
                    mScrollFresh = true;
                    startScrollTopAnimator(mScrollTopView, false);
                    mRecyclerView.smoothScrollToPosition(0);
                }
            }
        });

        // Shows cached items first and fills mDatasMap from the same cache.
        getNewsFlowCache(context);
        show(null);
        mRecyclerView.setAdapter(mInfoFlowAdapter);
        // Pulling at the bottom loads more items, and pulling at the top refreshes.
        mSwipeRefreshLayout.setOnBottomRefreshListener(new SwipeRefreshLayout.OnBottomRefreshListener() {
            @Override
            public void onBottomRefresh() {
                loadData(LOAD_DATA_TYPE_MORE);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(LOAD_DATA_TYPE_REFRESH);
            }
        });
        HotUrlData.setHotUrlActivityOpened();

        // Stores the current time as cache_time. clearCache measures the two-day interval from
        // this value.
        saveCacheTime();
    }

    /**
     * Fills mDatasMap and the adapter from the stored news. A null or empty cache leaves the
     * adapter as it was.
     */
    private void getNewsFlowCache(Context context) {
        if (mDatasMap != null) {
            mDatasMap.clear();
        }
        List<NewsListBean> cacheNewsFlow = InformationNet.getOldCacheNews(context.getApplicationContext(), mDatasMap);
        if (cacheNewsFlow != null && cacheNewsFlow.size() > 0) {
            mInfoFlowAdapter.setNewsList(cacheNewsFlow);
        }
    }

    public void loadNewsFlow() {
        loadData(LOAD_DATA_TYPE_FIRST);
    }

    /**
     * Logs a news_refresh event with the type on the post thread, then starts the background
     * fetch. The header spinner is turned on here only for the first load; the pull, scroll-to-top
     * and refresh paths show it themselves.
     */
    private void loadData(final int type) {
        if (mPostHandler != null) {
            mPostHandler.post(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("refresh_type", String.valueOf(type));
                    IStatisticsImp.getInstance().onEvent("news_refresh", params);
                }
            });
        }
        if (type == LOAD_DATA_TYPE_FIRST) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        refreshListData(type);
    }

    /**
     * Sets up the list: layout manager, adapter, and a scroll listener that pauses image loading
     * while the list moves, stops a video that scrolls out of view, and drives the scroll-to-top
     * button. Change animations are off, so updated rows are rebound in place without a
     * cross-fade.
     */
    private void show(List<HotUrlItem> m) {

        mInfoFlowAdapter.setClickListener(new InfoFlowItemClickListener(this));
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        final SimpleItemAnimator itemAnimator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mInfoFlowAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // At rest, image loading resumes. If a scroll-to-top was requested and row 0 is
                // the first visible row, the title bar expands and a refresh starts 200 ms later.
                if (mContext != null) {
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            resumeGlide();
                            if (mScrollFresh) {
                                if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
                                    mTitleBar.setExpanded(true);
                                    mScrollFresh = false;
                                    recyclerView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mSwipeRefreshLayout != null) {
                                                mSwipeRefreshLayout.setRefreshing(true);
                                                loadData(LOAD_DATA_TYPE_REFRESH);
                                            }
                                        }
                                    }, 200);
                                }
                            }
                            break;
                        // Glide requests are paused while the list is dragged or settling, and
                        // resumed in the idle case above.
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            pauseGlide();
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            pauseGlide();
                            break;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Nothing is done while the RecyclerView is computing a layout.
                if (mRecyclerView != null && !mRecyclerView.isComputingLayout()) {
                    if (!mScrollFresh) {
                        setScrollTopViewVisibility(true);
                    }
                    // For example, a video at row 3 with rows 5 to 9 on screen is stopped. A
                    // negative position means no video is playing. The stop is posted so that it
                    // runs after this scroll callback has returned.
                    final int firstTime = mLayoutManager.findFirstVisibleItemPosition();
                    final int lastTime = mLayoutManager.findLastVisibleItemPosition();

                    int currentVideoPos = mInfoFlowAdapter.getCurrentVideoPos();
                    if (currentVideoPos >= 0 && (currentVideoPos < firstTime || currentVideoPos > lastTime)) {
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                mInfoFlowAdapter.stopVideoPlay();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void jumpToBrowser(HotUrlItem informationItem) {
        startBrowserActivity(null, informationItem.urlName, informationItem.url);
    }

    @Override
    public void jumpToBrowserFromNews(final NewsListBean newsListBean) {
        if (newsListBean != null) {
            final String title = newsListBean.getTitle();
            final String url = newsListBean.getJumpUrl();
            if (!TextUtils.isEmpty(url)) {
                startBrowserActivity(String.valueOf(newsListBean.getContentId()), title, url);
            }
            mPostHandler.post(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("contentId", String.valueOf(newsListBean.getContentId()));
                    params.put("type", String.valueOf(newsListBean.getType()));
                    IStatisticsImp.getInstance().onEvent("news_click", params);
                }
            });
        }
    }

    /**
     * Extras are added only when they are non-empty, so the browser finds the key missing rather
     * than holding an empty string. Any playing video is stopped before leaving, and a custom
     * transition is used.
     */
    private void startBrowserActivity(String contentId, String title, String url) {
        Intent intent = new Intent(mContext, BrowserActivity.class);
        if (!TextUtils.isEmpty(contentId)) {
            intent.putExtra("information_id", contentId);
        }
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("information_title", title);
        }
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("information_url", url);
        }
        stopVideoOnDrag();
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.hot_url_self_in, R.anim.hot_url_other_out);
    }

    @Override
    public void clickUser(final NewsListBean newsListBean) {
        final NewsUserBean userBean = newsListBean.getColumn();
        if (userBean != null && userBean.getColumnId() > 0) {
            Intent intent = new Intent(mContext, UserNewsFlowActivity.class);
            intent.putExtra("user_column_id", userBean.getColumnId());
            intent.putExtra("user_icon_url", userBean.getIconUrl());
            intent.putExtra("user_title", userBean.getTitle());
            intent.putExtra("user_descr", userBean.getDescr());
            stopVideoOnDrag();
            mContext.startActivity(intent);
            mPostHandler.post(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("category_id", String.valueOf(userBean.getColumnId()));
                    IStatisticsImp.getInstance().onEvent("news_category_id", params);
                }
            });
        } else {
            Log.e(TAG, "click user error: " + (userBean != null ? userBean.getColumnId() : null));
        }
    }

    @Override
    public void clickShare(NewsListBean newsListBean) {
        NewsFlowUtils.shareNewsFlow(mApplicationContext, newsListBean.getJumpUrl());
    }

    /**
     * Reports a news_show event on the post thread. A news item without a column sends an empty
     * columnId.
     */
    private void statisticNewsDisplay(final NewsListBean newsListBean, String position) {
        mPostHandler.post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("contentId", String.valueOf(newsListBean.getContentId()));
                params.put("type", String.valueOf(newsListBean.getType()));
                NewsUserBean userBean = newsListBean.getColumn();
                final String columnId = userBean != null ? String.valueOf(userBean.getColumnId()) : "";
                params.put("columnId", columnId);
                IStatisticsImp.getInstance().onEvent("news_show", params);
            }
        });
    }

    /**
     * Asks before saving url. On API 23 and up the write permission is checked first; without it,
     * the request goes out with code 100, and onRequestPermissionsResult then downloads the
     * pager's current image. An empty url only shows a failure toast.
     */
    private void showDownLoadDialog(final String url) {
        AlertDialog dialog = new AlertDialog.Builder(mContext).setCancelable(true).setMessage(R.string.downLoad_dialog_message).setPositiveButton(R.string.download_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!TextUtils.isEmpty(url)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mContext != null) {
                        Activity currentActivity = (Activity) mContext;
                        if (currentActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            currentActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, NewsFlowUtils.REQUEST_WRITE);
                        } else {
                            downLoadImage(url);
                        }
                    } else {
                        downLoadImage(url);
                    }
                } else {
                    Toast.makeText(mContext, R.string.download_image_fail, Toast.LENGTH_SHORT).show();
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).create();
        dialog.show();
    }

    /**
     * Asks before playing on a connection whose type is not 1. Confirming makes the bean the
     * adapter's current video: the old item is notified before the switch and the new item after
     * it, so both rows rebind.
     */
    private void showVideoDialog(final NewsListBean newsListBean) {
        AlertDialog dialog = new AlertDialog.Builder(mContext).setCancelable(true).setMessage(R.string.privacy_browser_video_network_into).setPositiveButton(R.string.play_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (newsListBean != null) {
                    mInfoFlowAdapter.notifyCurrentVideo(false);
                    mInfoFlowAdapter.setCurrentVideoBean(newsListBean);
                    mInfoFlowAdapter.notifyCurrentVideo(true);
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).create();
        dialog.show();
    }

    /**
     * Looks the id up in the inflated feed layout, not in the Activity.
     */
    private View findViewById(int id) {
        return mNewsFlowView.findViewById(id);
    }

    @Override
    public View getNewsFlowView() {
        return mNewsFlowView;
    }

    /**
     * Re-arms the feed when the host returns. It clears a pending scroll-to-top refresh, re-checks
     * the button without animation, and lets the host scroll again unless the overlay is showing.
     * It also makes this object the helper's player UI again if that was changed. A player state
     * saved in onStop is restored once.
     */
    @Override
    public void onResume() {
        mScrollFresh = false;
        setScrollTopViewVisibility(false);
        if (mDetailContainer != null && mDetailContainer.getVisibility() != View.VISIBLE) {
            if (mScrollCallBack != null) {
                mScrollCallBack.enableScroll(true);
            }
        }
        if (mNormalVideoPlayerHelper != null) {
            VideoPlayerUI videoPlayerUI = mNormalVideoPlayerHelper.getVideoPlayerUI();
            // The helper's UI is reset only when it points elsewhere, so an unchanged binding is
            // left alone.
            if (videoPlayerUI == null || !this.equals(videoPlayerUI)) {
                mNormalVideoPlayerHelper.setVideoPlayerUI(this);
            }
        }
        if (mActivityPaused) {
            if (mNormalVideoPlayerHelper.hasVideoUrl()) {
                mNormalVideoPlayerHelper.restorePlayerState();
            }
            mActivityPaused = false;
        }
        onUserEnter();
        resumeGlide();
        if (mInfoFlowAdapter != null) {
            mInfoFlowAdapter.resumeVideoWebView();
        }
    }

    /**
     * Reports time on screen, then pauses image requests and the video web views. The native
     * player state is saved later, in onStop.
     */
    @Override
    public void onPause() {
        onUserOut();
        pauseGlide();
        if (mInfoFlowAdapter != null) {
            mInfoFlowAdapter.pauseVideoWebView();
        }
    }

    /**
     * Saves the player only when a video is loaded, and sets mActivityPaused so that onResume
     * restores that state.
     */
    @Override
    public void onStop() {
        if (mNormalVideoPlayerHelper.hasVideoUrl()) {
            mActivityPaused = true;
            mNormalVideoPlayerHelper.savePlayerState();
        }
    }

    /**
     * Undoes the constructor. Receivers and callbacks are unregistered along the same API-level
     * split used to register them, adapter resources and caches are released, the post thread is
     * stopped, and the singleton is cleared so that the next init builds a new instance.
     */
    @Override
    public void onDestroy() {
        unregisterDownLoadBroadcast();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && hasRegisterNetWork && mNetStateReceiver != null) {
            if (mApplicationContext != null) {
                mApplicationContext.unregisterReceiver(mNetStateReceiver);
            }
            hasRegisterNetWork = false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mNetworkCallback != null && mConnectManager != null) {
            mConnectManager.unregisterNetworkCallback(mNetworkCallback);
        }
        if (mContentObserver != null) {
            ContentResolver contentResolver = mApplicationContext.getContentResolver();
            contentResolver.unregisterContentObserver(mContentObserver);
        }
        if (mInfoFlowAdapter != null) {
            mInfoFlowAdapter.releaseLoader();
            mInfoFlowAdapter.setCurrentVideoBean(null);
            mInfoFlowAdapter.clearGifCache();
        }
        if (mDatasMap != null) {
            mDatasMap.clear();
        }
        clearCache();
        HotUrlData.release();
        if (mPostThread != null) {
            // quitSafely lets messages that are already due finish, but drops delayed ones. A like
            // or collection push still waiting out its one second is therefore not sent now; its
            // rows stay in the cache tables until a later flush.
            mPostThread.quitSafely();
        }
        recycleGifDrawable();
        mScrollCallBack = null;
        mNewsFlowView = null;
        mContext = null;
        sInstance = null;
    }

    /**
     * Consumes back in this order: close the image pager, leave native full screen, then leave web
     * full screen through the page's callback. It returns false when nothing was open, so the host
     * handles back itself.
     */
    @Override
    public boolean onBackPressed() {
        if (mDotViewPager != null && mDotViewPager.getVisibility() == View.VISIBLE) {
            hideImageDetail();
            return true;
        }
        if (mNormalVideoPlayerHelper.hasVideoUrl() && mVideoFullView != null && mVideoFullView == mVideoConatiner) {     //正在全屏状态
            hideFullScreen();
            return true;
        } else {
            if (mVideoFullView != null && mFullScreenCallBack != null) {
                mFullScreenCallBack.onCustomViewHidden();
                return true;
            }
        }
        return false;
    }

    @Override
    public void showImageDetail(final NewsListBean newsListBean, final List<NewsContentImagesBean> m, int pos) {
        removeOrAddDetailView(true);
        initDotPager();
        if (mDotViewPager != null) {
            // The bean is stored as the pager's tag so that the download button can report its
            // content id.
            mDotViewPager.setTag(newsListBean);
            stopVideoOnDrag();
            if (mDetailContainer != null) {
                mDetailContainer.setVisibility(View.VISIBLE);
            }
            if (mScrollCallBack != null) {
                mScrollCallBack.enableScroll(false);
            }

            mPostHandler.post(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("contentId", String.valueOf(newsListBean.getContentId()));
                    params.put("type", String.valueOf(newsListBean.getType()));
                    IStatisticsImp.getInstance().onEvent("news_click", params);
                }
            });

            mTitleBar.setVisibility(View.GONE);
            mLoading.setVisibility(View.VISIBLE);
            if (mContext != null) {
                ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            mDotViewPager.clearAllViews();
            for (NewsContentImagesBean contentImagesBean : m) {
                if (mContext != null) {
                    final String url = contentImagesBean.getUrl();
                    mDotViewPager.addPageView(createImageContainer(url));
                } else {
                    return;
                }

            }
            mDotViewPager.associate(pos);
            mDotViewPager.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showGifDetail(final NewsListBean newsListBean, List<NewsContentImagesBean> m, int pos) {
        removeOrAddDetailView(true);
        initDotPager();
        if (mDotViewPager != null) {
            mDotViewPager.setTag(newsListBean);
            stopVideoOnDrag();
            if (mDetailContainer != null) {
                mDetailContainer.setVisibility(View.VISIBLE);
            }
            if (mScrollCallBack != null) {
                mScrollCallBack.enableScroll(false);
            }
            mPostHandler.post(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("contentId", String.valueOf(newsListBean.getContentId()));
                    params.put("type", String.valueOf(newsListBean.getType()));
                    IStatisticsImp.getInstance().onEvent("news_click", params);
                }
            });
            mLoading.setVisibility(View.VISIBLE);
            mDotViewPager.clearAllViews();
            if (mContext != null) {
                ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // Empties the gif list before new pages are built.
            recycleGifDrawable();
            for (NewsContentImagesBean contentImagesBean : m) {
                if (mContext != null) {
                    final String imageUrl = contentImagesBean.getImageUrl();
                    boolean isGif = false;
                    if (!TextUtils.isEmpty(imageUrl)) {
                        isGif = imageUrl.endsWith(".gif") || imageUrl.endsWith(".GIF");
                    }
                    View view = null;
                    view = isGif ? createGifContainer(imageUrl) : createImageContainer(imageUrl);
                    mDotViewPager.addPageView(view);
                } else {
                    return;
                }
            }
            mDotViewPager.associate(pos);
            mDotViewPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the pager: it clears the full-screen flag, drops the pages, detaches the detail view,
     * gives scrolling back to the host, and shows the title bar again. The overlay is hidden last.
     */
    @Override
    public void hideImageDetail() {
        if (mDotViewPager != null) {
            if (mContext != null) {
                ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mDotViewPager.setVisibility(View.GONE);
            } else {
                mDotViewPager.setVisibility(View.GONE);
            }
            mDotViewPager.clearAllViews();
            recycleGifDrawable();
        }
        removeOrAddDetailView(false);
        if (mScrollCallBack != null) {
            mScrollCallBack.enableScroll(true);
        }
        mTitleBar.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);
        if (mDetailContainer != null) {
            mDetailContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one gif page. A tap closes the pager at most once every 500 ms, and this limit is
     * shared with image pages through lastImageClick; for example, a second tap 300 ms after the
     * first is ignored. A long press offers to download the pager's current image.
     */
    private View createGifContainer(String gifUrl) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_gif_detail, null);
        v.setTag(gifUrl);
        final GifImageView imageView = (GifImageView) v.findViewById(R.id.image_detail);
        imageView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastImageClick > 500) {
                    lastImageClick = System.currentTimeMillis();
                    hideImageDetail();
                }
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String downLoadUrl = mDotViewPager.getImageDownloadUrl();
                if (TextUtils.isEmpty(downLoadUrl)) {
                    Log.e(TAG, "empty long click download url");
                } else {
                    showDownLoadDialog(downLoadUrl);
                }
                return true;
            }
        });
        ImageDisplay.displayWithGifTarget(imageView, gifUrl, new SimpleTarget<GifDrawable>() {
            @Override
            public void onResourceReady(GifDrawable resource,
                                        Transition<? super GifDrawable> transition) {

                // The spinner hides on the first result, whether it succeeds or fails.
                if (mLoading != null && mLoading.getVisibility() != View.GONE) {
                    mLoading.setVisibility(View.GONE);
                }

                try {
                    // The view then shows the e drawable built from the gif buffer, and the Glide
                    // request tied to the view is cleared in a posted runnable. Any exception here
                    // is only logged.
                    ByteBuffer byteBuffer = resource.getBuffer();
                    pl.droidsonroids.gif.GifDrawable pg = new pl.droidsonroids.gif.GifDrawable(byteBuffer);
                    mGifDrawableCache.add(pg);
                    imageView.setImageDrawable(pg);
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            Glide.with(imageView.getContext()).clear(imageView);
                        }
                    });
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {

                // A failure toast shows only when the failed gif is the page currently on screen,
                // matched by its download URL.
                if (mDotViewPager != null && mDotViewPager.getVisibility() == View.VISIBLE) {
                    String downLoadUrl = mDotViewPager.getImageDownloadUrl();
                    if (gifUrl.equals(downLoadUrl)) {
                        Toast.makeText(mApplicationContext, mApplicationContext.getResources().getString(R.string.downLoad_image_error), Toast.LENGTH_SHORT).show();
                    }
                }
                if (mLoading != null && mLoading.getVisibility() != View.GONE) {
                    mLoading.setVisibility(View.GONE);
                }
                super.onLoadFailed(errorDrawable);
            }
        });
        return v;
    }

    /**
     * Time of the last tap that closed the pager. All pages share it to debounce taps.
     */
    private long lastImageClick = 0L;

    /**
     * Builds a zoomable page for one image, with zoom up to four times by pinch or double tap. Tap
     * and long press behave as they do on gif pages.
     */
    private View createImageContainer(final String imageUrl) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_image_detail, null);
        v.setTag(imageUrl);
        final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) v.findViewById(R.id.image_detail);
        imageView.setMaxScale(4f);
        imageView.setDoubleTapZoomScale(4f);
        imageView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (System.currentTimeMillis() - lastImageClick > 500) {
                    lastImageClick = System.currentTimeMillis();
                    hideImageDetail();
                }

            }
        });

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String downLoadUrl = mDotViewPager.getImageDownloadUrl();
                if (TextUtils.isEmpty(downLoadUrl)) {
                    Log.e(TAG, "empty long click download url");
                } else {
                    showDownLoadDialog(downLoadUrl);
                }
                return true;
            }
        });
        ImageDisplay.displayImageWithTarget(imageView, imageUrl, new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (mDotViewPager != null && mDotViewPager.getVisibility() == View.VISIBLE) {
                    String downLoadUrl = mDotViewPager.getImageDownloadUrl();
                    // As with gifs, the toast shows only when the failed image is the page
                    // currently on screen.
                    if (imageUrl.equals(downLoadUrl)) {
                        Toast.makeText(mApplicationContext, mApplicationContext.getResources().getString(R.string.downLoad_image_error), Toast.LENGTH_SHORT).show();
                    }
                }
                mLoading.setVisibility(View.GONE);
                super.onLoadFailed(errorDrawable);
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // The bitmap is handed to the view as a cached bitmap, and the spinner hides.
                imageView.setImage(ImageSource.cachedBitmap(resource));
                mLoading.setVisibility(View.GONE);
            }
        });
        return v;
    }

    /**
     * Called by the list as rows come into view. A row tagged with a bean is reported once; the
     * hasDisplay flag prevents a second report on later scrolls.
     */
    @Override
    public void onViewDisplay(View v) {
        Object o = v.getTag();
        if (o != null && o instanceof NewsListBean) {
            NewsListBean n = (NewsListBean) o;
            if (!n.hasDisplay) {
                Log.d("lun", "" + mInfoFlowAdapter.getNewsList().indexOf(n));
                statisticNewsDisplay(n, "1");
                n.hasDisplay = true;
            }

        }
    }

    @Override
    public void onShow() {
        if (mPostHandler != null) {
            mPostHandler.post(new Runnable() {
                @Override
                public void run() {
                    IStatisticsImp.getInstance().onEvent("news_user", null);
                }
            });
        }
    }

    @Override
    public void onHide() {
    }

    @Override
    public void refresh() {
        if (mSwipeRefreshLayout != null) {
            mRecyclerView.scrollToPosition(0);
            mSwipeRefreshLayout.setRefreshing(true);
            loadData(LOAD_DATA_TYPE_REFRESH);
        }
    }

    @Override
    public void setHeadVisible(boolean visible) {
        if (mInfoFlowAdapter != null) {
            mInfoFlowAdapter.setHeadVisible(visible);
        }
    }

    @Override
    public void finish() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setFullContainer(ViewGroup container) {
        ViewGroup detailParent = (ViewGroup) mDetailView.getParent();
        if (detailParent != null) {
            detailParent.removeView(mDetailView);
        }
        if (container == null) {
            container = (ViewGroup) findViewById(R.id.full_container);
        }
        container.addView(mDetailView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void clickBack() {
        finish();
    }

    @Override
    public void clickYoutuBeView(final NewsListBean newsListBean, View view) {
        mPostHandler.post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("contentId", String.valueOf(newsListBean.getContentId()));
                params.put("type", String.valueOf(newsListBean.getType()));
                IStatisticsImp.getInstance().onEvent("news_click", params);
            }
        });

        final String url = newsListBean.getJumpUrl();
        if (!TextUtils.isEmpty(url)) {
            startBrowserActivity(String.valueOf(newsListBean.getContentId()), newsListBean.getTitle(), url);
        }
    }

    @Override
    public void clickCollection(NewsListBean newsListBean, View view) {
        pushDataNew(newsListBean, view, true);
    }

    @Override
    public void clickPraise(NewsListBean newsListBean, View view) {
        pushDataNew(newsListBean, view, false);
    }

    @Override
    public void clickNormalVideoView(final NewsListBean newsListBean, View view) {

        mPostHandler.post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("contentId", String.valueOf(newsListBean.getContentId()));
                params.put("type", String.valueOf(newsListBean.getType()));
                IStatisticsImp.getInstance().onEvent("news_click", params);
            }
        });
        if (mInfoFlowAdapter != null) {
            boolean netWorkAvailable = NetworkUtils.isNetworkAvailable(mApplicationContext);
            if (netWorkAvailable) {
                int netType = NetworkUtils.getNetType(mApplicationContext);
                if (netType != NetworkUtils.NET_TYPE_WIFI) {
                    showVideoDialog(newsListBean);
                } else {
                    mInfoFlowAdapter.notifyCurrentVideo(false);
                    mInfoFlowAdapter.setCurrentVideoBean(newsListBean);
                    mInfoFlowAdapter.notifyCurrentVideo(true);
                }
            } else {
                mInfoFlowAdapter.notifyCurrentVideo(false);
                mInfoFlowAdapter.setCurrentVideoBean(newsListBean);
                mInfoFlowAdapter.notifyCurrentVideo(true);
            }
        }
    }

    /**
     * Toggles like or collection at once and defers the server push. The bean and the news-table
     * row flip immediately, a row with the new state is added to the cache table, and a push is
     * queued one second later. A push already queued for the same kind is removed first, so quick
     * repeated taps send one request; for example, three like taps within a second leave one
     * POST_LIKE_DATA message and three cache rows.
     */
    private void pushDataNew(final NewsListBean newsListBean, final View view, final boolean isCollection) {
        if (mHttpUtils != null) {
            view.setEnabled(false);
            if (isCollection ? mPostHandler.hasMessages(POST_COLLECTION_DATA) : mPostHandler.hasMessages(POST_LIKE_DATA)) {
                if (isCollection) {
                    mPostHandler.removeMessages(POST_COLLECTION_DATA);
                } else {
                    mPostHandler.removeMessages(POST_LIKE_DATA);
                }
            }
            // checked is the state before the tap. The icon and the reported value below use its
            // inverse.
            boolean checked = isCollection ? newsListBean.getCollection() : newsListBean.getLike();
            long contentId = newsListBean.getContentId();
            ContentResolver resolver = mApplicationContext.getContentResolver();
            ContentValues values = new ContentValues();
            if (isCollection) {
                newsListBean.setCollection(!checked);
                values.put("is_collection", !checked ? 1 : 0);
            } else {
                newsListBean.setLike(!checked);
                values.put("is_like", !checked ? 1 : 0);
            }
            // content_id = ? selects the item's row in the news table, and its is_like or
            // is_collection column becomes 1 or 0.
            resolver.update(NewsFlowDBUtils.NEWS_FLOW_TABLE_URI, values, "content_id = ?", new String[]{String.valueOf(contentId)});

            values.clear();
            if (isCollection) {
                values.put("content_id", contentId);
                values.put("collection", newsListBean.getCollection() ? 1 : 0);
                resolver.insert(NewsFlowDBUtils.COLLECTION_CACHE_TABLE_URI, values);
                mPostHandler.sendEmptyMessageDelayed(POST_COLLECTION_DATA, 1000);
            } else {
                values.put("content_id", contentId);
                values.put("praise", newsListBean.getLike() ? 1 : 0);
                resolver.insert(NewsFlowDBUtils.LIKE_CACHE_TABLE_URI, values);
                mPostHandler.sendEmptyMessageDelayed(POST_LIKE_DATA, 1000);
            }
            // The icon shows the new state. For example, an item that was liked (checked true)
            // gets the normal heart.
            if (view instanceof ImageView) {
                if (isCollection) {
                    ((ImageView) view).setImageResource(
                            checked ? R.drawable.bt_star_normal : R.drawable.bt_star_selected);
                } else {
                    ((ImageView) view).setImageResource(
                            checked ? R.drawable.bt_love_normal : R.drawable.bt_love_selected);
                }
            }
            final boolean finalChecked = checked;
            mPostHandler.post(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("contentId", String.valueOf(newsListBean.getContentId()));
                    params.put("type", String.valueOf(newsListBean.getType()));
                    // is_check is the new state: 1 when the tap turned it on.
                    params.put("is_check", String.valueOf(finalChecked ? 0 : 1));
                    IStatisticsImp.getInstance().onEvent(isCollection ? "news_collect_id" : "news_like_id", params);
                }
            });
            view.setEnabled(true);
        }
    }

    /**
     * Creates the worker side: HttpUtils, the post HandlerThread and its handler, a network
     * listener that flushes pending likes and collections when connectivity returns, and the
     * observer that copies cache-table changes into the list. Each piece is created only if it is
     * missing.
     */
    @SuppressLint("MissingPermission")
    private void initPostThread() {
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        if (mPostThread == null) {
            mPostThread = new HandlerThread("post_thread");
            mPostThread.start();
        }
        if (mPostHandler == null) {
            // Messages are handled on the post thread, so updateLoadCollectionOrLike does its
            // network and database work away from the UI thread.
            mPostHandler = new Handler(mPostThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case POST_COLLECTION_DATA:
                            updateLoadCollectionOrLike(true);
                            break;
                        case POST_LIKE_DATA:
                            updateLoadCollectionOrLike(false);
                            break;
                        case POST_DATA:
                            updateLoadCollectionOrLike(true);
                            updateLoadCollectionOrLike(false);
                            break;
                    }
                }
            };
        }

        if (mConnectManager == null) {
            mConnectManager = (ConnectivityManager) mApplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // On API 24 and up a network callback is used, and each onAvailable triggers a full
            // flush of both kinds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (mNetworkCallback == null) {
                    mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            Log.d(TAG, "connect manager on available");
                            updateLoadDataFromLocal();
                        }
                    };
                }
                mConnectManager.requestNetwork(new NetworkRequest.Builder().build(), mNetworkCallback);
            } else {
                // Older versions listen for the connectivity broadcast instead and flush on every
                // connected, available network. A flush is also queued right after registration.
                mNetStateReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                            NetworkInfo networkInfo = mConnectManager.getActiveNetworkInfo();
                            if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
                                Log.d(TAG, "network state change available");
                                updateLoadDataFromLocal();
                            }
                        }
                    }
                };
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                mApplicationContext.registerReceiver(mNetStateReceiver, intentFilter);
                hasRegisterNetWork = true;
                updateLoadDataFromLocal();
            }
        }

        if (mContentObserver == null) {
            // The observer runs on mHandler's looper. A changed URI such as one ending in 42&1&1
            // means item 42 is now liked. A row on screen tagged with that id is updated in place;
            // otherwise the bean in mDatasMap is updated, so the row is correct when it is bound
            // again.
            mContentObserver = new ContentObserver(mHandler) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    if (uri != null && mRecyclerView != null) {
                        // last path segment: contentId&checked&type (type 0 = collection, 1 = like)
                        final String lastPathSegment = uri.getLastPathSegment();
                        if (!TextUtils.isEmpty(lastPathSegment)) {
                            if (lastPathSegment.contains("&")) {
                                String[] result = lastPathSegment.split("&");
                                if (result.length == 3) {
                                    Log.d(TAG, "on Cache DB Change: " + result.length + " : " + result[0] + " : " + result[1] + " : " + result[2]);
                                    int contentId = Integer.valueOf(result[0]);
                                    boolean isChecked = Integer.valueOf(result[1]) == 1;
                                    int type = Integer.valueOf(result[2]);
                                    // findViewWithTag compares with equals, so the row's tag must
                                    // be an Integer equal to the content id.
                                    View itemView = mRecyclerView.findViewWithTag(contentId);
                                    if (itemView != null) {
                                        switch (type) {
                                            case 0:
                                                updateLikeOrCollectionState(itemView, isChecked, true);
                                                break;
                                            case 1:
                                                updateLikeOrCollectionState(itemView, isChecked, false);
                                                break;
                                        }
                                    } else {
                                        // Items missing from both the screen and mDatasMap are
                                        // skipped. Their state comes from the database the next
                                        // time they load.
                                        if (mDatasMap != null && mDatasMap.size() > 0) {
                                            try {
                                                NewsListBean newsListBean = mDatasMap.get(contentId);
                                                if (newsListBean != null) {
                                                    switch (type) {
                                                        case 0:
                                                            if (newsListBean.getCollection() != isChecked) {
                                                                newsListBean.setCollection(isChecked);
                                                            }
                                                            break;
                                                        case 1:
                                                            if (newsListBean.getLike() != isChecked) {
                                                                newsListBean.setLike(isChecked);
                                                            }
                                                            break;
                                                    }
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            };
            ContentResolver contentResolver = mApplicationContext.getContentResolver();
            // notifyForDescendants is true, so changes reported on child URIs, such as those with
            // the id segment, reach the observer.
            contentResolver.registerContentObserver(NewsFlowDBUtils.COLLECTION_CACHE_TABLE_URI, true, mContentObserver);
            contentResolver.registerContentObserver(NewsFlowDBUtils.LIKE_CACHE_TABLE_URI, true, mContentObserver);
        }
    }

    /**
     * Reads the row's bean from the tag of praise_container and finds the icon by tag 1 for
     * collection or 2 for like. The bean and the icon change only when the bean differs from
     * isChecked, so a state the row already shows is left alone.
     */
    private void updateLikeOrCollectionState(View itemView, boolean isChecked, boolean isCollection) {
        final View cV = itemView.findViewById(R.id.praise_container);
        if (cV != null) {
            Object tag = cV.getTag();
            if (tag != null) {
                NewsListBean newsListBean = (NewsListBean) tag;
                ImageView v = (ImageView) itemView.findViewWithTag(isCollection ? 1 : 2);
                if (isCollection) {
                    if (newsListBean.getCollection() != isChecked) {
                        newsListBean.setCollection(isChecked);
                        if (v != null) {
                            v.setImageResource(isChecked ? R.drawable.bt_star_selected : R.drawable.bt_star_normal);
                        }
                    }
                } else {
                    if (newsListBean.getLike() != isChecked) {
                        newsListBean.setLike(isChecked);
                        if (v != null) {
                            v.setImageResource(isChecked ? R.drawable.bt_love_selected : R.drawable.bt_love_normal);
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces any queued single-kind or combined push with one immediate POST_DATA, which pushes
     * collections first and then likes.
     */
    private void updateLoadDataFromLocal() {
        if (mPostHandler.hasMessages(POST_COLLECTION_DATA)) {
            mPostHandler.removeMessages(POST_COLLECTION_DATA);
        }
        if (mPostHandler.hasMessages(POST_LIKE_DATA)) {
            mPostHandler.removeMessages(POST_LIKE_DATA);
        }
        if (mPostHandler.hasMessages(POST_DATA)) {
            mPostHandler.removeMessages(POST_DATA);
        }
        mPostHandler.sendEmptyMessage(POST_DATA);
    }

    @SuppressLint("MissingPermission")
    private void updateLoadCollectionOrLike(boolean isCollection) {
        if (mConnectManager != null) {
            NetworkInfo networkInfo = mConnectManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected() || !networkInfo.isAvailable()) {
                Log.e(TAG, "update local date fail for not available network: " + isCollection);
                return;
            }
        }
        if (mApplicationContext == null) {
            return;
        }
        ContentResolver resolver = mApplicationContext.getContentResolver();
        Uri uri = isCollection ? NewsFlowDBUtils.COLLECTION_CACHE_TABLE_URI : NewsFlowDBUtils.LIKE_CACHE_TABLE_URI;
        Cursor cursor = resolver.query(uri, null, null, null, null);
        try {
            // getColumnIndexOrThrow throws for a missing column. The catch logs it, and the cursor
            // is still closed in finally.
            final int contentIdIndex = cursor.getColumnIndexOrThrow("content_id");
            final int isCheckedIndex = cursor.getColumnIndexOrThrow(isCollection ? "collection" : "praise");
            if (cursor.getCount() > 0) {
                List<String> checkList = new ArrayList<>();
                List<String> uncheckList = new ArrayList<>();
                StringBuilder checkedIds = new StringBuilder();
                StringBuilder checkedPlaceholders = new StringBuilder();
                StringBuilder uncheckedIds = new StringBuilder();
                StringBuilder uncheckedPlaceholders = new StringBuilder();
                while (cursor.moveToNext()) {
                    String contentId = String.valueOf(cursor.getLong(contentIdIndex));
                    boolean isChecked = cursor.getInt(isCheckedIndex) == 1;
                    if (isChecked) {
                        // For example, rows (7,1), (7,1) and (9,0) give checkList [7] with checkedIds "7"
                        // and checkedPlaceholders "?", and uncheckList [9].
                        if (!checkList.contains(contentId)) {
                            checkList.add(contentId);
                            checkedIds.append(contentId).append(',');
                            checkedPlaceholders.append('?').append(',');
                        }
                    } else {
                        if (!uncheckList.contains(contentId)) {
                            uncheckList.add(contentId);
                            uncheckedIds.append(contentId).append(',');
                            uncheckedPlaceholders.append('?').append(',');
                        }
                    }
                }
                if (!checkList.isEmpty()) {
                    // The trailing comma is cut, so ids 7 and 12 become "7,12" with placeholders
                    // "?,?". Each placeholder is bound to one id from the list in the delete.
                    checkedIds.deleteCharAt(checkedIds.lastIndexOf(","));
                    checkedPlaceholders.deleteCharAt(checkedPlaceholders.lastIndexOf(","));
                    int result = mHttpUtils.sendPostToRemote(InformationURL.getUrl(isCollection ? InformationURL.UrlEnum.newsPushCollection : InformationURL.UrlEnum.newsPushLike), InformationNet.getDefaultHead(mApplicationContext), checkedIds.toString(), 1);
                    Log.d(TAG, "on send checkList: " + result);
                    if (result == 200) {
                        // A row that a tap changed while the request ran no longer holds the sent
                        // value and stays queued.
                        int num = resolver.delete(uri, "content_id IN (" + checkedPlaceholders.toString() + ") AND " + (isCollection ? "collection" : "praise") + " = 1", checkList.toArray(new String[checkList.size()]));
                        Log.d(TAG, "delete check count: " + num);
                    } else {
                        // The whole kind is retried after one second, including any group that
                        // already succeeded, which has been deleted and so is not sent again.
                        mPostHandler.removeMessages(isCollection ? POST_COLLECTION_DATA : POST_LIKE_DATA);
                        mPostHandler.sendEmptyMessageDelayed(isCollection ? POST_COLLECTION_DATA : POST_LIKE_DATA, 1000);
                    }
                }
                if (!uncheckList.isEmpty()) {
                    uncheckedIds.deleteCharAt(uncheckedIds.lastIndexOf(","));
                    uncheckedPlaceholders.deleteCharAt(uncheckedPlaceholders.lastIndexOf(","));
                    int result = mHttpUtils.sendPostToRemote(InformationURL.getUrl(isCollection ? InformationURL.UrlEnum.newsPushCollection : InformationURL.UrlEnum.newsPushLike), InformationNet.getDefaultHead(mApplicationContext), uncheckedIds.toString(), 0);
                    Log.d(TAG, "on send uncheckList: " + result);
                    if (result == 200) {
                        int num = resolver.delete(isCollection ? NewsFlowDBUtils.COLLECTION_CACHE_TABLE_URI : NewsFlowDBUtils.LIKE_CACHE_TABLE_URI, "content_id IN (" + uncheckedPlaceholders.toString() + ") AND " + (isCollection ? "collection" : "praise") + " != 1", uncheckList.toArray(new String[uncheckList.size()]));
                        Log.d(TAG, "delete uncheck count: " + num);
                    } else {
                        mPostHandler.removeMessages(isCollection ? POST_COLLECTION_DATA : POST_LIKE_DATA);
                        mPostHandler.sendEmptyMessageDelayed(isCollection ? POST_COLLECTION_DATA : POST_LIKE_DATA, 1000);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Looks the pager up only once and wires its download button. The button reports the shown
     * item's content id, then downloads the current image; on API 23 and up it first asks for the
     * write permission with request code 100.
     */
    private void initDotPager() {
        if (mDotViewPager == null) {
            mDotViewPager = (DotViewPager) findViewById(R.id.dot_view_pager);
            mDotViewPager.getDownLoadView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDotViewPager != null && mDotViewPager.getTag() != null && mDotViewPager.getTag() instanceof NewsListBean) {
                        final NewsListBean newsListBean = (NewsListBean) mDotViewPager.getTag();
                        mPostHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("contentId", String.valueOf(newsListBean.getContentId()));
                                IStatisticsImp.getInstance().onEvent("news_picture_download", params);
                            }
                        });
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mContext != null) {
                        Activity currentActivity = (Activity) mContext;
                        if (currentActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            currentActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, NewsFlowUtils.REQUEST_WRITE);
                        } else {
                            onDownLoadImage();
                        }
                    } else {
                        onDownLoadImage();
                    }
                }
            });
        }
    }

    /**
     * Handles only request code 100. The download goes ahead unless a listed permission came back
     * denied, and it always uses the pager's current image URL.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case NewsFlowUtils.REQUEST_WRITE: {
                boolean isGranted = true;
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i] != null && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isGranted = false;
                        break;
                    }
                }
                if (isGranted) {
                    onDownLoadImage();
                }
                break;
            }
        }
    }

    private void onDownLoadImage() {
        // An empty URL from the pager is logged and nothing is downloaded.
        String downLoadUrl = mDotViewPager.getImageDownloadUrl();
        if (TextUtils.isEmpty(downLoadUrl)) {
            Log.e(TAG, "empty download url");
        } else {
            downLoadImage(downLoadUrl);
        }
    }

    /**
     * Queues a download into the public Downloads folder, named after the text after the URL's
     * last slash, with no system notification. For example, .../img/a.jpg is saved as a.jpg. The
     * returned id is recorded so that DownLoadReceiver reacts only to this download.
     */
    public void downLoadImage(String downLoadUrl) {
        Uri uri = Uri.parse(downLoadUrl);
        String filename = downLoadUrl.substring(downLoadUrl.lastIndexOf('/') + 1, downLoadUrl.length());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        request.allowScanningByMediaScanner();
        request.setTitle(filename);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        if (mDownLoadManager == null) {
            mDownLoadManager = (DownloadManager) mApplicationContext.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        long id = mDownLoadManager.enqueue(request);
        if (!mDownLoadIds.contains(id)) {
            mDownLoadIds.add(id);
        }
    }

    /**
     * Registered on the application context from the constructor and released in onDestroy;
     * hasRegisterDownLoad records the registration.
     */
    private void registerDownLoadBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        mDownLoadReceiver = new DownLoadReceiver();
        mApplicationContext.registerReceiver(mDownLoadReceiver, intentFilter);
        hasRegisterDownLoad = true;
    }

    /**
     * Unregisters only once and forgets every tracked download id.
     */
    private void unregisterDownLoadBroadcast() {
        if (mDownLoadReceiver != null && hasRegisterDownLoad) {
            if (mApplicationContext != null) {
                mApplicationContext.unregisterReceiver(mDownLoadReceiver);
            }
            hasRegisterDownLoad = false;
            mDownLoadIds.clear();
        }
    }

    /**
     * Shows a finished toast when a download listed in mDownLoadIds completes with a non-empty
     * title, then forgets that id. Completions of other downloads are ignored.
     */
    public class DownLoadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mDownLoadManager != null) {
                String downLoadAction = intent.getAction();
                // -1 marks a broadcast that carries no download id.
                long downLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(downLoadAction) && downLoadId != -1) {
                    if (mDownLoadIds.contains(downLoadId)) {
                        DownloadManager.Query q = new DownloadManager.Query();
                        q.setFilterById(downLoadId);
                        Cursor c = mDownLoadManager.query(q);
                        try {
                            if (c.moveToFirst()) {
                                String title = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
                                if (!TextUtils.isEmpty(title)) {
                                    String text = context.getApplicationContext().getResources().getString(R.string.download_image_finish);
                                    Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (c != null) {
                                c.close();
                            }
                        }
                        // downLoadId is a long, so it is boxed and removed by value, not by index.
                        mDownLoadIds.remove(downLoadId);
                    }
                }
            }
        }
    }

    /**
     * Handles a web page asking for full screen. If anything is already in full screen, the
     * request is refused through callback. Otherwise the page's view fills mDetailContainer in
     * landscape with the status bar hidden, and callback is kept for leaving later.
     */
    private void showVideoFullScreen(View view, WebChromeClient.CustomViewCallback callback) {
        if (mDetailContainer != null) {
            if (mVideoFullView != null) {
                callback.onCustomViewHidden();
                return;
            } else {
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mVideoFullView = view;
                mVideoFullView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = mVideoFullView.getLayoutParams();
                if (params == null) {
                    // -1 is MATCH_PARENT, so the view fills the overlay in both directions.
                    params = new ViewGroup.LayoutParams(-1, -1);
                } else {
                    params.height = -1;
                    params.width = -1;
                }
                mVideoFullView.setLayoutParams(params);
                mFullScreenCallBack = callback;
                mDetailContainer.setVisibility(View.VISIBLE);
                mDetailContainer.addView(view);
                ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Leaves web full screen: back to portrait, the custom view removed, the overlay hidden, the
     * page told through the stored callback, and the full-screen flag cleared. It does nothing
     * when no view is in full screen.
     */
    private void hideVideoFullScreen() {
        if (mVideoFullView == null) {
            return;
        }
        ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mVideoFullView.setVisibility(View.GONE);
        mDetailContainer.removeView(mVideoFullView);
        mVideoFullView = null;
        mDetailContainer.setVisibility(View.GONE);
        if (mFullScreenCallBack != null) {
            mFullScreenCallBack.onCustomViewHidden();
        }
        ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Stops whatever the adapter is playing. It is called before every navigation and before list
     * changes.
     */
    public void stopVideoOnDrag() {
        if (mInfoFlowAdapter != null) {
            mInfoFlowAdapter.stopVideoPlay();
        }
    }

    /**
     * Glide is touched only while the Activity still exists and is not destroyed.
     */
    private void resumeGlide() {
        if (mContext != null && ((Activity) mContext) != null && !((Activity) mContext).isDestroyed()) {
            Glide.with(mContext).resumeRequests();
        }
    }

    private void pauseGlide() {
        if (mContext != null && ((Activity) mContext) != null && !((Activity) mContext).isDestroyed()) {
            Glide.with(mContext).pauseRequests();
        }
    }

    private void onUserEnter() {
        userTime = System.currentTimeMillis();
    }

    /**
     * Reports the time since onUserEnter with page 0. For example, a resume at 10000 and a pause
     * at 40000 reports 30000.
     */
    private void onUserOut() {
        if (mPostHandler != null) {
            mPostHandler.post(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("time", String.valueOf(System.currentTimeMillis() - userTime));
                    params.put("page", "0");
                    IStatisticsImp.getInstance().onEvent("news_time", params);
                }
            });
        }

    }

    /**
     * Stores at most the first ten items of a response as old news and indexes them in mDatasMap.
     * The cache flag is true for first and refresh loads and false for load-more.
     */
    private void saveRemoteCache(NewsBean n, int loadType) {
        if (n != null && n.getData() != null) {
            List<NewsListBean> newsList = n.getData().getNewsList();
            boolean cache = loadType == LOAD_DATA_TYPE_FIRST || loadType == LOAD_DATA_TYPE_REFRESH;
            if (newsList != null) {
                if (newsList.size() > 0) {
                    InformationNet.cacheOldNews(mApplicationContext, newsList.size() > 10 ? newsList.subList(0, 10) : newsList, cache);
                    if (mDatasMap != null) {
                        int size = newsList.size();
                        if (size > 10) {
                            size = 10;
                        }
                        for (int i = 0; i < size; i++) {
                            NewsListBean newsListBean = newsList.get(i);
                            mDatasMap.put(newsListBean.getContentId(), newsListBean);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears Glide's memory cache whenever the Activity is still set. The age test compares
     * cache_time with CLEAR_CACHE_INTERVAL, and 0 means no time was stored.
     */
    private void clearCache() {
        if (mApplicationContext != null) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
            long cacheTime = sharedPreferences.getLong("cache_time", 0L);
            if (mContext != null) {
                Glide.get(mContext).clearMemory();
            }
            if (cacheTime > 0L) {
                long diff = System.currentTimeMillis() - cacheTime;
                if (diff > CLEAR_CACHE_INTERVAL) {
                    // clear cache
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            if (mApplicationContext != null) {
                                Glide.get(mApplicationContext).clearDiskCache();
                            }
                            return null;
                        }
                    }.execute();
                }
            }
        }
    }

    private void saveCacheTime() {
        // Written with apply, so the preference is saved in the background.
        if (mApplicationContext != null) {
            PreferenceManager.getDefaultSharedPreferences(mApplicationContext).edit().putLong("cache_time", System.currentTimeMillis()).apply();
        }
    }

    /**
     * Calls a() on each non-null entry whose b() is false, then empties the list.
     */
    private void recycleGifDrawable() {
        if (mGifDrawableCache != null && mGifDrawableCache.size() > 0) {
            for (pl.droidsonroids.gif.GifDrawable pg : mGifDrawableCache) {
                if (pg != null && !pg.isRecycled()) {
                    pg.recycle();
                }
            }
            mGifDrawableCache.clear();
        }
    }

    /**
     * Shows the button once the last visible row index is 5 or more and hides it below that. With
     * canShow false, it becomes visible without animation and a needed hide is skipped; for
     * example, onResume at row 8 shows it at once, and at row 2 leaves it as it was.
     */
    private void setScrollTopViewVisibility(boolean canShow) {
        if (mScrollTopView != null && mLayoutManager != null) {
            int position = mLayoutManager.findLastVisibleItemPosition();
            boolean isScrollTopViewVisible = mScrollTopView.getVisibility() == View.VISIBLE;
            if (position >= POSTION_TO_SHOW_SCROLL_TOP && !isScrollTopViewVisible) {
                mScrollTopView.setVisibility(View.VISIBLE);
                if (canShow) {
                    startScrollTopAnimator(mScrollTopView, true);
                }
            } else if (position < POSTION_TO_SHOW_SCROLL_TOP && isScrollTopViewVisible) {
                if (canShow) {
                    startScrollTopAnimator(mScrollTopView, false);
                }
            }
        }
    }

    /**
     * Each direction cancels the other's running animation, so the two never fight. Animators are
     * inflated once and reused. The hide listener is added only when that animator is created, and
     * it sets INVISIBLE at the end, so the button keeps its layout space. A hide that is already
     * running is left to finish rather than restarted.
     */
    private void startScrollTopAnimator(final View view, boolean isShow) {
        if (isShow) {
            if (mScrollTopViewShowAnim == null) {
                mScrollTopViewShowAnim = (AnimatorSet) AnimatorInflater.loadAnimator(mApplicationContext, R.animator.scroll_top_show_animator);
            }
            if (mScrollTopViewHideAnim != null && mScrollTopViewHideAnim.isRunning()) {
                mScrollTopViewHideAnim.cancel();
            }
            mScrollTopViewShowAnim.setTarget(view);
            view.clearAnimation();
            mScrollTopViewShowAnim.start();
        } else {
            if (mScrollTopViewShowAnim != null && mScrollTopViewShowAnim.isRunning()) {
                mScrollTopViewShowAnim.cancel();
            }
            if (mScrollTopViewHideAnim == null) {
                mScrollTopViewHideAnim = (AnimatorSet) AnimatorInflater.loadAnimator(mApplicationContext, R.animator.scroll_top_hide_animator);
                mScrollTopViewHideAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mScrollTopView.setVisibility(View.INVISIBLE);
                    }
                });
            } else if (mScrollTopViewHideAnim.isRunning()) {
                return;
            }
            mScrollTopViewHideAnim.setTarget(view);
            view.clearAnimation();
            mScrollTopViewHideAnim.start();
        }
    }

    /**
     * Detaches the detail view from any parent, then adds it to the overlay when isAdd is true.
     * Detaching first is needed because adding a view that still has a parent throws.
     */
    private void removeOrAddDetailView(boolean isAdd) {
        if (mDetailView != null) {
            ViewParent vp = mDetailView.getParent();
            if (vp != null) {
                ((ViewGroup) vp).removeView(mDetailView);
            }
        }
        if (isAdd && mDetailContainer != null) {
            mDetailContainer.addView(mDetailView);
        }
    }

    @SuppressLint("MissingPermission")
    private synchronized void refreshListData(final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mLoadLock) {
                if (mApplicationContext != null) {
                    if (mConnectManager != null) {
                        NetworkInfo networkInfo = mConnectManager.getActiveNetworkInfo();
                        if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()) {
                            mNewsList = null;
                            Message msg = new Message();
                            msg.what = LOAD_DATA_TYPE_ERROR;
                            msg.arg1 = LOAD_DATA_TYPE_ERROR;
                            mHandler.sendMessage(msg);
                            return;
                        }
                    }
                    // The refresh cache holds the batch prefetched by an earlier load.
                    List<NewsListBean> tempList = InformationNet.getRefreshCache(mApplicationContext, null);
                    if (tempList != null && tempList.size() > 0) {
                        boolean cache = type == LOAD_DATA_TYPE_FIRST || type == LOAD_DATA_TYPE_REFRESH;
                        InformationNet.cacheOldNews(mApplicationContext, tempList.size() > 10 ? tempList.subList(0, 10) : tempList, cache);
                        if (mDatasMap != null) {
                            int size = tempList.size();
                            if (size > 10) {
                                size = 10;
                            }
                            for (int i = 0; i < size; i++) {
                                NewsListBean newsListBean = tempList.get(i);
                                mDatasMap.put(newsListBean.getContentId(), newsListBean);
                            }
                        }
                        mNewsList = tempList;
                        Message msg = new Message();
                        msg.what = type;
                        msg.obj = tempList;
                        mHandler.sendMessage(msg);
                        // The used prefetch is cleared before the next one is fetched, so the same
                        // batch is not shown twice.
                        InformationNet.clearRefreshCache(mApplicationContext);
                        NewsBean newsBean = new InformationNet().getNewsList(mApplicationContext, InformationURL.UrlEnum.news, 10);
                        if (newsBean != null && newsBean.getCode() == 200 && newsBean.getData() != null) {
                            InformationNet.saveRefreshCache(mApplicationContext, newsBean.getData().getNewsList());
                        }
                    } else {
                        NewsBean newsBean = new InformationNet().getNewsList(mApplicationContext, InformationURL.UrlEnum.news, 20);
                        if (newsBean != null && newsBean.getCode() == 200) {
                            saveRemoteCache(newsBean, type);
                            if (newsBean.getData() != null) {
                                List<NewsListBean> newsList = newsBean.getData().getNewsList();
                                int size;
                                if (newsList != null && (size = newsList.size()) > 10) {
                                    InformationNet.saveRefreshCache(mApplicationContext, newsList.subList(10, size));
                                    mNewsList = newsList.subList(0, 10);
                                } else {
                                    mNewsList = newsList;
                                }
                            } else {
                                mNewsList = null;
                            }
                            Message msg = new Message();
                            msg.what = type;
                            msg.obj = mNewsList;
                            mHandler.sendMessage(msg);
                        } else {
                            mNewsList = null;
                            Message msg = new Message();
                            msg.what = LOAD_DATA_TYPE_ERROR;
                            // -1 when no response came at all, otherwise the server's code, which
                            // mHandler checks for 705.
                            msg.arg1 = newsBean != null ? newsBean.getCode() : -1;
                            mHandler.sendMessage(msg);
                        }
                    }
                } else {
                    mNewsList = null;
                }
                }
            }
        }).start();
    }
}
