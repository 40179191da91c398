/*
 * Shows a row of page indicator dots for a slide pager, one ImageView per page, where the selected
 * dot gets its own background and its own square size. setupPoints must run first: it stores both
 * background resources, builds the layout params from dimension resources and then creates the
 * dots with index 0 selected. Later calls to updatePoints only move the selection from one dot to
 * another.
 */
package com.ralsadex.tw.client.views.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsadex.tw.client.R;
import com.ralsadex.tw.core.base.TWEnvHelp;

public class SlidePagerPointsView extends LinearLayout {
    private int unselectedResId;
    private int selectedResId;
    private int pointMargin;
    private int unselectedWidth;
    private int selectedWidth;
    private LayoutParams selectedParams;
    private LayoutParams unselectedParams;
    /**
     * Index of the dot currently drawn as selected; updatePoints resets this dot before selecting
     * the new one.
     */
    private int currentIndex;

    public SlidePagerPointsView(Context context) {
        super(context);
    }

    /**
     * Sets the point backgrounds and creates the points with the first one selected.
     */
    public void setupPoints(int pointNum,int unselectedID, int selectedID) {
        this.unselectedResId = unselectedID;
        this.selectedResId = selectedID;
        initParams();
        updatePoints(pointNum,0);
    }

    public SlidePagerPointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every dot shares one of these two LayoutParams objects, so changing either object alters
     * every dot that uses it.
     */
    private void initParams() {
        pointMargin = TWEnvHelp.getResources().getDimensionPixelOffset(R.dimen.tw_banner_point_margin);
        unselectedWidth = TWEnvHelp.getResources().getDimensionPixelOffset(R.dimen.tw_banner_point_unselected_width);
        selectedWidth = TWEnvHelp.getResources().getDimensionPixelOffset(R.dimen.tw_banner_point_selected_width);
        selectedParams  = new LayoutParams(selectedWidth,selectedWidth);
        selectedParams.gravity =  Gravity.CENTER_VERTICAL;
        selectedParams.leftMargin = pointMargin;
        selectedParams.rightMargin = pointMargin;
        unselectedParams = new LayoutParams(unselectedWidth,unselectedWidth);
        unselectedParams.gravity =  Gravity.CENTER_VERTICAL;
        unselectedParams.leftMargin = pointMargin;
        unselectedParams.rightMargin = pointMargin;
    }

    public void updatePoints(int pointNum,int selectedIndex) {

        // Dots are created only when the view is empty; after that pointNum is ignored, so a
        // changed page count needs the children removed first.
        if(getChildCount() == 0){
            //init points
            for (int i = 0; i < pointNum; i++) {
                ImageView image = new ImageView(getContext());
                if(i != selectedIndex) {
                    image.setLayoutParams(unselectedParams);
                    image.setBackgroundResource(unselectedResId);
                }else{
                    image.setLayoutParams(selectedParams);
                    image.setBackgroundResource(selectedResId);
                }
                addView(image);
            }
        }else{
            //update points
            getChildAt(currentIndex).setBackgroundResource(unselectedResId);
            getChildAt(currentIndex).setLayoutParams(unselectedParams);
            getChildAt(selectedIndex).setBackgroundResource(selectedResId);
            getChildAt(selectedIndex).setLayoutParams(selectedParams);
            currentIndex = selectedIndex;
        }
    }
}
