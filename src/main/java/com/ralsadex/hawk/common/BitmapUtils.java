package com.ralsadex.hawk.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Bitmap decode, size and scale helpers. Decoders sample the image down so that it still covers
 * the requested size; the "decode*" helpers taking a target size then crop it to that size.
 * Failures return null.
 */
public final class BitmapUtils {

    private static final int DEFAULT_JPEG_QUALITY = 90;

    private BitmapUtils() {
    }

    public static BitmapFactory.Options createOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return options;
    }

    public static byte[] compressToBytes(Bitmap bitmap) {
        return compressToBytes(bitmap, DEFAULT_JPEG_QUALITY);
    }

    public static byte[] compressToBytes(Bitmap bitmap, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(65536);
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        return baos.toByteArray();
    }

    /** Sample size (a power of 2 up to 8, then a multiple of 8) that keeps the result at least scale times the source. */
    public static int computeSampleSizeLarger(float scale) {
        int initialSize = (int) Math.floor(1f / scale);
        if (initialSize <= 1) {
            return 1;
        }
        return initialSize <= 8 ? Integer.highestOneBit(initialSize) : initialSize / 8 * 8;
    }

    /** Largest sample size whose result still covers width x height. */
    private static int computeSampleSize(int srcWidth, int srcHeight, int reqWidth, int reqHeight) {
        if (srcWidth <= 0 || srcHeight <= 0 || reqWidth <= 0 || reqHeight <= 0) {
            return 1;
        }
        float scale = Math.max((float) reqWidth / srcWidth, (float) reqHeight / srcHeight);
        return computeSampleSizeLarger(scale);
    }

    public static Bitmap resizeBitmapByScale(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return null;
        }
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        if (width == bitmap.getWidth() && height == bitmap.getHeight()) {
            return bitmap;
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap target = Bitmap.createBitmap(width, height, getConfig(bitmap));
        Canvas canvas = new Canvas(target);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        return target;
    }

    /** Scales the bitmap to cover width x height and crops the centre to exactly that size. */
    public static Bitmap resizeAndCropCenter(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if ((w == width && h == height) || width <= 0 || height <= 0) {
            return bitmap;
        }
        float scale = Math.max((float) width / w, (float) height / h);
        Bitmap target = Bitmap.createBitmap(width, height, getConfig(bitmap));
        Canvas canvas = new Canvas(target);
        canvas.translate((width - w * scale) / 2f, (height - h * scale) / 2f);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        return target;
    }

    private static Bitmap.Config getConfig(Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig();
        return config == null ? Bitmap.Config.ARGB_8888 : config;
    }

    public static int[] getBitmapSize(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        closeSilently(inputStream);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    public static int[] getBitmapSizeFormUri(Context context, Uri uri) {
        try {
            return getBitmapSize(context.getContentResolver().openInputStream(uri));
        } catch (Exception e) {
            return null;
        }
    }

    public static int[] getBitmapSizeFromAssets(Context context, String assetsFile) {
        try {
            return getBitmapSize(context.getAssets().open(assetsFile));
        } catch (IOException e) {
            return null;
        }
    }

    public static int[] getBitmapSizeFromZip(String zipFile, String imagePath) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            ZipEntry entry = zip.getEntry(imagePath);
            if (entry == null) {
                return null;
            }
            return getBitmapSize(zip.getInputStream(entry));
        } catch (IOException e) {
            return null;
        } finally {
            closeZip(zip);
        }
    }

    /** Decodes a stream whose size is known, sampled so that it still covers the requested size. */
    public static Bitmap decodeBitmapToRequestSize(InputStream inputStream, int[] size, int requestWidth, int requestHeight) {
        if (inputStream == null || size == null || size.length < 2) {
            return null;
        }
        BitmapFactory.Options options = createOptions();
        options.inSampleSize = computeSampleSize(size[0], size[1], requestWidth, requestHeight);
        return BitmapFactory.decodeStream(inputStream, null, options);
    }

    public static Bitmap decodeBitmapToRequestScale(InputStream inputStream, float scale) {
        if (inputStream == null) {
            return null;
        }
        BitmapFactory.Options options = createOptions();
        options.inSampleSize = computeSampleSizeLarger(scale);
        try {
            return BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            closeSilently(inputStream);
        }
    }

    public static Bitmap decodeFile(String filePath, int requestWidth, int requestHeight) {
        if (filePath == null || !new File(filePath).isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bounds);
        BitmapFactory.Options options = createOptions();
        options.inSampleSize = computeSampleSize(bounds.outWidth, bounds.outHeight, requestWidth, requestHeight);
        return resizeAndCropCenter(BitmapFactory.decodeFile(filePath, options), requestWidth, requestHeight);
    }

    public static Bitmap decodeAssets(Context context, String assetsFile, int requestWidth, int requestHeight) {
        int[] size = getBitmapSizeFromAssets(context, assetsFile);
        if (size == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(assetsFile);
            return resizeAndCropCenter(decodeBitmapToRequestSize(in, size, requestWidth, requestHeight),
                    requestWidth, requestHeight);
        } catch (IOException e) {
            return null;
        } finally {
            closeSilently(in);
        }
    }

    public static Bitmap decodeZip(String zipFile, String entryName, int requestWidth, int requestHeight) {
        int[] size = getBitmapSizeFromZip(zipFile, entryName);
        if (size == null) {
            return null;
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            ZipEntry entry = zip.getEntry(entryName);
            if (entry == null) {
                return null;
            }
            InputStream in = zip.getInputStream(entry);
            try {
                return resizeAndCropCenter(decodeBitmapToRequestSize(in, size, requestWidth, requestHeight),
                        requestWidth, requestHeight);
            } finally {
                closeSilently(in);
            }
        } catch (IOException e) {
            return null;
        } finally {
            closeZip(zip);
        }
    }

    private static void closeSilently(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void closeZip(ZipFile zip) {
        if (zip != null) {
            try {
                zip.close();
            } catch (IOException ignored) {
            }
        }
    }
}
