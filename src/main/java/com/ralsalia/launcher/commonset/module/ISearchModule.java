package com.ralsalia.launcher.commonset.module;

/**
 * Module 0: the search entry kept in the notification shade.
 */
public interface ISearchModule extends IModule {
    void setSearchNotificationVisible(boolean visible);
}
