/*
 * Provides a base for recycler item views: onBindViewHolder hands off to the subclass's
 * bindViewHolder, and bindAdver lets a subclass fill a container with a cached native ad.
 * bindAdver maps the ad key to a cache UI type and a report event name. It then searches the ad
 * cache pools in a fixed order, shows the first view found with fixed margins, drops the
 * container's previous child and reports which pool supplied the ad.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.util.DisplayUtil;
import com.ralrobex.spaceplus.util.recyclerviewofmutitype.Item;
import com.ralrobex.spaceplus.util.recyclerviewofmutitype.ItemViewProvider;
import com.ralsadex.ad.AbsNativeAdManager;
import com.ralsadex.ad.HKADCachePool;
import com.ralsadex.mig.commonframework.base.BaseApplication;
import com.ralsalia.launcher.commonset.report.ReportManager;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseResultItemView<C extends Item, V extends RecyclerView.ViewHolder> extends ItemViewProvider<C, V> {

    @Override
    public void onBindViewHolder(@NonNull V holder, @NonNull C item, int position) {
        bindViewHolder(holder, item, position);
    }

    /**
     * Subclasses do all of their binding here, because onBindViewHolder passes its arguments
     * straight through unchanged.
     */
    protected abstract void bindViewHolder(@NonNull V holder, @NonNull C item, int position);

    /**
     * Only the four result-page position-1 keys set a type and report key. Any other key leaves
     * both null, so the pool lookups run with a null type and the event is reported under a null
     * name.
     */
    public void bindAdver(AdKey key, ViewGroup mflytAdContainer) {
        String reportKey = null;
        HKADCachePool.UIType type = null;
        if (key.id.equals(AdKey.BOOST_RESULT_AD_KEY_POSITION1.id)) {
            type = HKADCachePool.UIType.BOOST;
            reportKey = "boost_ad_na_apv";
        } else if (key.id.equals(AdKey.JUNK_RESULT_AD_KEY_POSITION1.id)) {
            type = HKADCachePool.UIType.CLEAN;
            reportKey = "clean_ad_na_apv";
        } else if (key.id.equals(AdKey.CPU_RESULT_AD_KEY_POSITION1.id)) {
            type = HKADCachePool.UIType.CPU;
            reportKey = "cool_ad_na_apv";
        } else if (key.id.equals(AdKey.BATTERY_RESULT_AD_KEY_POSITION1.id)) {
            type = HKADCachePool.UIType.BATTERY;
            reportKey = "battery_ad_na_apv";
        }

        View adViewObject = null;
        String source = null;
        // Pools are tried in this order: the key's own pool, then pool B, then pool A, then a null
        // pool id. The search stops at the first view found, and source records which step
        // supplied it.
        adViewObject = HKADCachePool.getInstance().get(key.getADKey(), type);
        if(null != adViewObject) {
            source = "cache";
        }
        if (null == adViewObject) {
            adViewObject = HKADCachePool.getInstance().get(AbsNativeAdManager.CACHE_POOL_ID_B, type);
            if(null != adViewObject) {
                source = "public2";
            }
        }
        if (null == adViewObject) {
            adViewObject = HKADCachePool.getInstance().get(AbsNativeAdManager.CACHE_POOL_ID_A, type);
            if(null != adViewObject) {
                source = "public1";
            }
        }
        if (null == adViewObject) {
            adViewObject = HKADCachePool.getInstance().get(null, type);
            if(null != adViewObject) {
                source = "else";
            }
        }

        if (null != adViewObject) {
            // The ad fills the width, keeps its own height and gets 8dp side margins and a 6dp top
            // margin, converted to pixels for the device.
            FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewParams.leftMargin = DisplayUtil.dp2px(BaseApplication.getContext(), 8);
            viewParams.rightMargin = DisplayUtil.dp2px(BaseApplication.getContext(), 8);
            viewParams.topMargin = DisplayUtil.dp2px(BaseApplication.getContext(), 6);
            adViewObject.setBackgroundResource(R.drawable.bg_hkad);
            mflytAdContainer.addView(adViewObject, viewParams);

            // The new ad was appended at the end, so with more than one child the oldest at index
            // 0 is removed. Repeated calls therefore swap the ad rather than stacking them.
            if (mflytAdContainer.getChildCount() > 1) {
                mflytAdContainer.removeViewAt(0);
            }

            // The event fires only when some pool returned a view. Its single "source" parameter
            // is the label from the lookup chain.
            HashMap<String, String> params = new HashMap<>();
            params.put("source", source);
            ReportManager.getInstance().onEvent(reportKey, params);
        }
    }
}
