/*
 * Stacks a pannable, zoomable image view under the mask view, with both filling the whole layout,
 * and acts as the single entry point for both. Clip margins go to both children with the same
 * values, so the uncovered window and the area the image is held to always match. The image,
 * orientation, source Uri and scale setters, and the crop request, go to the image view alone.
 */
package com.ralsadex.tw.client.views.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout
{

    /**
     * 显示的ZoomImageView
     */
    private ClipZoomImageView zoomImageView;
    private ClipImageBorderView borderView;

    public ClipImageLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        zoomImageView = new ClipZoomImageView(context);
        borderView = new ClipImageBorderView(context);

        android.widget.RelativeLayout.LayoutParams lp;
        lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        this.addView(zoomImageView, lp);
        // Added second so it draws on top of the image. The same params object gives both children
        // the full layout size.
        this.addView(borderView, lp);
    }

    public void setClipMargins(int marginLeft, int marginTop, int marginRight, int marginBottom) {
        // The image view refits its transform to the new window right away only after its first
        // layout; the mask just redraws.
        zoomImageView.setClipMargins(marginLeft,marginTop,marginRight,marginBottom);
        borderView.setClipMargins(marginLeft, marginTop, marginRight, marginBottom);
    }
    public void setImageBitmap(Bitmap bitmap)
    {
        zoomImageView.setImageBitmap(bitmap);
    }

    public void setImageOrientation(int orientation)
    {
        zoomImageView.setImageOrientation(orientation);
    }

    public void setOriginImageUri(Uri uri)
    {
        zoomImageView.setOriginImageUri(uri);
    }

    public void setOriginScale(float scale)
    {
        zoomImageView.setOriginScale(scale);
    }

    public Bitmap getClippedBitmap()
    {
        return zoomImageView.getClippedBitmap();
    }
}
