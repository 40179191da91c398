/*
 * A card shows a title, a description, an action label and an icon, and once the action is taken
 * it shrinks in a 300 ms animation into a shorter card that shows only a confirmation text.
 * Construction inflates the layout into the card, caches its child views, fills the texts from the
 * empty default fields and builds the image options that displayIcon later uses. Every setter
 * passes its text through Html.fromHtml, so callers may pass simple HTML markup. playAnim copies
 * the current measured sizes and positions into public fields, and its update listener moves each
 * one toward its end value on every frame. Clicks on the main area reach the registered listener
 * only while the action label is visible.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.base.imageloader.ImageLoaderFactory;
import com.ralrobex.spaceplus.base.imageloader.ImageLoaderWrapper;
import com.ralrobex.spaceplus.util.DrawableUtils;

public class AutoCleanItemView extends CardView {
    /**
     * The text fields start empty so that initData, which the constructor runs before any setter,
     * writes blank text rather than null.
     */
    private String title = "";
    private String prompt = "";
    private String actionName = "";
    private String resultPrompt = "";
    /**
     * Stays null until setOpenAutoCleanClickListener is called, and the click handler checks for
     * that.
     */
    private View.OnClickListener openAutoCleanClickListener = null;
    private ImageView mIcon;
    private TextView tv_title;
    private TextView tv_des;
    private TextView tv_open;
    private TextView tv_already_open;
    private ImageLoaderWrapper.DisplayOption mDisplayOptions;
    private View rootView;
    private Context mContext;
    protected View  iconBg,mainLayout;
    private View btn_container;

    /**
     * These start and end values are captured by playAnim just before the animation starts, and
     * the update listener reads them on every frame, so they must not change while it runs.
     */
    public int viewStartHeigth = 0;
    public float viewEndHeigth = 0;
    public int btn_container_startHeight, btn_container_endHeight;
    public float btn_container_startY;

    public int btn_container_paddingLR=0;
    public int view_paddingB=0;

    /**
     * Kept so that onDetachedFromWindow can cancel a running animation, and replaced on each
     * playAnim call.
     */
    private ValueAnimator anim = null;

    public AutoCleanItemView(Context context) {
        this(context, null);
    }

    public AutoCleanItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoCleanItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        mContext = getContext();
        // Inflating with this card as root attaches the layout to the card and returns the card
        // itself, so the lookups below search the new children.
        View oldView = LayoutInflater.from(mContext).inflate(R.layout.result_recommend_card_for_setting, this);
        rootView = findViewById(R.id.rootView);

        btn_container = oldView.findViewById(R.id.btn_container);

        tv_already_open = (TextView) oldView.findViewById(R.id.tv_already_open);

        tv_title = (TextView) oldView.findViewById(R.id.recommend_main);
        tv_des = (TextView) oldView.findViewById(R.id.recommend_text);
        tv_open = (TextView) oldView.findViewById(R.id.result_card_button);
        mIcon = (ImageView) oldView.findViewById(R.id.result_card_icon);

        mainLayout= oldView.findViewById(R.id.main_layout);
        iconBg = oldView.findViewById(R.id.lay_bg);
        initData();
        initClick();
    }

    private void initData() {
        setText(tv_title, title);
        setText(tv_des, prompt);
        setText(tv_open, actionName);
        setText(tv_already_open, resultPrompt);
        /*设置默认的options*/
        mDisplayOptions = buildDisplayOptions();
    }

    private void initClick(){
        // The main layout may be absent, so the click wiring is skipped when it is null.
        if(mainLayout!=null){
            mainLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                        //点击item，只有开启按钮可见时才触发listener
                        if (openAutoCleanClickListener != null && tv_open != null && tv_open.getVisibility() == View.VISIBLE) {
                            openAutoCleanClickListener.onClick(view);
                        }
                }
            });
        }
    }


    public void playAnim() {

        // These sizes come from views that have already been laid out, so this must run after
        // layout. Before layout getHeight returns 0, and the card would grow from zero instead of
        // shrinking.
        btn_container_startHeight = btn_container.getHeight();
        // The card and the button container share one end height, read from the same dimension
        // resource.
        btn_container_endHeight=(int) getResources().getDimension(R.dimen.result_auto_clean_open_view_end_height);

        btn_container_startY = btn_container.getY();

        viewStartHeigth = this.getHeight();
        viewEndHeigth = getResources().getDimension(R.dimen.result_auto_clean_open_view_end_height);
        btn_container_paddingLR = btn_container.getPaddingLeft();
        view_paddingB = rootView.getPaddingBottom();
        // The animator produces a fraction from 0 to 1 with ease-in and ease-out, and each
        // property below is moved from its captured start toward its end by that fraction.
        anim = ValueAnimator.ofFloat(0.0f, 1.0f);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addUpdateListener(
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // Writing the height into the layout params and applying them again forces a
                    // new layout on each frame, which is what makes the card shrink.
                    int height = (int) calculateCurrentValue(viewStartHeigth, viewEndHeigth, value);
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.height = height;
                    setLayoutParams(params);

                    int paddingB = (int) calculateCurrentValue(view_paddingB, 0, value);
                    rootView.setPadding(rootView.getPaddingLeft(),rootView.getPaddingTop(),rootView.getPaddingRight(),paddingB);

                    // The container moves up from its start Y to 0, while its height moves to the
                    // end height and its side padding moves to 0.
                    float y = calculateCurrentValue(btn_container_startY, 0, value);
                    btn_container.setY(y);

                    {
                        int mheight = (int) calculateCurrentValue(btn_container_startHeight, btn_container_endHeight, value);
                        ViewGroup.LayoutParams parans_btn_container = btn_container.getLayoutParams();
                        parans_btn_container.height = mheight;
                        btn_container.setLayoutParams(parans_btn_container);
                    }


                    int paddingLR = (int) calculateCurrentValue(btn_container_paddingLR, 0, value);
                    btn_container.setPadding(paddingLR,0,paddingLR,0);

                    // The content fades from fully opaque to transparent while the confirmation
                    // text fades the other way. For example, at fraction 0.25 the content alpha is
                    // 0.75 and the confirmation alpha is 0.25.
                    float alpha = calculateCurrentValue(1, 0, value);
                    tv_open.setAlpha(alpha);
                    tv_title.setAlpha(alpha);
                    tv_des.setAlpha(alpha);
                    mIcon.setAlpha(alpha);
                    iconBg.setAlpha(alpha);


                    tv_already_open.setAlpha(1-alpha);
                }
            });

        anim.setDuration(300);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tv_open.setVisibility(View.GONE);
                if(mainLayout!=null){
                    mainLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The confirmation text is made visible at the start so that its fade-in from
                // alpha 0 can be seen.
                super.onAnimationStart(animation);
                tv_already_open.setVisibility(View.VISIBLE);
            }
        });
        anim.start();
    }

    //根据初始值和终值和进度，计算出当前的值
    private float calculateCurrentValue(float start, float end, float value) {
        float current = 0;
        if(end > start) {
            current = start + (end - start) * value;
        }else {
            current = start - (start - end) * value;
        }
        return current;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling makes the animator call its end listener, so a card detached in the middle of
        // the animation is left collapsed, with the label and the main layout gone. Setting the
        // field to null drops the reference.
        if (anim != null) {
            anim.cancel();
            anim = null;
        }
    }

    /**
     * 开启自动清理的点击监听器
     */
    public void setOpenAutoCleanClickListener(View.OnClickListener listener) {
        openAutoCleanClickListener = listener;
    }

    public void setTitle(String title) {
        // A null title is stored as an empty string. setText also turns null into empty text for
        // the other setters.
        this.title = title == null ? "" : title;
        setText(tv_title,this.title);
    }

    private Spanned getSpanned(String str) {
        // FROM_HTML_MODE_COMPACT is passed on API 24 and above, where the one-argument form is
        // deprecated. Older versions use the one-argument call.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(str, Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(str);
    }

    private void setText(TextView tv, String text) {
        // Text views missing from the inflated layout are skipped instead of failing.
        if (tv == null) {
            return;
        }
        tv.setText(getSpanned(text == null ? "" : text));
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
        setText(tv_des,this.prompt);
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
        setText(tv_open,this.actionName);
    }

    public void setIconBackGround(int iconBackGroundID){
        // Nothing changes when no shape comes back for the id. setBackground exists only from API
        // 16, so older versions use setBackgroundDrawable.
        ShapeDrawable sd = DrawableUtils.getShape(iconBackGroundID);
        if (sd != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                iconBg.setBackground(sd);
            } else {
                iconBg.setBackgroundDrawable(sd);
            }
        }
    }

    public void setResultPrompt(String resultPrompt) {
        this.resultPrompt = resultPrompt;
        setText(tv_already_open,this.resultPrompt);
    }

    public void setIcon(int iconId) {
        mIcon.setImageResource(iconId);
    }

    /**
     * 显示卡片icon
     */
    public void displayIcon(String url, int defaultIcon) {
        displayItemIcon(mIcon,url,defaultIcon);

    }

    private void displayItemIcon(final ImageView imageview, String url, int defaultIcon) {
        // A null or empty URL shows the default resource directly. Otherwise the shared image
        // loader fetches the URL, and the options from buildDisplayOptions show the card
        // background image while loading or on failure.
        if (TextUtils.isEmpty(url)) {
            imageview.setImageResource(defaultIcon);
        } else {
            ImageLoaderWrapper imageLoader = ImageLoaderFactory.getLoader();
            imageLoader.display(imageview, url, mDisplayOptions);
        }
    }

    private ImageLoaderWrapper.DisplayOption buildDisplayOptions() {
        ImageLoaderWrapper.DisplayOption options = new ImageLoaderWrapper.DisplayOption();
        options.loadErrorResId = R.drawable.result_card_bg;
        options.loadingResId = R.drawable.result_card_bg;
        return options;
    }

}
