package com.ralsadex.mie.launcher.lscreen.utils;

/**
 * The argument bound at construction is handed to doRun unchanged on every run.
 */
public abstract class TemplateRunnable<E> implements Runnable {

	E paramE;

	public TemplateRunnable(E pParam) {
		this.paramE = pParam;
	}

	@Override
	public void run() {
		doRun(paramE);
	}

	abstract protected void doRun(E p1);

}
