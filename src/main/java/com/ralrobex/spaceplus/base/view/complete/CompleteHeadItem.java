/*
 * Holds the header data of the completion page: an image, a smaller image, a background color
 * resource, a one-item flag, and title and description text. Title and description may each also
 * carry a SpannableStringBuilder. Values are stored exactly as given, with no checks, and any
 * field that is never set stays 0 or null.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.text.SpannableStringBuilder;

import com.ralrobex.spaceplus.util.recyclerviewofmutitype.Item;

/*完成页头部的Item数据实体*/
public class CompleteHeadItem extends Item {
    private int mImageResId;
    private CharSequence mTitle;
    private CharSequence mDes;
    private SpannableStringBuilder mTitleBuilder;
    private SpannableStringBuilder mDesBuilder;
    private int mBgColorId;
    private int mIsHaseOneItem;
    private int mSmallImageResId;

    public int getImageResId() {
        return mImageResId;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public CharSequence getDes() {
        return mDes;
    }

    public SpannableStringBuilder getDesSpannableStringBuilder() {
        return mDesBuilder;
    }

    public SpannableStringBuilder getTitleSpannableStringBuilder() {
        return mTitleBuilder;
    }

    public int getBgColorId() {
        return mBgColorId;
    }

    public int getOneItem() {
        return mIsHaseOneItem;
    }

    public void setImageResId(int imageResId) {
        mImageResId = imageResId;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    /**
     * Stores the styled builder next to the plain title. The header view binds the builder in
     * place of the plain title whenever the builder is non-null.
     */
    public void setTitle(CharSequence title, SpannableStringBuilder builder) {
        mTitleBuilder = builder;
        mTitle = title;
    }

    public void setDes(CharSequence des) {
        mDes = des;
    }

    public void setBgColorId(int bgColorId) {
        mBgColorId = bgColorId;
    }

    public void setIsHaseOneItem(int isHaseOneItem) {
        this.mIsHaseOneItem = isHaseOneItem;
    }

    public void setSmallImageResId(int smallImageResId) {
        this.mSmallImageResId = smallImageResId;
    }

    public int getSmallImageResId() {
        return mSmallImageResId;
    }
}
