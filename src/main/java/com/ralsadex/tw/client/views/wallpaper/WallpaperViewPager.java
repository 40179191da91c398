/*
 * A HackyViewPager that first hands each touch event it receives to an optional proxy view, then
 * handles it as usual.
 */
package com.ralsadex.tw.client.views.wallpaper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WallpaperViewPager extends HackyViewPager
{
    private View proxyView;

    public WallpaperViewPager(Context context)
    {
        super(context);
    }

    public WallpaperViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (proxyView != null){
            // The proxy's return value is ignored; the pager's own result decides whether the
            // event is consumed.
            proxyView.onTouchEvent(ev);
        }


        return super.onTouchEvent(ev);
    }

    public void setProxyView(View proxyView)
    {
        // Passing null stops the forwarding.
        this.proxyView = proxyView;
    }
}
