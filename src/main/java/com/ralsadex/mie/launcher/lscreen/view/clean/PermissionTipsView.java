/*
 * Shows a full-screen overlay with a tinted background and two stacked tip pages, only one visible
 * at a time. It reports one page event when built and another when the first click moves from the
 * first page to the second. Any later click, or a Back key, asks CustomToast to hide its view.
 */
package com.ralsadex.mie.launcher.lscreen.view.clean;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ralrobex.spaceplus.base.utils.DataReport.DataReportFactory;
import com.ralrobex.spaceplus.base.utils.analytics.bean.PageEvent;
import com.ralrobex.spaceplus.util.CustomToast;
import com.ralrobex.spaceplus.util.ResUtil;
import com.ralsadex.mie.launcher.lscreen.R;

/**
 * 权限指导View
 */

public class PermissionTipsView extends FrameLayout implements View.OnClickListener {

    /**
     * The constructor is private, so instances are made only through this factory.
     */
    public static PermissionTipsView createView(Context context,String entry){
        return new PermissionTipsView(context,entry);
    }

    private PermissionTipsView(Context context,String entry) {
        super(context);
        // Must be set before init, because init reports an event using this entry.
        mEntry = entry;
        init(context);
    }

    private String mEntry;
    private View mTips1View;
    private View mTips2View;

    private void init(Context context) {
        // setBackground exists from API 16; older devices use the deprecated setBackgroundDrawable
        // with the same drawable.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(new ColorDrawable(ResUtil.getColor(R.color.main_black_color_30)));
        }else{
            setBackgroundDrawable(new ColorDrawable(ResUtil.getColor(R.color.main_black_color_30)));
        }
        mTips1View = getViewTips1(context);
        mTips1View.setVisibility(View.VISIBLE);
        addView(mTips1View);
        mTips2View = getViewTips2(context);
        mTips2View.setVisibility(View.GONE);
        addView(mTips2View);
        setOnClickListener(this);
        PageEvent saveTraffic = new PageEvent(mEntry, "2023", "1", "2");
        DataReportFactory.getDefaultDataReport().putEvent(saveTraffic);
    }

    private View getViewTips1(Context context) {
        View content = LayoutInflater.from(context).inflate(R.layout.main_lay_perm_tips1, null);
        // Each page fills the height and is only as wide as its content, centered horizontally by
        // the gravity below.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        content.setLayoutParams(lp);
        return content;
    }

    private View getViewTips2(Context context) {
        View content = LayoutInflater.from(context).inflate(R.layout.main_lay_perm_tips2, null);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        content.setLayoutParams(lp);
        return content;
    }

    @Override
    public void onClick(View v) {

        if (mTips1View != null && mTips2View != null) {
            // The first click switches pages and reports once. Once the second page is visible,
            // clicks hide the overlay.
            if (mTips2View.getVisibility() == View.GONE) {
                mTips1View.setVisibility(View.GONE);
                mTips2View.setVisibility(View.VISIBLE);
                PageEvent saveTraffic = new PageEvent(mEntry, "2024", "1", "2");
                DataReportFactory.getDefaultDataReport().putEvent(saveTraffic);
            } else {
                CustomToast.getInstance().hideView();
            }
        } else {
            CustomToast.getInstance().hideView();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Back hides the overlay, but the event is still passed on to the default dispatch.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            CustomToast.getInstance().hideView();
        }
        return super.dispatchKeyEvent(event);
    }
}
