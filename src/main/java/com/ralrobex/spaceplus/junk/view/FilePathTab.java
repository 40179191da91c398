/*
 * Horizontally scrolling breadcrumb bar. Each addTextTab call appends a single-line TextView,
 * which carries the caller's tag and the current click listener, then an arrow ImageView, to one
 * inner horizontal LinearLayout. Margins, arrow width and text size start from dp defaults and can
 * be overridden by Junk_FilePathTab attributes. When expansion is enabled, the first measure after
 * a data change stretches every child to an equal share if together they fit. notifyDataSetChanged
 * or removeAllTabs re-arms that one-shot check.
 */
package com.ralrobex.spaceplus.junk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.spaceplus.junk.R;
import com.ralrobex.spaceplus.util.DisplayUtil;
import com.ralrobex.spaceplus.util.ResUtil;

/**
 * 路径tab：每一级路径为一个文字tab，后接箭头
 *
 */

public class FilePathTab extends HorizontalScrollView {
    /**
     * A single instance with width 0 and weight 1, assigned to every child when expanding so that
     * each gets an equal share of the width.
     */
    private LinearLayout.LayoutParams mExpandedTabLayoutParams;
    private View.OnClickListener mClickListener;
    // container holding the text tabs and arrows
    private LinearLayout mTabsContainer;

    // whether tab widths have been checked for expansion
    private boolean mCheckedTabWidths = false;
    /**
     * Counts text tabs only; each tab adds two children to the container, the text and its arrow.
     */
    private int mTabCount;
    // current tab position. Defaults to 0
    private int mCurrentPosition = 0;

    // whether tabs are stretched to fill the width
    private boolean mShouldExpand = false;

    // managed attributes
    private final static int[] ATTRS = new int[]{
            android.R.attr.textSize,
            android.R.attr.textColor,
            android.R.attr.textStyle,

    };

    /** 点击路径tab中的文字和箭头间的margin */
    private int pathtab_textview_margin = 7;
    /** 点击路径tab中的文字字号大小 */
    private float pathtab_textview_size = 12;
    /** 点击路径tab中的箭头的宽度 */
    private int pathtab_imageview_width = 10;


    public FilePathTab(Context context) {
        this(context, null);
    }

    public FilePathTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilePathTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Lets the inner container stretch to at least the scroll view's width, which the
        // expansion in onMeasure relies on.
        setFillViewport(true); // force fill width
        setWillNotDraw(false);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTabsContainer);

        mExpandedTabLayoutParams = new LinearLayout.LayoutParams(0,
                LayoutParams.MATCH_PARENT, 1.0f);

        // Converted to pixels first because these become the fallbacks for getDimensionPixelSize;
        // for example, 7dp at density 2 gives 14px.
        pathtab_textview_margin = DisplayUtil.dp2px(context,pathtab_textview_margin);
        pathtab_imageview_width = DisplayUtil.dp2px(context,pathtab_imageview_width);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        a.recycle();

        a = context.obtainStyledAttributes(attrs,R.styleable.Junk_FilePathTab);

        pathtab_textview_margin = a.getDimensionPixelSize(R.styleable.Junk_FilePathTab_junk_pathtab_textview_margin,pathtab_textview_margin);
        pathtab_imageview_width = a.getDimensionPixelSize(R.styleable.Junk_FilePathTab_junk_pathtab_imageview_width,pathtab_imageview_width);
        if (a.hasValue(R.styleable.Junk_FilePathTab_junk_pathtab_textview_size)) {
            // getDimension returns pixels, but TextView.setTextSize(float) reads sp, so the value
            // is converted back. For example, 24px at a scaled density of 2 becomes 12sp.
            pathtab_textview_size = DisplayUtil.px2sp(context,a.getDimension(R.styleable.Junk_FilePathTab_junk_pathtab_textview_size,pathtab_textview_size));
        }
        a.recycle();
    }

    // forces tab widths to be checked again on next measure pass
    public void notifyDataSetChanged() {
        mCheckedTabWidths = false;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Only stored here; addTextTab attaches it to each new tab, so it must be set before tabs
        // are added. Tabs already present keep the listener they got.
        mClickListener = l;
    }

    // get tab count
    public int getTabCount(){
        return mTabCount;
    }

    // removes all tabs
    public void removeAllTabs(){
        // Removes both the text views and the arrows, then re-arms the width check.
        mTabsContainer.removeAllViews();
        mTabCount = 0;
        notifyDataSetChanged();
    }

    // adds a text tab with arrow
    public void addTextTab(int position, String title, String tag) {
        TextView tabView = new TextView(getContext());
        tabView.setText(title);
        tabView.setFocusable(true);
        tabView.setGravity(Gravity.CENTER);
        //单行显示
        tabView.setSingleLine();
        //设置字体颜色
        tabView.setTextColor(ResUtil.getColor(R.color.junk_file_pathtab_textview));
        //设置大小
        tabView.setTextSize(pathtab_textview_size);

        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        ll.leftMargin = pathtab_textview_margin;
        ll.rightMargin = pathtab_textview_margin;
        tabView.setLayoutParams(ll);
        tabView.setOnClickListener(mClickListener);
        // The tag lets the shared click listener tell which path segment was tapped.
        tabView.setTag(tag);
        mTabsContainer.addView(tabView);



        //添加箭头
        ImageView imageVew = new ImageView(getContext());
        imageVew.setImageResource(R.drawable.junk_icon_path_arrow_normal);
        FrameLayout.LayoutParams ff = new FrameLayout.LayoutParams(
                 pathtab_imageview_width,ViewGroup.LayoutParams.MATCH_PARENT);

        ff.gravity = Gravity.CENTER_VERTICAL;
        imageVew.setLayoutParams(ff);
        mTabsContainer.addView(imageVew);

        mTabCount++;
    }

    // sets current position
    public void setCurrentPosition(int position) {
        // Accepts 0 through mTabCount inclusive; any other value is ignored and the old position
        // is kept.
        if(position >= 0 && position <= mTabCount){
            mCurrentPosition = position;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Runs only when expansion is enabled and the parent gives a real width bound.
        if (this.mShouldExpand && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int myWidth = getMeasuredWidth();
            int childWidth = 0;
            for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
                // Sums text and arrow widths alike, since both are children of the container.
                childWidth += mTabsContainer.getChildAt(i).getMeasuredWidth();
            }

            // only once per data change, and only when both widths are known
            if (!this.mCheckedTabWidths && childWidth > 0 && myWidth > 0) {

                // if our childWidth is <= our available width
                // stretch all children to fill our layout width
                if (childWidth <= myWidth) {
                    for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
                        mTabsContainer.getChildAt(i).setLayoutParams(
                                mExpandedTabLayoutParams);
                    }
                }

                // Marked as checked even when the children were too wide to stretch, so no check
                // repeats until the data changes.
                mCheckedTabWidths = true;
            }
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.mShouldExpand = shouldExpand;
        // Requests a new layout so onMeasure applies the setting.
        this.requestLayout();
    }
}
