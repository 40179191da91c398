package com.ralsadex.tw.core.view;

/**
 * The default effect: no visible change, so it finishes as soon as it starts or its progress
 * reaches the end (the start when reversed).
 */
public class DefaultViewHolder extends ViewEffect {
	private final int type;
	private EffectListener listener;
	private boolean reversed;
	private boolean running;
	private boolean finished;

	public DefaultViewHolder(int type) {
		this.type = type;
	}

	@Override
	public void start() {
		running = true;
		finished = false;
		finish();
	}

	@Override
	public void setProgress(float progress) {
		float end = reversed ? 0f : 1f;
		if (progress == end)
			finish();
		else
			finished = false;
	}

	@Override
	public void setListener(EffectListener listener) {
		this.listener = listener;
	}

	@Override
	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	@Override
	public void stop() {
		running = false;
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	private void finish() {
		running = false;
		finished = true;
		if (listener != null)
			listener.onEffectFinished(this);
	}
}
