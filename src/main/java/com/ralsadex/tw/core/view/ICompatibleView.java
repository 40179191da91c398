/*
 * Common surface for views that are queried for size, position and grid rows and columns, set for
 * alpha and visibility, and can return an unclipped view.
 */
package com.ralsadex.tw.core.view;

import android.view.View;

import com.ralsadex.hawk.ts.config.NoNeedProguard;

/**
 * 兼容3D和2D桌面
 */
public interface ICompatibleView extends NoNeedProguard {
	int getHeight();

	int getWidth();

	float getX();

	float getY();

	void setAlpha(float alpha);

	void setVisibility(int visibility);

	View getNotClipView();

	int getColumnNum();

	int getRowNum();
}
