/*
 * Produces launcher icons styled by a theme package. An icon is either a per-app replacement image
 * supplied by the theme, or the app's own icon sized to a content area and composited by
 * IconHelper, which receives this object with its background, foreground, template and geometry.
 * The constructor loads those bitmaps and then sets the geometry: it is either measured from the
 * template's opaque pixels or read from dimension resources, as ProjectConfig chooses. Each
 * component-aware getter tries the theme image first, behind the system-app filter and a
 * first-come claim map, and composites otherwise.
 */
package com.ralsadex.hawk.ts.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.text.TextUtils;

import com.ralsadex.hawk.common.StringUtils;
import com.ralsadex.hawk.ts.config.ProjectConfig;

import java.util.HashMap;

final class ThemeStoreIconResource implements IconResource {

    private Bitmap mBgBitmap;
    private Bitmap mFgBitmap;
    /**
     * Size and top-left offset, in pixels, of the area where the app's own artwork goes. They are
     * exposed through the package getters.
     */
    private int mContentWidth;
    private int mContentHeight;
    private int mContentOffsetX;
    private int mContentOffsetY;

    /**
     * Whole icon size reported by getIconSize. It stays 0 in auto mode when the theme has no
     * template.
     */
    private int mShowWidth;
    private int mShowHeight;

    private Bitmap mTemplateBitmap;

    private ThemeStoreThemeResource mThemeStoreThemeResource;

    private Context mLContext;
    private Context mTSContext;

    /**
     * Maps a theme icon name to the package name plus class name that first asked for it. Access
     * is synchronized on the map itself.
     */
    private HashMap<String, String> mIconFilterMap;

    ThemeStoreIconResource(ThemeStoreThemeResource resource,
                           Context lContext, Context tsContext) {
        this.mThemeStoreThemeResource = resource;
        this.mLContext = lContext;
        this.mTSContext = tsContext;
        mIconFilterMap = new HashMap<>();
        // initRes runs last because it reads bitmaps and dimensions through the stored theme
        // resource.
        initRes(this.mThemeStoreThemeResource);
    }

    /**
     * Returns the bounding box of non-transparent pixels, widened by one pixel and clamped with
     * Utils.clamp to the bitmap size. Rows are scanned from the top and the bottom at once, then
     * columns from the left and the right. Example: a 10x10 bitmap opaque in rows 3 to 6 and
     * columns 2 to 7 gives left 1, top 2, right 8, bottom 7, so width 7 and height 5.
     */
    private static Rect findEdge(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        int top = -1;
        int bottom = -1;

        outer:
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (top == -1) {
                    if (Color.alpha(pixels[y * w + x]) != 0) {
                        top = y;
                    }
                }
                if (bottom == -1) {
                    int botY = h - 1 - y;
                    if (Color.alpha(pixels[botY * w + (w - 1 - x)]) != 0) {
                        bottom = botY;
                    }
                }

                if (top != -1 && bottom != -1) {
                    break outer;
                }
            }
        }

        // Top moves up one row. Bottom moves to the row just past the last opaque row, which suits
        // the exclusive bottom edge of Rect.
        top -= 1;
        top = com.ralsadex.hawk.common.Utils.clamp(top, 0, h);
        bottom += 1;
        bottom = com.ralsadex.hawk.common.Utils.clamp(bottom, 0, h);

        // left / right
        int left = -1;
        int rigth = -1;
        outer:
        for (int x = 0; x < w; x++) {
            // Only rows between top and bottom are checked, since rows outside them hold no opaque
            // pixel.
            for (int y = top; y < bottom; y++) {
                if (left == -1) {
                    if (Color.alpha(pixels[y * w + x]) != 0) {
                        left = x;
                    }
                }
                if (rigth == -1) {
                    int rightX = w - 1 - x;
                    if (Color.alpha(pixels[y * w + rightX]) != 0) {
                        rigth = rightX;
                    }
                }

                if (left != -1 && rigth != -1) {
                    break outer;
                }
            }
        }

        // Same widening for the columns, which makes right the exclusive edge just past the last
        // opaque column.
        left -= 1;
        left = com.ralsadex.hawk.common.Utils.clamp(left, 0, w);
        rigth += 1;
        rigth = com.ralsadex.hawk.common.Utils.clamp(rigth, 0, w);
        return new Rect(left, top, rigth, bottom);
    }

    /**
     * Finds the theme's replacement image for one component. It returns null when the theme maps
     * no icon name, when the icon is kept for system apps and this package is not one, or when
     * another component already claimed the name. The caller then composites instead.
     */
    private Bitmap getBitmap(String packageName, String className) {
        String iconName = Utils.getIconName(mTSContext, packageName, className);
        if (TextUtils.isEmpty(iconName)) {
            return null;
        }

        if (SystemIconHelper.filterNonSystemApp(mTSContext, iconName, packageName)) {
            return null;
        }

        //有些主题中同一张图可能被多个应用使用，跟具包名和iconName判断是否已经使用过
        boolean doubleIcon = isDouble(iconName, packageName, className);
        if (doubleIcon) {
            return null;
        }
        return mThemeStoreThemeResource.getBitmap(iconName);
    }

    /**
     * Resizes the bitmap to the content size and composites it. The intermediate is recycled only
     * when compositing returned a different object, so the returned bitmap stays usable.
     */
    private Bitmap getCompoundBitmapIcon(Bitmap bitmap) {
        Bitmap result = null;
        Bitmap icon = IconHelper.resizeImage(bitmap, getContentWidth(), getContentHeight());

        result = IconHelper.getCompoundBitmap(this, icon);

        if (icon != result) {
            IconHelper.recycleBitmap(icon);
        }
        return result;
    }

    /**
     * Drawable counterpart of getBitmap, with the same three null cases and the same claim side
     * effect.
     */
    private Drawable getDrawable(String packageName, String className) {
        String iconName = Utils.getIconName(mTSContext, packageName, className);
        if (TextUtils.isEmpty(iconName)) {
            return null;
        }

        if (SystemIconHelper.filterNonSystemApp(mTSContext, iconName, packageName)) {
            return null;
        }

        //有些主题中同一张图可能被多个应用使用，跟具包名和iconName判断是否已经使用过
        boolean doubleIcon = isDouble(iconName, packageName, className);
        if (doubleIcon) {
            return null;
        }
        return mThemeStoreThemeResource.getDrawable(iconName);
    }

    /**
     * Each bitmap may be null when the theme has no drawable with that name.
     */
    private void initIconRes(ThemeStoreThemeResource resource) {
        mBgBitmap = resource.getBitmap("tp_icon_bg");
        mFgBitmap = resource.getBitmap("tp_icon_fg");
        mTemplateBitmap = resource.getBitmap("tp_icon_template");
    }

    /**
     * Measures the geometry from the template: show size is the whole template and the content box
     * is its widened opaque area. With the findEdge example the show size is 10x10 and the content
     * is 7x5 at offset (1, 2). Without a usable template every value stays 0.
     */
    private void initIconResOnAuto() {
        try {
            if (mTemplateBitmap != null && !mTemplateBitmap.isRecycled()) {
                Rect result = findEdge(mTemplateBitmap);
                mShowWidth = mTemplateBitmap.getWidth();
                mShowHeight = mTemplateBitmap.getHeight();
                mContentWidth = result.width();
                mContentHeight = result.height();
                mContentOffsetX = result.left;
                mContentOffsetY = result.top;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the geometry from the theme's dimensions; any name the theme lacks gives 0.
     */
    private void initIconResOnConfig(ThemeStoreThemeResource resource) {
        mShowWidth = resource.getDimensionPixelOffset("tp_icon_show_content_width");
        mShowHeight = resource.getDimensionPixelOffset("tp_icon_show_content_height");
        mContentWidth = resource.getDimensionPixelOffset("tp_icon_content_width");
        mContentHeight = resource.getDimensionPixelOffset("tp_icon_content_height");
        mContentOffsetX = resource.getDimensionPixelOffset("tp_icon_content_offset_x");
        mContentOffsetY = resource.getDimensionPixelOffset("tp_icon_content_offset_y");
    }

    private void initRes(ThemeStoreThemeResource resource) {
        initIconRes(resource);
        if (ProjectConfig.autoGetIconEdge()) {
            initIconResOnAuto();
        } else {
            initIconResOnConfig(resource);
        }
    }

    /**
     * Returns true only when the icon name was already claimed by a different package name plus
     * class name. The first caller claims the name, and repeat calls from that same component
     * return false. Example: after A/Main gets "clock", a request from B/Main for "clock" returns
     * true. Claims are never removed for the life of this object.
     */
    private boolean isDouble(String iconName, String packageName, String className) {
        String mapValue = null;
        synchronized (mIconFilterMap) {
            mapValue = mIconFilterMap.get(iconName);
            if (mapValue == null) {
                mIconFilterMap.put(iconName, packageName + className);
            } else {
                if (!StringUtils.equals(mapValue, packageName + className)) {
                    return true;
                }
            }
        }
        return false;
    }

    Bitmap getBgBitmap() {
        return mBgBitmap;
    }

    @Override
    public Bitmap getBitmapIcon(Drawable icon) {
        return getCompoundBitmapIcon(icon);
    }

    int getContentHeight() {
        return mContentHeight;
    }

    int getContentOffsetX() {
        return mContentOffsetX;
    }

    int getContentOffsetY() {
        return mContentOffsetY;
    }

    int getContentWidth() {
        return mContentWidth;
    }

    /**
     * Wraps the result with the launcher context's Resources, not the theme's.
     */
    @Override
    public Drawable getDrawableIcon(Drawable icon) {
        Bitmap result = getBitmapIcon(icon);
        return new BitmapDrawable(this.mLContext.getResources(), result);
    }

    Bitmap getFgBitmap() {
        return mFgBitmap;
    }

    @Override
    public int[] getIconSize() {
        // Width first, then height, of the whole icon rather than its content area.
        return new int[]{getShowContentWidth(), getShowContentHeight()};
    }

    int getShowContentHeight() {
        return mShowHeight;
    }

    int getShowContentWidth() {
        return mShowWidth;
    }

    Bitmap getTemplateBitmap() {
        return mTemplateBitmap;
    }

    @Override
    public Bitmap getBitmapIcon(Bitmap icon) {
        return getCompoundBitmapIcon(icon);
    }

    /**
     * A theme image is returned as is, not composited. Only when there is none does the app icon
     * go through compositing.
     */
    @Override
    public Bitmap getBitmapIcon(Drawable icon, String packageName, String className) {
        Bitmap bitmap = getBitmap(packageName, className);
        if (bitmap != null) {
            return bitmap;
        }
        return getBitmapIcon(icon);
    }

    @Override
    public Drawable getDrawableIcon(Bitmap icon) {
        Bitmap result = getBitmapIcon(icon);
        return new BitmapDrawable(this.mLContext.getResources(), result);
    }

    /**
     * Prepares the drawable before it is drawn at the content size. A PaintDrawable gets the
     * content size as its intrinsic size. A BitmapDrawable whose bitmap has no density takes the
     * display density, so it is scaled for the screen. Then it composites and recycles the
     * intermediate the same way as the Bitmap overload.
     */
    private Bitmap getCompoundBitmapIcon(Drawable drawable) {
        Bitmap result = null;
        int iconWidth = getContentWidth();
        int iconHeight = getContentHeight();

        if (drawable instanceof PaintDrawable) {
            PaintDrawable painter = (PaintDrawable) drawable;
            painter.setIntrinsicWidth(iconWidth);
            painter.setIntrinsicHeight(iconHeight);
        } else if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap.getDensity() == Bitmap.DENSITY_NONE) {
                bitmapDrawable.setTargetDensity(mLContext.getResources().getDisplayMetrics());
            }
        }
        Bitmap icon = IconHelper.drawableToBitmap(drawable, iconWidth, iconHeight);
        result = IconHelper.getCompoundBitmap(this, icon);
        if (icon != result) {
            IconHelper.recycleBitmap(icon);
        }
        return result;
    }

    @Override
    public Bitmap getBitmapIcon(Bitmap icon, String packageName, String className) {
        Bitmap bitmap = getBitmap(packageName, className);
        if (bitmap != null) {
            return bitmap;
        }
        return getBitmapIcon(icon);
    }

    /**
     * Drawable variant of the same fallback; both paths wrap their result as a Drawable.
     */
    @Override
    public Drawable getDrawableIcon(Drawable icon, String packageName, String className) {
        Drawable drawable = getDrawable(packageName, className);
        if (drawable != null) {
            return drawable;
        }
        Bitmap result = getBitmapIcon(icon);
        return new BitmapDrawable(this.mLContext.getResources(), result);
    }

    @Override
    public Drawable getDrawableIcon(Bitmap icon, String packageName, String className) {
        Drawable drawable = getDrawable(packageName, className);
        if (drawable != null) {
            return drawable;
        }
        Bitmap result = getBitmapIcon(icon);
        return new BitmapDrawable(this.mLContext.getResources(), result);
    }

}
