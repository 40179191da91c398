/*
 * Handles the user-present broadcast that ApplicationStatus registers. It signals an
 * unlock-keyguard wake trigger, but only when the status provider's checkNetwork() and
 * isNetAvailable() both return true, so unlocking while offline triggers nothing.
 */
package com.selrorix.common.lib.core.status;

import android.content.Context;
import android.content.Intent;

import com.selrorix.common.lib.abs.AbstractBroadcastReceiverHandler;

import app.protocol.AppContext;
import app.protocol.Logger;
import app.protocol.LoggerFactory;
import app.protocol.Types;

public class UnlockReceiverHandler extends AbstractBroadcastReceiverHandler {

    private Logger log = LoggerFactory.getLogger(UnlockReceiverHandler.class);

    @Override
    public void doReceive(Context context, Intent intent) {
        log.debug("UnlockReceiverHandler doReceive");
        if (AppContext.getStatusProvider().checkNetwork() && AppContext.getStatusProvider().isNetAvailable()) {
            AppContext.getTriggerProvider().signalTriggerType(Types.WakeSource.UNLOCK_KEYGUARD);
        }
    }
}
