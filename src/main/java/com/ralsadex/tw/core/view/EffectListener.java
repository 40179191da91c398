package com.ralsadex.tw.core.view;

/** Told when a ViewEffect has finished. */
public interface EffectListener {
	void onEffectFinished(ViewEffect effect);
}
