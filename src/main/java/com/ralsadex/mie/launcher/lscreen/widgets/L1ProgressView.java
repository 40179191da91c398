/*
 * A FrameLayout that shows one of three states from an inflated layout: a loading animation, an
 * error view or an empty view. Each state call hides the others. The error and empty views come
 * from ViewStubs that are inflated on first use and then reused. The text, color resource and
 * click listener given to the setters are applied when those views are inflated or shown.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.view.news.ViewLoadingPhone;

public class L1ProgressView extends FrameLayout {

    /**
     * the root view
     */
    private FrameLayout rootView;
    private ViewStub errorViewStub,emptyViewStub;
    /**
     * loadError and loadEmpty stay null until their ViewStubs are inflated, and the null checks
     * below depend on that.
     */
    private View loadError,loadView,loadEmpty;
    /**
     * Holds a color resource ID, not a color value. A value of 0 or less keeps the color from the
     * layout.
     */
    private int errorColorRes;
    private OnClickListener loadErrorListener;
    private String errorText,emptyText;
    /**
     * anim view
     */
    private ViewLoadingPhone loadingPhoneAnimView;

    public L1ProgressView(Context context) {
        this(context, null);
    }

    public L1ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater mInflater = LayoutInflater.from(context);
        // The layout is inflated without a parent and then added as the only child.
        rootView = (FrameLayout) mInflater.inflate(R.layout.layout_progress_l1_view, null);
        if (rootView == null) {
            throw new NullPointerException("the loading view is empty!");
        }
        //error view
        errorViewStub = (ViewStub) rootView.findViewById(R.id.view_stub_load_error);
        emptyViewStub = (ViewStub) rootView.findViewById(R.id.view_stub_load_empty);
        //loading view
        loadView = rootView.findViewById(R.id.include_loading);
        loadingPhoneAnimView = (ViewLoadingPhone) loadView.findViewById(R.id.loading);
        addView(rootView);
    }

    public void setThemeWihte(boolean white){
        loadingPhoneAnimView.setThemeWhite(white);
    }

    /**
     * Error and empty views are hidden only if they have been inflated already.
     */
    public void loadingBegin(){
        loadView.setVisibility(View.VISIBLE);
        loadingPhoneAnimView.start();
        //disable other
        if(null!=loadEmpty)loadEmpty.setVisibility(View.GONE);
        if(null!=loadError)loadError.setVisibility(View.GONE);
    }

    public boolean isLoading(){
        // Loading is judged only by whether the loading view is visible.
        return loadView.getVisibility()==View.VISIBLE;
    }

    /**
     * Only the loading state is hidden here. The error and empty views are not shown.
     */
    public void loadingFinish(){
        loadingPhoneAnimView.stop();
        loadView.setVisibility(View.GONE);
    }

    public void loadingError(CharSequence text){
        loadingPhoneAnimView.stop();
        loadView.setVisibility(View.GONE);
        // An empty argument falls back to the text from setErrorText. If that is empty too, the
        // text already in the view stays.
        if(TextUtils.isEmpty(text))text = errorText;
        //disable empty view
        if(null!=loadEmpty)loadEmpty.setVisibility(View.GONE);
        //check error view
        if(null==loadError){
            View errorView = this.errorViewStub.inflate();
            if(null==errorView) throw new NullPointerException("the load error view is null");
            this.loadError = errorView;
            // The listener is read once, at inflation. Setting a new one later does not reach an
            // error view that is already inflated.
            this.loadError.setOnClickListener(loadErrorListener);
        }
        if(!TextUtils.isEmpty(text))((TextView) this.loadError.findViewById(R.id.connect_fail_reason_text)).setText(text);
        //set new error text color
        if(errorColorRes>0) ((TextView) this.loadError.findViewById(R.id.connect_fail_reason_text)).setTextColor(getResources().getColor(errorColorRes));
        ((ImageView) this.loadError.findViewById(R.id.connect_fail_refresh_btn)).setImageResource(R.drawable.bg_news_fail);
        this.loadError.setVisibility(View.VISIBLE);
    }

    public void loadingError(){
        this.loadingError(null);
    }

    public void loadingError(int resid){
        // Any ID greater than 0 is looked up as a string resource. Otherwise the default error
        // text is used.
        if(resid>0) this.loadingError(getResources().getText(resid));
        else this.loadingError(null);
    }

    public void loadingEmpty(int resid){
        if(resid>0) this.loadingEmpty(getResources().getText(resid));
        else this.loadingEmpty(null);
    }

    public void loadingEmpty(CharSequence text){
        if(TextUtils.isEmpty(text))text = emptyText;
        // An empty argument falls back to setEmptyText. The loading view is hidden, but its
        // animation's stop method is not called here.
        loadView.setVisibility(View.GONE);
        //disable error view
        if(null!=loadError)loadError.setVisibility(View.GONE);
        //check empty view
        if(null==loadEmpty){
            View emptyView = this.emptyViewStub.inflate();
            if(null==emptyView) throw new NullPointerException("the load empty view is null");
            this.loadEmpty = emptyView;
            // The empty view gets the same listener and the same text color resource as the error
            // view.
            this.loadEmpty.setOnClickListener(loadErrorListener);
        }
        if(!TextUtils.isEmpty(text))((TextView) this.loadEmpty.findViewById(R.id.connect_fail_reason_text)).setText(text);
        ((ImageView) this.loadEmpty.findViewById(R.id.connect_fail_refresh_btn)).setImageResource(R.drawable.bg_news_fail);
        //set new error text color
        if(errorColorRes>0) ((TextView) this.loadEmpty.findViewById(R.id.connect_fail_reason_text)).setTextColor(getResources().getColor(errorColorRes));
        this.loadEmpty.setVisibility(View.VISIBLE);
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    public void setErrorTextColor(int errorTextColor) {
        // Expects a color resource ID, which is resolved with getColor when a state view is shown.
        this.errorColorRes = errorTextColor;
    }

    public void setOnErrorClickListener(OnClickListener listener){
        loadErrorListener = listener;
    }



}
