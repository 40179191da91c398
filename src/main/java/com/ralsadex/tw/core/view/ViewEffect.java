/*
 * Abstract contract for a view effect that can be started, stopped, driven by a progress value,
 * reversed, and reported to an EffectListener.
 */
package com.ralsadex.tw.core.view;

public abstract class ViewEffect {
	public abstract void start();

	public abstract void setProgress(float progress);

	public abstract void setListener(EffectListener listener);

	public abstract void setReversed(boolean reversed);

	public abstract void stop();

	public abstract boolean isRunning();

	public abstract boolean isFinished();

}
