/*
 * Hosts one of two guide layouts and forwards title, icon and animation calls to the guide view
 * inside it. Below API 23 (M) it inflates one window layout, otherwise the other. Either layout
 * must contain a permission_guide_view that implements IPermissionGuideView2. A touch anywhere on
 * this view, a click on root_view or the back key asks PermitWindow2 to remove the permit window.
 */
package com.ralrobex.spaceplus.main.viewnew.permit;

import android.content.Context;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ralrobex.base.R;

/**
 * Picks the guide layout for the running API level and closes the permit window on touch or back.
 */
public class PermissionGuideViewAdapter extends FrameLayout implements IPermissionGuideView2{
    private IPermissionGuideView2 mPermissionGuideView;
    String mTitle;
    private int mTitleIconId;

    public PermissionGuideViewAdapter(Context context) {
        super(context);
        init(context);
    }

    public PermissionGuideViewAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PermissionGuideViewAdapter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            inflate(context, R.layout.base_permission_guide_window2, this);
        } else {
            inflate(context, R.layout.base_permission_guide_window_l2, this);
        }
        // Throws ClassCastException if the view found does not implement the interface.
        mPermissionGuideView = (IPermissionGuideView2) findViewById(R.id.permission_guide_view);
        if (!TextUtils.isEmpty(mTitle)) {
            mPermissionGuideView.setTitle(mTitle);
        }
        setClickable(true);

        findViewById(R.id.root_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PermitWindow2.init(getContext()).removePermitWindow();
            }
        });
        // Returning true consumes every event, so the first touch down already removes the window.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PermitWindow2.init(getContext()).removePermitWindow();
                return true;
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            PermitWindow2.init(getContext()).removePermitWindow();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void setTitle(String title) {
        if(!TextUtils.isEmpty(title)){
            this.mTitle = title;
            if(this.mPermissionGuideView !=null){
                this.mPermissionGuideView.setTitle(this.mTitle);
            }
        }

    }

    @Override
    public void setTitleIcon(@DrawableRes int resId) {
        mTitleIconId = resId;
        if(mPermissionGuideView !=null){
            mPermissionGuideView.setTitleIcon(this.mTitleIconId);
        }
    }

    @Override
    public void startAction() {
        mPermissionGuideView.startAction();
    }

    @Override
    public void stopAction() {
        mPermissionGuideView.stopAction();
    }
}
