package com.ralsalia.launcher.commonset.module.feedback;

import com.ralsalia.launcher.commonset.module.IModule;

/**
 * Module 2: the feedback entry; it keeps no state of its own to report.
 */
public class FeedBackModule implements IModule {

    @Override
    public int getModuleID() {
        return 2;
    }

    @Override
    public void report() {
    }

    @Override
    public void release() {
    }
}
