package com.ralsadex.tw.tw.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.gallery3d.util.Future;
import com.android.gallery3d.util.FutureListener;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.ThreadPoolHelp;

/**
 * Full-screen preview of the wallpapers of a set, one page each, swiped sideways. The set is read
 * through a WallpaperLoader around the current page; each shown page loads its preview picture
 * (image type 2). Tells the data listener which wallpaper is current, and the tap listener when a
 * page is tapped. While the icon preview shows (setShowingIcon), paging is held.
 */
public class WallpaperPreView extends FrameLayout implements WallpaperLoader.WallpaperSetListener {

    public interface OnPhotoTapListener {
        void onPhotoTap();
    }

    public interface OnPreviewDataListener {
        void onCurrentItemChanged(int index, TWPath item);
    }

    private static final int PREVIEW_IMAGE = 2;

    private final ViewPager pager;
    private final SparseArray<Page> pages = new SparseArray<Page>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WallpaperLoader loader;
    private OnPhotoTapListener tapListener;
    private OnPreviewDataListener dataListener;
    private int size;
    private int firstIndex;
    private boolean firstShown;
    private boolean dragging;
    private boolean showingIcon;
    private TWPath reportedPath;

    public WallpaperPreView(Context context) {
        this(context, null);
    }

    public WallpaperPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return !showingIcon && super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return !showingIcon && super.onTouchEvent(ev);
            }
        };
        pager.setAdapter(new PreviewAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateRange();
                reportCurrent();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                dragging = state == ViewPager.SCROLL_STATE_DRAGGING;
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setWallpaperSet(WallpaperSet set) {
        loader = new WallpaperLoader(getContext(), set);
        loader.setListener(this);
    }

    public void setFirstIndex(int index) {
        firstIndex = index;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener l) {
        tapListener = l;
    }

    public void setDataListener(OnPreviewDataListener l) {
        dataListener = l;
    }

    public void setLoadingListener(WallpaperLoadingListener l) {
        loader.setLoadingListener(l);
    }

    public int getWallpaperSize() {
        return size;
    }

    public boolean getIsDragging() {
        return dragging;
    }

    public void setShowingIcon(boolean showingIcon) {
        this.showingIcon = showingIcon;
    }

    /** The picture of the current page, or null while no page is shown. */
    public ImageView getCurImageView() {
        Page page = pages.get(pager.getCurrentItem());
        return page == null ? null : page.image;
    }

    public void resume() {
        loader.resume();
        updateRange();
    }

    public void pause() {
        loader.pause();
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).cancel();
        }
    }

    private void updateRange() {
        if (loader == null) return;
        int cur = pager.getCurrentItem();
        loader.setRange(Math.max(0, cur - 1), Math.min(size, cur + 2));
    }

    private void reportCurrent() {
        WallpaperItem item = loader.getItem(pager.getCurrentItem());
        if (item == null || item.getPath() == reportedPath) return;
        reportedPath = item.getPath();
        if (dataListener != null) dataListener.onCurrentItemChanged(pager.getCurrentItem(), reportedPath);
    }

    @Override
    public void onSizeChanged(int size) {
        this.size = size;
        pager.getAdapter().notifyDataSetChanged();
        if (!firstShown && size > 0) {
            firstShown = true;
            pager.setCurrentItem(Math.max(0, Math.min(firstIndex, size - 1)), false);
        }
        updateRange();
    }

    @Override
    public void onItemChanged(int index) {
        Page page = pages.get(index);
        if (page != null) page.bind(loader.getItem(index));
        if (index == pager.getCurrentItem()) reportCurrent();
    }

    private class Page implements FutureListener<Bitmap> {
        final ImageView image;
        WallpaperItem item;
        Future<Bitmap> task;

        Page(Context context) {
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tapListener != null) tapListener.onPhotoTap();
                }
            });
        }

        void bind(WallpaperItem newItem) {
            if (newItem == null || newItem == item) return;
            cancel();
            item = newItem;
            task = ThreadPoolHelp.getInstance().getThreadPool()
                    .submit(newItem.requestImage(PREVIEW_IMAGE), this);
        }

        void cancel() {
            if (task != null) {
                task.cancel();
                task = null;
                item = null;
            }
        }

        @Override
        public void onFutureDone(final Future<Bitmap> future) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (future != task || future.isCancelled()) return;
                    task = null;
                    image.setImageBitmap(future.get());
                }
            });
        }
    }

    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Page page = new Page(container.getContext());
            pages.put(position, page);
            container.addView(page.image);
            if (loader != null) page.bind(loader.getItem(position));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Page page = (Page) object;
            page.cancel();
            pages.remove(position);
            container.removeView(page.image);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((Page) object).image == view;
        }
    }
}
