/*
 * Overlay that walks the user through two permission tips and is shown through CustomToast by the
 * permission screen. Both tip layouts are added over a translucent black background, with only the
 * first one visible. The first tap swaps to the second tip, and the next tap or the back key hides
 * the overlay through CustomToast.
 */
package com.ralsadex.support.lscreen.module.clean.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrobex.spaceplus.util.CustomToast;
import com.ralrobex.spaceplus.util.ResUtil;
import com.ralsadex.support.lscreen.R;

/**
 * <pre>
 *     引导用户在设置中开启权限的提示视图
 * </pre>
 *
 */
public class PermissionTipsView extends FrameLayout implements View.OnClickListener {
    private View mTips1View;
    private View mTips2View;
    private String mEntry;

    /**
     * Private, so instances are made only through createView.
     */
    private PermissionTipsView(Context context, String entry) {
        super(context);
        this.mEntry = entry;
        init(context);
    }

    public static PermissionTipsView createView(Context context, String entry) {
        return new PermissionTipsView(context, entry);
    }

    /**
     * Each tip view is centered, as wide as its content and as tall as this overlay; getViewTips2
     * does the same for the second layout.
     */
    private View getViewTips1(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View popup = inflater.inflate(R.layout.main_lay_perm_tips1, null);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        popup.setLayoutParams(lp);
        return popup;
    }

    private View getViewTips2(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View popup = inflater.inflate(R.layout.main_lay_perm_tips2, null);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        popup.setLayoutParams(lp);
        return popup;
    }


    private void init(Context context) {
        // setBackground exists only from API 16; older devices use the deprecated setter with the
        // same color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(new ColorDrawable(ResUtil.getColor(R.color.main_black_color_30)));
        } else {
            // noinspection deprecation
            setBackgroundDrawable(new ColorDrawable(ResUtil.getColor(R.color.main_black_color_30)));
        }

        mTips1View = getViewTips1(context);
        mTips1View.setVisibility(View.VISIBLE);
        addView(mTips1View);
        mTips2View = getViewTips2(context);
        mTips2View.setVisibility(View.GONE);
        addView(mTips2View);
        // The listener sits on the overlay itself, so taps that reach the overlay move the tips
        // forward.
        setOnClickListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back hides the overlay, but the event is still passed on to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            CustomToast.getInstance().hideView();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {

        // If either tip view is missing, the overlay is just closed.
        if(mTips1View == null || mTips2View == null){
            CustomToast.getInstance().hideView();
            return;
        }
        // Two-step flow: while tip 1 is showing a tap shows tip 2; once tip 2 is showing a tap
        // closes the overlay.
        if (mTips2View.getVisibility() == View.GONE) {
            mTips1View.setVisibility(View.GONE);
            mTips2View.setVisibility(View.VISIBLE);
        } else {
            CustomToast.getInstance().hideView();
        }
    }
}
