/*
 * Abstract FrameLayout base for the search web panel. Subclasses load URLs through the two loadUrl
 * methods, and this class reports every visibility change to the SearchView registered with
 * setParentView. Back handling hides the panel and asks the view's real parent, cast to
 * SearchView, to refresh its results using the stored failure flag.
 */
package com.ralsadex.launcherpro.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public abstract class SearchWebViewImL extends FrameLayout {

    /**
     * Set via setParentView, and it must be non-null before any setVisibility call, since that
     * override dereferences it unconditionally.
     */
    private SearchView mParent ;
    private boolean mIsRequestFailed = false ;

    public SearchWebViewImL(Context context) {
        super(context);
    }

    public SearchWebViewImL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchWebViewImL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void loadUrl(String url);

    public abstract void loadUrl(String phrase,String url);

    public boolean webViewGoback() {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns true to mark the back press consumed; hiding first also fires
     * onWebSearchStatusChanged(false) through setVisibility.
     */
    public boolean onBackPressed() {
        Log.d("wxj","SearchWebView : onBackPressed: ");
        setVisibility(View.GONE);
        ((SearchView)getParent()).updateSearchResult(mIsRequestFailed);
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setParentView(SearchView searchView){
        mParent = searchView;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(visibility == View.VISIBLE){
            mParent.onWebSearchStatusChanged(true);
        }else {
            mParent.onWebSearchStatusChanged(false);
        }
    }
}
