/*
 * Turns a byte size into a colour by placing it among the ascending size breakpoints of a
 * GradientColorPage and blending the two neighbouring colours with ArgbEvaluator. Pages are stored
 * in colorPageMap under string keys; the constructor builds only the default page, under "1", from
 * a colour resource, and any unknown key falls back to that page.
 */
package com.ralrobex.spaceplus.util;

import android.animation.ArgbEvaluator;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.junk.R;
import com.ralrobex.spaceplus.main.view.GradientColorPage;
import com.ralsadex.hawk.framework.log.NLog;
import com.ralsadex.mig.commonframework.base.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取渐变色工具类
 */
public class JunkGradientColorsUtil {

    private Map<String, GradientColorPage> colorPageMap = new HashMap<>();
    public static final String INDEX_JUNK_CLEAN = "1";
    private ArgbEvaluator argbEvaluator;
    private static final String TAG = DisplayUtil.class.getSimpleName();
    /**
     * One mebibyte, so the default breakpoints are 0, 200, 400 and 600 MB.
     */
    private static final int M = 1024 * 1024;
    private GradientColorPage mDefaultValuePage;

    public JunkGradientColorsUtil() {
        argbEvaluator = new ArgbEvaluator();
        createDefaultPage();
    }

    private void createDefaultPage() {
        //默认的page 索引是1
        int[] colors = BaseApplication.getContext().getResources().getIntArray(R.array.junk_gradient_colors);
        GradientColorPage page = new GradientColorPage();
        mDefaultValuePage = page;
        page.mColors = colors;
        //0 200 400 600MB 这些设置需要是有序值并且与colors数组对应
        page.mValueSizePositions = new long[]{0, 200l * M, 400l * M, 600l * M};

        colorPageMap.put("1", page);
    }


    /**
     * size 与 page.mValueSizePositions
     *
     * @param size               当前值
     * @param isComputeGradColor 是否计算渐变色
     * @param pageIndex          取得哪个表，索引即可，注意要与位置一一对应
     */
    public int computeGradientColor(long size, boolean isComputeGradColor, String pageIndex) {
        int ret = 0;
        if (size < 0 && DebugUtils.isDebug()) {
            NLog.e(TAG, "错误：值小于0");
        }

        GradientColorPage page = null;
        if (colorPageMap.get(pageIndex) != null) {
            page = colorPageMap.get(pageIndex);
        } else {
            page = mDefaultValuePage;
        }

        // Only reached if no default page exists, so the default page is rebuilt before the lookup
        // is retried.
        if (page == null) {
            createDefaultPage();
            if (colorPageMap.get(pageIndex) != null) {
                page = colorPageMap.get(pageIndex);
            } else {
                page = mDefaultValuePage;
            }
        }


        if (page.mColors.length != page.mValueSizePositions.length && DebugUtils.isDebug()) {
            NLog.e(TAG, "错误：颜色数组和变化位置数组长度不一样");
        }

        //右边位置
        if (size > page.mValueSizePositions[page.mValueSizePositions.length - 1]) {
            return page.mColors[page.mValueSizePositions.length - 1];
        }

        //左边位置
        if (size <= page.mValueSizePositions[0]) {
            return page.mColors[0];
        }


        //找到它在哪两个位置之间
        int pos = 0;
        // Finds the interval (previous, current] that holds size; 300 MB matches i = 2, so pos =
        // 1.
        for (int i = 1; i < page.mValueSizePositions.length; i++) {
            if (size > page.mValueSizePositions[i - 1] && size <= page.mValueSizePositions[i]) {
                //在这两个值之间
                pos = i - 1;
                break;
            }
        }

        // Without blending, the colour of the lower breakpoint is used: colors[1] for 300 MB.
        if (!isComputeGradColor) {
            return page.mColors[pos];
        }

        int startColor = page.mColors[pos];
        int endColor = page.mColors[pos + 1];

        long diffS = size - page.mValueSizePositions[pos];
        long diffA = page.mValueSizePositions[pos + 1] - page.mValueSizePositions[pos];
        // Fraction of the way through the interval: (300 − 200) / (400 − 200) MB = 0.5, which
        // lands halfway between colors[1] and colors[2].
        float vP = diffS / (float) diffA;
        return (int) argbEvaluator.evaluate(vP, startColor, endColor);

    }

}
