/*
 * Callbacks a screen receives when it slides into or out of view.
 */
package com.ralsadex.support.lscreen;

public interface ILScreen {
    void onSlideIn();

    void onSlideOut();
}
