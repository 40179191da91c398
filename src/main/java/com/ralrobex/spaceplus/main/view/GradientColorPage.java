/*
 * Builds gradient color stops for a view: five fill colors, five text-gradient color arrays, and
 * five stop positions given either as fractions or as byte sizes. The array-based create methods
 * widen three colors into five stops by repeating the first and last, so they line up with the
 * five positions the list-based create produces. The list-based create parses colors from exactly
 * three ColorInfoMap entries and derives positions from their maxValue, picking the fraction or
 * byte form by colorInfoType.
 */
package com.ralrobex.spaceplus.main.view;

import android.graphics.Color;

import com.ralrobex.spaceplus.setting.junk.bean.ColorInfoMap;

import java.util.List;

/**
 * 描述：渐变颜色参数
 *
 */
public class GradientColorPage {

    //颜色
    public int[] mColors;
    //渐变颜色
    public int[][] mTextGradientColors;
    //颜色对应的百分比位置
    public float[] mColorPercentPositions;
    //颜色对应数值大小
    public long[] mValueSizePositions;
    //使用类型
    public int mType;
    /**
     * 百分比类型
     */
    public static final int TYPE_PERCENT = 0;
    /**
     * 数值类型
     */
    public static final int TYPE_VALUE = 1;


    /**
     * Stores colorPercentPositions as given; colors and textColors need at least three entries or
     * indexing throws.
     */
    public static GradientColorPage create(int[] colors, int[][] textColors, float[] colorPercentPositions) {
        GradientColorPage gradientColorPage = new GradientColorPage();
        // Example: {A, B, C} becomes {A, A, B, C, C}, so stops 0 and 1 share A and stops 3 and 4
        // share C.
        gradientColorPage.mColors = new int[]{colors[0], colors[0], colors[1],colors[2],colors[2]};
        gradientColorPage.mTextGradientColors = new int[][]{textColors[0], textColors[0], textColors[1],textColors[2],textColors[2]};
        gradientColorPage.mType = TYPE_PERCENT;
        gradientColorPage.mColorPercentPositions = colorPercentPositions;
        return gradientColorPage;
    }

    /**
     * Same five-stop layout as the fraction version, but marks the page TYPE_VALUE and keeps
     * valueSizePositions instead.
     */
    public static GradientColorPage create(int[] colors, int[][] textColors, long[] valueSizePositions) {
        GradientColorPage gradientColorPage = new GradientColorPage();
        gradientColorPage.mColors = new int[]{colors[0], colors[0], colors[1],colors[2],colors[2]};
        gradientColorPage.mTextGradientColors = new int[][]{textColors[0], textColors[0], textColors[1],textColors[2],textColors[2]};
        gradientColorPage.mType = TYPE_VALUE;
        gradientColorPage.mValueSizePositions = valueSizePositions;
        return gradientColorPage;
    }

    public static GradientColorPage create(List<ColorInfoMap.ScanColorInfoBean>  colorInfoList,int colorInfoType){
        GradientColorPage gradientColorPage = null;
        // Any list size other than three skips all parsing and returns null, so callers must
        // handle null.
        if(colorInfoList.size() == 3){
            // Color.parseColor throws IllegalArgumentException on an unparsable color string.
            int normalBgColor =  Color.parseColor(colorInfoList.get(0).colorCode);
            int minorBgColor =  Color.parseColor(colorInfoList.get(1).colorCode);
            int dangerBgColor =  Color.parseColor(colorInfoList.get(2).colorCode);
            int[] normalBgGradientColor = new int[]{Color.parseColor(colorInfoList.get(0).colorStart), Color.parseColor(colorInfoList.get(0).colorEnd)};
            int[] minorBgGradientColor = new int[]{Color.parseColor(colorInfoList.get(1).colorStart), Color.parseColor(colorInfoList.get(1).colorEnd)};
            int[] dangerBgGradientColor = new int[]{Color.parseColor(colorInfoList.get(2).colorStart), Color.parseColor(colorInfoList.get(2).colorEnd)};
            // Any type other than TYPE_PERCENT falls into the byte-size branch.
            if(colorInfoType == TYPE_PERCENT){
                // maxValue is read as a percentage: maxValues 30, 60 and 90 give stops 0.0, 0.3,
                // 0.6, 0.9 and 1.0.
                float[] colorPercentPositions = new float[]{0.0f,colorInfoList.get(0).maxValue/100.0f,colorInfoList.get(1).maxValue/100.0f,colorInfoList.get(2).maxValue/100.0f,1.0f};
                 gradientColorPage = GradientColorPage.create(new int[]{normalBgColor,minorBgColor,dangerBgColor},
                         new int[][]{normalBgGradientColor,minorBgGradientColor,dangerBgGradientColor},
                         colorPercentPositions);
            }else{
                // maxValue is read as megabytes and the last stop is fixed at 1000 MB; for example
                // maxValue 100 gives 104857600 bytes.
                long[] colorPercentPositions = new long[]{0L,colorInfoList.get(0).maxValue*1024*1024,colorInfoList.get(1).maxValue*1024*1024,colorInfoList.get(2).maxValue*1024*1024,1024*1024*1000L};
                gradientColorPage = GradientColorPage.create(new int[]{normalBgColor,minorBgColor,dangerBgColor},
                        new int[][]{normalBgGradientColor,minorBgGradientColor,dangerBgGradientColor},
                        colorPercentPositions);
            }
        }
        return  gradientColorPage;
    }
}
