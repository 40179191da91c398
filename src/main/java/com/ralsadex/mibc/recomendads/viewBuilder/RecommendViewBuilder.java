/*
 * Builds the views for recommended ads: item tiles with rounded icons, the bottom-anchored
 * RecommendLayout root, and a pool of clickable native-ad views from which one is picked at
 * random. Icons load through Glide at the recommend_icon_size dimension, either asynchronously
 * into an ImageView or blocking into a Bitmap with a built-in fallback image. The pool is filled
 * by setHiBoostLocalViewList and read by getHiboostLocalAdView, so the getter returns null until
 * the setter has run with a non-empty list. A lazily created shared instance exists, but
 * RecommendLayout creates its own builder with new.
 */
package com.ralsadex.mibc.recomendads.viewBuilder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.ralsadex.mibc.recomendads.R;
import com.ralsadex.mibc.recomendads.model.AdsItem;
import com.ralsadex.mibc.recomendads.model.AppAdsItem;
import com.ralsadex.mibc.recomendads.view.RecommendItemView;
import com.ralsadex.mibc.recomendads.view.RecommendLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;

public class RecommendViewBuilder implements IRecommendViewBuilder {

    /**
     * These two fields are overwritten by every createView call, so they only ever hold the last
     * tile's children.
     */
    private ImageView imageIcon;
    private TextView textView;
    public static RecommendViewBuilder instance;
    private List<View> HiboostLocalAdViewList;

    public static RecommendViewBuilder getInstance() {
        if (instance == null) {
            instance = new RecommendViewBuilder();
        }
        return instance;
    }

    /**
     * The request is square, recommend_icon_size on each side, and center-cropped, with the
     * placeholder shown while loading and on error. The custom target replaces the plain bitmap
     * with a rounded drawable whose corner radius comes from recommend_image_radius.
     */
    private void glideLoadIcon(final Context context, String path, final ImageView imageView) {
        int width = context.getResources().getDimensionPixelSize(R.dimen.recommend_icon_size);
        Glide.with(context)
                .asBitmap()
                .load(path)
                .apply(new RequestOptions()
                .override(width, width)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.drawable.bg_recommend_item_icon)
                .error(R.drawable.bg_recommend_item_icon)
                .centerCrop())
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        int width = context.getResources().getDimensionPixelSize(R.dimen.recommend_image_radius);
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius((float)width);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * This blocks on get() until Glide finishes, so it must be called off the main thread. If the
     * wait is interrupted, the load fails or the result is null, it decodes the ic_recommend
     * drawable instead.
     */
    public Bitmap GildeLoadBitmap(final Context context,String path) {
        int width = context.getResources().getDimensionPixelSize(R.dimen.recommend_icon_size);
        Bitmap bitmap = null;
        try {
            bitmap = Glide.with(context)
                    .asBitmap()
                    .load(path)
                    .apply(new RequestOptions()
                    .override(width, width)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.bg_recommend_item_icon)
                    .error(R.drawable.bg_recommend_item_icon)
                    .centerCrop())
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_recommend);
        } else {
            return bitmap;
        }
    }

    @Override
    public View createView(Context mContext, AdsItem item) {
        // The tile is inflated with no parent, so its own root layout params are not applied;
        // RecommendLayout sets new ones before adding it.
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        RecommendItemView view = (RecommendItemView) mInflater.inflate(R.layout.layout_item_view, null);
        imageIcon = (ImageView) view.findViewById(R.id.item_icon);
        textView = (TextView) view.findViewById(R.id.item_text);
        glideLoadIcon(mContext, item.getIcon(), imageIcon);
        textView.setText(item.getTitle());
        // The cast requires every item passed here to be an AppAdsItem, which the tile uses for
        // its click reporting and action.
        view.setParams((AppAdsItem) item);
        return view;
    }

    public View getFinalView(Context mContext) {

        // The pixel height from recommend_layout_height becomes the fixed height of the root view.
        int heightResId = mContext.getResources().getDimensionPixelSize(R.dimen.recommend_layout_height);
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        LinearLayout mRootView = (RecommendLayout) mInflater.inflate(R.layout.layout_recommend_view, null);

        // FrameLayout params pin the root to the bottom center, so it is meant to be added to a
        // FrameLayout. Its items are filled in later through RecommendLayout.setModeData.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                heightResId);

        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mRootView.setLayoutParams(params);
        return mRootView;
    }

    public View getHiboostLocalAdView() {
        // The pool is null until setHiBoostLocalViewList has run. A single view is returned
        // directly, while a larger pool picks a random index, for example 0, 1 or 2 for size 3.
        if (HiboostLocalAdViewList == null || HiboostLocalAdViewList.size() == 0) {
            return null;
        } else if (HiboostLocalAdViewList.size() == 1) {
            return HiboostLocalAdViewList.get(0);
        } else {
            Random rand = new Random();
            int index = rand.nextInt(HiboostLocalAdViewList.size());
            Log.d("RecommendAds", "getHiboostLocalAdView: RecommendViewBuilder index="+index);
            return HiboostLocalAdViewList.get(index);
        }
    }

    public void setHiBoostLocalViewList(final Context mContext,List<AppAdsItem> h,final String source) {
        // Each call replaces the whole pool; an empty list leaves the pool empty, so the getter
        // then returns null.
        HiboostLocalAdViewList = new ArrayList<>();
        for (final AppAdsItem item: h) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View view =  mInflater.inflate(R.layout.local_hiboost_native_ad_layout_content, null);
            final ImageView adImageView = (ImageView) view.findViewById(R.id.contentad_image);
            // Unlike glideLoadIcon, this load applies no sizing, cache option or rounding.
            Glide.with(mContext).load(item.getIcon()).into(adImageView);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The source string is captured per call and passed to doAction on every click
                    // of any view built in this batch.
                    item.doAction(mContext,source);
                }
            });
            HiboostLocalAdViewList.add(view);
        }
    }
}
