/*
 * Base dialog that stretches its window across the whole display; subclasses supply a layout
 * through getResId and set it up in setupView. onCreate sets the content, resizes the window, runs
 * setupView, and then marks every view clickable. As a result, only touches on the bare content
 * root reach its listener, which dismisses the dialog when setCanceledOnTouchOutside(true) was
 * called.
 */
package com.ralsadex.settings.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ralsadex.settings.R;

public abstract class FreeStyleDialog extends Dialog {

    /**
     * Defaults to false, so backdrop touches are consumed without dismissing until
     * setCanceledOnTouchOutside(true) is called.
     */
    private boolean mTouchOutsetCancel = false;

    public FreeStyleDialog(Context context) {
        super(context, R.style.FullScreen_Dialog);
    }

    public FreeStyleDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected abstract int getResId();

    protected abstract void setupView();

    private void reSizeWindow() {
        Window window = getWindow();
        View rootView = window.getDecorView();
        // Removing padding and making the decor transparent lets the layout reach the screen
        // edges, and whatever the layout draws becomes the backdrop.
        rootView.setPadding(0, 0, 0, 0);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        rootView.setBackgroundColor(Color.TRANSPARENT);
        View content = findViewById(android.R.id.content);
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mTouchOutsetCancel) {
                    dismiss();
                }
                // Returns true even when not cancelling, so backdrop touches never pass through to
                // anything behind.
                return true;
            }
        });
        WindowManager.LayoutParams params = window.getAttributes();
        // Width and height are taken from the display metrics, for example 1080 by 1920 pixels on
        // such a screen.
        if (params != null) {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            params.width = metrics.widthPixels;
            params.height = metrics.heightPixels;
        }
    }

    // Marks every view in the tree clickable so touches on the dialog body
    // don't reach the dismissing listener on the content root.
    private void traversalView(View view) {
        view.setClickable(true);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            final int N = group.getChildCount();
            for (int i = 0; i < N; i++) {
                View w = group.getChildAt(i);
                if (w instanceof ViewGroup) {
                    traversalView(w);
                }
                w.setClickable(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResId());
        reSizeWindow();
        // setupView runs before the traversal, so any views it adds are made clickable too.
        setupView();
        View contentView = findViewById(android.R.id.content);
        traversalView(contentView);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // Since the window covers the whole display, outside taps land on the content root inside
        // it, so this flag drives the content listener in reSizeWindow.
        mTouchOutsetCancel = cancel;
    }
}
