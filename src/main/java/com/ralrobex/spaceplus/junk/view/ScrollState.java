package com.ralrobex.spaceplus.junk.view;

/**
 * STOP is also what a cancelled gesture reports to onUpOrCancelMotionEvent.
 */
public enum ScrollState {
    /** If stopped, it will be STOP */
    STOP,
    /** If scrolled up, it will be UP */
    UP,
    /** If scrolled down, it will be DOWN */
    DOWN
}
