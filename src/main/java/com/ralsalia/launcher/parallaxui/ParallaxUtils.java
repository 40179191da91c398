package com.ralsalia.launcher.parallaxui;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Random;

/**
 * Utility methods for the Parallax UI
 */
 class ParallaxUtils {
    static final float SCREEN_DEPTH = 4.6f;

    static final float EYE_TO_SCREEN = 300;

    // Animation parameters
    static final long DEFAULT_BLURRING_DURATION = 150;
    static final long DEFAULT_BLURRED_DURATION = 2000;
    static final long DEFAULT_UNBLURRING_DURATION = 2000;
    static final int BLURRED_WALLPAPER_DIM_VALUE = 0;
    static final float BLURRED_WALLPAPER_DIM_AMOUNT = 0.2f;
    static final float BLURRED_WALLPAPER_ZOOM = 0.15f;

    // Coefficients
    static final float PITCH_COEF = 1.0f;
    static final float ROLL_COEF  = 1.0f;

    // Pitch and roll extents
    static final float PARALLAX_PITCH_EXTENT = (float) Math.toRadians(90);
    static final float PARALLAX_ROLL_EXTENT = (float) Math.toRadians(90);


    private static final String TAG_BEAUTIFIED_GYRO = "ParallaxUI-GYRO";
    private static final String TAG_WALLPAPER_EFFECTS = "ParallaxUI-WPE";
    private static final String TAG_PARALLAX_WALLPAPER = "ParallaxUI-PWP";
    private static final String TAG_ANIM = "ParallaxUI-ANIM";
    /**
     * Use it to enable/disable the GL error checks
     */
    public static final boolean CHECK_GL_ERRORS = true;

    /**
     * Debugging purposes
     */
    static final String TAG = "ParallaxUI";
    static boolean sVerbose = false;
    static boolean sDebug = false;

    static boolean sVerboseGyro = false;
    static boolean sDebugGyro = true;

    static boolean sVerboseEffects = false;
    static boolean sDebugEffects = false;

    static boolean sVerboseParallax = false;
    static boolean sDebugParallax = true;

    static boolean sVerboseAnim = false;
    static boolean sDebugAnim = false;

    static {
        updateLogFilters();
    }

    /**
     * Re-reads each tag's loggable level into the static flags. The static initializer runs this
     * once, so a tag level changed at runtime only takes effect after calling it again.
     */
    static void updateLogFilters() {
        sVerbose = android.util.Log.isLoggable(TAG, android.util.Log.VERBOSE);
        sDebug = android.util.Log.isLoggable(TAG, android.util.Log.DEBUG);

        sVerboseGyro = android.util.Log.isLoggable(TAG_BEAUTIFIED_GYRO, android.util.Log.VERBOSE);
        sDebugGyro = android.util.Log.isLoggable(TAG_BEAUTIFIED_GYRO, android.util.Log.DEBUG);

        sVerboseEffects = android.util.Log.isLoggable(TAG_WALLPAPER_EFFECTS, android.util.Log.VERBOSE);
        sDebugEffects = android.util.Log.isLoggable(TAG_WALLPAPER_EFFECTS, android.util.Log.DEBUG);

        sVerboseParallax = android.util.Log.isLoggable(TAG_PARALLAX_WALLPAPER, android.util.Log.VERBOSE);
        sDebugParallax = android.util.Log.isLoggable(TAG_PARALLAX_WALLPAPER, android.util.Log.DEBUG);

        sVerboseAnim = android.util.Log.isLoggable(TAG_ANIM, android.util.Log.VERBOSE);
        sDebugAnim = android.util.Log.isLoggable(TAG_ANIM, android.util.Log.DEBUG);
    }


    /**
     * Reads one error flag from glGetError and throws instead of only logging it, so rendering
     * stops at the call named by glOperation.
     */
    public static void checkGlError(String glOperation) {
        int error = android.opengl.GLES20.glGetError();
        if (error != android.opengl.GLES20.GL_NO_ERROR) {
            android.util.Log.e(TAG, glOperation + ": glError " + error);
            throw new RuntimeException(glOperation + ": glError " + error);
        }
    }

    /**
     * Returns min when v is below min and max when above it. If min > max, the result is always
     * min.
     */
    static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
    static float clamp_0_1(float v) {
        return clamp(v, 0, 1);
    }
    /**
     * Linear interpolation: with a=10 and b=20, t=0 gives 10, t=1 gives 20 and t=0.25 gives 12.5.
     * A t outside 0..1 extrapolates, so clamp it first when that matters.
     */
    static float mix(float a, float b, float t) {
        return a + t*(b-a);
    }
    static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }
    static long clamp(long v, long min, long max) {
        return Math.max(min, Math.min(max, v));
    }

    /**
     * Prints a matrix to the Log with Debug priority
     *
     * @param msg the title of the matrix
     * @param M the matrix
     */
    public static void printMatrix(String msg, float[] M) {
        printMatrix(msg, M, 0);
    }
    /**
     * Prints a matrix to the Log with Debug priority
     *
     * @param msg the title of the matrix
     * @param M the matrix
     * @param offset the offset in M where the matrix data starts
     */
    public static void printMatrix(String msg, float[] M, int offset) {
        android.util.Log.d(TAG, sprintMatrix(msg, M, offset));
    }


    /**
     * Prints a vector to the Log with Debug priority
     *
     * @param msg the title of the vector
     * @param v the contents of the vector
     */
    public static void printVector(String msg, float[] v) {
        printVector(msg, v, 0, 1.0f);
    }

    /**
     * Prints a vector to the Log with Debug priority, in degrees
     *
     * @param msg the title of the vector
     * @param v the contents of the vector
     */
    public static void printRadVector(String msg, float[] v) {
        // 57.29578 is 180/π, so π/2 radians prints as 90.000.
        printVector(msg, v, 0, 57.29578f);
    }

    /**
     * Prints a vector to the Log with Debug priority
     *
     * @param msg the title of the vector
     * @param v the contents of the vector
     * @param offset the offset in {@code v}
     * @param scale the scale of the data: 1.0 is normal, 57.29578 makes radian angle data print
     *              in degrees
     */
    public static void printVector(String msg, float[] v, int offset, float scale) {
        android.util.Log.d(TAG, sprintVector(msg, v, offset, scale));
    }

    /**
     * Formats a matrix as a String
     *
     * @param msg the title of the matrix
     * @param M the matrix
     * @return the String representing the matrix
     */
    public static String sprintMatrix(String msg, float[] M) {
        return sprintMatrix(msg, M, 0);
    }
    /**
     * Formats a matrix as a String
     *
     * @param msg the title of the matrix
     * @param M the matrix
     * @param offset the offset in M where the matrix data starts
     * @return the String representing the matrix
     */
    public static String sprintMatrix(String msg, float[] M, int offset) {
        final StringBuilder sb = new StringBuilder();
        sb.append(msg).append(":\n");
        // Reads 16 consecutive floats from offset, four per printed line. M needs at least
        // offset+16 elements or this throws ArrayIndexOutOfBoundsException.
        for (int i=0; i<4; i++) {
            String msg1 = String.format(Locale.US, "  %s[ %7.3f, %7.3f, %7.3f, %7.3f ]%s",
                    (i==0? "[": " "), M[offset + i*4+0], M[offset + i*4+1], M[offset + i*4+2],
                    M[offset + i*4+3], (i==3? "]": ""));
            if (i>0) {
                sb.append("\n");
            }
            sb.append(msg1);
        }
        return sb.toString();
    }

    /**
     * Formats a vector as a String
     *
     * @param msg the title of the vector
     * @param v the contents of the vector
     * @return the String representing the vector
     */
    public static String sprintVector(String msg, float[] v) {
        return sprintVector(msg, v, 0, 1.0f);
    }

    /**
     * Formats a vector as a String, in degrees
     *
     * @param msg the title of the vector
     * @param v the contents of the vector
     * @return the String representing the vector
     */
    public static String sprintRadVector(String msg, float[] v) {
        return sprintVector(msg, v, 0, 57.29578f);
    }

    /**
     * Formats a vector as a String
     *
     * @param msg the title of the vector
     * @param v the contents of the vector
     * @param offset the offset in {@code v}
     * @param scale the scale of the data: 1.0 is normal, 57.29578 makes radian angle data print
     *              in degrees
     * @return the String representing the vector
     */
    public static String sprintVector(String msg, float[] v, int offset, float scale) {
        StringBuilder sb = new StringBuilder();
        sb.append(msg+": [ ");
        for (int i=0; i<v.length-offset; i++) {
            if (i>0) {
                sb.append(", ");
            }
            // Each value is scaled and then printed to three decimals in seven characters. For
            // example, 1.5708 at scale 57.29578 prints as " 90.000".
            final String msg1 = String.format(Locale.US, "%7.3f", v[offset+i]*scale);
            sb.append(msg1);
        }
        sb.append("  ]");
        return sb.toString();
    }

    /**
     * Adds getTop() up the parent chain until the parent is root or the view hierarchy's root. A
     * view at top 10 in a parent at top 40 inside root gives 50. A null v or root gives 0.
     */
    static int getRelativeTop(View root, View v) {
        if (v == null || root == null)
        { return 0; }

        if (v.getParent() == root)
        { return v.getTop(); }

        if (v.getParent() == v.getRootView())
        { return v.getTop(); }

        return v.getTop() + getRelativeTop(root, (View) v.getParent());
    }

    /**
     * Same walk as getRelativeTop, using getLeft().
     */
    static int getRelativeLeft(View root, View v) {
        if (v == null || root == null)
        { return 0; }

        if (v.getParent() == root)
        { return v.getLeft(); }

        if (v.getParent() == v.getRootView())
        { return v.getLeft(); }

        return v.getLeft() + getRelativeLeft(root, (View)v.getParent());
    }

    /**
     * Appends '\n' after every line, including the last, so the result always ends with a newline
     * unless empty. Returns null if reading fails, so callers must check.
     */
    public static String readRawTextFile(android.content.Context ctx, int resId)
    {
        java.io.InputStream inputStream = ctx.getResources().openRawResource(resId);

        java.io.InputStreamReader inputStreamReader = new java.io.InputStreamReader(inputStream);
        java.io.BufferedReader bufferedReader = new java.io.BufferedReader(inputStreamReader);

        String line;
        StringBuilder body = new StringBuilder();

        try
        {
            while ((line = bufferedReader.readLine()) != null)
            {
                body.append(line);
                body.append('\n');
            }
        }
        catch (java.io.IOException e)
        {
            return null;
        }
        finally
        {
            try
            {
                bufferedReader.close();
            }
            catch (java.io.IOException ignored)
            {
            }
        }

        return body.toString();
    }

    /**
     * DEBUG purposes
     */
    static void cleanFolder(){
        // Deletes the files directly inside <external storage>/ParallaxUI. Any exception is
        // printed and swallowed, so the caller never sees a failure.
        try {
            String ExternalStorageDirectoryPath = Environment
                    .getExternalStorageDirectory()
                    .toString();
            String path = ExternalStorageDirectoryPath + "/ParallaxUI";
            File targetDirector = new File(path);
            File[] files = targetDirector.listFiles();
            for (File file : files) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static String saveBitmap(Context faker, Bitmap bmp, String name){
        // PNG is lossless, so Bitmap.compress ignores the quality value 90 here.
        return saveBitmap(faker, bmp, name, Bitmap.CompressFormat.PNG, 90);
    }

    static String saveBitmap(Context faker, Bitmap bmp, String name,
                           Bitmap.CompressFormat format, int qty){
        String savedPath = null;
        try {
            // The lowercased format name becomes the file extension: PNG gives "png" and JPEG
            // gives "jpeg".
            String formatname = format.toString().toLowerCase(Locale.US);
            String ExternalStorageDirectoryPath = Environment
                    .getExternalStorageDirectory()
                    .toString();

            String path = ExternalStorageDirectoryPath + "/ParallaxUI";
            File targetDirector = new File(path);

            targetDirector.mkdirs();
            // A random suffix from 0 to 99 keeps repeated saves apart, as in "blur_37.png". When a
            // suffix repeats, the older file is deleted and replaced.
            String finalname = name + "_" + new Random().nextInt(100) + "." + formatname;
            File file = new File(targetDirector, finalname);
            if(file.exists()){
                file.delete();
            }

            // ALPHA_8 bitmaps are copied to ARGB_8888 before compressing
            Bitmap compressedBitmap = bmp;

            if(bmp.getConfig() == Bitmap.Config.ALPHA_8)
            {
                compressedBitmap = bmp.copy(
                        Bitmap.Config.ARGB_8888,
                        false);
            }

            FileOutputStream out = new FileOutputStream(file);
            final boolean ok = compressedBitmap.compress(format, qty, out);
            out.flush();
            out.close();

            // Only the temporary ARGB_8888 copy is recycled; the caller's bitmap stays usable.
            if (compressedBitmap != bmp)
            {
                compressedBitmap.recycle();
            }

            android.util.Log.i(TAG, "ParallaxUtils.saveBitmap(" + format + ") => ok: " +
                    ok + ", " + path + "/" + finalname);

            // The path is returned even when compress reported false, which is only logged.
            // Callers cannot treat a non-null path as proof of a valid image.
            savedPath = path + "/" + finalname;

            // Scan the file so it shows up in the Gallery
            if(faker != null)
            {
                // The scan runs asynchronously and its callback only logs. Pass a null Context to
                // skip scanning.
                MediaScannerConnection.scanFile(faker, new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                android.util.Log.i(TAG,
                                        "ParallaxUtils.saveBitmap.MediaScannerConnection." +
                                                "onScanCompleted(scanned: " + path + ") => URI: " +
                                                uri);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when anything inside the try threw.
        return savedPath;
    }
}
