/*
 * Shows a toast built from a custom layout; both setText overloads write into that layout's
 * tv_toast_content text view instead of the standard toast text.
 */
package com.ralrobex.spaceplus.base.view.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.result.R;

/**
 * 自定义toast
 */
public class BoostToast extends Toast {


    private final View mNextView;
    private Context mContext;

    public BoostToast(@NonNull Context context) {
        super(context);

        mContext = context;

        // Inflated without a parent, the layout becomes the toast's whole view.
        mNextView = LayoutInflater.from(context).inflate(R.layout.result_boost_toast_view, null);
        setView(mNextView);
    }

    @Override public void setText(@StringRes int resId) {
        setText(mContext.getText(resId));
    }

    /**
     * Sets LENGTH_LONG before showing; a plain show keeps the current duration.
     */
    public void showLong() {
        if (mNextView != null) {
            setDuration(Toast.LENGTH_LONG);
        }
        show();
    }

    @Override
    public void setText(CharSequence s) {
        TextView textView = (TextView) mNextView.findViewById(R.id.tv_toast_content);
        if (textView != null) {
            textView.setText(s);
        }
    }
}
