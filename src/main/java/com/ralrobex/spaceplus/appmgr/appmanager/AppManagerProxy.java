/*
 * Lazily created singleton that forwards app-manager calls to a Proxy supplied by a separately
 * loaded module. The first getInstance asks CleanDelegate to run that module's static action and
 * stores the Proxy it reports back on success. Until a Proxy arrives, every method falls back to a
 * default. Void calls do nothing, receiver registrations return null, and isTaskComplete and
 * isAppUninstalledByUs return true.
 */
package com.ralrobex.spaceplus.appmgr.appmanager;

import android.app.Activity;
import android.content.BroadcastReceiver;

import com.ralrobex.spaceplus.appmgr.appmanager.bean.InstalledPackageInfo;
import com.ralrobex.spaceplus.delegate.CleanDelegate;
import com.ralrobex.spaceplus.delegate.IActionDelegate;

import java.util.List;

/**
 * 应用管理入口
 */
public class AppManagerProxy {


    /**
     * Created and published under the class lock in getInstance.
     */
    private static AppManagerProxy mInstance;

    /**
     * Set only from the success callback of the module action, and stays null if the action fails
     * or reports no Proxy.
     */
    private Proxy mProxy;

    public static synchronized  AppManagerProxy getInstance() {
        if(null == mInstance) {
            mInstance = new AppManagerProxy();

            //广播到模块里面去
            CleanDelegate.getInstance().runStaticAction("com.ralrobex.spaceplus.module.appmgr",1, null , new IActionDelegate.IActionCallback() {
                @Override
                public void onActionPrepare() {

                }

                @Override
                public void onActionSuccess(Object... objects) {
                    // Only a first result that is a Proxy is kept. Anything else leaves the
                    // instance in its fallback mode.
                    if(objects != null && objects.length > 0){
                        if(objects[0] instanceof Proxy){
                            mInstance.mProxy = (Proxy) objects[0];
                        }
                    }
                }

                @Override
                public void onActionFailed(int i, String s) {

                }

                @Override
                public void onActionFinished() {

                }
            });
        }
        return mInstance;
    }

    public void registerListener(InstalledPkgListener listener){
        if(mProxy != null){
            mProxy.registerListener_proxy(listener);
        }
    }

    public void unRegisterListener(InstalledPkgListener listener){
        if(mProxy != null){
            mProxy.unRegisterListener_proxy(listener);
        }
    }

    public BroadcastReceiver registerAppChangeReceiver(Activity act){
        if(mProxy != null){
            return mProxy.registerAppChangeReceiver_proxy(act);
        }

        // Callers get null, with nothing registered, while no Proxy is present.
        return null;
    }

    public boolean isTaskComplete(){
        if(mProxy != null){
            return mProxy.isTaskComplete_proxy();
        }
        // Reports the scan as complete when no Proxy is present, so a caller waiting on it does
        // not wait forever.
        return true;
    }

    public boolean isAppUninstalledByUs(String pkgName){
        if(mProxy != null){
            return mProxy.isAppUninstalledByUs_proxy(pkgName);
        }
        return true;
    }

    public void uninstall(InstalledPackageInfo ai){
        if(mProxy != null){
            mProxy.uninstall_proxy(ai);
        }
    }

    public void uninstall(List<InstalledPackageInfo> ai){
        if(mProxy != null){
            mProxy.uninstall_proxy(ai);
        }
    }

    public BroadcastReceiver registerSDChangeReceiver(Activity act) {
        if(mProxy != null){
            return mProxy.registerSDChangeReceiver_proxy(act);
        }

        return null;
    }

    public void onDestroy(){
        if(mProxy != null){
            mProxy.onDestroy_proxy();
        }
    }

    public void startScanApp(boolean isNeedSize) {
        if(mProxy != null){
            mProxy.startScanApp_proxy(isNeedSize);
        }
    }

    /**
     * Contract the loaded module implements. Each method backs the same-named method above, with a
     * _proxy suffix.
     */
    public static interface Proxy{
        void startScanApp_proxy(boolean isNeedSize);

        BroadcastReceiver registerSDChangeReceiver_proxy(Activity act);

        void uninstall_proxy(List<InstalledPackageInfo> ai);

        void uninstall_proxy(InstalledPackageInfo ai);

        boolean isAppUninstalledByUs_proxy(String pkgName);

        boolean isTaskComplete_proxy();

        BroadcastReceiver registerAppChangeReceiver_proxy(Activity act);

        void unRegisterListener_proxy(InstalledPkgListener listener);

        void registerListener_proxy(InstalledPkgListener listener);

        void onDestroy_proxy();

    }
}
