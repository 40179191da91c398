/*
 * BroadcastReceiver base adding only a private logger and no-arg constructor; subclasses still
 * implement onReceive.
 */
package com.selrorix.framework.provider.abs;

import android.content.BroadcastReceiver;

import app.protocol.Logger;
import app.protocol.LoggerFactory;

public abstract class AbstractBroadcastReceiver extends BroadcastReceiver {

	private Logger log = LoggerFactory.getLogger(AbstractBroadcastReceiver.class);

	public AbstractBroadcastReceiver() {
		super();
	}

}
