package com.ralsalia.newsflow;

import android.view.View;
import android.view.ViewGroup;

/**
 * NewsFlowSDK API
 */

public interface INewsFlowSDK {
    /**
     * acquire the NewsFlow view
     */
    View getNewsFlowView();

    /**
     * receive the showing notice of view
     */
    void onShow();

    /**
     * receive the hiding notice of view
     */
    void onHide();

    /**
     * refresh the newsFlow view
     */
    void refresh();


    /**
     * transform the head view of  newsflow
     */
    void setHeadVisible(boolean isVisible);

    /**
     * the fullScreenContainer is used to set up a full screen view.
     */
    void setFullContainer(ViewGroup fullContainer);
}
