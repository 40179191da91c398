/*
 * Adapts the remote config singleton to the module interface: values are read straight from it,
 * and setup loads local defaults and then fetches remote values one second later.
 */
package com.ralsalia.launcher.commonset.module.impl;

import android.content.Context;
import android.os.Handler;

import com.net.core.service.config.ServiceRemoteConfigInstance;
import com.ralsalia.launcher.commonset.module.INetconfigService;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class NetConfigServiceImpl extends INetconfigService {
    @Override
    public void release() {

    }

    @Override
    public String getValue(String key, Context context) {
        return ServiceRemoteConfigInstance.getInstance(context).getString(key);
    }

    @Override
    public void initServiceRemoteConfig(final Context context) {
        try {
            // A parse or read error is only printed, and the delayed fetch is still scheduled.
            ServiceRemoteConfigInstance.getInstance(context).setDefaultValue("default_value.xml");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ServiceRemoteConfigInstance.getInstance(context).fetchValue();
            }
        },1000);
    }

    @Override
    public void report() {

    }

    @Override
    public int getModuleID() {
        return 3;
    }
}
