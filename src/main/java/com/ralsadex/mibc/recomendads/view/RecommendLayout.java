/*
 * A container takes a list of ad items, keeps the ones it can show, and adds up to four
 * RecommendItemView children to its inner row. setModeData drives the work: filterRecommendData
 * picks the usable items, then setItemView samples them and inflates a tile for each. When
 * RecommendAppsJudge.canJumpToAppInfo returns false, only items whose adType is "google" are kept;
 * otherwise the list is used as given. The view must be inflated from XML before setModeData is
 * called, since the inner row is found in onFinishInflate.
 */
package com.ralsadex.mibc.recomendads.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralsadex.mibc.recomendads.R;
import com.ralsadex.mibc.recomendads.RecommendAppsJudge;
import com.ralsadex.mibc.recomendads.model.AppAdsItem;
import com.ralsadex.mibc.recomendads.viewBuilder.RecommendViewBuilder;

import java.util.ArrayList;
import java.util.Random;

public class RecommendLayout extends LinearLayout {

    private LinearLayout itemLayout;
    private ArrayList<AppAdsItem> itemInfoList;
    private ArrayList<AppAdsItem> finalRecommendModeList;

    public RecommendLayout(Context context) {
        super(context);
    }

    public RecommendLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        itemLayout = (LinearLayout) findViewById(R.id.layout_recommend);
    }

    public void setModeData(ArrayList<AppAdsItem> itemInfoList){
        // Each call appends children without removing earlier ones, so a second call adds a second
        // set next to the first.
        this.itemInfoList = itemInfoList;
        filterRecommendData();
        setItemView();
    }

    private void filterRecommendData(){
        finalRecommendModeList = new ArrayList<>();
        boolean canJumpToMarket = RecommendAppsJudge.canJumpToAppInfo(getContext());
        if(!canJumpToMarket){
            for (AppAdsItem itemInfoMode: itemInfoList) {
                if("google".equals(itemInfoMode.adType)){
                    finalRecommendModeList.add(itemInfoMode);
                }
            }
        }else{
            // The caller's list object itself is kept here, not a copy.
            finalRecommendModeList = itemInfoList;
        }
    }

    private void setItemView(){
        RecommendViewBuilder recommendViewBuilder = new RecommendViewBuilder();
        int count = 4;
        if(finalRecommendModeList != null && !finalRecommendModeList.isEmpty()){
            int recommendSize = finalRecommendModeList.size();
            // With more than four items, four are drawn at random by index, and draws already in
            // the sample are retried. For example, with 10 items the draws 3, 7, 3, 1, 9 keep 3,
            // 7, 1 and 9.
            if(recommendSize >count){
                Random random = new Random();
                ArrayList<AppAdsItem> recommendModeDataList = new ArrayList<>();
                do {
                    int x = random.nextInt(recommendSize);
                    AppAdsItem app = finalRecommendModeList.get(x);
                    if(!recommendModeDataList.contains(app)) {
                        recommendModeDataList.add(app);
                    }
                }while (recommendModeDataList.size() < count);
                finalRecommendModeList = recommendModeDataList;
            }else{
                // With one to four items, all of them are shown in list order.
                count = recommendSize;
            }
            // The weight sum stays 4 even with fewer children, so each weight-1 child gets a
            // quarter of the spare space and, for example, two children leave half of it empty.
            itemLayout.setWeightSum(4);
            for (int i = 0; i < count; i++){
                // The cast relies on createView inflating layout_item_view as a RecommendItemView,
                // which RecommendViewBuilder does.
                RecommendItemView childView = (RecommendItemView)recommendViewBuilder.createView(getContext(), finalRecommendModeList.get(i));
                LayoutParams childParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                childParams.weight = 1;
                childView.setLayoutParams(childParams);
                itemLayout.addView(childView);
            }
        }
    }
}
