package com.ralsalia.launcher.commonset.module;

/**
 * A module that CommonSetManager holds; IDs are unique among the registered modules.
 */
public interface IModule {
    int getModuleID();

    /** Sends the module's statistics through ReportManager. */
    void report();

    void release();
}
