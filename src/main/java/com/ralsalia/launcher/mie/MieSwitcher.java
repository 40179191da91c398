/*
 * Shows a centered on/off switch, drawn at twice its size, above an image centered horizontally,
 * inside one frame that starts hidden. The switch starts in the state the hosting Launcher
 * reports, and each change is passed back through updateLScreenState. show() adds visibility and
 * background only while CustomUtil.sMieSwitcherSettingsEnable is false; hide() removes both.
 * clear() drops both children, after which the null-checked methods do nothing or return false.
 */
package com.ralsalia.launcher.mie;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;

import com.ralsalia.launcher.Launcher;
import com.ralsalia.launcher.R;
import com.ralsalia.launcher.custom.CustomUtil;

public class MieSwitcher extends FrameLayout implements CompoundButton.OnCheckedChangeListener {

    private String TAG = "MieSwitcher";

    private Switch mSwitchBt;

    private ImageView oneTouchStram;

    public MieSwitcher(Context context) {
        this(context, null);
    }

    public MieSwitcher(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MieSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be a Launcher; any other context fails this cast with a
        // ClassCastException.
        Launcher launcher = (Launcher) getContext();
        if (mSwitchBt == null) {
            LayoutInflater inflater = ((Launcher) context).getLayoutInflater();
            mSwitchBt = (Switch) inflater.inflate(R.layout.bt_switch, null, true);
            // The listener is set before setChecked, so if the Launcher's state differs from the
            // inflated one, onCheckedChanged runs during construction and calls updateLScreenState
            // with that same value.
            mSwitchBt.setOnCheckedChangeListener(this);
            mSwitchBt.setChecked(launcher.isLScreenOn());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            mSwitchBt.setLayoutParams(layoutParams);
            mSwitchBt.setScaleX(2.0f);
            mSwitchBt.setScaleY(2.0f);
            addView(mSwitchBt);
        }
        if (oneTouchStram == null) {
            oneTouchStram = new ImageView(context);
            // The region check wins over the style: with sChinaRegion true the first image is used
            // even when sMieScreenStyle is 1.
            if (CustomUtil.sChinaRegion) {
                oneTouchStram.setBackgroundResource(R.drawable.one_touch_stream_cn);
            } else if (CustomUtil.sMieScreenStyle == 1) {
                oneTouchStram.setBackgroundResource(R.drawable.tcl_stream);
            } else {
                oneTouchStram.setBackgroundResource(R.drawable.one_touch_stream);
            }
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
            oneTouchStram.setLayoutParams(layoutParams);
            addView(oneTouchStram);
        }

        // Every new instance starts gone, with no background, until show() is called.
        hide();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Skipped after clear(), which nulls these fields. With a switch top of 40,
        // the image spans 20 to 20 plus its height.
        if (oneTouchStram == null || mSwitchBt == null) {
            return;
        }
        // Left and right come from the FrameLayout pass; only the vertical span moves, and the
        // image keeps its own height.
        oneTouchStram.layout(oneTouchStram.getLeft(), mSwitchBt.getTop()/2, oneTouchStram.getRight(), oneTouchStram.getHeight() + mSwitchBt.getTop()/2);
    }

    public void show() {
        if (!CustomUtil.sMieSwitcherSettingsEnable) {
            setVisibility(VISIBLE);
            setBackground(getResources().getDrawable(R.drawable.bg_mie_switcher));
        }
    }

    public void hide() {
        setVisibility(GONE);
        setBackground(null);
    }

    public void clear() {
        removeAllViews();
        mSwitchBt = null;
        oneTouchStram = null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Launcher launcher = (Launcher) getContext();
        launcher.updateLScreenState(isChecked);
    }

    public void setSwitchBtChecked(boolean checked) {
        if (mSwitchBt != null) {
            mSwitchBt.setChecked(checked);
        }
    }

    /**
     * There is no null check here, so call this only before clear(); after it the field is null.
     */
    public boolean getSwitchBtChecked() {
        return mSwitchBt.isChecked();
    }

    public boolean isTouchedOnSwitch(MotionEvent e) {
        if (mSwitchBt != null) {
            Rect hitRect = new Rect();
            // getHitRect gives bounds in this frame's coordinates, so the event's x and y must be
            // relative to this view.
            mSwitchBt.getHitRect(hitRect);
            if (hitRect.contains((int)e.getX(), (int)e.getY())) {
                return true;
            }
        }
        return false;
    }
}
