/*
 * Startup hook run through ISpaceApplication. onCreate may set up AdHelper, then treats the given
 * context as the Application so it can register AdActivityLifecycleCallbacks and configure
 * NovaAPI. attachBaseContext does nothing.
 */
package com.ralrobex.spaceplus.base.view;

import app.device.ProcessFlags;

import android.app.Application;
import android.content.Context;

import com.ralrobex.spaceplus.ad.adver.ad.AdHelper;
import com.ralrobex.spaceplus.ad.util.AdActivityLifecycleCallbacks;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.cinterface.app.ISpaceApplication;
import com.ralledor.NovaAPI;
import com.ralledor.NovaConfig;
import com.ralledor.NovaType;
import com.ralsadex.hawk.framework.log.NLog;

public class ResultPageApplication implements ISpaceApplication {
    @Override
    public void onCreate(Context context) {
        // AdHelper is set up only when ProcessFlags.isUnknownProcess() or ProcessFlags.isApplockProcess() returns true; the steps below run either
        // way.
        if(ProcessFlags.isUnknownProcess() || ProcessFlags.isApplockProcess()){
            AdHelper.init(context);
        }
        try {
            // The cast throws if the context is not an Application, and the catch then skips both
            // the callback registration and the NovaAPI setup.
            Application application = (Application)context;
            application.registerActivityLifecycleCallbacks(new AdActivityLifecycleCallbacks());
            initNovaApi(application);
        }
        catch (Exception e){
            // Failures are swallowed, and the stack trace is logged only when DebugUtils.isDebug()
            // is true.
            if(DebugUtils.isDebug()){
                NLog.printStackTrace(e);
            }
        }
    }

    private void initNovaApi(Context context) {
        // 初始化novaapi
        NovaConfig config = new NovaConfig();
        config.type = NovaType.with_images;
        config.useOnlineServer = true;
        // Debug runs report statistics with the test strategy and other runs with the online one;
        // both use images and the online server.
        if(DebugUtils.isDebug()){
            config.statStrategy = NovaConfig.StatStrategy.test;
            NLog.i("ResultPageApplication", "report test");
        }else{
            config.statStrategy = NovaConfig.StatStrategy.online;
        }

        NovaAPI.init(context.getApplicationContext(), config);
    }

    @Override
    public void attachBaseContext(Context base) {

    }
}
