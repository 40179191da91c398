/*
 * Static helpers for decoding, scaling, saving and encoding bitmaps. getBitmapFromUri reads the
 * image bounds first, then uses calculateInSampleSize to decode a smaller bitmap. iconToByte loads
 * an installed app's icon, turns it into a bitmap, scales it with zoomImage and encodes it as PNG
 * bytes. Argument checks throw only when PublishVersionManager.isTest() is true. I/O and decode
 * failures are logged in debug builds and otherwise swallowed, which yields null or no file.
 */
package com.ralrobex.spaceplus.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralsadex.hawk.framework.log.NLog;
import com.ralsadex.mig.commonframework.base.BaseApplication;
import com.ralsadex.mig.commonframework.util.PublishVersionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BitmapUtil {
    private static final String TAG = BitmapUtil.class.getSimpleName();

    /**
     * Scales each axis on its own to exactly width by height, so the aspect ratio is not kept;
     * 200x100 to 50x50 uses factors 0.25 and 0.5. Returns null when the source has a zero
     * dimension.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap newBitmap = null;
        if (w > 0 && h > 0) {
            Matrix matrix = new Matrix();
            // 计算缩放率，新尺寸除原始尺寸
            float scaleWidth = ((float) width) / w;
            float scaleHeight = ((float) height) / h;
            // 缩放图片动作
            matrix.postScale(scaleWidth, scaleHeight);
            // Filtering is enabled for smoother results when scaling.
            newBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        }
        return newBitmap;
    }

    /**
     * 机会采样，使缩放后的bitmap小于等于请求的width 和 height
     *
     * @param options
     * @param requestWidth
     * @param requestHeight
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int requestWidth, int requestHeight) {
        // 1 means no subsampling; it is kept when the image already fits the request.
        int sampleSize = 1;
        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;
        if (bitmapWidth > requestWidth || bitmapHeight > requestHeight) {
            // calculate the actual scaled ratio.
            int widthRatio = Math.round(bitmapWidth * 1.0f / requestWidth);
            int heightRatio = Math.round(bitmapHeight * 1.0f / requestHeight);
            sampleSize = Math.max(widthRatio, heightRatio);
        }
        return sampleSize;
    }

    /**
     * 从uri获取bitmap
     */
    public static Bitmap getBitmapFromUri(Uri imageUri, int requestWidth, int requestHeight) {
        if ((requestWidth < 0 || requestHeight < 0)&&PublishVersionManager.isTest()) {
            throw new IllegalArgumentException("requestWidth and requestHeight must > 0, now requestWidth = " + requestWidth + " requestHeight = " + requestHeight);
        }
        Bitmap resultBp = null;
        InputStream inputStream = null;
        try {
            Context context = BaseApplication.getContext();
            // decode image size
            inputStream = context.getContentResolver().openInputStream(imageUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only outWidth and outHeight, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            // Closed and reopened below because the bounds pass has already consumed this stream.
            inputStream.close();
            // BitmapFactory sets the bounds to -1 when the data cannot be decoded, so null is
            // returned without a second pass.
            if (options.outWidth < 0 || options.outHeight < 0) {
                return null;
            }
            options.inSampleSize = calculateInSampleSize(options, requestWidth, requestHeight);
            // decode and resize bitmap
            options.inJustDecodeBounds = false;
            inputStream = context.getContentResolver().openInputStream(imageUri);
            // The second pass decodes pixels with the computed inSampleSize.
            resultBp = BitmapFactory.decodeStream(inputStream, new Rect(), options);
        } catch (Exception e) {
            // Any failure leaves resultBp null, and that null is what the caller gets.
            if (DebugUtils.isDebug()) {
                NLog.d(TAG, "-->::getBitmapFromUri " + e.getMessage());
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    //ignore.
                }
            }
        }
        return resultBp;
    }


    /**
     * 保存Bitmap到指定文件
     *
     * @param saveFile
     * @param bitmap
     */
    public static void saveBitmapToFile(File saveFile, Bitmap bitmap, int requestQuality) {
        if ((requestQuality < 0 || requestQuality > 100)&&PublishVersionManager.isTest()) {
            throw new IllegalArgumentException("requestQuality must 0 ~ 100.  current:" + requestQuality);
        }
        if (bitmap != null) {
            FileOutputStream fos = null;
            try {
                if (!saveFile.exists()) {
                    saveFile.createNewFile();
                }
                fos = new FileOutputStream(saveFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, requestQuality, fos);
            } catch (Exception e) {
                if (DebugUtils.isDebug()) {
                    NLog.d(TAG, "-->::" + e.getMessage());
                }
            } finally {
                if (fos != null) {
                    try {
                        // The flush and close run even when compress throws, so the stream is not
                        // left open.
                        fos.flush();
                        fos.close();
                    } catch (Exception ex) {
                        //ignore.
                    }
                }
            }
        }
    }


    /**
     * 读取指定包名图标的byte数据
     *
     * @param packageName 包名
     * @return 24dp大小的图标
     */
    public static byte[] iconToByte(String packageName) {
        // Defaults to a 24 dp square.
        return iconToByte(packageName, 24);
    }

    /**
     * 读取指定包名图标的byte数据
     *
     * @param packageName  包名
     * @param widthAndHeight 高宽
     */
    public static byte[] iconToByte(String packageName, int widthAndHeight) {
        // Returns null when the package is not installed, because getPackageInfo throws and the
        // exception is caught.
        PackageInfo packageInfo = null;
        try {
            packageInfo = SpaceApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception ex) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(ex);
            }
            return null;
        }
        // A BitmapDrawable is used directly; other drawable types are drawn onto a new bitmap.
        Drawable icon = packageInfo.applicationInfo
                .loadIcon(SpaceApplication.getContext().getPackageManager());
        Bitmap source;
        if (icon instanceof BitmapDrawable) {
            source = ((BitmapDrawable) icon).getBitmap();
        } else {
            // Drawables without an intrinsic size fall back to the requested size; Math.max(1,
            // ...) keeps createBitmap away from a zero size, which it rejects.
            int size = Math.max(1, ResUtil.dip2px(widthAndHeight));
            int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : size;
            int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : size;
            source = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(source);
            icon.setBounds(0, 0, w, h);
            icon.draw(canvas);
        }
        // 压缩成相应大小的图标
        Bitmap target = zoomImage(source, ResUtil.dip2px(widthAndHeight), ResUtil.dip2px(widthAndHeight));
        ByteArrayOutputStream baops = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect on the output.
        target.compress(Bitmap.CompressFormat.PNG, 100, baops);
        return baops.toByteArray();
    }

    /**
     * 缩放图片
     *
     * @param bgimage
     * @param newWidth
     * @param newHeight
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // Same exact-size scaling as zoomBitmap, but with double targets and no zero-size guard; a
        // 48x48 source scaled to 72 uses a factor of 1.5.
        return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
    }


}
