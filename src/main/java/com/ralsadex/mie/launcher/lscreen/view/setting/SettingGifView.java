/*
 * Builds a two-row settings panel for GIF auto-play and stores the choice in Configurations. The
 * constructor inflates the layout, wires both rows to onClick and shows the stored value. A click
 * on the wifi row stores true, a click on the other row stores false, and each click moves the
 * check mark.
 */
package com.ralsadex.mie.launcher.lscreen.view.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.support.biz.setting.Configurations;

/**
 * @Description : GIF图片自动播放仅仅在WIFI网络中
 * 
 */
public class SettingGifView implements View.OnClickListener {
    private Context mContext;
    private View mContentView;
    /**
     * Check marks for the two rows; setCheckStatus keeps exactly one of them visible.
     */
    private View mCheckWifi, mCheckNever;

    public SettingGifView(Context context) {
        mContext = context;
        // Inflated without a parent, so the caller must add getContentView() to a container.
        mContentView = LayoutInflater.from(mContext).inflate(
                R.layout.layout_setting_gif, null);
        mContentView.findViewById(R.id.layout_wifi).setOnClickListener(this);
        mContentView.findViewById(R.id.layout_never).setOnClickListener(this);
        mCheckWifi = mContentView.findViewById(R.id.check_wifi);
        mCheckNever = mContentView.findViewById(R.id.check_never);
        boolean isOnly = Configurations.get().isGifAutoPlayOnlyWifi();
        setCheckStatus(isOnly);
    }

    public View getContentView() {
        return mContentView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_wifi) {
            Configurations.get().setGifAutoPlayOnlyWifi(true);
            setCheckStatus(true);
        } else if (v.getId() == R.id.layout_never) {
            Configurations.get().setGifAutoPlayOnlyWifi(false);
            setCheckStatus(false);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the space of the hidden check mark, so the rows do not
     * shift.
     */
    private void setCheckStatus(boolean isOnlyWifi) {
        mCheckWifi.setVisibility(isOnlyWifi ? View.VISIBLE : View.INVISIBLE);
        mCheckNever.setVisibility(!isOnlyWifi ? View.VISIBLE : View.INVISIBLE);
    }
}
