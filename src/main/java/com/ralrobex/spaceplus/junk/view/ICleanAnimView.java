package com.ralrobex.spaceplus.junk.view;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ralrobex.spaceplus.junk.engine.bean.JunkChildType;

import java.util.List;

/**
 * 清理动画界面：JunkActivity 通过它驱动清理动画（CleanAnimationProxy 实现）
 */
public interface ICleanAnimView {
    void cleanEnd();

    void dismiss();

    boolean isAddToWindow();

    boolean isCacheHasPermission();

    void setComplishCallback(CleanAnimaFlameView.AnimEndCallback endCallback);

    void setJunkCheckSize(long total);

    void setJunkChildTypeList(List<JunkChildType> junkChildTypeList);

    void setTimeout(long timeout);

    void setViewList(int cleanedSize);

    void show(boolean addWindow, Drawable imageDrawable);

    void startCleanAnimation(int scanType);

    void setViewList(List<ImageView> aimViewList);

    void clearJunkChildTypeQueue();
}
