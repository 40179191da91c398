/*
 * Card whose doAction starts SuperCleanHelper.startSuperClean with the type given at construction
 * and returns null. Its text lives in mContentText, read through getContentText, rather than in
 * the inherited content field.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

import android.app.Activity;
import android.content.Intent;

import com.ralrobex.spaceplus.base.view.util.SuperCleanHelper;

public class RecommendCleanBean extends RecommendDisplayBean {

    public RecommendCleanBean(String type,String contentText) {
        this.mType = type;
        this.mContentText = contentText;
    }

    private String mType;

    private String mContentText;

    public String getContentText() {
        return mContentText;
    }
    @Override
    public Intent doAction(Activity activity) {
        SuperCleanHelper.startSuperClean(activity,mType);
        return null;
    }

}
