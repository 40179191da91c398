/*
 * Static helpers shared by the weather effect code: colour conversion (HSV to RGB, packed int to
 * float RGBA, alpha scaling, linear mixing), blur radius scaling, millimetre and pixel conversion,
 * clamped Gaussian random numbers, debug text for matrices, vectors and measure specs, reading raw
 * text resources and writing bitmaps to an external storage folder. init must run first: it stores
 * the display's pixels per millimetre used by mmToPx, pxToMm and pxToCm, and sets the per-tag
 * verbose and debug flags from Log.isLoggable. The Gaussian helper shares one Random across
 * callers under a lock.
 */
package com.ralsalia.launcher.weathereffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.Matrix;
import android.os.Environment;
import android.util.DisplayMetrics;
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

public class WeatherUtils {

    static final String TAG = "WeatherEffect";

    private static final String TAG_UTILS = TAG + "-UTIL";

    static boolean sVerbose;
    static boolean sDebug;

    /**
     * Set by the first cleanFolder call and never reset, so the folder is emptied at most once per
     * process.
     */
    private static boolean sFolderCleaned;

    /**
     * Pixels per millimetre; it stays -1 until init runs, so conversions made earlier come out
     * with the wrong sign.
     */
    private static float sDisplayDensityMM = -1.0f;

    static void alphaMultiplyColor(float[] rgba, float alpha, float[] alphaMultipliedColorRgba) {
        for (int i = 0; i != 4; ++i) {
            // Scales all four channels, alpha included; for example {1, 0.5, 0, 1} with alpha 0.5
            // gives {0.5, 0.25, 0, 0.5}.
            alphaMultipliedColorRgba[i] = rgba[i] * alpha;
        }
    }

    static void checkGlError() {
    }

    static void cleanFolder() {
        if (sFolderCleaned)
            return;
        // The flag is set before the work, so a failed attempt is not retried.
        sFolderCleaned = true;
        try {
            String path = Environment.getExternalStorageDirectory().toString();

            File folder = new File(path + "/WeatherEffect");
            // Only direct children are deleted. If the folder does not exist, listFiles returns
            // null and the resulting exception is caught and printed below.
            for (File file : folder.listFiles()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void colorIntegerToFloatArray(int color, float[] rgba4) {
        // Each 0..255 channel maps to 0..1; for example 0x80FF0000 gives red 1.0, green 0, blue 0
        // and alpha 128/255, about 0.502.
        rgba4[0] = Color.red(color) * 1.0f / 255.0f;
        rgba4[1] = Color.green(color) * 1.0f / 255.0f;
        rgba4[2] = Color.blue(color) * 1.0f / 255.0f;
        rgba4[3] = Color.alpha(color) * 1.0f / 255.0f;
    }

    static float getBlurRadiusAfterScaleDown(float blurRadius) {

        // Radii below 1 are raised to 1, so the result is never below 1.
        blurRadius = Math.max(1.0f, blurRadius);

        // Scale down blur radius if necessary
        float scaledDownBlurRadius = blurRadius / WeatherUtils.getBlurScaleDownRatio(blurRadius);
        scaledDownBlurRadius = Math.min(WeatherUtils.MAX_BLUR_RADIUS, scaledDownBlurRadius);

        return scaledDownBlurRadius;
    }

    static int getBlurScaleDownRatio(float blurRadius) {

        blurRadius = Math.max(1.0f, blurRadius);

        int scaleDownRatio = 1;
        // Radii up to MIN_BLUR_RADIUS keep ratio 1. Above it the ratio is the radius divided by
        // MIN_BLUR_RADIUS, truncated and capped at MAX_SCALE_DOWN, so it always lies between 1 and
        // 5.
        if (blurRadius > WeatherUtils.MIN_BLUR_RADIUS) {
            scaleDownRatio = (int) (blurRadius / WeatherUtils.MIN_BLUR_RADIUS);
            scaleDownRatio = Math.min(scaleDownRatio, WeatherUtils.MAX_SCALE_DOWN);
        }
        return scaleDownRatio;
    }

    static float getDisplayDensity(Context context) {

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // densityDpi is dots per inch, not the density scale factor; init divides it by 25.4 mm
        // per inch to get pixels per millimetre.
        float displayDensity = displayMetrics.densityDpi;

        return displayDensity;
    }

    static void hsv2rgb(float hue, float saturation, float value, float alpha, float[] rgba) {
        float r = 0.0f;
        float g = 0.0f;
        float b = 0.0f;

        if (saturation == 0.0f) {
            // achromatic (grey)
            r = value;
            g = value;
            b = value;
        } else {
            // The hue is in degrees. After the modulo, values from 0 up to but not including 360
            // give sector i from 0 to 5 and the fraction f within it; w, q and t are the falling
            // and rising channel values. For example, hue 30 with saturation 1 and value 1 gives i
            // 0 and f 0.5, so r 1, g 0.5, b 0.
            float h = (hue % 360) / 60.0f;
            int i = (int) h;
            float f = h - i;
            float w = value * (1.0f - saturation);
            float q = value * (1.0f - (saturation * f));
            float t = value * (1.0f - (saturation * (1.0f - f)));

            switch(i) {
                case 0:
                    r = value;
                    g = t;
                    b = w;
                    break;
                case 1:
                    r = q;
                    g = value;
                    b = w;
                    break;
                case 2:
                    r = w;
                    g = value;
                    b = t;
                    break;
                case 3:
                    r = w;
                    g = q;
                    b = value;
                    break;
                case 4:
                    r = t;
                    g = w;
                    b = value;
                    break;
                case 5:
                    r = value;
                    g = w;
                    b = q;
                    break;
            }
            if (sDebugUtils)
                Log.i(TAG, "hue: " + hue + ", saturation: " + saturation + ", value: " + value +
                    ", h: " + h + ", i: " + i + ", f: " + f +
                    ", w: " + w + ", q: " + q + ", t: " + t);
        }

        // The output is premultiplied: the colour channels are scaled by alpha, and alpha is
        // stored as is.
        rgba[0] = r * alpha;
        rgba[1] = g * alpha;
        rgba[2] = b * alpha;
        rgba[3] = alpha;

        if (sDebugUtils)
            Log.i(TAG, "hue: " + hue + ", saturation: " + saturation + ", value: " + value +
                " => " + "r: " + rgba[0] + ", g: " + rgba[1] + ", b: " + rgba[2]);
    }

    static float[] hsv2rgb(float hue, float saturation, float value) {
        float[] rgba4 = new float [4];
        hsv2rgb(hue, saturation, value, 1.0f, rgba4);
        return rgba4;
    }

    static float[] hsv2rgb(float hue, float saturation, float value, float alpha) {
        float[] rgba4 = new float [4];
        hsv2rgb(hue, saturation, value, alpha, rgba4);
        return rgba4;
    }

    static int hsv2rgbColor(float hue, float saturation, float value) {
        float[] rgba4 = new float [4];
        hsv2rgb(hue, saturation, value, 1.0f, rgba4);

        // Alpha is 1 here, so no premultiplication applies. Each channel is rounded to 0..255 and
        // Color.rgb gives an opaque colour; hue 30 at full saturation and value gives red 255,
        // green round(127.5) = 128, blue 0.
        int r = Math.round(rgba4[0] * 255.0f);
        int g = Math.round(rgba4[1] * 255.0f);
        int b = Math.round(rgba4[2] * 255.0f);

        int color = Color.rgb(r, g, b);

        if (sDebugUtils)
            Log.i(TAG, "hsv2rgbColor" + "(" + hue + ", " + saturation + ", " + value + ")" +
                " => " + String.format("#%08X", color));

        return color;
    }

    static void init(Context context) {
        // For example, 480 dpi gives 480 / 25.4, about 18.9 pixels per millimetre.
        sDisplayDensityMM = getDisplayDensity(context) / 25.4f;
        Log.i(TAG, "WeatherUtils.setListener() => sDisplayDensityMM: " + sDisplayDensityMM);

        // Log.isLoggable checks the level set for each tag, so each area's verbose and debug
        // output can be switched on separately, for example under "WeatherEffect-REND" for the
        // renderer.
        sVerbose = Log.isLoggable(TAG, Log.VERBOSE);
        sDebug = Log.isLoggable(TAG, Log.DEBUG);

        sVerboseCaches = Log.isLoggable(TAG_CACHES, Log.VERBOSE);
        sDebugCaches = Log.isLoggable(TAG_CACHES, Log.DEBUG);

        sVerboseRenderer = Log.isLoggable(TAG_RENDERER, Log.VERBOSE);
        sDebugRenderer = Log.isLoggable(TAG_RENDERER, Log.DEBUG);

        sVerboseParallax = Log.isLoggable(TAG_PARALLAX, Log.VERBOSE);
        sDebugParallax = Log.isLoggable(TAG_PARALLAX, Log.DEBUG);

        sVerboseUtils = Log.isLoggable(TAG_UTILS, Log.VERBOSE);
        sDebugUtils = Log.isLoggable(TAG_UTILS, Log.DEBUG);
    }

    static void mixColors(float[] rgba1, float[] rgba2, float mix, float[] mixedRgba) {
        for (int i = 0; i < 4; i++) {
            // This is linear interpolation for each channel: mix 0 gives rgba1, mix 1 gives rgba2,
            // and channels 0.2 and 0.6 with mix 0.25 give 0.3. The log line below shows only index
            // 1, the green channel.
            mixedRgba[i] = rgba1[i] + (rgba2[i] - rgba1[i]) * mix;
        }
        Log.i(TAG, "mixColors: " + rgba1[1] + ", " + rgba2[1] + ", " + "alpha: " + mix + " => " + mixedRgba[1]);
    }

    static float mmToPx(float mm) {
        // At about 18.9 pixels per millimetre, 2 mm gives about 37.8 px.
        return mm * sDisplayDensityMM;
    }

    static float nextNormalizedGaussian() {

        // The lock lets callers on different threads share one generator, one draw at a time.
        synchronized (sRandom) {
            // A draw is clamped to [-3, 3] and then divided by 3, so the result lies in [-1, 1];
            // 1.5 gives 0.5 and 4.2 gives 1.0.
            double gaussian = Math.max(GAUSSIAN_LEFT, Math.min(GAUSSIAN_RIGHT, sRandom.nextGaussian()));
            double normalizedGaussian = gaussian / GAUSSIAN_RIGHT;

            return (float) normalizedGaussian;
        }
    }

    static void printMatrix(String name, float[] m, int offset) {
        Log.d(TAG, sprintMatrix(name, m, offset));
    }

    static void printMatrix(String name, float[] m) {
        printMatrix(name, m, 0);
    }

    static void printRadVector(String name, float[] v) {
        // The factor 180/π turns radians into degrees, so π/2 prints as 90.
        printVector(name, v, 0, 180 / (float)Math.PI);
    }

    static void printVector(String name, float[] v) {
        printVector(name, v, 0, 1.0f);
    }

    static void printVector(String name, float[] v, int n, float factor) {
        Log.d(TAG, sprintVector(name, v, n, factor));
    }

    static float pxToCm(float px) {
        return pxToMm(px) / 10;
    }

    static float pxToMm(float px) {
        return px / sDisplayDensityMM;
    }

    /**
     * Lines are read with the platform default charset and each is rejoined with '\n', so any line
     * ending becomes '\n' and non-empty text always ends with one.
     */
    static String readRawTextFile(Context context, int rawId) {
        InputStream inputStream = context.getResources().openRawResource(rawId);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        StringBuilder stringBuilder = new StringBuilder();
        try {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append('\n');
            }
        } catch (IOException ioException) {
            // On a read error the method returns an empty string; the finally block still closes
            // the reader.
            return "";
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException ignored) {
            }
        }
        return stringBuilder.toString();
    }

    static String saveBitmap(Context context, Bitmap bitmap, String fileName) {
        // PNG is lossless, so compress ignores the quality value of 90.
        return saveBitmap(context, bitmap, fileName, Bitmap.CompressFormat.PNG, 90);
    }

    static String saveBitmap(Context context, Bitmap bitmap, String fileName, Bitmap.CompressFormat format, int quality) {

        // The first save in a process empties the folder, so files from earlier runs are removed.
        cleanFolder();

        String savedFile = null;

        try {
            // The extension is the format's enum name in lower case, for example "png" for PNG and
            // "jpeg" for JPEG.
            String extension = format.toString().toLowerCase(Locale.US);

            String path = Environment.getExternalStorageDirectory().toString();
            FileOutputStream fOut = null;
            File folder = new File(path + "/WeatherEffect");
            folder.mkdirs();


            fileName = fileName + "." + extension;
            File file = new File(folder, fileName);
            if (file.exists ()) file.delete();

            // An ALPHA_8 bitmap is copied to ARGB_8888 before writing. Only that copy is recycled
            // afterwards; the caller's bitmap is left as it is.
            Bitmap saveBitmap = (bitmap.getConfig() == Bitmap.Config.ALPHA_8) ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : bitmap;
            fOut = new FileOutputStream(file);
            boolean ok;
            try {
                ok = saveBitmap.compress(format, quality, fOut);
                fOut.flush();
            } finally {
                fOut.close();

                if (saveBitmap != bitmap)
                    saveBitmap.recycle();
            }

            Log.i(TAG, "WeatherUtils.saveBitmap(" + format + ") => ok: " + ok + ", " + folder + "/" + fileName);

            // The path is returned even when compress reported false. It stays null only if an
            // exception was thrown.
            savedFile = folder + "/" + fileName;

            if (null != context) {
                // The media scan runs only when a context is given; its callback just logs the
                // scanned path and URI.
                MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i(TAG, "WeatherUtils.saveBitmap.MediaScannerConnection.onScanCompleted(scanned: " + path  + ")" + " => URI: " + uri);
                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return savedFile;
    }

    static String sprintMatrix(String name, float[] m) {
        return sprintMatrix(name, m, 0);
    }

    static String sprintMatrix(String name, float[] m, int offset) {
        StringBuilder string = new StringBuilder();
        string.append(name);
        string.append(":\n");

        String[] br = { "[", "]" };
        String s = " ";

        // Prints 16 floats from offset as four lines of four consecutive values. With the
        // column-major layout of android.opengl.Matrix, each printed line is a column. Locale.US
        // keeps '.' as the decimal mark.
        for (int i = 0; i != 4; ++i) {
            int n = i * 4 + offset;
            String row = String.format(Locale.US, "  %s[ %9.5f, %9.5f, %9.5f, %9.5f ]%s",
                i == 0 ? br[0] : s, m[n + 0], m[n + 1], m[n + 2], m[n + 3], i == 3 ? br[1] : "");
            if (i > 0)
                string.append("\n");
            string.append(row);
        }

        return string.toString();
    }

    static String sprintMeasureSpec(int widthMeasureSpec, int heightMeasureSpec) {

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("MeasureSpec { ");
        int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // Any mode other than AT_MOST or EXACTLY is reported as UNSPECIFIED.
        if (widthSpecMode == View.MeasureSpec.AT_MOST) {
            stringBuilder.append("Width: AT MOST ");
        } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
            stringBuilder.append("Width: EXACTLY ");
        } else {
            stringBuilder.append("Width: UNSPECIFIED ");
        }
        stringBuilder.append(widthSpecSize).append("px");

        stringBuilder.append(", ");
        int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
        if (heightSpecMode == View.MeasureSpec.AT_MOST) {
            stringBuilder.append("Height: AT MOST ");
        } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
            stringBuilder.append("Height: EXACTLY ");
        } else {
            stringBuilder.append("Height: UNSPECIFIED ");
        }
        stringBuilder.append(heightSpecSize).append("px");

        stringBuilder.append(" }");

        return stringBuilder.toString();
    }

    static String sprintRadVector(String name, float[] v) {
        return sprintVector(name, v, 0, 180 / (float) Math.PI);
    }

    static String sprintVector(String name, float[] v) {
        return sprintVector(name, v, 0, 1.0f);
    }

    /**
     * Prints the values from index n to the end, each multiplied by factor.
     */
    static String sprintVector(String name, float[] v, int n, float factor) {
        StringBuilder string = new StringBuilder();
        string.append(name + ": [ ");
        // For example, a length-3 vector with n 1 prints v[1] and v[2].
        for (int i = 0; i != v.length - n; ++i) {
            if (i > 0)
                string.append(", ");
            string.append(String.format(Locale.US, "%9.5f", v[n + i] * factor));
        }
        string.append("  ]");
        return string.toString();
    }

    private static void testHsv2Rgb() {
        hsv2rgb(000, 0.0f, 1.0f);
        hsv2rgb(000, 1.0f, 1.0f);

        hsv2rgb(000, 0.0f, 0.0f);
        hsv2rgb(000, 1.0f, 0.0f);

        hsv2rgb(000, 0.5f, 0.5f);
        hsv2rgb(111, 0.5f, 0.5f);
        hsv2rgb(222, 0.5f, 0.5f);
        hsv2rgb(333, 0.5f, 0.5f);
    }

    static void testTextureMatrix(float[] m) {
        float[][] testVectTex = {
            {0, 0},
            {1, 0},
            {0, 1},
            {1, 1},
            {0.5f, 0.5f},
        };

        printMatrix("testTextureMatrix", m);

        // Only x and y are overwritten in the loop, so z stays 0 and w stays 1, and the matrix's
        // translation applies to every point. The points are the corners and centre of the unit
        // texture square.
        float[] vIn = new float[] {0, 0, 0, 1 };
        float[] vOut = new float[4];
        for (int i = 0; i < testVectTex.length; ++i) {
            vIn[0] = testVectTex[i][0];
            vIn[1] = testVectTex[i][1];
            Matrix.multiplyMV(vOut, 0, m, 0, vIn, 0);
            printVector("vecIn", vIn);
            printVector("vecOut", vOut);
        }
    }

    static void testVertexMatrix(float[] m) {
        float[][] testVectVert = {
            {-1, -1},
            {+1, -1},
            {-1, +1},
            {+1, +1},
            {0, 0},
        };

        printMatrix("testVertexMatrix", m);

        // The points are the corners and centre of the -1..1 square, with z 0 and w 1 as in
        // testTextureMatrix.
        float[] vIn = new float[] {0, 0, 0, 1 };
        float[] vOut = new float[4];
        for (int i = 0; i < testVectVert.length; ++i) {
            vIn[0] = testVectVert[i][0];
            vIn[1] = testVectVert[i][1];
            Matrix.multiplyMV(vOut, 0, m, 0, vIn, 0);
            printVector("vecIn", vIn);
            printVector("vecOut", vOut);
        }
    }

    // Use simple Gaussian random values
    private static final double GAUSSIAN_LEFT = -3.0f;
    private static final double GAUSSIAN_RIGHT = +3.0f;
    private static Random sRandom = new Random();

    private static final String TAG_CACHES = TAG + "-CACH";
    static boolean sVerboseCaches;
    static boolean sDebugCaches;

    private static final String TAG_RENDERER = TAG + "-REND";
    static boolean sVerboseRenderer;
    static boolean sDebugRenderer;

    private static final String TAG_PARALLAX = TAG + "-PARA";
    static boolean sVerboseParallax;
    static boolean sDebugParallax;

    static boolean sVerboseUtils;
    static boolean sDebugUtils;

    static final boolean CHECK_GL_ERRORS = false;

    /**
     * Limits used by getBlurScaleDownRatio and getBlurRadiusAfterScaleDown: the ratio never
     * exceeds 5, ratios above 1 start only above radius 2, and the scaled radius never exceeds 25.
     */
    static final int MAX_SCALE_DOWN = 5;
    static final float MIN_BLUR_RADIUS = 2.0f;
    static final float MAX_BLUR_RADIUS = 25.0f;

    static {
        if (sDebugUtils) {
            testHsv2Rgb();
        }
    }
}
