/*
 * Module contract for reading config values by key, setting up remote config with a Context, and
 * releasing resources.
 */
package com.ralsalia.launcher.commonset.module;

import android.content.Context;

public abstract class INetconfigService implements IModule {

    public abstract String getValue(String key, Context context);

    public abstract void initServiceRemoteConfig(final Context context);

    @Override
    public abstract void release();
}
