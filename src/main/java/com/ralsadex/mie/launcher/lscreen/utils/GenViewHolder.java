/*
 * Caches child views by id in a SparseArray kept as the parent view's tag, so later lookups of an
 * id already found skip findViewById.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.util.SparseArray;
import android.view.View;

public class GenViewHolder {

	public static <T extends View> T get(View view, int resId) {
		@SuppressWarnings("unchecked")
		SparseArray<View> vh = (SparseArray<View>) view.getTag();
		if (vh == null) {
			vh = new SparseArray<View>();
			view.setTag(vh);
		}

		View cview = vh.get(resId);
		if (cview == null) {
			cview = view.findViewById(resId);
			vh.put(resId, cview);
		}
		return (T) cview;
	}

}
