/*
 * Base Activity that places a subclass's layout under a shared title bar. onCreate sets the title
 * frame, inflates the subclass layout into its ViewStub, looks up the bar's views and then calls
 * findContentView, and calls initContentView last before styling the bar. Subclasses should
 * therefore look up their views in findContentView and use them in initContentView. getTitleText,
 * getTitleBackgroundColor and backArrowClick are the hooks a subclass may override.
 */
package com.ralsadex.settings.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.settings.R;
import com.ralsadex.settings.utils.BtnClickUtils;

public abstract class TitleActivity extends Activity {

    private LinearLayout mTitleBack;
    private TextView mTitle;
    private ImageView mBackIcon;
    public LinearLayout mTitleLayout;
    /**
     * Means "no title resource": when getTitleText returns 0, the title text is left as the layout
     * sets it.
     */
    protected static final int INVALID_INT = 0;

    protected abstract int getContentLayoutId();

    protected abstract void initContentView();

    protected abstract void findContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title);
        // The stub must be inflated before findView, or findContentView could not find the
        // subclass's views.
        initViewStub();
        findView();
        initView();
    }

    private void initViewStub() {
        ViewStub stub = findViewById(R.id.viewstub_content);
        stub.setLayoutResource(getContentLayoutId());
        stub.inflate();
    }

    private void findView() {
        mTitleLayout = findViewById(R.id.title_layout);
        mTitle = findViewById(R.id.tv_title);
        mTitleBack = findViewById(R.id.title_back);
        mBackIcon = findViewById(R.id.back_icon);
        findContentView();
    }

    private void initView() {
        initContentView();
        // getTitleBackgroundColor returns a color resource id, not a color value, so it is
        // resolved through getResources().
        mTitleLayout.setBackgroundColor(getResources().getColor(getTitleBackgroundColor()));
        if (getTitleText() != INVALID_INT) {
            mTitle.setText(getResources().getText(getTitleText()));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().addFlags(0x80000000);
        }
        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backArrowClick();
            }
        });
    }

    protected void backArrowClick() {
        finish();
    }

    protected int getTitleText() {
        return INVALID_INT;
    }

    protected void startActivityByClass(Class<? extends Activity> clazz) {
        // Taps that BtnClickUtils treats as a fast double click start nothing, so a quick second
        // tap opens no second Activity.
        if (!BtnClickUtils.isFastDoubleClick()) {
            Intent intent = new Intent(this, clazz);
            startActivity(intent);
        }
    }

    protected int getTitleBackgroundColor() {
        return R.color.primary;
    }

    protected void setTitle(String title) {
        mTitle.setText(title);
    }

}
