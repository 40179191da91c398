package com.ralsalia.launcher.parallaxui;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Turns device tilt and rotation into frame by frame scroll offsets.
 *
 * <br><br><b>Implementation details:</b>
 * The angle is damped with an exponential saturation,
 * <b>y = sign(x) * M * (1 - e<sup>-|x| / (M * RC_COEF)</sup>)</b>, so that it never exceeds
 * the extent M (PARALLAX_PITCH_EXTENT, PARALLAX_ROLL_EXTENT).
 */
class ParallaxScroller {
    // damping coefficient of the exponential saturation, repurposed for pitch/roll (instead of time)
    private static final float RC_COEF = 0.707f;

    /**
     * Milliseconds, as passed to postDelayed.
     */
    private static final int FREEZING_DURATION = 1000;

    /**
     * Sentinel for "not frozen". Any other value is the time freeze began.
     */
    private static final long SYSTEM_NOT_BUSY = -1;

    // dpi <-> ppi (pixel-per-inch) <-> ppmm (pixel-per-mm); 1 inch = 25.4 mm.
    private static final float INCH_TO_MM = 25.4f;

    private interface AngleToOffset {
        float toOffset(float z, float angle);
    }

    static interface ScrollHandler {
        void onScroll(float dx, float dy);
    }

    private static class Layer {
        // counts the number of layers created
        private static int sUID;

        private ScrollHandler mScrollHandler;
        private float mZ;
        private int mUID;

        Layer(ScrollHandler handler, float z) {
            // The counter is static, so ids are unique across all scrollers and start at 1.
            mUID = ++sUID;
            mScrollHandler = handler;
            mZ = z;
        }
    }

    private boolean mStarted;

    private Handler mHandler;
    private List<Layer> mLayers = new ArrayList<>();

    private float mEyeToScreen;
    private float mScreenDepth;
    private Context mContext;
    private BeautifiedGyro mBeautifiedGyro;

    private long mSystemBusy = SYSTEM_NOT_BUSY;
    private int mDPI = 160; // default value

    private AngleToOffset mPitchToOffset = new AngleToOffset() {
        @Override public float toOffset(float z, float angle) {
            // adjust for sensitivity
            angle = adjustSensitivity(angle, ParallaxUtils.PARALLAX_PITCH_EXTENT);
            return angleToOffset(z, angle);
        }
    };

    private AngleToOffset mRollToOffset = new AngleToOffset() {
        @Override public float toOffset(float z, float angle) {
            // adjust for sensitivity
            float adjustedAngle = adjustSensitivity(angle, ParallaxUtils.PARALLAX_ROLL_EXTENT);
            float offset = angleToOffset(z, adjustedAngle);
            // DEBUG
            if (ParallaxUtils.sDebugParallax) {
                Log.i("ParallaxUI",
                    String.format(Locale.US,
                        "ParallaxScroller.rollToOffset(angle: %6.1f, rollExtent: %6.1f)" +
                            " => adjustedAngle: %6.1f => offset: %5.1f",
                        Math.toDegrees(angle),
                        Math.toDegrees(ParallaxUtils.PARALLAX_ROLL_EXTENT),
                        Math.toDegrees(adjustedAngle), offset));
            }
            return offset;
        }
    };

    private BeautifiedGyro.Listener mBeautifiedGyroListener = new BeautifiedGyro.Listener() {
        @Override public void onOrientationChanged(float pitch, float roll) {
            // we ignore any notification between being stopped and started
            // we also ignore any notification when the system is busy
            if (mStarted && (mSystemBusy == SYSTEM_NOT_BUSY)) {
                updateOrientation(pitch, roll);
            }
        }
    };

    private Runnable mUnfreezeRunnable = new Runnable() {
        @Override public void run() {
            unfreeze();
        }
    };

    /**
     * Initializes a newly created object.
     *
     * @param context The application environment.
     * @param eyeToScreen The distance from the eye to the front of the screen [millimeter].
     * @param screenDepth The distance from the front to the back of the screen [millimeter].
     * @param pitchLimit unused.
     * @param rollLimit unused.
     */
    ParallaxScroller(Context context, float eyeToScreen, float screenDepth, float pitchLimit,
            float rollLimit) {
        mContext = context;
        mEyeToScreen = eyeToScreen;
        mScreenDepth = screenDepth;
        // Overrides the 160 default with the display's density.
        mDPI = getDPI(mContext);

        Log.i("ParallaxUI", "new ParallaxScroller(" +
            "eyeToScreen: " + eyeToScreen +
            ", screenDepth: " + screenDepth +
            ", screenDensity: " + mDPI + " dpi)");
    }

    /**
     * Damps the pitch or roll angle with an exponential saturation bounded by the extent.
     *
     * @param angle the pitch or roll in radians.
     * @param extent the upper bound of the adjusted angle in radians.
     */
    private float adjustSensitivity(float angle, float extent) {
        // Odd in the angle, so negative tilts mirror positive ones. At angle == extent the result
        // is 1 - e^(-1.414) ≈ 0.757 of the extent.
        double theta = Math.signum(angle) *
                extent * (1.0 - Math.exp( -Math.abs(angle) / (extent * ParallaxScroller.RC_COEF)));
        return (float) theta;
    }

    /**
     * Transform the angle into a littler or bigger offset depending on the (z)depth plane
     * we are working on.
     *
     * @param z the z-depth of the layer we wish to transform from angle -> offset.
     * @param angle the pitch or roll in radians.
     *
     * @return the computed pitch or roll offset in pixels.
     */
    private float angleToOffset(float z, float angle) {
        // distance from the eye to the (z)depth plane along the viewing direction, in mm
        float distanceToMillimeters = mEyeToScreen + mScreenDepth * z * (float) Math.cos(angle);

        // lateral displacement of the (z)depth plane, in mm
        float screenZMillimeters = mScreenDepth * z * (float) Math.sin(angle);

        // [triangles equality]: project the displacement onto the screen plane
        float distanceToPixels = mEyeToScreen * screenZMillimeters / distanceToMillimeters;

        // [mm] => [pixel]; 25.4 mm = 1 inch
        distanceToPixels = distanceToPixels * mDPI / ParallaxScroller.INCH_TO_MM;

        return distanceToPixels;
    }

    private void ensureHandlerExists() {
        if (mHandler == null) {
            // Created lazily on first freeze or unfreeze and bound to the calling thread's Looper.
            mHandler = new Handler();
        }
    }

    /**
     * Holds off the sensor for a while because the layers took too long to handle an event.
     */
    private void freeze() {
        // noinspection ConstantConditions
        if (mStarted) {
            Log.i("ParallaxUI", "ParallaxScroller.freeze()");

            // Any value other than SYSTEM_NOT_BUSY marks the busy state, and the gyro listener
            // drops updates until unfreeze.
            mSystemBusy = System.currentTimeMillis();

            mBeautifiedGyro.freeze();

            ensureHandlerExists();
            // Each slow layer in one pass posts another delayed unfreeze. The first to run removes
            // the remaining ones.
            mHandler.postDelayed(mUnfreezeRunnable, FREEZING_DURATION);
        }
    }

    private static int getDPI(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(metrics);
        return metrics.densityDpi;
    }

    /**
     * Finds, using a binary search, an angle that yields the given offset.
     *
     * @param z the z-depth of the layer we work on.
     * @param offset the target offset.
     * @param f abstraction that encapsulates the pitch/roll angle -> offset functions.
     * @param limit the extent of the pitch/roll angle; the search covers five times it.
     *
     * @return the approximated angle.
     */
    private float offsetToAngle(float z, float offset, AngleToOffset f, float limit) {
        // The search spans five times the extent on each side. At that angle the damping has
        // saturated: e^(-5/0.707) ≈ 0.0008, so the adjusted angle is above 99.9% of the extent and
        // no reachable offset lies outside.
        float lowerAngle = 5 * -limit;
        float higherAngle = -lowerAngle;

        float x = 0;
        float y = 0;

        Log.i("ParallaxUI",
                "ParallaxScroller.offsetToAngle(target: " +
                        offset + " for z: " + z +
                        ", min: " + Math.toDegrees(lowerAngle) +
                        ", max: " + Math.toDegrees(higherAngle) + "){");

        // Thirty halvings shrink the 10*limit interval by 2^30, far below float resolution. An
        // exact match rarely happens, so the last midpoint is returned.
        for (int ii=0; ii<30; ++ii) {
            x = (lowerAngle + higherAngle) / 2;
            y = f.toOffset(z, x);
            if (y == offset) {
                break;
            }
            else if ((y < offset) == (z < 0)) {
                higherAngle = x;
            }
            else {
                lowerAngle = x;
            }
        }

        Log.i("ParallaxUI",
                "} ParallaxScroller.offsetToAngle(): approximated to " + y +
                        " for angle " + Math.toDegrees(x));

        return x;
    }

    private void unfreeze() {
        // noinspection ConstantConditions
        if (mStarted) {
            Log.i("ParallaxUI", "ParallaxScroller.unfreeze()");

            mSystemBusy = SYSTEM_NOT_BUSY;

            mBeautifiedGyro.unfreeze();

            ensureHandlerExists();
            mHandler.removeCallbacks(mUnfreezeRunnable);
        }
    }

    private void updateOrientation(float pitch, float roll) {
        if (ParallaxUtils.sDebugParallax) {
            Log.i("ParallaxUI", "ParallaxScroller.updateOrientation(" +
                    "pitch: " + Math.toDegrees(pitch) +
                    ", roll: " + Math.toDegrees(roll) + ")");
        }

        int count = mLayers.size();

        // we iterate through all the layers; notify each about the new xoffset and yoffset
        for (int ii=0; ii<count; ++ii) {
            Layer layer = mLayers.get(ii);

            // compute pitch/roll offsets for this layer
            float xoffset = mRollToOffset.toOffset(layer.mZ, roll);
            float yoffset = mPitchToOffset.toOffset(layer.mZ, pitch);

            // DEBUG
            if (ParallaxUtils.sDebugParallax) {
                Log.i("ParallaxUI",
                        "ParallaxScroller.updateOrientation(layer.z: " + layer.mZ +
                                ") => offsets: " + xoffset + ", " + yoffset);
            }

            // Each layer's handler is timed separately. Over 100 ms for one layer freezes updates
            // for FREEZING_DURATION.
            long t0 = System.currentTimeMillis();
            if (layer.mScrollHandler != null) {
                try {
                    layer.mScrollHandler.onScroll(xoffset, yoffset);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            long t1 = System.currentTimeMillis();

            long dt = t1 - t0;
            if (dt > 100) {
                freeze();
            }
        }
    }

    /**
     * Adds a layer with the appropriate depth property.
     *
     * @param z the depth of the layer. This dimensionless value is meant to change the apparent
     * sensitivity of sensor
     * @param scrollHandler an abstraction for the outside world
     *
     * @return a unique ID for the layer
     */
    int addLayer(float z, ScrollHandler scrollHandler) {
        Layer layer = new Layer(scrollHandler, z);
        mLayers.add(layer);

        // DEBUG
        Log.i("ParallaxUI",
                "ParallaxScroller.addLayer(" +
                        "z: " + z +
                        ") => layer.mUID: " + layer.mUID);

        return layer.mUID;
    }

    /**
     * Gets the maximum scrolling offsets an image can be offset by to make a
     * parallax effect.
     *
     * @param z the image's z-index.
     * @param point the resulting maximum scrolling offsets.
     */
    void getMaxScrollOffsets(float z, Point point) {
        // Evaluated at angle == extent, i.e. about 76% of the extent after damping. Math.abs(z)
        // keeps the maxima non-negative for negative depths, and ceil rounds up to whole pixels.
        float x = adjustSensitivity(ParallaxUtils.PARALLAX_ROLL_EXTENT,
                ParallaxUtils.PARALLAX_ROLL_EXTENT);
        point.x = (int) Math.ceil(angleToOffset(Math.abs(z), x));

        x = adjustSensitivity(ParallaxUtils.PARALLAX_PITCH_EXTENT,
                ParallaxUtils.PARALLAX_PITCH_EXTENT);
        point.y = (int) Math.ceil(angleToOffset(Math.abs(z), x));

        Log.i("ParallaxUI",
                "ParallaxScroller.getMaxScrollOffsets(z: " + z + ") => offsets: " + point);
    }

    void removeLayer(int UID) {
        Log.i("ParallaxUI", "ParallaxScroller.addLayer(UID: " + UID + ")");
        Iterator<Layer> iterator = mLayers.iterator();
        while (iterator.hasNext()) {
            Layer layer = iterator.next();
            // Removes every layer with that id. An unknown id leaves the list unchanged.
            if (layer.mUID == UID) {
                iterator.remove();
            }
        }
    }

    /**
     * Opens and initializes the internal resources.
     *
     * @param xoffset the starting x-offset.
     * @param yoffset the starting y-offset.
     */
    void start(float xoffset, float yoffset) {
        float z = 0;
        // Start offsets are converted with the first layer's depth only. With no layers z stays 0,
        // every offset is 0, and a zero target returns angle 0 at once.
        if (mLayers.size() > 0) {
            z = mLayers.get(0).mZ;
        }

        Log.i("ParallaxUI", "ParallaxScroller.start(" +
                "startOffsets: " + xoffset + ", " + yoffset +
                " for z: " + z + ")");

        mStarted = true;
        // Clears a freeze left from before. A delayed unfreeze may still be queued.
        mSystemBusy = SYSTEM_NOT_BUSY;

        // Created once and reused across stop/start cycles.
        if (mBeautifiedGyro == null) {
            mBeautifiedGyro = new BeautifiedGyro(mContext, mBeautifiedGyroListener,
                    ParallaxUtils.PARALLAX_PITCH_EXTENT, ParallaxUtils.PARALLAX_ROLL_EXTENT);
        }

        float roll = offsetToAngle(z, xoffset, mRollToOffset, ParallaxUtils.PARALLAX_ROLL_EXTENT);
        float pitch = offsetToAngle(z, yoffset, mPitchToOffset,
                ParallaxUtils.PARALLAX_PITCH_EXTENT);
        mBeautifiedGyro.start(pitch, roll);
    }

    /**
     * Closes and de-initializes the internal resources.
     */
    void stop() {
        Log.i("ParallaxUI", "ParallaxScroller.stop()");

        // Must run while mStarted is still true, since unfreeze does nothing once stopped. This
        // releases a pending freeze and its delayed runnable.
        unfreeze();

        mStarted = false;
        if (mBeautifiedGyro != null) {
            mBeautifiedGyro.stop();
        }
    }
}
