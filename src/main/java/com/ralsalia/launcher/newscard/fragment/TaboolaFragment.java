/*
 * Hosts one TaboolaWidget feed page inside the news list pager. The owner sets the placement,
 * request type and event listener before the view is created. onCreateView then builds the widget
 * once, configures it with the request type and a page URL, and starts fetching content. The
 * widget outlives the fragment's views: each onCreateView moves the same widget into a newly
 * inflated container. recycle clears the widget so the next onCreateView builds a new one.
 */
package com.ralsalia.launcher.newscard.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyratra.android.TaboolaWidget;
import com.cyratra.android.listeners.TaboolaEventListener;
import com.cyratra.android.utils.SdkDetailsHelper;
import com.ralsalia.launcher.cloud_controll.CloudService;
import com.ralsalia.launcher.commonset.utils.CommonApplicationUtils;
import com.ralsalia.launcher.newscard.R;
import com.ralsalia.launcher.newscard.data.TaboolaConstant;

import java.util.HashMap;

public class TaboolaFragment extends Fragment {

    private static final String TAG = "TaboolaFragment";
    private TaboolaWidget mTaboolaWidget;
    /**
     * Kept only for getPlacement; the widget's own placement is set from mRequestType.
     */
    private String mPlacement;
    private String mRequestType;
    private TaboolaEventListener mTaboolaEventListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView =  LayoutInflater.from(getContext()).inflate(R.layout.taboola_news_pager_layout,
                container,false);
        // The widget is built and fetched only when none is held, on first creation or after
        // recycle.
        if (mTaboolaWidget == null) {
            String taboolaPageUrl = getTaboolaPageUrl();
            mTaboolaWidget = new TaboolaWidget (getContext());
            // The widget is made twice the display height reported by SdkDetailsHelper; for
            // example, a 1920 px display gives 3840 px.
            int displayHeight = SdkDetailsHelper.getDisplayHeight(mTaboolaWidget.getContext()) * 2;
            ViewGroup.LayoutParams mWidgetLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, displayHeight);
            mTaboolaWidget.setLayoutParams(mWidgetLayoutParams);

            mTaboolaWidget
                    .setPublisher("tcl-launcher-network")
                    .setMode("thumbs-feed-s")
                    .setPlacement(mRequestType)
                    .setPageUrl(taboolaPageUrl)
                    .setPageType("article")
                    .setTargetType("mix");
            // Extra widget attributes
            HashMap<String, String> mWidgetExtraProperties = new HashMap<>();
            mWidgetExtraProperties.put("allowNonOrganicClickOverride", "true");
            mWidgetExtraProperties.put("useOnlineTemplate", "true");
            mWidgetExtraProperties.put("enableHorizontalScroll", "true");
            mTaboolaWidget.setExtraProperties(mWidgetExtraProperties);
            mTaboolaWidget.setInterceptScroll(true);
            mTaboolaWidget.setProgressBarEnabled(true);
            mTaboolaWidget.setProgressBarDuration(1.0F);
            mTaboolaWidget.setProgressBarColor(0xFFFF00FF);
            // The listener is passed only while the widget is being built. A listener set after
            // that does not reach an already built widget.
            if (mTaboolaEventListener != null) {
                mTaboolaWidget.setTaboolaEventListener(mTaboolaEventListener);
            }
            // Content is fetched only after all configuration is applied, so the request carries
            // these settings.
            mTaboolaWidget.fetchContent();

        }

        LinearLayout linearLayout = rootView.findViewById(R.id.container);
        try {
            // On view re-creation, the kept widget may still sit in the old container. A view that
            // already has a parent cannot be added to another, so it is detached first.
            if (mTaboolaWidget != null && mTaboolaWidget.getParent() != null) {
                ((ViewGroup)mTaboolaWidget.getParent()).removeView(mTaboolaWidget);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        linearLayout.addView(mTaboolaWidget);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void recycle() {
        // Clearing the field makes the next onCreateView build and fetch a new widget.
        if (mTaboolaWidget != null) {
            mTaboolaWidget = null;
        }
    }

    public String getPlacement() {
        return mPlacement;
    }

    public void setPlacement(String placement) {
        this.mPlacement = placement;
    }

    public String getPlacementRequestType() {
        return mRequestType;
    }

    public void setPlacementRequestType(String type) {
        mRequestType = type;
    }

    public void setTaboolaEventListener(TaboolaEventListener taboolaEventListener) {
        mTaboolaEventListener = taboolaEventListener;
    }

    private String getTaboolaPageUrl() {
        // Asks TaboolaConstant for a URL based on the cloud ad-config value under the
        // allowed-countries key. A null or empty result falls back to the bundled string resource.
        String remoteUrl = TaboolaConstant.getTaboolaPageUrl(CloudService.getAdConfig(CommonApplicationUtils.getCommonApplicationContext(),
                "tct.launcher_taboola_news_allow_countries"));
        Log.d(TAG, "getTaboola Page Url remote: " + remoteUrl);
        if (TextUtils.isEmpty(remoteUrl)) {
            return getResources().getString(R.string.taboola_page_url);
        }
        return remoteUrl;
    }
}
