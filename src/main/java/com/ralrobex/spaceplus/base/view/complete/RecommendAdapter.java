/*
 * Drives a RecyclerView over a caller-supplied list of Item, routing each row to one of four
 * ItemViewProvider instances keyed by the item's TypeOrder. getItemViewType hands out the enum
 * ordinal and onCreateViewHolder maps it back, so both rely on the same enum order. The adapter
 * also acts as the item-change listener for the recommend rows, shrinking the list it displays,
 * and destroys native ads when their holders detach.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import android.support.v4.util.ArrayMap;
import com.ralrobex.spaceplus.util.recyclerviewofmutitype.Item;
import com.ralrobex.spaceplus.util.recyclerviewofmutitype.ItemViewProvider;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CompleteFragment.OnItemChangeListener {

    /**
     * Every TypeOrder that can appear in mData needs an entry here; a missing one makes get return
     * null and the create or bind call throw.
     */
    ArrayMap<Item.TypeOrder, ItemViewProvider> mArrayMap = new ArrayMap<>();
    /**
     * Kept by reference, so removals in onItemRemove also change the caller's list.
     */
    List<Item> mData;
    Context context;
    LayoutInflater inflater;

    public RecommendAdapter(Context context, List<Item> mData, int number) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mData = mData;
        mArrayMap.put(Item.TypeOrder.HEAD_ITEM, new EmptyHeadView(context));
        mArrayMap.put(Item.TypeOrder.CLEAN_RECOMMEND, new CleanRecommendSmallImageItemView(context, this, number));
        mArrayMap.put(Item.TypeOrder.HKAD_ITEM, new AdvertiseFullView(context, number));
        mArrayMap.put(Item.TypeOrder.EMPTY_ITEM, new EmptyFootView(context));
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public final int getItemViewType(int position) {
        return mData.get(position).itemType.ordinal();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Item data = mData.get(position);
        Item.TypeOrder typeOrder = data.itemType;
        mArrayMap.get(typeOrder).onBindViewHolder(holder, data, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Item.TypeOrder typeOrder = Item.TypeOrder.values()[viewType];
        return mArrayMap.get(typeOrder).onCreateViewHolder(inflater, parent);
    }

    @Override
    public void onItemRemove(Item item) {
        if (mData.isEmpty()) {
            return;
        }
        // indexOf matches by equals and takes the first match; -1 (not found) and 0 both fail the
        // check, so the item at position 0 is never removed here.
        int index = mData.indexOf(item);
        if (index > 0) {
            mData.remove(index);
            // notifyItemRemoved instead of a full refresh lets later rows shift up with animation
            // and keeps their positions valid.
            notifyItemRemoved(index);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Release the native ad held by a detached ad holder
        if (holder != null) {
            if (holder instanceof AdvertiseFullView.AdvertiseHolder) {
                AdvertiseFullView.AdvertiseHolder hold = (AdvertiseFullView.AdvertiseHolder) holder;
                FrameLayout adContainer = hold.mainView;
                View mview = adContainer != null ? adContainer.getChildAt(0) : null;
                //ADMOB big
                if (mview != null) {
                    // An AdMob view is detached and destroyed, then the UnifiedNativeAd in its
                    // tag; any other child is taken as a Facebook ad, whose NativeAd in the tag is
                    // destroyed while the view stays attached.
                    if (mview instanceof UnifiedNativeAdView) {
                        adContainer.removeView(mview);
                        ((UnifiedNativeAdView) mview).destroy();
                        Object obj = mview.getTag();
                        if (obj != null && obj instanceof UnifiedNativeAd) {
                            ((UnifiedNativeAd) obj).destroy();
                        }
                    } else {
                        Object obj = mview.getTag();
                        if (obj != null && obj instanceof NativeAd) {
                            ((NativeAd) obj).destroy();
                        }
                    }
                }

            }
        }

    }
}
