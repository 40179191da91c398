/*
 * Single callback through which scrolling of an outer view pager is switched on or off.
 */
package com.ralsalia.newsflow;

public interface IScrollCallBack {
    /**
     * the method is called back by duplicate out-scrolling viewpagers set the scrolling status of the viewpager
     */
    void enableScroll(boolean enable);
}
