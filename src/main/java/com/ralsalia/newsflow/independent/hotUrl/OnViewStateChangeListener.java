/*
 * Callback interface with a single argument-free method that signals a change in a view's state.
 */
package com.ralsalia.newsflow.independent.hotUrl;

public interface OnViewStateChangeListener {
    void onViewStateChanged();
}
