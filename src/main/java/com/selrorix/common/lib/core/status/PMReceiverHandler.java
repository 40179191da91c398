/*
 * Reacts to package-removal broadcasts. When the removed package's data string is exactly one of
 * two "protocol:" values, it marks the lockscreen module as disabled and absent, then finishes
 * that module. Other removals and other actions are ignored.
 */
package com.selrorix.common.lib.core.status;

import android.content.Context;
import android.content.Intent;

import com.selrorix.common.lib.abs.AbstractBroadcastReceiverHandler;
import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.AppContext;

public class PMReceiverHandler extends AbstractBroadcastReceiverHandler {

    @Override
    public void doReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            if (("protocol:com.selrorix.gionee.wallpaper".equals(intent.getDataString())) ||
                    ("protocol:com.selrorix".equals(intent.getDataString()))) {

                IModuleProvider.ModuleName.lockscreen.updateEnable(false); // /设置锁屏不可用
                IModuleProvider.ModuleName.lockscreen.updateExist(false); // /设置锁屏不存在
                // 结束锁屏
                AppContext.getLockScreenProvider().finishModule();
            }
        }
    }
}
