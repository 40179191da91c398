/*
 * An alternative builder inflates text_layout and loads the item's URL, not its icon, into
 * testImageView with default Glide options. Unlike RecommendViewBuilder, it attaches no item and
 * no click handling.
 */
package com.ralsadex.mibc.recomendads.viewBuilder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralsadex.mibc.recomendads.R;
import com.ralsadex.mibc.recomendads.model.AdsItem;

public class TestViewBuilder implements IRecommendViewBuilder {

    @Override
    public View createView(Context mContext, AdsItem item) {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without a parent, so the caller must supply its layout params.
        View view = mInflater.inflate(R.layout.text_layout, null);
        ImageView testImageView = (ImageView) view.findViewById(R.id.testImageView);
        Glide.with(mContext)
                .load(item.getUrl())
                .into(testImageView);
        return view;
    }
}
