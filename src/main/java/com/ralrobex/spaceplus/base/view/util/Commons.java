/*
 * Process-wide static state, volatile so each thread sees the latest write; mClickedPos starts at
 * -1.
 */
package com.ralrobex.spaceplus.base.view.util;

public class Commons {
    public static volatile  int mClickedPos = -1;
    public static volatile  boolean mAdClickedPos = false;
    public static volatile  boolean mIsJumpToAcc = false;
    public static volatile  boolean mIsJumpToScreenLock=false;
}
