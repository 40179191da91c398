package com.ralsadex.launcherpro.search.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.launcherpro.search.R;

/**
 * One cell of an app grid: icon, title and an optional "Ad" marker.
 */
public class SearchAppItemView extends LinearLayout {
    private ImageView mIcon;
    private TextView mTitle;
    private View mAdMark;

    public SearchAppItemView(Context context) {
        super(context);
    }

    public SearchAppItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIcon = (ImageView) findViewById(R.id.imageView);
        mTitle = (TextView) findViewById(R.id.textView);
        mAdMark = findViewById(R.id.search_item_ad);
    }

    public void setIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);
    }

    public void setTitle(SpannableString title) {
        mTitle.setText(title);
    }

    public CharSequence getTitle() {
        return mTitle.getText();
    }

    public void setAdVisible(boolean visible) {
        mAdMark.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
