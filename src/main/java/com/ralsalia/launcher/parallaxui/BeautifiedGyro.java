/*
 * Turns gyroscope angular velocity into a pitch and roll pair kept within ±extents and hands it to
 * a Listener on the Handler's thread. start seeds the angles and registers for gyroscope events.
 * Each event is remapped to the display rotation and checked for motion to pick a sampling rate.
 * It is then passed through MovementBeautifier, which fades one axis when motion keeps favoring
 * the other, and integrated over the sensor time step and clamped. Sensor callbacks, mode-switch
 * runnables and notifications are all posted to the same Handler, so they run on one thread. start
 * does nothing while already started, so stop must come before a fresh start.
 */
package com.ralsalia.launcher.parallaxui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Trace;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.util.Locale;

class BeautifiedGyro {
    // ms.
    private static final int POWER_SAVING_SAMPLING_PERIOD = 100;
    private static final int SMOOTH_ANIMATION_SAMPLING_PERIOD = 8;

    /**
     * Sensor event time in nanoseconds of the previous event; a value <= 0 means none yet, so the
     * first event after construction or stop integrates nothing.
     */
    private long mPrevEventTimestamp = -1;
    /**
     * Wall-clock milliseconds at the previous callback, used to spot delivery gaps longer than 40
     * ms.
     */
    private long mPrevTimestamp = -1;

    private boolean mStarted;
    /**
     * While frozen, events still update timestamps and mode but do not change the angles.
     */
    private boolean mFrozen;

    /**
     * Changed only by start and onSensorChanged, both of which clamp to ±extent; the unit is
     * gyroscope rate times seconds, radians for the standard gyroscope.
     */
    private float mPitch = 0;
    private float mRoll = 0;

    private float mPitchExtent;
    private float mRollExtent;

    private Context mContext;
    private Handler mHandler;
    private SensorManager mSensorManager;
    private MovementBeautifier mMovementBeautifier;
    interface Listener {
        void onOrientationChanged(float pitch, float roll);
    }

    private Listener mListener;

    /**
     * Caches the default display, its current rotation and the sensor service; nothing is
     * registered until start.
     */
    BeautifiedGyro(Context context, Listener listener, float pitchExtent, float rollExtent) {
        Log.i("ParallaxUI", "new BeautifiedGyro(){");

        mContext = context;
        mDefaultDisplay = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        mRotation = getDisplayRotation();
        mSensorManager = (SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);
        mListener = listener;
        mPitchExtent = pitchExtent;
        mRollExtent = rollExtent;

        Log.i("ParallaxUI", "} new BeautifiedGyro()");
    }

    /**
     * Reads mPitch and mRoll when it runs, not when posted, so a coalesced notification carries
     * the newest angles; listener exceptions are printed and swallowed so they do not escape into
     * the Handler's thread.
     */
    private Runnable mNotifyListenerRunnable = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                try {
                    mListener.onOrientationChanged(mPitch, mRoll);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    private void cancelListenerNotification() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mNotifyListenerRunnable);
        }
    }

    private void notifyListener() {
        if (mHandler != null) {
            // Removing before posting keeps at most one notification queued, so several events
            // before the Handler runs yield one callback.
            mHandler.removeCallbacks(mNotifyListenerRunnable);
            mHandler.post(mNotifyListenerRunnable);
        }
    }

    /**
     * Example: clamp(1.2, -1, 1) returns 1.
     */
    private float clamp(float x, float min, float max) {
        return( Math.max( min, Math.min(max, x) ) );
    }

    enum Mode {
        SMOOTH_ANIMATION,
        POWER_SAVING;
    }
    /**
     * Mode in effect; switchToMode compares against it, and only start and the two switch
     * runnables change it.
     */
    private Mode mMode = Mode.SMOOTH_ANIMATION;

    /**
     * Last motion verdict, so switchToMode is called only when the state flips between still and
     * moving, not on every event.
     */
    private boolean mMovementInProgress = true;

    /**
     * Handler() binds to the calling thread's Looper, so the first caller must run on a thread
     * that has one.
     */
    private void switchToMode(Mode mode) {
        if (mHandler == null) {
            Log.i("ParallaxUI", "BeautifiedGyro.switchToMode(): new Handler()");
            mHandler = new Handler();
        }

        // Cancelling both pending switches first lets a reversal undo a queued one: in smooth
        // mode, stillness queues power saving for 1000 ms; motion within that second calls
        // switchToMode(SMOOTH_ANIMATION), which removes the queued switch and posts nothing
        // because mMode is still SMOOTH_ANIMATION.
        mHandler.removeCallbacks(mSwitchToPowerSavingModeRunnable);
        mHandler.removeCallbacks(mSwitchToSmoothAnimationModeRunnable);

        if (mode != mMode) {
            switch (mode) {
            case SMOOTH_ANIMATION:
                //
                // Switch quickly to Smooth Animation mode
                //
                mHandler.postDelayed(mSwitchToSmoothAnimationModeRunnable, 1);
                break;

            case POWER_SAVING:
                //
                // Switch slowly to Power Saving mode
                //
                mHandler.postDelayed(mSwitchToPowerSavingModeRunnable, 1000);
                break;

            default:
                break;
            }
        }
    }

    /**
     * Sets the mode, then re-registers at 100 ms sampling with up to 100 ms batching latency; when
     * not started it only unregisters, so a switch that runs after stop leaves no registration.
     */
    private Runnable mSwitchToPowerSavingModeRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i("ParallaxUI", "BeautifiedGyro.mSwitchToPowerSavingModeRunnable.run(){");

            mMode = Mode.POWER_SAVING;
            try {
                mSensorManager.unregisterListener(mSensorEventListener);

                if (mStarted) {
                    Sensor gyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                    if (gyroscope != null) {
                        mSensorManager.registerListener(mSensorEventListener,
                            gyroscope,
                            POWER_SAVING_SAMPLING_PERIOD * 1000,
                            POWER_SAVING_SAMPLING_PERIOD * 1000,
                            mHandler);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.i("ParallaxUI", "} BeautifiedGyro.mSwitchToPowerSavingModeRunnable.run()");
        }
    };

    /**
     * Same re-registration at 8 ms sampling with no batching; the mode changes even when no
     * gyroscope exists.
     */
    private Runnable mSwitchToSmoothAnimationModeRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i("ParallaxUI", "BeautifiedGyro.mSwitchToSmoothAnimationModeRunnable.run(){");

            mMode = Mode.SMOOTH_ANIMATION;

            try {
                mSensorManager.unregisterListener(mSensorEventListener);

                if (mStarted) {
                    Sensor gyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                    if (gyroscope != null) {
                        mSensorManager.registerListener(mSensorEventListener,
                            gyroscope,
                            SMOOTH_ANIMATION_SAMPLING_PERIOD * 1000,
                            0,
                            mHandler);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.i("ParallaxUI", "} BeautifiedGyro.mSwitchToSmoothAnimationModeRunnable.run()");
        }
    };


    private Display mDefaultDisplay;
    /**
     * Surface rotation constant cached from the display, 0 when there is no display.
     */
    private int mRotation = 0;
    private int getDisplayRotation() {
        return (mDefaultDisplay != null) ? mDefaultDisplay.getRotation() : 0;
    }

    /**
     * Remaps axes 0 and 1 in place so they follow the screen rather than the device's natural
     * orientation; axis 2 is left as is. At ROTATION_90, (x, y) becomes (-y, x); at ROTATION_180
     * both are negated.
     */
    private void handleDeviceRotation(SensorEvent event) {

        // The display rotation is re-read on average on one event in a hundred, about every 0.8 s
        // at 8 ms sampling, so the old mapping can persist briefly after the screen turns.
        boolean checkRotation = (Math.random() < 0.01);

        if (checkRotation) {
            int rotation = getDisplayRotation();

            if (rotation != mRotation) {
                Log.i("ParallaxUI", "BeautifiedGyro.handleDeviceRotation() => mRotation: " + mRotation);
            }

            mRotation = rotation;
        }

        if (mRotation == Surface.ROTATION_90) {
            float tmp = event.values[0];
            event.values[0] = -event.values[1];
            event.values[1] = tmp;

        } else if (mRotation == Surface.ROTATION_270) {
            float tmp = event.values[0];
            event.values[0] = event.values[1];
            event.values[1] = -tmp;


        } else if (mRotation == Surface.ROTATION_180) {
            event.values[0] = -event.values[0];
            event.values[1] = -event.values[1];
        }
    }

    private SensorEventListener mSensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {

            // Remapping happens first, so the motion check and the beautifier both see
            // screen-aligned axes.
            handleDeviceRotation(event);

            //
            // Check device movement and switch quickly to Smooth Animation or slowly to Power Saving mode
            //
            float magnitude = (float)Math.sqrt( event.values[0] * event.values[0] + event.values[1] * event.values[1] + event.values[2] * event.values[2] );
            // The motion test uses all three axes with a 0.05 threshold; (0.03, 0.03, 0.02) has
            // magnitude about 0.047 and counts as still.
            if (magnitude < 0.05f) {
                if (mMovementInProgress) {
                    mMovementInProgress = false;
                    switchToMode(Mode.POWER_SAVING);
                }
            } else if (!mMovementInProgress) {
                mMovementInProgress = true;
                switchToMode(Mode.SMOOTH_ANIMATION);
            }

            long timestamp = event.timestamp;
            float eventTimeDiff = 0;
            if (mPrevEventTimestamp > 0) {
                // Nanoseconds to milliseconds: events 8,000,000 ns apart give 8.0.
                eventTimeDiff = 0.000001f * (timestamp - mPrevEventTimestamp); // ms.
            }
            mPrevEventTimestamp = timestamp;

            long atTimestamp = System.currentTimeMillis();
            if (mPrevTimestamp > 0) {
                // A wall-clock gap over 40 ms zeroes the step whatever the sensor timestamps say,
                // so angles change only for events delivered within 40 ms of the previous
                // callback; the motion check above runs regardless.
                long jinkDuration = atTimestamp - mPrevTimestamp;
                if (jinkDuration > 40) {
                    if (mMode == Mode.SMOOTH_ANIMATION) { // do not generate log messages in Power Saving mode
                        Log.i("ParallaxUI", "BeautifiedGyro.onSensorChanged(): jank detected, duration: " + jinkDuration + " ms");
                    }
                    // Ignore this event
                    eventTimeDiff = 0;
                }
            }
            mPrevTimestamp = atTimestamp;

            // Integration needs a positive step, so the first event, a repeated timestamp and a
            // dropped event leave the angles unchanged.
            if (!mFrozen && (eventTimeDiff > 0)) {
                Trace.beginSection("BeautifiedGyro.onSensorChanged");

                event.values[0] *= 1;
                event.values[1] *= 1;

                if (ParallaxUtils.sDebugGyro) {
                    Log.i("ParallaxUI",
                        String.format(Locale.US, "MovementBeautifier.onSensorChanged() => eventTimeDiff: %5.1f ms, gyro: %6.1f degs, %6.1f deg/s", eventTimeDiff, Math.toDegrees(event.values[0]), Math.toDegrees(event.values[1])));
                }

                // The beautifier always clears axis 2 and may scale or zero axes 0 and 1 in place.
                if (mMovementBeautifier != null) {
                    mMovementBeautifier.beautifyValues(event.values, eventTimeDiff);

                    if (ParallaxUtils.sDebugGyro) {
                        Log.i("ParallaxUI",
                            String.format(Locale.US, "MovementBeautifier.onSensorChanged() => beautified gyro: %6.1f deg/s, %6.1f deg/s", Math.toDegrees(event.values[0]), Math.toDegrees(event.values[1])));
                    }
                }

                // When both axes end up zero, as in the beautifier's still case, integration and
                // notification are skipped entirely.
                if ( (event.values[0] != 0) || (event.values[1] != 0) ) {
                    // Rate times milliseconds / 1000 gives the angle change: 0.5 rad/s over 8 ms
                    // adds 0.004 rad before clamping. Axis 0 feeds pitch and axis 1 feeds roll.
                    mPitch = clamp(mPitch + event.values[0] * eventTimeDiff / 1000, -mPitchExtent, mPitchExtent);
                    mRoll = clamp(mRoll + event.values[1] * eventTimeDiff / 1000, -mRollExtent, mRollExtent);

                    if (ParallaxUtils.sDebugGyro) {
                        Log.i("ParallaxUI",
                            String.format(Locale.US, "MovementBeautifier.onSensorChanged() => eventTimeDiff: %5.1f ms, pitch: %6.1f deg, roll: %6.1f deg", eventTimeDiff, Math.toDegrees(mPitch), Math.toDegrees(mRoll)));
                    }

                    notifyListener();
                }

                Trace.endSection();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    };

    /**
     * Seeds the angles clamped to the extents, builds fresh filters, resets to smooth mode and
     * registers at 8 ms; a call while started is ignored and keeps the current angles. The final
     * notifyListener posts the seeded angles even when there is no gyroscope.
     */
    void start(float pitch, float roll) {
        Log.i("ParallaxUI", "BeautifiedGyro.start(already started: " + mStarted + "){");

        if (!mStarted) {
            mStarted = true;
            mFrozen = false;

            mPitch = Math.min(mPitchExtent, Math.max(-mPitchExtent, pitch));
            mRoll = Math.min(mRollExtent, Math.max(-mRollExtent, roll));

            mMovementBeautifier = new MovementBeautifier();

            mMode = Mode.SMOOTH_ANIMATION;
            mMovementInProgress = true;

            if (mHandler == null) {
                Log.i("ParallaxUI", "BeautifiedGyro.start(): new Handler()");
                mHandler = new Handler();
            }

            Sensor gyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (gyroscope != null) {
                mSensorManager.registerListener(mSensorEventListener, gyroscope, SMOOTH_ANIMATION_SAMPLING_PERIOD * 1000, 0, mHandler);
            }

            notifyListener();
        }

        Log.i("ParallaxUI", "} BeautifiedGyro.start() => mPitch: " + mPitch + ", mRoll: " + mRoll);
    }

    /**
     * Pending mode switches are cancelled even when not started; clearing both timestamps makes
     * the first event after the next start a zero step.
     */
    void stop() {
        Log.i("ParallaxUI", "BeautifiedGyro.stop()");

        if (mHandler != null) {
            mHandler.removeCallbacks(mSwitchToPowerSavingModeRunnable);
            mHandler.removeCallbacks(mSwitchToSmoothAnimationModeRunnable);
        }

        if (mStarted) {
            mStarted = false;
            mFrozen = false;

            mPrevEventTimestamp = -1;
            mPrevTimestamp = -1;

            mMovementBeautifier = null;

            mSensorManager.unregisterListener(mSensorEventListener);

            cancelListenerNotification();
        }
    }

    /**
     * Cancels a queued notification so the listener sees no further change after freezing;
     * registration and mode switching continue.
     */
    void freeze() {
        if (mStarted) {
            Log.i("ParallaxUI", "BeautifiedGyro.freeze()");

            mFrozen = true;
            cancelListenerNotification();
        }
    }

    /**
     * Timestamps kept updating while frozen, so the first event after unfreezing integrates only
     * its own step, not the frozen interval.
     */
    void unfreeze() {
        if (mStarted) {
            Log.i("ParallaxUI", "BeautifiedGyro.unfreeze()");

            mFrozen = false;
        }
    }

    /**
     * Filters the magnitude and direction of axes 0 and 1; when one direction persists, the other
     * axis is scaled down toward zero, so sustained motion along one axis stops moving the other
     * angle.
     */
    private static class MovementBeautifier {

        private enum MovementType {
            STILL,
            MOSTLY_HORIZONTAL,
            HORIZONTAL,
            MOSTLY_VERTICAL,
            VERTICAL,
            UNCLEAR,
        }

        /**
         * Read only by the debug log at the end of beautifyValues.
         */
        private MovementType mMovementType = MovementType.UNCLEAR;

        private LowPassFilter mMovementDetector = new LowPassFilter();
        private LowPassFilter mHorizontalMovementDetector = new LowPassFilter();
        private LowPassFilter mVerticalMovementDetector = new LowPassFilter();

        /**
         * About 0.175 rad/s; a filtered magnitude below this counts as still.
         */
        private static final float MIN_MOVEMENT_INDICATOR = (float)Math.toRadians(10);

        /**
         * RC values are filter time constants in ms, and they also count how long a state has
         * held, since each qualifying event adds 8 up to 2000.
         */
        private static final long NEW_MOVEMENT_DETECTION_RC = 8;
        private static final long MOVEMENT_CONFIRMATION_RC = 2000;
        private static final long DIRECTION_CONFIRMATION_RC = 2000;

        private static final float MIN_DIRECTION_INDICATOR = 0.5f;
        private static final long NEW_DIRECTION_DETECTION_RC = 100;

        // @dt: ms.
        void beautifyValues(float[] values, float dt) {

            if (ParallaxUtils.sDebugGyro) {
                Log.i("ParallaxUI", "BeautifiedGyro.beautifyValues(){");
            }

            //
            // Detect movement
            //
            mMovementDetector.updateValue( (float)Math.sqrt(values[0] * values[0] + values[1] * values[1]), dt );
            float movementIndicator = mMovementDetector.getValue();

            if (ParallaxUtils.sDebugGyro) {
                Log.i("ParallaxUI", "movementIndicator: " + Math.toDegrees(movementIndicator) + " d/s, RC: " + mMovementDetector.getRC() + " ms");
            }

            //
            // Calculate audition ratios based on detected movement and the type of it
            //
            float horizontalRatio;
            float verticalRatio;

            if (movementIndicator < MIN_MOVEMENT_INDICATOR) {
                mMovementType = MovementType.STILL;
                horizontalRatio = 0.0f;
                verticalRatio = 0.0f;

                // Quickly respond to new movement
                mMovementDetector.setRC(NEW_MOVEMENT_DETECTION_RC);
                mHorizontalMovementDetector.setRC(NEW_DIRECTION_DETECTION_RC);
                mVerticalMovementDetector.setRC(NEW_DIRECTION_DETECTION_RC);

            } else {
                // Slowly lose previous movement values and gain new ones
                mMovementDetector.setRC(Math.min(mMovementDetector.getRC() + NEW_MOVEMENT_DETECTION_RC, MOVEMENT_CONFIRMATION_RC));

                //
                // Determine movement direction
                //
                float horizontalCoef = (float)(Math.atan2(Math.abs(values[1]), Math.abs(values[0])) / (0.5*Math.PI));
                if (ParallaxUtils.sDebugGyro) {
                    Log.i("ParallaxUI", "normalizedAngle: " + horizontalCoef);
                }

                mHorizontalMovementDetector.updateValue( horizontalCoef, dt);
                float horizontalIndicator = mHorizontalMovementDetector.getValue();

                if (ParallaxUtils.sDebugGyro) {
                    Log.i("ParallaxUI", "horizontalCoef: " + horizontalCoef + ", horizontalIndicator: " + horizontalIndicator + ", RC: " + mHorizontalMovementDetector.getRC() + " ms");
                }

                if (horizontalIndicator > MIN_DIRECTION_INDICATOR) {
                    // Slowly lose previous direction values and gain new ones
                    mHorizontalMovementDetector.setRC(Math.min(mHorizontalMovementDetector.getRC() + NEW_MOVEMENT_DETECTION_RC, DIRECTION_CONFIRMATION_RC));
                } else {
                    // Quickly respond to new direction
                    mHorizontalMovementDetector.setRC(NEW_MOVEMENT_DETECTION_RC);
                }

                // Complement of horizontalCoef, so exactly one raw coefficient exceeds 0.5 unless
                // both equal 0.5; the two filtered indicators can still differ.
                float verticalCoef = 1 - horizontalCoef;
                mVerticalMovementDetector.updateValue(verticalCoef, dt);
                float verticalMovementIndicator = mVerticalMovementDetector.getValue();

                if (ParallaxUtils.sDebugGyro) {
                    Log.i("ParallaxUI", "verticalCoef: " + verticalCoef + ", verticalIndicator: " + verticalMovementIndicator + ", RC: " + mVerticalMovementDetector.getRC() + " ms");
                }

                if (verticalMovementIndicator > MIN_DIRECTION_INDICATOR) {
                    // Slowly lose previous direction values and gain new ones
                    mVerticalMovementDetector.setRC(Math.min(mVerticalMovementDetector.getRC() + NEW_MOVEMENT_DETECTION_RC, DIRECTION_CONFIRMATION_RC));
                } else {
                    // Quickly respond to new direction
                    mVerticalMovementDetector.setRC(NEW_MOVEMENT_DETECTION_RC);
                }

                //
                // Calculate audition ratios
                //
                float horizontalMovementRC = mHorizontalMovementDetector.getRC();
                float verticalMovementRC = mVerticalMovementDetector.getRC();

                // A direction is taken as set only when one filter's RC has grown past 100 and the
                // other's has not; an RC dropped to 8 counts as not grown. HORIZONTAL zeroes axis
                // 0 and VERTICAL zeroes axis 1, and the MOSTLY cases fade that axis linearly.
                if ( (horizontalMovementRC > NEW_DIRECTION_DETECTION_RC) && (verticalMovementRC <= NEW_DIRECTION_DETECTION_RC) ) {
                    if (horizontalMovementRC >= DIRECTION_CONFIRMATION_RC) {
                        mMovementType = MovementType.HORIZONTAL;
                        horizontalRatio = 0;
                        verticalRatio = 1;

                    } else {
                        mMovementType = MovementType.MOSTLY_HORIZONTAL;
                        // The ratio fades axis 0 out as RC grows, e.g. RC 1050 gives 1 - (1050 -
                        // 100) / 1900 = 0.5.
                        horizontalRatio = 1 - (horizontalMovementRC - NEW_DIRECTION_DETECTION_RC) * 1f / (DIRECTION_CONFIRMATION_RC - NEW_DIRECTION_DETECTION_RC);
                        verticalRatio = 1;
                    }

                } else if ( (horizontalMovementRC <= NEW_DIRECTION_DETECTION_RC) && (verticalMovementRC > NEW_DIRECTION_DETECTION_RC) ) {
                    if (verticalMovementRC >= DIRECTION_CONFIRMATION_RC) {
                        mMovementType = MovementType.VERTICAL;
                        horizontalRatio = 1;
                        verticalRatio = 0;

                    } else {
                        mMovementType = MovementType.MOSTLY_VERTICAL;
                        horizontalRatio = 1;
                        verticalRatio = 1 - (verticalMovementRC - NEW_DIRECTION_DETECTION_RC) * 1f / (DIRECTION_CONFIRMATION_RC - NEW_DIRECTION_DETECTION_RC);
                    }

                } else {
                    // Both grown or neither grown: both axes pass through unchanged.
                    mMovementType = MovementType.UNCLEAR;
                    horizontalRatio = 1;
                    verticalRatio = 1;
                }
            }

            values[0] *= horizontalRatio;
            values[1] *= verticalRatio;
            // Axis 2 is always cleared, so only axes 0 and 1 reach the caller.
            values[2] = 0;

            if (ParallaxUtils.sDebugGyro) {
                Log.i("ParallaxUI", "} MovementBeautifier.beautifyValues() => " + mMovementType + ", ratios: " + horizontalRatio + ", " + verticalRatio);
            }
        }
    }

    /**
     * Exponential smoothing with time constant RC in ms, where alpha = exp(-dt/RC) weights the old
     * value. With dt 8 and RC 8, alpha is about 0.37, so the new sample gets 63%; at RC 2000 it
     * gets about 0.4%.
     */
    static class LowPassFilter {
        private float mRC = 200; // ms
        private float mValue;
        private boolean mFirst = true;

        float getRC() {
            return mRC;
        }

        float getValue() {
            return mValue;
        }

        void setRC(float rc) {
            mRC = rc;
        }

        void updateValue(float newValue, float dt) {
            // The first sample, or a non-positive RC, is taken as is, which avoids smoothing up
            // from 0 and dividing by zero.
            if (mFirst || (mRC <= 0)) {
                mValue = newValue;
                mFirst = false;

            } else {
                float alpha = (float)Math.exp(-dt / mRC );
                mValue = newValue * (1 - alpha) + mValue * alpha;
            }
        }
    }
}
