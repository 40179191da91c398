/*
 * Runnable that stores one constructor argument and passes it to doRun on every run.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

public abstract class TemplateRunnable<E> implements Runnable {

	E arg;

	public TemplateRunnable(E arg) {
		this.arg = arg;
	}

	@Override
	public void run() {
		doRun(arg);
	}

	abstract protected void doRun(E arg);

}
