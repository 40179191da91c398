/*
 * Shows a site entry as an icon and a title. Both views are found by id in onFinishInflate, so the
 * setters and glideIcon need that step to have run first. setIcon and setTitle ignore null or
 * empty input and keep what was shown before. glideIcon loads a bitmap from a URL through Glide.
 * Glide crops and scales it to the configured icon size, with the same drawable as placeholder and
 * error image. The arriving bitmap is then shown with rounded corners.
 */
package com.ralsadex.launcherpro.search.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ralsadex.launcherpro.search.R;

public class HotSiteItemView extends LinearLayout {

    /**
     * Stored for the resource lookups done when loading the icon.
     */
    private Context mContext;
    private ImageView mIcon;
    private TextView mTitle;

    public HotSiteItemView(Context context) {
        super(context);
        mContext = context;
    }

    public HotSiteItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public HotSiteItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIcon = (ImageView) findViewById(R.id.imageView);
        mTitle = (TextView) findViewById(R.id.textView);
    }

    public void setIcon(Drawable icon) {
        // A null icon leaves the current image in place.
        if (icon != null) {
            mIcon.setImageDrawable(icon);
        }
    }

    public void setTitle(SpannableString title) {
        // Null or empty titles leave the current text unchanged.
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
    }

    public void glideIcon(String iconUrl) {
        glideLoadIcon(mContext, iconUrl, mIcon);
    }

    // Loads the icon and shows it with rounded corners.
    private void glideLoadIcon(Context context, String url, final ImageView imageView) {
        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.search_icon_size);
        // The transformed result is what is cached on disk, and the override makes the request a
        // square of iconSize pixels.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(iconSize, iconSize)
                .placeholder(R.drawable.bg_search_item_icon)
                .error(R.drawable.bg_search_item_icon);
        // Glide is bound to this view's context, while the sizes and radius come from the context
        // passed in.
        Glide.with(getContext())
                .asBitmap()
                .load(url)
                .apply(options)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        int round = context.getResources().getDimensionPixelSize(R.dimen.search_item_icon_radius);
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(round);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }
}
