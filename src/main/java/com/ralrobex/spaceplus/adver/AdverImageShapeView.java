/*
 * Image view for ad pictures that keeps the width it is given and sets its height from that width.
 * The height follows a 1.9 aspect ratio plus a fixed extra of 4dp.
 */
package com.ralrobex.spaceplus.adver;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.util.DisplayUtil;

/**
 * 广告图
 * 宽度不变，高度 = round(宽度 / 1.9 + 0.5) + DP(4)
 */
public class AdverImageShapeView extends ImageView {

    public AdverImageShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // A zero width, such as under an unspecified spec, keeps the height that super.onMeasure
        // chose.
        if (width > 0) {
            // For example, width 380 gives 380 / 1.9 + 0.5 = 200.5, which rounds to 201 px, plus
            // 4dp converted to pixels.
            setMeasuredDimension(width, Math.round((float)width / 1.9f + 0.5f) + DisplayUtil.dp2px(SpaceApplication.getContext(), 4.0f));
        }
    }
}
