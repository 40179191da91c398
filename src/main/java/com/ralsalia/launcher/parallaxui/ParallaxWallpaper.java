/*
 * Moves the system wallpaper with device motion, on top of the launcher's own page offsets.
 * start() stores the starting values, and configureAndStartParallax then measures the display and
 * the wallpaper, asks WallpaperManager for a large enough wallpaper and starts a ParallaxScroller;
 * if the wallpaper size is unknown it retries through a Handler. For each axis, OffsetParams
 * splits the wallpaper's spare margin into a share driven by the client's page offsets and a share
 * driven by parallax. The scroller calls mScrollHandler.onScroll with pixel deltas, which become
 * normalized parallax offsets. setWallpaperOffsets mixes these with the client offsets into 0..1
 * values and sends them to WallpaperManager and the Listener. A "Real" set comes from the actual
 * wallpaper size and a "Fake" set from caller-given values; in preview mode nothing is sent to
 * WallpaperManager.
 */
package com.ralsalia.launcher.parallaxui;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Trace;
import android.util.Log;
import android.view.WindowManager;

import java.lang.reflect.Method;

import static com.ralsalia.launcher.parallaxui.ParallaxUtils.PARALLAX_PITCH_EXTENT;
import static com.ralsalia.launcher.parallaxui.ParallaxUtils.PARALLAX_ROLL_EXTENT;
import static com.ralsalia.launcher.parallaxui.ParallaxUtils.clamp_0_1;
import static com.ralsalia.launcher.parallaxui.ParallaxUtils.sDebugParallax;
import static com.ralsalia.launcher.parallaxui.ParallaxUtils.sVerboseParallax;

/**
 * Instance state is shared by the entry points, the retry runnable and the scroller callback. The
 * OffsetParams must be built by configureWithResolution before onScroll, setWallpaperOffsetSteps
 * or setWallpaperOffsets read them.
 */
public class ParallaxWallpaper
{

    private static final String TAG = "ParallaxUI";

    /**
     * The scroller's maximum offsets in pixels for layer mZ. startParallaxScroller multiplies the
     * normalized mScrollStartOffsets by these to get a start position in pixels.
     */
    private Point mMaxScrollOffsets = new Point();
    /**
     * Preview size from startPreview. In preview mode it is used as the wallpaper resolution.
     */
    private PointF mPreviewResolution = new PointF();
    /**
     * The two ratio values passed to start(). They serve as the resolution of the Fake params only
     * when both are positive; otherwise the real resolution is used.
     */
    private PointF mFakeResolution = new PointF();

    private OffsetParams mRealOffsetParams = null;
    private OffsetParams mFakeOffsetParams = null;
    /**
     * The client's page offsets, kept within 0..1 by every writer.
     */
    private PointF mClientOffsets = new PointF();
    /**
     * Step sizes from the client. They are scaled by the real client share before being handed to
     * WallpaperManager.
     */
    private PointF mClientOffsetSteps = new PointF(1, 1);
    /**
     * Normalized parallax position. It is usually within -1..1, but a graphical-continuity start
     * can put it outside that range until onScroll pulls it back.
     */
    private PointF mParallaxOffsets = new PointF();
    /**
     * Last raw parallax value from onScroll. Null means the next callback only records a baseline.
     */
    private PointF mPrevParallaxOffsets = null;
    private PointF mInitClientOffsets = new PointF(0.5f, 0.5f);
    private PointF mInitActualOffsets = new PointF(0.5f, 0.5f);
    /**
     * Normalized start position for the scroller, with its magnitude capped at 3.
     */
    private PointF mScrollStartOffsets = new PointF(0, 0);
    private boolean mPreviewMode = false;
    private boolean mConfigured = false;
    private Point mRealWallpaperResolution = new Point();
    private Point mDisplayResolution = new Point();
    /**
     * When true, configureWithResolution picks a starting parallax offset so that the first mixed
     * offset matches mInitActualOffsets.
     */
    private boolean mEnsureGraphicalContinuity = false;
    private float mZ = 0;
    /**
     * Counts failed configure attempts. With MAX_CONFIG_ATTEMPS at 5 there are at most five tries,
     * one direct and four posted CONFIG_RETRY_DELAY ms apart.
     */
    private int mConfigFailCount = 0;
    private final int CONFIG_RETRY_DELAY = 1000;
    private final int MAX_CONFIG_ATTEMPS = 5;
    /**
     * Set when the continuity start offset on an axis exceeds ±1. While set, onScroll lets that
     * axis drift back toward the sensor value instead of jumping to it.
     */
    private boolean mXParallaxOffsetsOutOfRange = false;
    private boolean mYParallaxOffsetsOutOfRange = false;

    private Context mContext;
    private IBinder mWindowToken;
    private WallpaperManager mWallpaperManager;
    private ParallaxScroller mParallaxScroller;
    private Handler mHandler;
    private Listener mListener;

    /**
     * Last known wallpaper resolution, shared by all instances. It is used when the wallpaper
     * drawable is not ready yet, and guarded by the synchronized getWallpaperResolutionOrNull.
     */
    private static Point mCachedWallpaperResolution;

    /**
     * Receives the mixed real offsets, the mixed fake offsets and the normalized parallax offsets
     * after every update.
     */
    interface Listener {
        void onWallpaperOffsetsChanged(
            float actualXOffset, float actualYOffset,
            float fakeXOffset, float fakeYOffset,
            float pitchOffset, float rollOffset
        );
    }

    /**
     * Per-resolution split of the scroll range. Margin = (wallpaper − display) / 2 per axis. The
     * parallax extent is the smaller of the margin and the scroller's maximum. The parallax share
     * is extent / margin, and the client share is the remainder. mOffsets holds the last mixed
     * result.
     */
    private static class OffsetParams {

        private Point mMaxScrollerOffsets = new Point();
        private PointF mParallaxScrollExtent = new PointF();
        private PointF mClientOffsetShare = new PointF();
        private PointF mParallaxOffsetShare = new PointF();
        private PointF mOffsets = new PointF();
        private String mName;

        OffsetParams(String name) {
            mName = name;
        }
    }

    /**
     * Only stores dependencies. Nothing is configured until start or startPreview runs.
     */
    ParallaxWallpaper(Context context, IBinder windowToken, Listener listener) {
        Log.i(TAG, "new ParallaxWallpaper(windowToken: " + windowToken + ")");
        mContext = context;
        mWindowToken = windowToken;
        mListener = listener;
        mWallpaperManager = WallpaperManager.getInstance(mContext);
    }

    /**
     * Returns true when the wallpaper size is known or cached, and false sends
     * configureAndStartParallax into a retry. Example: display 1080x1920, scroller maximum 40x60
     * and a current desired size of 2160x1920 give a minimum of 1160x2040, so 2160x2040 is
     * suggested.
     */
    private boolean configure(float z, PointF fakeWallpaperResolution, PointF initClientOffsets, PointF initActualOffsets) {
        Log.i(TAG, "ParallaxWallpaper.configure(" +
            "z: " + z +
            ", initClientOffsets: " + initClientOffsets +
            ", initActualOffsets: " + initActualOffsets + "){");
        // Returns true so that the caller counts this as success and starts the scroller without
        // touching WallpaperManager.
        if (mPreviewMode) {
            Log.w(TAG, "*** ParallaxWallpaper.configure(): should not be called in preview mode", new Throwable());
            return true;
        }
        mConfigured = true;

        getDisplayResolution(mContext, mDisplayResolution);
        // Unless the cache is used, an unknown size leaves the output at zero. The display size is
        // then substituted, so margins and parallax shares are zero until a retry succeeds.
        boolean knowWallpaperResolution = getWallpaperResolutionOrNull(mContext, mDisplayResolution, mRealWallpaperResolution);
        if (!knowWallpaperResolution) {
            mRealWallpaperResolution.x = mDisplayResolution.x;
            mRealWallpaperResolution.y = mDisplayResolution.y;
        }
        PointF realWallpaperResolution = new PointF(mRealWallpaperResolution);
        // Runs before the size suggestion because it creates mParallaxScroller, which is queried
        // just below.
        configureWithResolution(z, realWallpaperResolution, fakeWallpaperResolution, initClientOffsets, initActualOffsets);

        // Make sure the wallpaper is big enough:
        Point currDesiredDimensions = new Point(
            mWallpaperManager.getDesiredMinimumWidth(),
            mWallpaperManager.getDesiredMinimumHeight()
        );
        Point maxParallaxOffsets = new Point();
        mParallaxScroller.getMaxScrollOffsets(mZ, maxParallaxOffsets);
        Point minDesiredDimensions = new Point(
            mDisplayResolution.x + (int)Math.ceil(maxParallaxOffsets.x) * 2,
            mDisplayResolution.y + (int)Math.ceil(maxParallaxOffsets.y) * 2
        );
        if (sDebugParallax) {
            Log.i(TAG, "displayResolution: " + mDisplayResolution);
            Log.i(TAG, "maxParallaxOffsets: " + maxParallaxOffsets);
            Log.i(TAG, "currDesiredDimensions: " + currDesiredDimensions);
            Log.i(TAG, "minDesiredDimensions: " + minDesiredDimensions);
        }
        // The suggested size only grows on each axis; a larger existing desired size is kept.
        if (minDesiredDimensions.x > currDesiredDimensions.x ||
            minDesiredDimensions.y > currDesiredDimensions.y) {
            Point newDesiredDimentsions = new Point(
                Math.max(minDesiredDimensions.x, currDesiredDimensions.x),
                Math.max(minDesiredDimensions.y, currDesiredDimensions.y)
            );
            if (sDebugParallax) {
                Log.i(TAG, "newDesiredDimentsions: " + newDesiredDimentsions);
            }
            // A failed suggestion is logged and ignored, and configuration still counts as done.
            try {
                mWallpaperManager.suggestDesiredDimensions(
                    newDesiredDimentsions.x,
                    newDesiredDimentsions.y
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.i(TAG, "} ParallaxWallpaper.configure(), configured correctly: " + knowWallpaperResolution);
        return knowWallpaperResolution;
    }

    /**
     * Runs on mHandler and repeats the whole configure-and-start sequence with the stored start
     * parameters. If configuration fails again it may post itself again.
     */
    private Runnable mRetryParallaxConfigurationRunnable = new Runnable() {
        public void run() {
            Log.i(TAG, "ParallaxManager.mRetryParallaxConfigurationRunnable.run(" +
                "mConfigFailCount: " + mConfigFailCount +
                "){");
            configureAndStartParallax();
            Log.i(TAG, "} ParallaxManager.mRetryParallaxConfigurationRunnable.run(), mConfigFailCount: " + mConfigFailCount);
        }
    };

    /**
     * On success the fail count is reset and the scroller starts. On failure a retry is posted
     * until the attempt limit is reached, after which parallax stays configured with whatever
     * resolution was used.
     */
    private void configureAndStartParallax() {
        if (configure(mZ, mFakeResolution, mInitClientOffsets, mInitActualOffsets)) {
            Log.i(TAG, "ParallaxManager.tryToConfigure(): configured correctly ~");
            mConfigFailCount = 0;
            startParallaxScroller();
        } else {
            mConfigFailCount++;
            if (mConfigFailCount < MAX_CONFIG_ATTEMPS) {
                // Handler() binds to the calling thread's Looper, so the first failing call must
                // happen on a Looper thread.
                if (mHandler == null) {
                    mHandler = new Handler();
                }
                mHandler.postDelayed(mRetryParallaxConfigurationRunnable, CONFIG_RETRY_DELAY);
            }
        }
    }

    /**
     * Example: a width of 1080 on the display and 2160 on the wallpaper gives a margin of 540.
     * With a scroller maximum of 40, the extent is 40, the parallax share is about 0.074 and the
     * client share about 0.926. The scroller maximum is taken for layer mZ.
     */
    private void configureOffsetParams(OffsetParams offsetParams, float z, PointF wallpaperResolution) {
        Point displayResolution = getDisplayResolution(mContext);
        PointF scrollMargins = new PointF(
            (wallpaperResolution.x - displayResolution.x) / 2,
            (wallpaperResolution.y - displayResolution.y) / 2
        );
        mParallaxScroller.getMaxScrollOffsets(mZ, offsetParams.mMaxScrollerOffsets);
        offsetParams.mParallaxScrollExtent.x = Math.min(scrollMargins.x, offsetParams.mMaxScrollerOffsets.x);
        offsetParams.mParallaxScrollExtent.y = Math.min(scrollMargins.y, offsetParams.mMaxScrollerOffsets.y);
        // If the wallpaper is no wider than the display, the margin is zero or negative, the
        // parallax share is 0 and the client offsets alone drive that axis.
        if (scrollMargins.x > 0) {
            offsetParams.mParallaxOffsetShare.x =
                1f * offsetParams.mParallaxScrollExtent.x / scrollMargins.x;
        } else {
            offsetParams.mParallaxOffsetShare.x = 0;
        }
        offsetParams.mClientOffsetShare.x = (1 - offsetParams.mParallaxOffsetShare.x);
        if (scrollMargins.y > 0) {
            offsetParams.mParallaxOffsetShare.y =
                1f * offsetParams.mParallaxScrollExtent.y / scrollMargins.y;
        } else {
            offsetParams.mParallaxOffsetShare.y = 0;
        }
        offsetParams.mClientOffsetShare.y = (1 - offsetParams.mParallaxOffsetShare.y);

        if (sDebugParallax) {
            Log.i(TAG, "ParallaxWallpaper.configureOffsetParams(" + offsetParams.mName + "){");
            Log.i(TAG, "displayResolution: " + displayResolution);
            Log.i(TAG, "wallpaperResolution: " + wallpaperResolution);
            Log.i(TAG, "scrollMargins: " + scrollMargins);
            Log.i(TAG, "mMaxScrollerOffsets: " + offsetParams.mMaxScrollerOffsets);
            Log.i(TAG, "mParallaxScrollExtent: " + offsetParams.mParallaxScrollExtent);
            Log.i(TAG, "mParallaxOffsetShare: " + offsetParams.mParallaxOffsetShare);
            Log.i(TAG, "mClientOffsetShare: " + offsetParams.mClientOffsetShare);
            Log.i(TAG, "} ParallaxWallpaper.configureOffsetParams()");
        }
    }

    /**
     * Builds both OffsetParams, resets client and parallax state, and pushes steps and offsets
     * right away. With continuity on, it solves the mix formula actual = cs·(c−0.5)+0.5−ps·p/2 for
     * p. Example: cs 0.9, ps 0.1, c 0.5 and desired 0.52 give p = 2·(0.5−0.52)/0.1 = −0.4. A
     * desired 0.6 gives −2 and sets the out-of-range flag.
     */
    private void configureWithResolution(float z, PointF realWallpaperResolution, PointF fakeWallpaperResolution, PointF initClientOffsets, PointF initActualOffsets) {
        Log.i(TAG, "ParallaxWallpaper.configureWithResolution(" +
            "z: " + z +
            ", realWallpaperResolution: " + realWallpaperResolution +
            ", fakeWallpaperResolution: " + fakeWallpaperResolution +
            ", initClientOffsets: " + initClientOffsets +
            ", initActualOffsets: " + initActualOffsets + "){");
        mConfigured = true;
        mZ = z;
        ensureScrollerExists();
        mParallaxScroller.getMaxScrollOffsets(mZ, mMaxScrollOffsets);
        // Fresh objects each time, so earlier mixed offsets are discarded.
        mRealOffsetParams = new OffsetParams("Real");
        configureOffsetParams(mRealOffsetParams, z, realWallpaperResolution);
        mFakeOffsetParams = new OffsetParams("Fake");
        if (fakeWallpaperResolution != null && fakeWallpaperResolution.x > 0 && fakeWallpaperResolution.y > 0) {
            configureOffsetParams(mFakeOffsetParams, z, fakeWallpaperResolution);
        } else {
            configureOffsetParams(mFakeOffsetParams, z, realWallpaperResolution);
        }

        // Client offsets restart from mInitClientOffsets clamped to 0..1.
        mClientOffsets.x = Math.max(0, Math.min(1, mInitClientOffsets.x));
        mClientOffsets.y = Math.max(0, Math.min(1, mInitClientOffsets.y));
        // Parallax restarts at the neutral position, which the mix formula maps to the client-only
        // offset.
        mParallaxOffsets = new PointF(0, 0);
        mXParallaxOffsetsOutOfRange = false;
        mYParallaxOffsetsOutOfRange = false;
        if (mEnsureGraphicalContinuity) {
            // The division is only done with a positive share; with no parallax share the axis
            // keeps offset 0 and continuity cannot be matched.
            if (mRealOffsetParams.mParallaxOffsetShare.x > 0) {
                mParallaxOffsets.x =
                    2 * (
                        mRealOffsetParams.mClientOffsetShare.x * (mClientOffsets.x - 0.5f) + 0.5f -
                        mInitActualOffsets.x
                    ) /
                    mRealOffsetParams.mParallaxOffsetShare.x;
                if (Math.abs(mParallaxOffsets.x) > 1) {
                    mXParallaxOffsetsOutOfRange = true;
                }
                // Computed only for the log, through the same clamped formula as mixOffsets, so it
                // shows what the wallpaper will really receive.
                float expectedXOffset = clamp_0_1(
                    mRealOffsetParams.mClientOffsetShare.x * (mClientOffsets.x - 0.5f) +
                    0.5f -
                    mRealOffsetParams.mParallaxOffsetShare.x * mParallaxOffsets.x / 2
                );
                Log.i(TAG, "Desired xOffset: " + mInitActualOffsets.x + ", will get: " + expectedXOffset);
            }
            if (mRealOffsetParams.mParallaxOffsetShare.y > 0) {
                mParallaxOffsets.y =
                    2 * (
                        mRealOffsetParams.mClientOffsetShare.y * (mClientOffsets.y - 0.5f) + 0.5f -
                        mInitActualOffsets.y
                    ) /
                    mRealOffsetParams.mParallaxOffsetShare.y;
                if (Math.abs(mParallaxOffsets.y) > 1) {
                    mYParallaxOffsetsOutOfRange = true;
                }
                float expectedYOffset = clamp_0_1(
                    mRealOffsetParams.mClientOffsetShare.y * (mClientOffsets.y - 0.5f) +
                    0.5f -
                    mRealOffsetParams.mParallaxOffsetShare.y * mParallaxOffsets.y / 2
                );
                Log.i(TAG, "Desired yOffset: " + mInitActualOffsets.y + ", will get: " + expectedYOffset);
            }
        }
        // Magnitude capped at 3 with the sign kept. Example: a continuity offset of −5 starts the
        // scroller at −3 times its maximum.
        mScrollStartOffsets.x = (
            Math.signum(mParallaxOffsets.x) *
            Math.min(3, Math.abs(mParallaxOffsets.x))
        );
        mScrollStartOffsets.y = (
            Math.signum(mParallaxOffsets.y) *
            Math.min(3, Math.abs(mParallaxOffsets.y))
        );

        if (sDebugParallax) {
            Log.i(TAG, "mInitClientOffsets: " + mInitClientOffsets);
            Log.i(TAG, "mInitActualOffsets: " + mInitActualOffsets);
            Log.i(TAG, "mClientOffsets: " + mClientOffsets);
            Log.i(TAG, "mParallaxOffsets: " + mParallaxOffsets);
            Log.i(TAG, "mScrollStartOffsets: " + mScrollStartOffsets);
        }
        // Cleared so that the first onScroll after a reconfiguration only records a baseline and
        // leaves the continuity offset in place.
        mPrevParallaxOffsets = null;
        // Steps first, then offsets, so WallpaperManager reflects the new shares before any scroll
        // arrives.
        setWallpaperOffsetSteps();
        setWallpaperOffsets();
        Log.i(TAG, "} ParallaxWallpaper.configureWithResolution()");
    }

    /**
     * The scroller is created once with fixed tuning values. Its single layer is added with the mZ
     * current at creation, and later configurations only query it.
     */
    private void ensureScrollerExists() {
        if (mParallaxScroller == null) {
            mParallaxScroller = new ParallaxScroller(mContext, 300f, 4.6f, PARALLAX_PITCH_EXTENT, PARALLAX_ROLL_EXTENT);
            mParallaxScroller.addLayer(mZ, mScrollHandler);
        }
    }

    /**
     * Scales the scroller's pixel delta from its own maximum to the parallax extent. Example:
     * maximum 40, extent 30 and dx 20 give 15, clamped to ±30, so the normalized value is 0.5. The
     * Fake params are used whenever they exist.
     */
    private ParallaxScroller.ScrollHandler mScrollHandler = new ParallaxScroller.ScrollHandler() {
        @Override
        public void onScroll(float dx, float dy) {
            float xOffset = mRealOffsetParams.mParallaxScrollExtent.x;
            float yOffset = mRealOffsetParams.mParallaxScrollExtent.y;
            float maxScrollOffsetX = mRealOffsetParams.mMaxScrollerOffsets.x;
            float maxScrollOffsetY = mRealOffsetParams.mMaxScrollerOffsets.y;
            if (mFakeOffsetParams != null) {
                xOffset = mFakeOffsetParams.mParallaxScrollExtent.x;
                yOffset = mFakeOffsetParams.mParallaxScrollExtent.y;
                maxScrollOffsetX = mFakeOffsetParams.mMaxScrollerOffsets.x;
                maxScrollOffsetY = mFakeOffsetParams.mMaxScrollerOffsets.y;
            }

            if (maxScrollOffsetX > 0) {
                dx *= xOffset / maxScrollOffsetX;
            }
            if (maxScrollOffsetY > 0) {
                dy *= yOffset / maxScrollOffsetY;
            }
            // The clamp keeps the normalized sensor value within −1..1.
            dx = Math.signum(dx) * Math.min(Math.abs(dx), xOffset);
            dy = Math.signum(dy) * Math.min(Math.abs(dy), yOffset);

            float xParallax = 0;
            if (xOffset > 0) {
                xParallax = dx / xOffset;
            }
            float yParallax = 0;
            if (yOffset > 0) {
                yParallax = dy / yOffset;
            }

            if (sDebugParallax) {
                Log.i(TAG, "ParallaxWallpaper.onScroll(): parallaxOffsets: { " + xParallax + ", " + yParallax + " }");
            }

            // Maintain limited junkyness:
            // allow one bump only then force the offmargin offset
            // to stay within the available margin:

            if (mPrevParallaxOffsets == null) {
                // First callback after configuration: it only records the baseline, and
                // mParallaxOffsets stays at the value chosen by configureWithResolution.
                mPrevParallaxOffsets = new PointF();
            } else {
                // On an out-of-range axis the gap between the held offset and the sensor value can
                // only shrink. Motion that widens it is followed by the same amount, motion that
                // narrows it is not. Once they meet, the axis is free again.
                if (mXParallaxOffsetsOutOfRange) {
                    // Held offset lies above the sensor value.
                    if (mParallaxOffsets.x > mPrevParallaxOffsets.x) {
                        // Sensor moved down: the held offset follows by the same delta, so the gap
                        // stays the same. Example: held 1.6, previous 0.2, new 0.0 gives 1.4.
                        if (xParallax < mPrevParallaxOffsets.x) {
                            if (sVerboseParallax) Log.i(TAG,
                                "ParallaxWallpaper.onScroll(): allowing mParallaxOffsetsPx.x " + mParallaxOffsets.x +
                                " - " + (mPrevParallaxOffsets.x - xParallax)
                            );
                            mParallaxOffsets.x -=
                                mPrevParallaxOffsets.x - xParallax;
                        } else {
                            if (sVerboseParallax) Log.i(TAG,
                                "ParallaxWallpaper.onScroll(): restraining mParallaxOffsetsPx.x " + mParallaxOffsets.x
                            );
                            // Sensor moved up or stayed: the offset holds unless the sensor
                            // reaches or passes it.
                            mParallaxOffsets.x = Math.max(mParallaxOffsets.x, xParallax);
                            // Equality means the sensor caught up, so the axis switches to free
                            // tracking.
                            if (mParallaxOffsets.x == xParallax) {
                                if (sVerboseParallax) Log.i(TAG,
                                    "ParallaxWallpaper.onScroll(): X not out of range anymore, " +
                                    "will continue freely from " + xParallax
                                );
                                mXParallaxOffsetsOutOfRange = false;
                            } else {
                                if (sVerboseParallax) Log.i(TAG,
                                    "ParallaxWallpaper.onScroll(): containing mParallaxOffsetsPx.x " + mParallaxOffsets.x +
                                    " from " + xParallax
                                );
                            }
                        }
                    } else {
                        // Held offset is at or below the sensor value; this mirrors the branch
                        // above with the direction reversed.
                        if (xParallax > mPrevParallaxOffsets.x) {
                            if (sVerboseParallax) Log.i(TAG,
                                "ParallaxWallpaper.onScroll(): allowing mParallaxOffsetsPx.x " + mParallaxOffsets.x +
                                " + " + (xParallax - mPrevParallaxOffsets.x)
                            );
                            mParallaxOffsets.x +=
                                xParallax - mPrevParallaxOffsets.x;
                        } else {
                            if (sVerboseParallax) Log.i(TAG,
                                "ParallaxWallpaper.onScroll(): restraining mParallaxOffsetsPx.x " + mParallaxOffsets.x
                            );
                            // Holds the offset unless the sensor has come down to it or past it.
                            mParallaxOffsets.x = Math.min(mParallaxOffsets.x, xParallax);
                            if (mParallaxOffsets.x == xParallax) {
                                if (sVerboseParallax) Log.i(TAG,
                                    "ParallaxWallpaper.onScroll(): X not out of range anymore, " +
                                    "will continue freely from " + xParallax
                                );
                                mXParallaxOffsetsOutOfRange = false;
                            } else {
                                if (sVerboseParallax) Log.i(TAG,
                                    "ParallaxWallpaper.onScroll(): containing mParallaxOffsetsPx.x " + mParallaxOffsets.x +
                                    " from " + xParallax
                                );
                            }
                        }
                    }
                } else {
                    if (sVerboseParallax) Log.i(TAG,
                        "ParallaxWallpaper.onScroll(): mParallaxOffsetsPx.x " + mParallaxOffsets.x + " is free to " +
                        "change to " + xParallax
                    );
                    // In range, the offset simply tracks the sensor.
                    mParallaxOffsets.x = xParallax;
                }
                // Y follows exactly the same rules as X, using its own flag.
                if (mYParallaxOffsetsOutOfRange) {
                    if (mParallaxOffsets.y > mPrevParallaxOffsets.y) {
                        if (yParallax < mPrevParallaxOffsets.y) {
                            if (sVerboseParallax) Log.i(TAG,
                                "ParallaxWallpaper.onScroll(): allowing mParallaxOffsetsPx.y " + mParallaxOffsets.y +
                                " - " + (mPrevParallaxOffsets.y - yParallax)
                            );
                            mParallaxOffsets.y -=
                                mPrevParallaxOffsets.y - yParallax;
                        } else {
                            if (sVerboseParallax) Log.i(TAG,
                                "ParallaxWallpaper.onScroll(): restraining mParallaxOffsetsPx.y " + mParallaxOffsets.y
                            );
                            mParallaxOffsets.y = Math.max(mParallaxOffsets.y, yParallax);
                            if (mParallaxOffsets.y == yParallax) {
                                if (sVerboseParallax) Log.i(TAG,
                                    "ParallaxWallpaper.onScroll(): Y not out of range anymore, " +
                                    "will continue freely from " + yParallax
                                );
                                mYParallaxOffsetsOutOfRange = false;
                            } else {
                                if (sVerboseParallax) Log.i(TAG,
                                    "ParallaxWallpaper.onScroll(): containing mParallaxOffsetsPx.y " + mParallaxOffsets.y +
                                    " from " + yParallax
                                );
                            }
                        }
                    } else {
                        if (yParallax > mPrevParallaxOffsets.y) {
                            if (sVerboseParallax) Log.i(TAG,
                                "ParallaxWallpaper.onScroll(): allowing mParallaxOffsetsPx.y " + mParallaxOffsets.y +
                                " + " + (yParallax - mPrevParallaxOffsets.y)
                            );
                            mParallaxOffsets.y +=
                                yParallax - mPrevParallaxOffsets.y;
                        } else {
                            if (sVerboseParallax) Log.i(TAG,
                                "ParallaxWallpaper.onScroll(): restraining mParallaxOffsetsPx.y " + mParallaxOffsets.y
                            );
                            mParallaxOffsets.y = Math.min(mParallaxOffsets.y, yParallax);
                            if (mParallaxOffsets.y == yParallax) {
                                if (sVerboseParallax) Log.i(TAG,
                                    "ParallaxWallpaper.onScroll(): Y not out of range anymore, " +
                                    "will continue freely from " + yParallax
                                );
                                mYParallaxOffsetsOutOfRange = false;
                            } else {
                                if (sVerboseParallax) Log.i(TAG,
                                    "ParallaxWallpaper.onScroll(): containing mParallaxOffsetsPx.y " + mParallaxOffsets.y +
                                    " from " + yParallax
                                );
                            }
                        }
                    }
                } else {
                    if (sVerboseParallax) Log.i(TAG,
                        "ParallaxWallpaper.onScroll(): mParallaxOffsetsPx.y " + mParallaxOffsets.y + " is free to " +
                        "change to " + yParallax
                    );
                    mParallaxOffsets.y = yParallax;
                }
            }

            // The raw sensor value is stored, not the held offset, so the next delta measures only
            // sensor motion.
            mPrevParallaxOffsets.x = xParallax;
            mPrevParallaxOffsets.y = yParallax;
            // Each callback ends by remixing and pushing the offsets.
            setWallpaperOffsets();
        }
    };

    /**
     * Real size of the default display, without subtracting system decorations.
     */
    public static Point getDisplayResolution(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Point displayResolution = new Point();
        wm.getDefaultDisplay().getRealSize(displayResolution);
        return displayResolution;
    }

    /**
     * Uses a throwaway scroller with the same tuning as ensureScrollerExists, so the range can be
     * queried without an instance.
     */
    static Point getMaxParallaxOffsets(Context context, float z) {
        Point maxParallaxOffsets = new Point();
        ParallaxScroller scroller = new ParallaxScroller(context, 300f, 4.6f, PARALLAX_PITCH_EXTENT, PARALLAX_ROLL_EXTENT);
        scroller.getMaxScrollOffsets(z, maxParallaxOffsets);
        Log.i(TAG, "ParallaxWallpaper.getMaxParallaxOffsets(z: " + z + ") => " + maxParallaxOffsets);
        return maxParallaxOffsets;
    }

    /**
     * Only static wallpapers are read; a live wallpaper has WallpaperInfo and yields null. Null is
     * also returned for a missing drawable, a non-bitmap drawable, or a null or recycled bitmap.
     */
    static Bitmap getWallpaperBitmap(Context context) throws Exception {
        WallpaperManager wm = WallpaperManager.getInstance(context);
        WallpaperInfo wallpaperInfo = wm.getWallpaperInfo();
        if (wallpaperInfo == null) {
            Drawable wallpaperDrawable = wm.getDrawable();
            if (wallpaperDrawable != null &&
                BitmapDrawable.class.isInstance(wallpaperDrawable)) {
                Bitmap wallpaperBitmap = ((BitmapDrawable)wallpaperDrawable).getBitmap();
                if (wallpaperBitmap != null && !wallpaperBitmap.isRecycled()) {
                    return Bitmap.createBitmap(wallpaperBitmap);
                }
            } else if (wallpaperDrawable == null) {
                Log.i(TAG, "ParallaxWallpaper.getWallpaperBitmap(): wallpaperDrawable is null");
            } else {
                Log.i(TAG, "ParallaxWallpaper.getWallpaperBitmap(): BitmapDrawable.class.isInstance(wallpaperDrawable): false " + wallpaperDrawable);
            }
        }
        return null;
    }

    /**
     * Same lookup as below, but substitutes the display size when the wallpaper size is not known.
     */
    static void getWallpaperResolution(Context context, Point displayResolution, Point wallpaperResolutionOut) {
        boolean knowWallpaperResolution = getWallpaperResolutionOrNull(context, displayResolution, wallpaperResolutionOut);
        if (!knowWallpaperResolution) {
            wallpaperResolutionOut.x = displayResolution.x;
            wallpaperResolutionOut.y = displayResolution.y;
        }
    }

    /**
     * Returns true when the size is known or taken from the cache, and leaves zeros when neither
     * applies. A live wallpaper reports the display size, so there is no margin and no parallax.
     * Otherwise each axis is raised to at least the display size. Example: display 1080x1920 and
     * wallpaper 2160x1800 give 2160x1920.
     */
    static synchronized boolean getWallpaperResolutionOrNull(Context context, Point displayResolution, Point wallpaperResolutionOut) {
        wallpaperResolutionOut.x = 0;
        wallpaperResolutionOut.y = 0;
        boolean knowWallpaperResolution = false;
        boolean usingCache = false;
        try {

            WallpaperManager wm = WallpaperManager.getInstance(context);
            WallpaperInfo wallpaperInfo = wm.getWallpaperInfo();
            if (wallpaperInfo != null) {
                if (sDebugParallax) {
                    Log.i(TAG, "LiveWallpaper set as wallpaper => no parallax...");
                }
                knowWallpaperResolution = true;
                wallpaperResolutionOut.x = displayResolution.x;
                wallpaperResolutionOut.y = displayResolution.y;
            } else {
                // A null result means the size is not available yet; the cache is tried before
                // giving up.
                Point tmpWallpaperResolution = getWallpaperResolution(context, displayResolution);
                if (tmpWallpaperResolution == null) {
                    Log.i(TAG, "ParallaxWallpaper.getWallpaperResolutionOrNull(): wallpaper drawable not ready yet... (cached resolution: " + mCachedWallpaperResolution + ")");
                    if (mCachedWallpaperResolution != null) {
                        usingCache = true;
                        wallpaperResolutionOut.x = mCachedWallpaperResolution.x;
                        wallpaperResolutionOut.y = mCachedWallpaperResolution.y;
                    } else {
                        wallpaperResolutionOut.x = 0;
                        wallpaperResolutionOut.y = 0;
                    }
                } else {
                    if (sDebugParallax) {
                        Log.i(TAG, "tmpWallpaperResolution != null");
                    }
                    knowWallpaperResolution = true;
                    wallpaperResolutionOut.x =
                        Math.max(displayResolution.x, tmpWallpaperResolution.x);
                    wallpaperResolutionOut.y =
                        Math.max(displayResolution.y, tmpWallpaperResolution.y);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            wallpaperResolutionOut.x = 0;
            wallpaperResolutionOut.y = 0;
        }

        // Only a freshly known size updates the static cache; a value read from the cache never
        // rewrites it.
        if (knowWallpaperResolution) {
            if (mCachedWallpaperResolution == null ||
                mCachedWallpaperResolution.x != wallpaperResolutionOut.x ||
                mCachedWallpaperResolution.y != wallpaperResolutionOut.y) {
                mCachedWallpaperResolution = new Point(wallpaperResolutionOut.x, wallpaperResolutionOut.y);
            }
        }

        if (sDebugParallax) {
            Log.i(TAG, "getWallpaperResolutionOrNull() => " + wallpaperResolutionOut);
        }
        return knowWallpaperResolution || usingCache;
    }

    /**
     * Mixes the centered client offset, scaled by the client share, with half the parallax share
     * times the parallax offset, then clamps to 0..1. Example: cs 0.9, ps 0.1, c 1.0 and p 0.5
     * give 0.45+0.5−0.025 = 0.925. A positive parallax moves the offset toward 0.
     */
    private static void mixOffsets(
            OffsetParams offsetParams,
            PointF clientOffsets,
            PointF parallaxOffsets) {
        offsetParams.mOffsets.x =
            clamp_0_1(
                offsetParams.mClientOffsetShare.x * (clientOffsets.x - 0.5f) +
                0.5f -
                offsetParams.mParallaxOffsetShare.x * parallaxOffsets.x / 2
            );
        offsetParams.mOffsets.y =
            clamp_0_1(
                offsetParams.mClientOffsetShare.y * (clientOffsets.y - 0.5f) +
                0.5f -
                offsetParams.mParallaxOffsetShare.y * parallaxOffsets.y / 2
            );
        if (sDebugParallax) {
            Log.i(TAG, "ParallaxWallpaper.mixOffsets(" + offsetParams.mName +
                ", clientOffsets: " + clientOffsets +
                ", parallaxOffsets: " + parallaxOffsets +
                ") => actualOffsets: " + offsetParams.mOffsets);
        }
    }

    /**
     * The start position is the normalized start offset times the pixel maximum. Example: −0.4
     * with a maximum of 40 starts at −16.
     */
    private void startParallaxScroller() {
        if (mParallaxScroller != null) {
            // Only start the scroller if its extent in px is greater than 0 !!!
            // Else, leave the wallaper as is and save battery...
            if (
                (
                    mFakeOffsetParams != null &&
                        (
                            mFakeOffsetParams.mParallaxOffsetShare.x > 0 ||
                            mFakeOffsetParams.mParallaxOffsetShare.y > 0
                        )
                ) ||
                (
                    mFakeOffsetParams == null &&
                    (
                        mRealOffsetParams.mParallaxOffsetShare.x > 0 ||
                        mRealOffsetParams.mParallaxOffsetShare.y > 0
                    )
                )
            ) {
                Log.i(TAG, "ParallaxWallpaper.startParallaxScroller(" +
                    "mScrollStartOffsets: " + mScrollStartOffsets +
                    ", mMaxScrollOffsets: " + mMaxScrollOffsets + ")");
                mParallaxScroller.start(
                    mScrollStartOffsets.x * mMaxScrollOffsets.x,
                    mScrollStartOffsets.y * mMaxScrollOffsets.y
                );
            } else {
                Log.i(TAG, "ParallaxWallpaper.startParallaxScroller(): no margin to move the wallpaper " +
                    "=> don't start the gyro (save battery)");
            }
        }
    }

    /**
     * Only stops the scroller; the OffsetParams and the last offsets are kept.
     */
    private void stopParallaxScroller() {
        if (mParallaxScroller != null) {
            mParallaxScroller.stop();
        }
    }

    /**
     * Copies the current values into each non-null output. An output is left untouched if its
     * source has not been configured yet.
     */
    void getParallaxOffsets(PointF outReal, PointF outFake, PointF outParallax) {
        if (outReal != null && mRealOffsetParams != null && mRealOffsetParams.mOffsets != null) {
            outReal.x = mRealOffsetParams.mOffsets.x;
            outReal.y = mRealOffsetParams.mOffsets.y;
        }
        if (outFake != null && mFakeOffsetParams != null && mFakeOffsetParams.mOffsets != null) {
            outFake.x = mFakeOffsetParams.mOffsets.x;
            outFake.y = mFakeOffsetParams.mOffsets.y;
        }
        if (outParallax != null && mParallaxOffsets != null) {
            outParallax.x = mParallaxOffsets.x;
            outParallax.y = mParallaxOffsets.y;
        }
    }

    /**
     * The steps are stored so that later configurations reapply them.
     */
    void setWallpaperOffsetSteps(float xStep, float yStep) {
        mClientOffsetSteps.x = xStep;
        mClientOffsetSteps.y = yStep;
        setWallpaperOffsetSteps();
    }

    /**
     * Clamped to 0..1 before mixing. Before configuration setWallpaperOffsets returns early, but
     * the value is still kept.
     */
    void setWallpaperOffsets(float clientXOffset, float clientYOffset) {
        mClientOffsets.x = clamp_0_1(clientXOffset);
        mClientOffsets.y = clamp_0_1(clientYOffset);
        setWallpaperOffsets();
    }

    /**
     * displayRatio and wallpaperRatio become the x and y of the fake resolution. The fail count is
     * reset so a new start gets the full number of attempts, and the first attempt runs
     * synchronously.
     */
    void start(float zoomRatio, float displayRatio, float wallpaperRatio, float initClientXOffset, float initClientYOffset, boolean keepGraphicalContinuity, float initActualXOffset, float initActualYOffset) {
        Log.i(TAG, "ParallaxWallpaper.start(" +
            "z: " + zoomRatio +
            ", client offsets: " + initClientXOffset + ", " + initClientYOffset +
            ", ensureGraphicalContinuity: " + keepGraphicalContinuity +
            ", actual offsets: " + initActualXOffset + ", " + initActualYOffset + "){");
        mPreviewMode = false;
        mZ = zoomRatio;
        mFakeResolution.x = displayRatio;
        mFakeResolution.y = wallpaperRatio;
        mInitClientOffsets.x = initClientXOffset;
        mInitClientOffsets.y = initClientYOffset;
        mEnsureGraphicalContinuity = keepGraphicalContinuity;
        mInitActualOffsets.x = initActualXOffset;
        mInitActualOffsets.y = initActualYOffset;
        mConfigFailCount = 0;
        configureAndStartParallax();
        Log.i(TAG, "} ParallaxWallpaper.start()");
    }

    /**
     * The preview size stands as the wallpaper resolution, and no fake resolution is passed, so
     * the Fake params copy the real ones. The display size still comes from the real display. The
     * scroller starts directly, without the configure or retry path.
     */
    void startPreview(float zoomRatio, int previewWidth, int previewHeight, float initClientXOffset, float initClientYOffset, boolean keepGraphicalContinuity, float initActualXOffset, float initActualYOffset) {
        Log.i(TAG, "ParallaxWallpaper.startPreview(" +
            "z: " + zoomRatio +
            ", preview resolution" + previewWidth + "x" + previewHeight +
            ", client offsets: " + initClientXOffset + ", " + initClientYOffset +
            ", ensureGraphicalContinuity: " + keepGraphicalContinuity +
            ", actual offsets: " + initActualXOffset + ", " + initActualYOffset +
            "){");
        mPreviewMode = true;
        mZ = zoomRatio;
        mPreviewResolution.x = previewWidth;
        mPreviewResolution.y = previewHeight;
        mInitClientOffsets.x = initClientXOffset;
        mInitClientOffsets.y = initClientYOffset;
        mEnsureGraphicalContinuity = keepGraphicalContinuity;
        mInitActualOffsets.x = initActualXOffset;
        mInitActualOffsets.y = initActualYOffset;
        configureWithResolution(mZ, mPreviewResolution, null, mInitClientOffsets, mInitActualOffsets);
        startParallaxScroller();
        Log.i(TAG, "} ParallaxWallpaper.startPreview()");
    }

    /**
     * Cancels a pending retry before stopping, so configuration cannot restart the scroller after
     * stop.
     */
    void stop() {
        Log.i(TAG, "ParallaxWallpaper.stop(){");
        if (mHandler != null) {
            mHandler.removeCallbacks(mRetryParallaxConfigurationRunnable);
        }
        mConfigFailCount = 0;
        stopParallaxScroller();
        Log.i(TAG, "} ParallaxWallpaper.stop()");
    }

    /**
     * setWallpaperOffsets needs a non-null token to reach WallpaperManager. Without one, offsets
     * are still mixed and the listener is still notified.
     */
    void updateWindowToken(IBinder windowToken) {
        Log.i(TAG, "ParallaxWallpaper.updateWindowToken(" + windowToken + "){");
        mWindowToken = windowToken;
        Log.i(TAG, "} ParallaxWallpaper.updateWindowToken(" + windowToken + ")");
    }

    /**
     * Fills the caller's Point instead of allocating a new one.
     */
    public static void getDisplayResolution(Context context, Point displayResolution) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealSize(displayResolution);
    }

    /**
     * Looks up a public WallpaperManager method named getWallpaperResolution by reflection. If it
     * is absent, the bitmap size is used instead. Returns null when the size cannot be found, and
     * exceptions from the invoked method or the bitmap lookup reach the caller.
     */
    static Point getWallpaperResolution(Context context, Point displayResolution) throws Exception {
        WallpaperManager wm = WallpaperManager.getInstance(context);
        WallpaperInfo wallpaperInfo = wm.getWallpaperInfo();
        Point wallpaperResolution = null;
        if (wallpaperInfo != null) {
            wallpaperResolution = new Point(displayResolution.x, displayResolution.y);
        } else {
            Method method = null;
            try {
                method = WallpaperManager.class.getMethod("getWallpaperResolution");
                Log.i(TAG, "ParallaxWallpaper.getWallpaperResolution() => " +
                        "WallpaperManager.getWallpaperResolution(): " + method);
            } catch (Exception e) {
                Log.i(TAG, "ParallaxWallpaper.getWallpaperResolution() => " +
                        "WallpaperManager.getWallpaperResolution() not available");
            }

            if (method != null) {
                Point tmpResolution = (Point)method.invoke(WallpaperManager.getInstance(context));
                if (tmpResolution != null) {
                    wallpaperResolution = new Point(tmpResolution.x, tmpResolution.y);
                }
                Log.i(TAG, "Parallax.getWallpaperResolution(from reflected method) => " + wallpaperResolution);
            } else {
                Bitmap wpb = getWallpaperBitmap(context);
                if (wpb != null) {
                    wallpaperResolution = new Point(wpb.getWidth(), wpb.getHeight());
                    Log.i(TAG, "Parallax.getWallpaperResolution(using fallback solution) => " + wallpaperResolution);
                }
            }
        }
        return wallpaperResolution;
    }

    /**
     * Skipped in preview mode. Each client step is scaled by the real client share, because the
     * client moves only that part of the range. Example: step 0.25 with share 0.926 gives about
     * 0.2315.
     */
    private void setWallpaperOffsetSteps() {
        if (!mPreviewMode) {
            float xOffsetStep = mClientOffsetSteps.x * mRealOffsetParams.mClientOffsetShare.x;
            float yOffsetStep = mClientOffsetSteps.y * mRealOffsetParams.mClientOffsetShare.y;
            Log.i(TAG, "ParallaxWallpaper.setWallpaperOffsetSteps(" + xOffsetStep + ", " + yOffsetStep + ")");
            try {
                mWallpaperManager.setWallpaperOffsetSteps(xOffsetStep, yOffsetStep);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The order is: mix real, send real, mix fake, notify. The mConfigured guard keeps it from
     * running before the OffsetParams exist.
     */
    private void setWallpaperOffsets() {
        if (!mConfigured) {
            return;
        }

        mixOffsets(mRealOffsetParams, mClientOffsets, mParallaxOffsets);
        // Preview mode never touches the system wallpaper. The call is timed, and calls slower
        // than 20 ms are logged when debugging.
        if (!mPreviewMode && mWindowToken != null) {
            long startTimestamp = System.currentTimeMillis();
            Trace.beginSection("mWallpaperManager.setWallpaperOffsets");
            try {
                mWallpaperManager.setWallpaperOffsets(
                    mWindowToken,
                    mRealOffsetParams.mOffsets.x, mRealOffsetParams.mOffsets.y
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            Trace.endSection();
            long duration = System.currentTimeMillis() - startTimestamp;
            if (duration > 20 && sDebugParallax) {
                Log.i(TAG, "mWallpaperManager.setWallpaperOffsets() took " + duration + " ms");
            }
        }

        // The fake set uses the same client and parallax inputs with its own shares, giving
        // offsets for the caller-supplied resolution.
        if (mFakeOffsetParams != null) {
            mixOffsets(mFakeOffsetParams, mClientOffsets, mParallaxOffsets);
        } else {
            mFakeOffsetParams.mOffsets.x = mRealOffsetParams.mOffsets.x;
            mFakeOffsetParams.mOffsets.y = mRealOffsetParams.mOffsets.y;
        }

        // The listener gets the real and fake mixed offsets plus the normalized parallax offsets,
        // passed as pitch and roll.
        if (mListener != null) {
            mListener.onWallpaperOffsetsChanged(
                mRealOffsetParams.mOffsets.x, mRealOffsetParams.mOffsets.y,
                mFakeOffsetParams.mOffsets.x, mFakeOffsetParams.mOffsets.y,
                mParallaxOffsets.x, mParallaxOffsets.y
            );
        }
    }

}
