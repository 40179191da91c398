package com.ralsadex.mie.launcher.lscreen.widgets.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The photo viewer's image view. Only its click-to-exit listener is used by the built files:
 * ClickExitViewPager calls doExit() when a short tap (down-up under 250 ms, under 30 px) lands on
 * the pager.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Told when a tap on the photo asks to leave the viewer. */
    public interface OnCilckExitListener {
        void doExit();
    }
}
