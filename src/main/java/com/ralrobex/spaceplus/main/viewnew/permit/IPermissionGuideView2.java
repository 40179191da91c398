/*
 * Contract for a permission guide view: set title and icon, start and stop its animation.
 */
package com.ralrobex.spaceplus.main.viewnew.permit;

import android.support.annotation.DrawableRes;

public interface IPermissionGuideView2 {
    void setTitle(String title);
    void setTitleIcon(@DrawableRes int resId);
    void startAction();
    void stopAction();
}
