package com.ralsadex.mie.launcher.lscreen.ui.detail;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Pages of the full-screen gallery: one image per page, centred on a full-page background; the
 * loader fills each image.
 */
public class FullScreenImageGalleryAdapter extends PagerAdapter {

    public interface FullScreenImageLoader {
        void loadFullScreenImage(ImageView iv, String imageUrl, int width, LinearLayout bglinearLayout);
    }

    private final List<String> mImages;
    private FullScreenImageLoader mLoader;

    public FullScreenImageGalleryAdapter(List<String> images) {
        mImages = images;
    }

    public void setFullScreenImageLoader(FullScreenImageLoader loader) {
        mLoader = loader;
    }

    @Override
    public int getCount() {
        return mImages == null ? 0 : mImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        LinearLayout page = new LinearLayout(context);
        page.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(context);
        page.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (mLoader != null) {
            int width = context.getResources().getDisplayMetrics().widthPixels;
            mLoader.loadFullScreenImage(image, mImages.get(position), width, page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
