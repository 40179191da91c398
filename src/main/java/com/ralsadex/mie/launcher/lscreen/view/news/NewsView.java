/*
 * Wraps the news list as a screen page: configBaseView creates the NewsListViewEx, and the other
 * calls forward top checks, touch events, screen-show refreshes and pause or resume actions to it.
 */
package com.ralsadex.mie.launcher.lscreen.view.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.ralsadex.mie.launcher.lscreen.base.LScreenContainer;
import com.ralsadex.mie.launcher.lscreen.module.ABaseView;
import com.ralsadex.mie.launcher.lscreen.module.AScreenView;
import com.ralsadex.mie.launcher.lscreen.module.AbstractScreenView;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;

public class NewsView extends AScreenView implements Keepable {

	private static final int STATUS_HIDE = 0;
	private int isHide = -1;

	public NewsView(LScreenContainer screenContainerUtil) {
		super(screenContainerUtil);
	}

	/**
	 * The base view is always a NewsListViewEx, which the casts in the other methods rely on.
	 */
	@Override
	protected ABaseView configBaseView(Context context, AbstractScreenView screenView) {
		return new NewsListViewEx(context);
	}

	public boolean isTop() {
		return ((NewsListViewEx) getBaseView()).isListViewTop();
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		return ((NewsListViewEx) getBaseView()).dispatchTouchEvent(event);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("rowan", "onResume");
		((NewsListViewEx) getBaseView()).setNewsDetailAction(NewsListViewEx.ACTION_RESUME);
	}

	/**
	 * Forwards to the list's onShowScreen, which may broadcast a refresh when one is due.
	 */
	@Override
	public void onShowScreen() {
		super.onShowScreen();
		((NewsListViewEx) getBaseView()).onShowScreen();
		((NewsListViewEx) getBaseView()).setNewsDetailAction(NewsListViewEx.ACTION_RESUME);
	}

	@Override
	public void onHideScreen() {
		super.onHideScreen();
	}

	/**
	 * Passes ACTION_PAUSE to the list after the base pause.
	 */
	@Override
	public void onPause() {
		super.onPause();
		((NewsListViewEx) getBaseView()).setNewsDetailAction(NewsListViewEx.ACTION_PAUSE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
