/*
 * Shows a set of image URLs full screen in a ViewPager, one image per page, with a floating back
 * button and an index and total counter. onContentCreate reads the URL array and start page from
 * the intent and then builds the pager; FullScreenImageGalleryAdapter calls back into
 * loadFullScreenImage for each page, which loads through Universal Image Loader with memory and
 * disk caching. A page listener keeps the counter in step with the current page and is removed in
 * onDestroy. A long press opens a save popup, and runtime permission results for request code 1
 * are passed on to it.
 */
package com.ralsadex.mie.launcher.lscreen.ui.detail;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.hook.Routable;
import com.ralsadex.mie.launcher.lscreen.ui.base.ToolbarActivity;
import com.ralsadex.mie.launcher.lscreen.widgets.SavePicPopuWindow;

import java.util.ArrayList;

/**
 * 全屏浏览多个图片的Activity
 * 需要传递所需的参数：
 * Image的数组串
 */
@Routable
public class FullScreenImageGalleryActivity extends ToolbarActivity implements FullScreenImageGalleryAdapter.FullScreenImageLoader {

    /**
     * Intent extras: KEY_IMAGES is the String array of image URLs and KEY_POSITION the starting
     * page, defaulting to 0.
     */
    public static final String KEY_IMAGES = "KEY_IMAGES";
    public static final String KEY_POSITION = "KEY_POSITION";

    private ViewPager viewPager;
    private Toolbar toolbar;
    private TextView tvIndex;
    private TextView tvSize;
    private String[] images;
    private int position;
    /**
     * Replaced on each long press of an image; permission results for request code 1 go to the
     * most recent one.
     */
    private SavePicPopuWindow savePicPopuWindow;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_full_screen_image_gallery;
    }

    @Override
    protected void onContentCreate(Bundle savedInstanceState, View contentRoot) {
        // The base toolbar is hidden and the floating one used instead; the layout's own toolbar
        // is then bound and installed as the support action bar, so bindViews must run before
        // setSupportActionBar.
        Toolbar toolbar = getToolbar();
        toolbar.setVisibility(View.GONE);
        switchToFloatToolbar();
        bindViews();
        setSupportActionBar(this.toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // The intent is read before setUpViewPager because that method reads images.length, so the
        // intent must carry KEY_IMAGES.
        Intent intent = getIntent();
        if (intent != null){
            this.images = intent.getStringArrayExtra(KEY_IMAGES);
            this.position = intent.getIntExtra(KEY_POSITION, 0);
        }

        setUpViewPager();
    }

    @Override
    protected void onFloatToolbarPrepared(View contentView) {
        // The floating toolbar is made transparent and reduced to its back button, which finishes
        // the activity.
        contentView.setVisibility(View.VISIBLE);
        contentView.setBackgroundResource(android.R.color.transparent);
        View reportIv = contentView.findViewById(R.id.toolbar_report_iv);
        View backIv = contentView.findViewById(R.id.toolbar_back_iv);
        View shareIv = contentView.findViewById(R.id.toolbar_share_iv);
        View menuIv = contentView.findViewById(R.id.toolbar_menu_iv);
        reportIv.setVisibility(View.GONE);
        shareIv.setVisibility(View.GONE);
        menuIv.setVisibility(View.GONE);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the page listener registered in setUpViewPager.
        removeListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result = false;
        // The action bar's up arrow behaves like the back key.
        if (id == android.R.id.home){
            onBackPressed();
            result = true;
        }else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void loadFullScreenImage(final ImageView iv, final String imageUrl, int width, LinearLayout bglinearLayout) {
        // An empty or null URL shows the error drawable centred and loads nothing.
        if (!TextUtils.isEmpty(imageUrl)) {
            // CENTER keeps the loading placeholder at its own size; FIT_CENTER is applied only
            // after the bitmap has loaded.
            iv.setScaleType(ImageView.ScaleType.CENTER);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.pic_loading)
                    .showImageOnFail(R.drawable.ic_loading_error)
                    .build();
            ImageLoader.getInstance().displayImage(imageUrl, iv, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // After a failure, tapping the image retries the same URL with a different
                    // loading placeholder; a later success clears this tap listener.
                    iv.setScaleType(ImageView.ScaleType.CENTER);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .showImageOnLoading(R.drawable.ic_default_new_bg)
                                    .showImageOnFail(R.drawable.ic_loading_error)
                                    .build();
                            ImageLoader.getInstance().displayImage(imageUrl, iv, options);
                        }
                    });
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    iv.setOnClickListener(null);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            // Each long press creates a new SavePicPopuWindow for this URL and returns false, so
            // the long press is reported as not consumed.
            iv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    savePicPopuWindow = new SavePicPopuWindow(FullScreenImageGalleryActivity.this, imageUrl);
                    savePicPopuWindow.show();
                    return false;
                }
            });
        } else {
            iv.setImageResource(R.drawable.ic_loading_error);
            iv.setScaleType(ImageView.ScaleType.CENTER);
        }
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.vp);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvIndex = (TextView) findViewById(R.id.tv_index);
        tvSize = (TextView) findViewById(R.id.tv_total_size);
    }

    /**
     * Copies the URL array into a list for the adapter, registers this activity as its image
     * loader, then jumps to the start page and updates the counter. tvSize is set from
     * images.length here and again from the adapter count in setActionBarTitle.
     */
    private void setUpViewPager() {
        ArrayList<String> imageList = new ArrayList<>();
        tvSize.setText(String.valueOf(images.length));
        for (int i = 0; i < images.length; i++){
            imageList.add(images[i]);
        }
        FullScreenImageGalleryAdapter adapter = new FullScreenImageGalleryAdapter(imageList);
        adapter.setFullScreenImageLoader(this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(viewPagerOnPageChangeListener);
        viewPager.setCurrentItem(position);
        setActionBarTitle(position);
    }

    private final ViewPager.OnPageChangeListener viewPagerOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the pager on the selected page and refreshes the 1-based index text.
            if (viewPager != null) {
                viewPager.setCurrentItem(position);
                setActionBarTitle(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void setActionBarTitle(int position) {
        // Clamps an out-of-range position to the last page: with 3 pages and position 5, position
        // becomes 2 and the index reads 3. Nothing is updated for an empty array.
        if (viewPager != null && images.length > 0){
            int size = viewPager.getAdapter().getCount();
            if (position + 1 > size) {
                position = size - 1;
            }
            tvIndex.setText(String.valueOf(position + 1));
            tvSize.setText(String.valueOf(size));
        }
    }

    private void removeListeners(){
        viewPager.removeOnPageChangeListener(viewPagerOnPageChangeListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case 1:
                // Request code 1 is routed to the save-picture popup; an empty grantResults, as
                // when the request is interrupted, counts as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    savePicPopuWindow.requestOk(1);
                } else {
                    savePicPopuWindow.requestFail(1);
                }
                break;
             default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
