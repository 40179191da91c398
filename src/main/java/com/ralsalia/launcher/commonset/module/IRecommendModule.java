package com.ralsalia.launcher.commonset.module;

import android.view.View;

/**
 * Module 1: supplies the recommendation area shown in a folder.
 */
public interface IRecommendModule extends IModule {
    View getFolderRecommendView();
}
