/*
 * Handles a row of shortcut keys. Five text keys pass their own label text to the IKeyWordSearch
 * callback, and two image keys call moveLeft or moveRight on the IEditTextSelection callback. The
 * host sets both callbacks with setters, and while either is null its clicks have no effect. Every
 * click still records the same report event. Views are bound and this layout is registered as
 * their click listener in onFinishInflate.
 */
package com.ralsadex.launcherpro.search.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.launcherpro.search.IKeyWordSearch;
import com.ralsadex.launcherpro.search.R;
import com.ralsadex.launcherpro.search.report.SearchReportManager;

public class KeyboardEnterLayout extends LinearLayout implements View.OnClickListener {

    private TextView textHttp;
    private TextView textWWW;
    private TextView textSlash;
    private TextView textPoint;
    private TextView textCom;
    /**
     * Null until setSelection is called; arrow clicks are ignored while null.
     */
    private IEditTextSelection selection;
    private ImageView imgLeft;
    private ImageView imgRight;
    /**
     * Null until setKeyWordSearch is called; text key clicks are ignored while null.
     */
    private IKeyWordSearch keyWordSearch;

    public KeyboardEnterLayout(Context context) {
        super(context);
    }

    public KeyboardEnterLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardEnterLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any id other than the two arrows is treated as a text key.
        if (id == R.id.keyboard_view_left || id == R.id.keyboard_view_right) {
            if (id == R.id.keyboard_view_left) {
                if (selection != null) {
                    selection.moveLeft();
                }
            } else if (id == R.id.keyboard_view_right) {
                if (selection != null) {
                    selection.moveRight();
                }
            }
        } else {
            // Only the five TextView keys reach this branch, so the cast holds for the views
            // registered here.
            String keyWord = ((TextView) v).getText().toString();
            if (keyWordSearch != null) {
                // The label is sent with false as the second argument.
                keyWordSearch.keyWordClick(keyWord, false);
            }
        }
        // Runs for every click, even when the matching callback is null.
        SearchReportManager.getInstance().onEvent("search_keyboard_view_item_click");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textHttp = (TextView) findViewById(R.id.keyboard_view_http);
        textWWW = (TextView) findViewById(R.id.keyboard_view_www);
        textSlash = (TextView) findViewById(R.id.keyboard_view_slash);
        textPoint = (TextView) findViewById(R.id.keyboard_view_point);
        textCom = (TextView) findViewById(R.id.keyboard_view_com);
        imgLeft = (ImageView) findViewById(R.id.keyboard_view_left);
        imgRight = (ImageView) findViewById(R.id.keyboard_view_right);

        textHttp.setOnClickListener(this);
        textWWW.setOnClickListener(this);
        textSlash.setOnClickListener(this);
        textPoint.setOnClickListener(this);
        textCom.setOnClickListener(this);
        imgLeft.setOnClickListener(this);
        imgRight.setOnClickListener(this);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claims every touch that reaches the layout itself, so those touches are not passed back
        // up to its parent.
        return true;
    }

    /**
     * Replaces any earlier callback; passing null stops text keys from acting.
     */
    public void setKeyWordSearch(IKeyWordSearch search) {
        this.keyWordSearch = search;
    }


    /**
     * 键盘间数据交互接口
     */
    public interface IEditTextSelection {
        /**
         * Called when the left image key is clicked.
         */
        void moveLeft();

        /**
         * Called when the right image key is clicked.
         */
        void moveRight();
    }

    /**
     * Replaces any earlier callback; passing null stops the arrow keys from acting.
     */
    public void setSelection(IEditTextSelection selection) {
        this.selection = selection;
    }
}
