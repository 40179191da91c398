/*
 * Shows wallpapers in a full-screen swipeable pager inside a popup that grows out of a tapped
 * thumbnail and shrinks back into it when closed. Each constructor copies the thumbnail's drawable
 * into mAnimImage, which becomes the page at the first index. It then calls the subclass's
 * initView to supply mContentView, wires up the pager, and measures the thumbnail so that the
 * first pre-draw can compute the enter animation. Pages load thumbnail URLs through Universal
 * Image Loader, and finished bitmaps are kept in a weak-reference map keyed by URL so that rebuilt
 * pages can show them at once. Swiping past the last page runs WallpaperTask, which appends the
 * next batch. On dismiss, the listener is told only if the list size changed.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.support.bean.WallpaperBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.WallpaperBeans;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.network.task.WorkTask;
import com.ralsadex.mie.launcher.lscreen.utils.AppSettings;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.ToastHelper;
import com.ralsadex.mie.launcher.lscreen.widgets.photoview.ClickExitViewPager;
import com.ralsadex.mie.launcher.lscreen.widgets.photoview.LoadmoreViewPager;
import com.ralsadex.mie.launcher.lscreen.widgets.photoview.PhotoView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class PhotoViewerPopWindow extends LscreenPopupWindow implements
        LoadmoreViewPager.LoadmoreViewPagerListener, PhotoView.OnCilckExitListener {

    /**
     * Disk cache only, with no memory cache; in-memory reuse instead comes from drawableMap, which
     * holds weak references.
     */
    public static DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
    /**
     * Used by the enter animation, so the grow slows as it reaches full size.
     */
    static final Interpolator ANIM_DECELERATOR_IN = new DecelerateInterpolator();
    /**
     * Used by the exit animation, so the shrink back to the thumbnail runs at constant speed.
     */
    static final Interpolator ANIM_DECELERATOR_OUT = new LinearInterpolator();
    ViewGroup mAnimLayout;
    View mContentView;
    int mOriginalOrientation;
    /**
     * Milliseconds for both animations, and also the delay before dismiss() really closes the
     * popup, so the two stay in step.
     */
    int mAnimDuration = 500;
    /**
     * Ratio of thumbnail size to full view size, computed on the first pre-draw; for example, 0.2
     * means the view starts at a fifth of its size.
     */
    float mScaleX, mScaleY;
    /**
     * Translation that puts the scaled-down view over the thumbnail's on-screen position.
     */
    int mLeftDelta, mTopDelta;
    /**
     * Thumbnail's screen position and size, captured in initAnimData before the popup has laid
     * out.
     */
    int thumbnailLeft, thumbnailTop;
    int thumbnailWidth, thumbnailHeight;

    /**
     * A single view that both plays the grow animation and serves as the pager page at
     * mFirstShowIndex; it is re-added every time that page is instantiated.
     */
    PhotoView mAnimImage;
    ClickExitViewPager mViewPager;
    PhotoPagerAdapter mPagerAdapter;
    PhotoView mShowPhotoView;

    Context mContext = null;
    int mFirstShowIndex;
    /**
     * Bound to the main looper, so the delayed real dismiss runs on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps a position to the page view currently held by the adapter; entries leave in
     * destroyItem, and the map is cleared when the adapter is rebuilt.
     */
    HashMap<Integer, PhotoView> mViewMap = new HashMap<Integer, PhotoView>();
    /**
     * Non-null while a load-more task is running; onLoadmoreStart checks it so that only one task
     * runs at a time.
     */
    WallpaperTask wallpaperTask;
    /**
     * 图片的缩放
     */
    ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER_CROP;
    /**
     * False unless the single-URL constructor sets it; the gallery constructor reads it while it
     * is still false.
     */
    boolean isNeedGesture;

    /**
     * 缓存的图片使用弱引用进行缓存
     */
    private Map<String, WeakReference<Bitmap>> drawableMap = new HashMap<String, WeakReference<Bitmap>>();
    /**
     * Used for the load started when a page is selected: it marks the view done on either outcome,
     * caches successful bitmaps, and shows a toast on failure.
     */
    ImageLoadingListener mLoadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // A failed view is marked too, so selecting the same page again does not retry the
            // download.
            setImageViewDownloaded(view);
            ToastHelper.showRealToast(mContext, R.string.txt_download_big_photo_error);
        }

        @Override
        public void onLoadingComplete(String imgName, View view, Bitmap loadedImage) {
            setImageViewDownloaded(view);
            // 缓存到内存中
            if (loadedImage != null) {
                drawableMap.put(imgName, new WeakReference<Bitmap>(loadedImage));
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int index) {
            // Reports the selected wallpaper's id to analytics before anything else happens.
            AnalysisSDK.onCRCEvent("cliwallpaper", null, wallpaperBeans.getData().getWallpapers().get(index).getId());
            mShowPhotoView = mViewMap.get(index);
            String imgUrl;

            imgUrl = wallpaperBeans.getData().getWallpapers().get(index).getThumbnailUrl();

            // 如果是默认的图片则进行下载
            if (mShowPhotoView != null && !isImageViewDownloaded(mShowPhotoView)) {
                // Downloads only when the page's tag is not yet true, so a page already loaded or
                // already failed is skipped.
                ImageLoader.getInstance().displayImage(imgUrl, mShowPhotoView, displayImageOptions, mLoadingListener);
            }

            // Passes the index on to the subclass hook after the shared handling.
            PhotoViewerPopWindow.this.onPageSelected(index);
        }

    };

    /**
     * Gallery form: shows the given list, starting at firstShowIndex.
     */
    public PhotoViewerPopWindow(Context context, WallpaperBeans wallpaperBeans, ImageView animView, int firstShowIndex,
            OnWallpaperDatasChanged mDatasChanged) {
        super(context);
        this.mContext = context;
        this.wallpaperBeans = wallpaperBeans;
        this.onWallpaperDatasChanged = mDatasChanged;
        // Snapshot of the list size; dismiss compares against it to decide whether to report
        // appended data.
        this.oldSize = wallpaperBeans.getData().getWallpapers().size();
        this.mAnimImage = new PhotoView(mContext, isNeedGesture);
        // The thumbnail's drawable is shown immediately, so the view has content while the larger
        // image loads.
        mAnimImage.setImageDrawable(animView.getDrawable());
        this.mFirstShowIndex = firstShowIndex;
        // An out-of-range index skips the load, but mAnimImage still shows the copied thumbnail.
        if (firstShowIndex >= 0 && firstShowIndex < wallpaperBeans.getData().getWallpapers().size()) {
            ImageLoader.getInstance().displayImage(
                    wallpaperBeans.getData().getWallpapers().get(firstShowIndex).getThumbnailUrl(), mAnimImage,
                    displayImageOptions, mNoneLoadingListener);
        }
        // The order matters: initView must set mContentView before initBaseView looks up the pager
        // and layout, and initAnimData comes last because its animation drives mAnimLayout.
        initView();
        initBaseView();
        initAnimData(animView);
    }

    /**
     * Single-image form: wraps one URL in a one-item list, enables gestures, and starts at page 0,
     * which is mAnimImage.
     */
    public PhotoViewerPopWindow(Context context, String imgUrl, ImageView animView) {
        super(context);
        this.mContext = context;
        isNeedGesture = true;
        wallpaperBeans = new WallpaperBeans();
        wallpaperBeans.setData(new WallpaperBeans.Data());
        wallpaperBeans.getData().setWallpapers(new ArrayList<WallpaperBean>());
        // Matches the one-item list, so dismiss reports nothing unless the list grows.
        this.oldSize = 1;
        WallpaperBean bean = new WallpaperBean();
        bean.setUrl(imgUrl);
        wallpaperBeans.getData().getWallpapers().add(bean);
        this.mAnimImage = new PhotoView(mContext, isNeedGesture);
        mAnimImage.setImageDrawable(animView.getDrawable());
        this.mFirstShowIndex = 0;
        initView();
        initBaseView();
        initAnimData(animView);
    }

    protected abstract void initView();

    @Override
    public View getContentView() {
        return mContentView;
    }

    /**
     * Binds the pager to the content view that the subclass built; the page-change listener is
     * attached only after setCurrentItem, so the initial position fires no selection event.
     */
    private void initBaseView() {
        mViewPager = (ClickExitViewPager) mContentView.findViewById(R.id.pager);
        // Keeps one neighbour on each side alive, which limits how many full images are held at
        // once.
        mViewPager.setOffscreenPageLimit(1);
        mPagerAdapter = new PhotoPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(mFirstShowIndex);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        mViewPager.setCilckExitListener(this);
        // Load-more wiring applies only when the layout's pager is a LoadmoreViewPager.
        if (mViewPager instanceof LoadmoreViewPager) {
            ((LoadmoreViewPager) mViewPager).initView(mContentView);
            ((LoadmoreViewPager) mViewPager).setViewPagerListener(this);
        }
        mAnimLayout = (ViewGroup) mContentView.findViewById(R.id.dialog_layout);
    }

    /**
     * Captures the thumbnail's screen rectangle now, then waits for mAnimImage's first pre-draw,
     * when its real size is known, to compute scale and offsets.
     */
    private void initAnimData(View baseView) {
        int[] location = new int[2];
        baseView.getLocationOnScreen(location);
        int startLeft = 0 + location[0];
        int startTop = 0 + location[1];
        thumbnailTop = startTop;
        thumbnailLeft = startLeft;
        thumbnailWidth = baseView.getWidth();
        thumbnailHeight = baseView.getHeight();
        mOriginalOrientation = mContext.getResources().getConfiguration().orientation;
        mAnimImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removed first, so this runs exactly once.
                mAnimImage.getViewTreeObserver().removeOnPreDrawListener(this);
                // Figure out where the thumbnail and full size versions are,
                // relative
                // to the screen and each other
                int[] screenLocation = new int[2];
                mAnimImage.getLocationOnScreen(screenLocation);
                // Scale factors to make the large version the same size as the
                // thumbnail
                final float finalWidth = mAnimImage.getWidth();
                final float finalHeight = mAnimImage.getHeight();
                // Example: a 200×300 thumbnail against a 1000×1500 view gives mScaleX = mScaleY =
                // 0.2.
                mScaleX = (float) thumbnailWidth / mAnimImage.getWidth();
                mScaleY = (float) thumbnailHeight / mAnimImage.getHeight();
                // Offsets that move the scaled image onto the thumbnail's
                // position
                mLeftDelta = (int) (thumbnailLeft - (screenLocation[0] + finalWidth / 2) + finalWidth * mScaleX / 2);

                mTopDelta = (int) (thumbnailTop - (screenLocation[1] + finalHeight / 2) + finalHeight * mScaleY / 2);

                // Started here, because the offsets depend on the laid-out size.
                runEnterAnimation();

                // Returning true lets this frame draw.
                return true;
            }

        });

    }

    /**
     * Returns null before the pager has an adapter; otherwise returns the bean at the current
     * page.
     */
    public WallpaperBean getShowWallpaper() {
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            int index = mViewPager.getCurrentItem();
            return this.wallpaperBeans.getData().getWallpapers().get(index);
        }
        return null;
    }

    /**
     * Subclass hook, called after the shared page-selection handling.
     */
    protected void onPageSelected(int position) {

    }

    /**
     * 创建一个imageView时执行的方法
     * 
     * @param imageView
     */
    protected void instantiateItem(View imageView) {

    }

    /**
     * Four independent animators with the same duration and interpolator move mAnimLayout together
     * from thumbnail geometry to identity.
     */
    public void runEnterAnimation() {
        ObjectAnimator xScaleAnim = ObjectAnimator.ofFloat(mAnimLayout, "scaleX", mScaleX, 1f);
        xScaleAnim.setInterpolator(ANIM_DECELERATOR_IN);
        xScaleAnim.setDuration(mAnimDuration).start();

        ObjectAnimator yScaleAnim = ObjectAnimator.ofFloat(mAnimLayout, "scaleY", mScaleY, 1f);
        yScaleAnim.setInterpolator(ANIM_DECELERATOR_IN);
        yScaleAnim.setDuration(mAnimDuration).start();

        ObjectAnimator xAnim = ObjectAnimator.ofFloat(mAnimLayout, "translationX", mLeftDelta, 0);
        xAnim.setInterpolator(ANIM_DECELERATOR_IN);
        xAnim.setDuration(mAnimDuration).start();

        ObjectAnimator yAnim = ObjectAnimator.ofFloat(mAnimLayout, "translationY", mTopDelta, 0);
        yAnim.setInterpolator(ANIM_DECELERATOR_IN);
        yAnim.setDuration(mAnimDuration).start();
    }

    /**
     * 隐藏的时候执行动画
     */
    @Override
    public void dismiss() {
        // Plays the shrink, then closes the popup only after mAnimDuration has passed, so the
        // animation is seen.
        runExitAnimation();
        // 结束的时刻
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                trueDismiss();
                // Reports only when load-more changed the list size, passing the whole updated
                // list.
                if (oldSize != wallpaperBeans.getData().getWallpapers().size()) {
                    if (onWallpaperDatasChanged != null) {
                        onWallpaperDatasChanged.receiveNewDatas(wallpaperBeans);
                    }
                }
                // Drops cached bitmap references once the popup is gone.
                drawableMap.clear();
            }
        }, mAnimDuration);
    }

    /**
     * Calls the base class's dismiss directly, bypassing the animated override above, which would
     * otherwise repeat the delay.
     */
    private void trueDismiss() {
        super.dismiss();
    }

    /**
     * Mirror of the enter animation: goes from identity back to the thumbnail's scale and offset.
     */
    public void runExitAnimation() {


        ObjectAnimator xScaleAnim = ObjectAnimator.ofFloat(mAnimLayout, "scaleX", 1f, mScaleX);
        xScaleAnim.setInterpolator(ANIM_DECELERATOR_OUT);
        xScaleAnim.setDuration(mAnimDuration).start();

        ObjectAnimator yScaleAnim = ObjectAnimator.ofFloat(mAnimLayout, "scaleY", 1f, mScaleY);
        yScaleAnim.setInterpolator(ANIM_DECELERATOR_OUT);
        yScaleAnim.setDuration(mAnimDuration).start();

        ObjectAnimator xAnim = ObjectAnimator.ofFloat(mAnimLayout, "translationX", 0, mLeftDelta);
        xAnim.setInterpolator(ANIM_DECELERATOR_OUT);
        xAnim.setDuration(mAnimDuration).start();

        ObjectAnimator yAnim = ObjectAnimator.ofFloat(mAnimLayout, "translationY", 0, mTopDelta);
        yAnim.setInterpolator(ANIM_DECELERATOR_OUT);
        yAnim.setDuration(mAnimDuration).start();
    }

    /**
     * click exit的退出机制
     */
    @Override
    public void doExit() {
        // Exceptions from dismiss are printed and swallowed, so a tap-to-exit never crashes.
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A tag of true marks a PhotoView as finished; views of other types are left unmarked.
     */
    public void setImageViewDownloaded(View imageView) {
        if (imageView instanceof PhotoView) {
            imageView.setTag(true);
        }
    }

    /**
     * An untagged or null view counts as not downloaded.
     */
    public boolean isImageViewDownloaded(PhotoView imageView) {
        if (imageView != null && imageView.getTag() != null) {
            return (Boolean) imageView.getTag();
        }
        return false;
    }

    /**
     * Fetches the next page of wallpapers from the current offset and appends it to the shared
     * list.
     */
    class WallpaperTask extends WorkTask<Void, Void, WallpaperBeans> {

        WallpaperTask() {
            // Registers itself during construction, so the guard in onLoadmoreStart is already set
            // before execute runs.
            wallpaperTask = this;
        }

        @Override
        public WallpaperBeans workInBackground(Void... params) throws TaskException {
            int offset = wallpaperBeans.getOffset();
            return LScreenSDK.newInstance().getWallpaper(offset);
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
        }

        @Override
        protected void onSuccess(WallpaperBeans beans) {
            super.onSuccess(beans);
            // Stores the returned offset on the shared data, so the next fetch starts where this
            // one ended.
            wallpaperBeans.getData().setNtof(beans.getOffset());
            wallpaperBeans.getData().getWallpapers().addAll(beans.getData().getWallpapers());
            int index = mViewPager.getCurrentItem();
            // The old position map is stale once the adapter is replaced, because every page is
            // rebuilt.
            mViewMap.clear();
            mPagerAdapter = new PhotoPagerAdapter();
            mViewPager.setAdapter(mPagerAdapter);
            // Moves forward one page only if one now exists. Example: at index 9 with 20 pages it
            // goes to 10; if nothing was added and there are 10 pages, it stays at 9.
            if (index < mPagerAdapter.getCount() - 1) {
                mViewPager.setCurrentItem(index + 1);
            }
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            // Releases the guard and stops the pager's loading indicator, so a later swipe can
            // load again.
            wallpaperTask = null;
            if (mViewPager instanceof LoadmoreViewPager) {
                ((LoadmoreViewPager) mViewPager).endLoadingMore();
            }
        }

    }

    /**
     * Builds a PhotoView for each wallpaper and records it in mViewMap.
     */
    public class PhotoPagerAdapter extends PagerAdapter {

        /**
         * True until the first page is built at mFirstShowIndex; later rebuilds of that page
         * reattach mAnimImage instead of making it the shown view again.
         */
        boolean isFirstInit = true;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            mViewMap.remove(position);
            if (position != mFirstShowIndex) {
            }
        }

        @Override
        public int getCount() {
            // Never reports fewer than one page.
            return wallpaperBeans.getData().getWallpapers().size() >= 1 ? wallpaperBeans.getData().getWallpapers()
                    .size() : 1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is treated as changed, so a new adapter or data change rebuilds all
            // pages.
            return POSITION_NONE;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // The first page reuses the view that played the grow animation, so the handoff shows
            // no visual jump; −1, −1 are MATCH_PARENT.
            if (mFirstShowIndex == position) {
                mAnimImage.setScaleType(mScaleType);
                container.addView(mAnimImage, -1, -1);
                mViewMap.put(position, mAnimImage);
                if (isFirstInit) {
                    mShowPhotoView = mAnimImage;
                    isFirstInit = false;
                } else {
                    // On a later rebuild, the view is given back to its attacher so that gestures
                    // keep working.
                    if (mAnimImage.getAttacher() != null)
                        mAnimImage.getAttacher().setImageViewIfClear(mAnimImage);
                }
                instantiateItem(mAnimImage);
                return mAnimImage;
            } else {
                String defaultImagePath = wallpaperBeans.getData().getWallpapers().get(position).getThumbnailUrl();
                PhotoView imageView = new PhotoView(container.getContext(), isNeedGesture);
                imageView.setScaleType(mScaleType);
                Bitmap cacheBitmap = null;
                // Weak references may already be cleared, in which case the placeholder is shown
                // instead.
                WeakReference<Bitmap> weakReference = drawableMap.get(defaultImagePath);
                if (weakReference != null) {
                    cacheBitmap = weakReference.get();
                }
                if (cacheBitmap == null) {
                    // AppSettings.isTCLStream chooses which placeholder drawable is used.
                    int id = AppSettings.isTCLStream ? R.drawable.ic_default_wallpaper_tcl
                            : R.drawable.ic_default_wallpaper;
                    imageView.setImageResource(id);
                } else {
                    imageView.setImageBitmap(cacheBitmap);
                }
                // Always starts a load, using the quiet listener, so failures on neighbouring
                // pages show no toast.
                ImageLoader.getInstance().displayImage(defaultImagePath, imageView, displayImageOptions, mNoneLoadingListener);
                container.addView(imageView, -1, -1);
                mViewMap.put(position, imageView);
                instantiateItem(imageView);
                return imageView;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

    }

    /**
     * Same as mLoadingListener but without the failure toast; it serves the first image and pages
     * as the pager builds them.
     */
    ImageLoadingListener mNoneLoadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            setImageViewDownloaded(view);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            setImageViewDownloaded(view);
            String imgName = imageUri;
            // 缓存到内存中
            if (loadedImage != null) {
                drawableMap.put(imgName, new WeakReference<Bitmap>(loadedImage));
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    /**
     * Receives the whole list when load-more changed its size during the popup's life.
     */
    public interface OnWallpaperDatasChanged {

        public void receiveNewDatas(WallpaperBeans beans);

    }

    private int oldSize;
    private WallpaperBeans wallpaperBeans;
    private OnWallpaperDatasChanged onWallpaperDatasChanged;

    /**
     * Called by the pager when the user swipes past the end.
     */
    @Override
    public void onLoadmoreStart() {
        Logger.e("onLoadmoreStart()");

        // An offset of −1 is handled as no more data: after 200 ms the indicator stops and an end
        // toast is shown.
        if (wallpaperBeans.getOffset() == -1) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mViewPager instanceof LoadmoreViewPager)
                        ((LoadmoreViewPager) mViewPager).endLoadingMore();

                    ToastHelper.showRealToast(mContext, R.string.txt_wallpaper_end);
                }
            }, 200);

        } else if (wallpaperTask == null) {
            // A new task starts only when none is running.
            new WallpaperTask().execute();
        }
    }
}
