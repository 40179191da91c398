/*
 * Concrete search panel that renders nothing itself: each loadUrl builds a URI and hands it to
 * whichever installed app handles ACTION_VIEW. searchUrl marks the panel visible, which notifies
 * the parent SearchView through the inherited setVisibility. Back handling mirrors the base class
 * but reads this class's own failure flag.
 */
package com.ralsadex.launcherpro.search.view;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class SearchWebViewToBrowse extends SearchWebViewImL{
    /**
     * Separate from the base class's private field of the same name; only this one is read by the
     * onBackPressed override below.
     */
    private boolean mIsRequestFailed = false ;

    public SearchWebViewToBrowse(Context context) {
        super(context);
    }

    public SearchWebViewToBrowse(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchWebViewToBrowse(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void init() {

    }

    @Override
    public void loadUrl( String searchText , String prefix ) {
        searchUrl(prefix + searchText);
    }

    @Override
    public void loadUrl(String url) {
        searchUrl(url);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public boolean onBackPressed() {
        Log.d("wxj","SearchWebView : onBackPressed: ");
        setVisibility(View.GONE);
        ((SearchView)getParent()).updateSearchResult(mIsRequestFailed);
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }


    public void searchUrl(String uri){
        // Marks web search active before the browser opens. If no app can handle the URI, the
        // exception is logged and the view is hidden again.
        setVisibility(View.VISIBLE);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        // Needed because getContext() may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            setVisibility(View.GONE);
        }
    }
}
