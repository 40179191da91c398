package com.ralsalia.launcher.commonset.module.recommend;

import android.view.View;

import com.ralsalia.launcher.commonset.module.IRecommendModule;

/**
 * Module 1. The app holds no recommendation feed for folders, so there is no view to
 * give and folders show none.
 */
public class RecommendModule implements IRecommendModule {

    @Override
    public int getModuleID() {
        return 1;
    }

    @Override
    public View getFolderRecommendView() {
        return null;
    }

    @Override
    public void report() {
    }

    @Override
    public void release() {
    }
}
