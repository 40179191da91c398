/*
 * Turns one ad item into a view; RecommendViewBuilder and TestViewBuilder implement it.
 */
package com.ralsadex.mibc.recomendads.viewBuilder;

import android.content.Context;
import android.view.View;

import com.ralsadex.mibc.recomendads.model.AdsItem;

public interface IRecommendViewBuilder {
    View createView(Context mContext, AdsItem item);
}
