/*
 * Base for pages whose lifecycle a host drives: create, pause and resume wrap the abstract hooks.
 * pause and resume are guarded so that repeated calls run each hook only once per state change.
 */
package com.ralsadex.tw.core.base;

import android.app.Activity;
import android.view.View;

import com.ralsadex.hawk.ts.config.NoNeedProguard;

public abstract class TActivityState implements NoNeedProguard {

    public void create(Activity activity) {

        onCreate(activity);
    }

    public void destroy() {

        onDestroy();
    }

    public abstract View getView();

    public boolean isLeafPage() {

        return true;
    }

    public boolean isResume() {

        return mIsResume;
    }

    public abstract void onCreate(Activity activity);

    public abstract void onDestroy();

    public abstract void onPause();

    /**
     * No-op by default; PageStack calls it when this page falls out of its three slots or when
     * back pages are recycled.
     */
    public void onRecycle() {

    }

    public abstract void onResume();

    public void pause() {

        if (!mIsResume) {
            return;
        } else {
            mIsResume = false;
            onPause();
            return;
        }
    }

    public void resume() {

        if (mIsResume) {
            return;
        }
        // Leaf pages register with the PageStack given to create(Activity, PageStack) on each
        // resume, which may recycle the oldest page.
        if (isLeafPage()) {
            mPageManager.push(this);
        }
        mIsResume = true;
        onResume();
    }

    public void create(Activity activity, PageStack pageManager) {

        mPageManager = pageManager;
        onCreate(activity);
    }

    public PageStack mPageManager;
    private boolean mIsResume;
}
