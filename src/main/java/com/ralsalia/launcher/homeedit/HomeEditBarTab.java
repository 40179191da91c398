/*
 * Builds one tab of the home edit bar: an icon stacked over a single-line, end-ellipsized title
 * inside this frame. The icon stays at 0.4 alpha until setSelected(true) raises it to full alpha.
 * HomeEditBar assigns the position when it adds the tab and reads it back on click.
 */
package com.ralsalia.launcher.homeedit;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsalia.launcher.R;

/**
 * A tab item in the bar displayed in the activity which allows switching between various routes
 * within home edit.
 */
public class HomeEditBarTab extends FrameLayout {
    private static final String TAG = "HomeEditBar";
    private Context mContext;
    /**
     * Stays -1 until HomeEditBar.addItem sets it from the bar's child count.
     */
    private int mTabPosition = -1;

    private ImageView mIcon;
    private TextView mTitle;

    public HomeEditBarTab(Context context, @DrawableRes int iconRes, @NonNull String titleResId) {
        this(context, null, iconRes, titleResId);
    }


    /**
     * Runs from the constructors after the super constructor, so mIcon is null until this
     * finishes.
     */
    private void init(final Context context, int icon, String title){
        mContext = context;

        LinearLayout tmpLayout = new LinearLayout(context);
        tmpLayout.setOrientation(LinearLayout.VERTICAL);
        tmpLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        mIcon = new ImageView(context);
        // Uses the same icon width that HomeEditBar uses to compute tab margins; this params
        // object is also reused for the title, so both get the same width.
        LayoutParams iconParams = new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.all_apps_search_bar_icon_width), LayoutParams.WRAP_CONTENT);
        iconParams.gravity= Gravity.CENTER;
        mIcon.setImageResource(icon);
        mIcon.setAlpha(0.4f);//set the icon as gray by default
        mIcon.setPadding(0, getResources().getDimensionPixelSize(R.dimen.home_edit_icon_padding_top),0 ,0);
        mIcon.setLayoutParams(iconParams);

        tmpLayout.addView(mIcon);

        mTitle = new TextView(context);
        mTitle.setPadding(0, getResources().getDimensionPixelSize(R.dimen.home_edit_icon_padding_bottom),0 ,getResources().getDimensionPixelSize(R.dimen.home_edit_icon_padding));
        // The title argument is shown as given text, not looked up as a resource.
        mTitle.setText(title);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setSingleLine(true);
        mTitle.setTextColor(context.getResources().getColor(R.color.home_edit_text_color));
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setLayoutParams(iconParams);
        tmpLayout.addView(mTitle);

        addView(tmpLayout);
    }

    public HomeEditBarTab(Context context, AttributeSet attrs, @DrawableRes int iconRes,
            @NonNull String titleResId) {
        this(context, attrs, 0, iconRes, titleResId);
    }

    public HomeEditBarTab(Context context, AttributeSet attrs, int defStyle, @DrawableRes int iconRes,
            @NonNull String titleResId) {
        super(context, attrs, defStyle);

        init(context, iconRes, titleResId);
    }

    public int getTabPosition() { return mTabPosition; }

    /**
     * Returns the position as text, e.g. "2" for the third tab or "-1" before the tab is added;
     * any value given through setTag is not returned here.
     */
    @Override
    public String getTag() { 
        return String.valueOf(mTabPosition); 
    }
    
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }
    
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Skips the alpha change when selection is set before init has created the icon.
        if (mIcon != null && mContext != null) {
            mIcon.setAlpha(selected ? 1f : 0.4f);
        }
    }
    
    public void setTabPosition(int position) { mTabPosition = position; }
}
