/*
 * Looks up one theme attribute through obtainStyledAttributes and returns either its resource id
 * or its color, with -1 as the fallback when the attribute is unset.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.content.Context;
import android.content.res.TypedArray;

public class ThemeUtils {
	public static int getAttrResourceId(Context ctx, int attrId) {
		int[] attrs = new int[] { attrId };
		TypedArray ta = ctx.obtainStyledAttributes(attrs);
		int rid = ta.getResourceId(0, -1);
		ta.recycle();
		return rid;
	}

	public static int getThemeColor(Context ctx, int attr_color) {
		int[] attrs = new int[] { attr_color };// 定义的属性组
		TypedArray ta = ctx.obtainStyledAttributes(attrs);// 获取属性组
		// As a color, the -1 fallback reads as 0xFFFFFFFF, which is opaque white.
		int color_int = ta.getColor(0, -1);// 获取指定attr的颜色
		ta.recycle();
		return color_int;
	}

}
