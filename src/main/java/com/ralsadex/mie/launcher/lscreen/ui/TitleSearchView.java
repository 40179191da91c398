/*
 * Drives an expandable search bar in a title row. init wires the views to one shared click
 * listener; the first tap on the search layout lazily builds the EditText and captures start and
 * end geometry, and doAnimIn and doAnimOut animate between those values. isShowTitleSearch records
 * whether the bar is open, and isAnimationing blocks overlapping animations. The width change is
 * announced by a local broadcast (on opening only when weatherEnable is set, on closing always).
 * Submitted text becomes a URL through TitleSearchViewUtil and is opened in a browser, and
 * onDestroy detaches the text watcher.
 */
package com.ralsadex.mie.launcher.lscreen.ui;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.framework.util.AndroidUtil;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.statistics.EventGenerator;
import com.ralsadex.mie.launcher.lscreen.statistics.LogDataEvent;
import com.ralsadex.mie.launcher.lscreen.statistics.StatisticManager;
import com.ralsadex.mie.launcher.lscreen.utils.DisplayUtil;
import com.ralsadex.support.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.IntentUtil;
import com.ralsadex.mie.launcher.lscreen.utils.LLog;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.Utils;
import com.ralsadex.mie.launcher.lscreen.widgets.OnFilterClickListener;

public class TitleSearchView {

    /**
     * Milliseconds used by doAnimIn and the no-argument doAnimOut; doAnimOut(0) skips animation
     * entirely.
     */
    public static final int ANIM_DURATION = 300;

    /**
     * Logo row X when collapsed and when expanded, captured once in initEditText and reused by
     * every later expand and collapse.
     */
    float imageStartX;

    float imageEndX;

    /**
     * Search layout width when collapsed and when expanded; their difference is the offsetX sent
     * in broadcasts.
     */
    float searchAnimStartWidth;

    float searchAnimEndWidth;

    private Context mContext;

    private RelativeLayout mTitleLayout;

    private View mTitleSearchBtn;

    private View mTitleClean;

    private View mOneTouchImage;

    private EditText mTitleEdit;

    private View rlTitle;

    private View mMaskView;

    private View minnMaskView;

    /**
     * Stays zero until the first non-empty text is seen, so the "42" statistic event fires at most
     * once per created EditText.
     */
    private int mInputNumber = 0;

    /**
     * True from the start of expanding until a collapse begins; gates back handling and the click
     * branches.
     */
    boolean isShowTitleSearch = false;

    /**
     * Set in animator start callbacks and cleared on end or cancel; expand and collapse both do
     * nothing while it is true.
     */
    boolean isAnimationing = false;

    /**
     * Must run before any other method, since every field used later is looked up here. When
     * weatherEnable is false the one-touch image is hidden and the search layout is stretched full
     * width with an 8dp left margin, so the bar stays visible rather than being hidden after
     * collapse. The 0.333 alpha is the same collapsed alpha the animations start from and return
     * to.
     */
    public void init(Context context, View rootView) {
        mContext = context;
        mTitleLayout = (RelativeLayout) rootView.findViewById(R.id.Title_search_edit_layout);
        rlTitle = rootView.findViewById(R.id.rl_title_logo);
        mMaskView = rootView.findViewById(R.id.mask_view);
        minnMaskView = rootView.findViewById(R.id.mask_view_inn);
        mTitleSearchBtn = rootView.findViewById(R.id.Title_search_btn);
        mOneTouchImage = rootView.findViewById(R.id.settting_title);
        mTitleClean = rootView.findViewById(R.id.Title_clean_btn);
        if (!LScreenManager.weatherEnable) {
            mOneTouchImage.setVisibility(View.GONE);
            mTitleLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) mTitleLayout.getLayoutParams();
            llp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            llp.leftMargin = DisplayUtil.dip2px(mContext, 8.0f);
            mTitleLayout.setLayoutParams(llp);
        }
        mTitleSearchBtn.setOnClickListener(mOnFilterClickListener);
        mMaskView.setOnClickListener(mOnFilterClickListener);
        mTitleLayout.setOnClickListener(mOnFilterClickListener);
        mTitleLayout.setAlpha(0.333f);
        // The clean button's visibility is decided once here and not updated afterwards.
        if (LScreenManager.getInstance().isCleanAvaliable()) {
            mTitleClean.setVisibility(View.VISIBLE);
        } else {
            mTitleClean.setVisibility(View.GONE);
        }

    }

    /**
     * Runs lazily on the first expand; mInputNumber is reset so the first-input statistic can fire
     * for this field.
     */
    public void initEditText() {
        mInputNumber = 0;
        mTitleEdit = new EditText(mContext);

        mTitleEdit.setBackground(null);
        mTitleEdit.setPaddingRelative(mContext.getResources().getDimensionPixelSize(R.dimen.padding_left_right), 0, Utils.dip2px(mContext, 40), 0);
        mTitleEdit.setTextColor(mContext.getResources().getColor(R.color.text_write));
        mTitleEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mTitleEdit.setSingleLine();
        mTitleEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        mTitleEdit.addTextChangedListener(mTextWatcher);
        mTitleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // GO, SEARCH and DONE all submit; returning false leaves the editor's default
                // handling of the action in place.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                    case EditorInfo.IME_ACTION_SEARCH:
                    case EditorInfo.IME_ACTION_DONE:
                        doSearchTitle();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Index 0 makes the field the first child, so later children of the layout draw on top of
        // it.
        mTitleLayout.addView(mTitleEdit, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mTitleLayout.invalidate();

        // 动画的起止值
        searchAnimStartWidth = mTitleLayout.getWidth();
        imageStartX = rlTitle.getX();

        // In RTL the logo moves past its own right edge plus 16dp; in LTR it moves left by its own
        // width, e.g. width 120 gives imageEndX -120. The end width is the inner mask's right edge
        // minus 16dp or 8dp.
        if (InnAndroidUtil.isLayoutRTL(mContext)) {
            imageEndX = rlTitle.getX() + rlTitle.getWidth() + AndroidUtil.dip2px(mContext, 16.0f);
            searchAnimEndWidth = minnMaskView.getRight() - AndroidUtil.dip2px(mContext, 16.0f);
        } else {
            imageEndX = -rlTitle.getWidth();
            searchAnimEndWidth = minnMaskView.getRight() - AndroidUtil.dip2px(mContext, 8.0f);
        }
    }

    public static void closeKeyboard(Context context, View editTxt) {
        InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.hideSoftInputFromWindow(editTxt.getWindowToken(), 0);
    }

    public boolean isAnimationing() {
        return isAnimationing;
    }

    /**
     * Plays five animators together for 300ms. The "SearchLayoutWidth" property is resolved by
     * name to setSearchLayoutWidth, so renaming that method would silently stop the width
     * animation.
     */
    public void doAnimIn() {
        if (!isAnimationing) {
            // 统计
            AnalysisSDK.onCRCEvent("searchExpand", null, null);

            isShowTitleSearch = true;
            mTitleLayout.setVisibility(View.VISIBLE);
            mMaskView.setVisibility(View.VISIBLE);
            ObjectAnimator search_width = ObjectAnimator.ofFloat(this, "SearchLayoutWidth", searchAnimStartWidth,
                    searchAnimEndWidth);
            ObjectAnimator image_X = ObjectAnimator.ofFloat(rlTitle, "X", imageStartX, imageEndX);
            ObjectAnimator mask_all = ObjectAnimator.ofFloat(mMaskView, "Alpha", 0.0f, 1.0f);
            ObjectAnimator inner_mask = ObjectAnimator.ofFloat(minnMaskView, "Alpha", 0.0f, 1.0f);
            ObjectAnimator search_Alpha = ObjectAnimator.ofFloat(mTitleLayout, "Alpha", 0.333f, 1.0f);

            AnimatorSet searchAnimatorSet = new AnimatorSet();
            searchAnimatorSet.setDuration(ANIM_DURATION);
            searchAnimatorSet.playTogether(search_width, image_X, mask_all, inner_mask, search_Alpha);
            searchAnimatorSet.addListener(new AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimationing = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The field is made visible, focused and given a forced soft keyboard only
                    // once the expansion has finished.
                    isAnimationing = false;
                    mTitleEdit.setVisibility(View.VISIBLE);
                    mTitleEdit.requestFocus();
                    InputMethodManager inputMgr =
                            (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMgr.showSoftInput(mTitleEdit, InputMethodManager.SHOW_FORCED);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    isAnimationing = false;
                }
            });
            searchAnimatorSet.start();

            if (LScreenManager.weatherEnable) {
                Intent mIntent = new Intent("com.ralsadex.mie.launcher.weather.title.search.change");
                mIntent.putExtra("open", true);
                // For example, a start width of 300 and end width of 900 sends offsetX 600; the
                // same positive value is sent when closing, with "open" telling the direction.
                mIntent.putExtra("offsetX", searchAnimEndWidth - searchAnimStartWidth);
                LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(mIntent);
            }
        }
    }


    // 不做动画直接收起
    public void hideSearch() {
        if (isShowTitleSearch) {
            isShowTitleSearch = false;
            doAnimOut(0);
        }
    }

    public void doAnimOut() {
        doAnimOut(ANIM_DURATION);
    }

    /**
     * @param durmation 0不做动画，否则做动画
     */
    public void doAnimOut(int durmation) {
        // The text is cleared on both paths. A duration of 0 snaps every property back through
        // searchAnim; otherwise the expand animation is played in reverse for that duration. In
        // both cases the broadcast carries the duration, so receivers can match the timing.
        if (!isAnimationing) {
            isShowTitleSearch = false;
            mTitleEdit.setText("");
            if (durmation <= 0) {
                searchAnim();
                // The field is hidden and the keyboard closed 50ms later rather than immediately.
                mTitleEdit.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mTitleEdit.setVisibility(View.GONE);
                        closeKeyboard(mContext, mTitleEdit);
                    }
                }, 50);

                // With the weather header enabled the bar disappears after collapse; otherwise it
                // stays as the full-width bar set up in init.
                if (LScreenManager.weatherEnable) {
                    mTitleLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                ObjectAnimator search_width = ObjectAnimator.ofFloat(this, "SearchLayoutWidth", searchAnimEndWidth,
                        searchAnimStartWidth);
                ObjectAnimator image_X = ObjectAnimator.ofFloat(rlTitle, "X", imageEndX, imageStartX);
                ObjectAnimator mask_all = ObjectAnimator.ofFloat(mMaskView, "Alpha", 1.0f, 0.0f);
                ObjectAnimator inner_mask = ObjectAnimator.ofFloat(minnMaskView, "Alpha", 1.0f, 0.0f);
                ObjectAnimator search_Alpha = ObjectAnimator.ofFloat(mTitleLayout, "Alpha", 1.0f, 0.333f);
                AnimatorSet searchAnimatorSet = new AnimatorSet();
                searchAnimatorSet.playTogether(search_width, image_X, mask_all, inner_mask, search_Alpha);
                searchAnimatorSet.setDuration(durmation);
                searchAnimatorSet.addListener(new AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        isAnimationing = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isAnimationing = false;
                        // The mask is only removed after its fade-out ends, so it keeps
                        // intercepting taps during the collapse.
                        mMaskView.setVisibility(View.GONE);
                        mTitleEdit.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mTitleEdit.setVisibility(View.GONE);

                            }
                        }, 50);
                        if (LScreenManager.weatherEnable)
                            mTitleLayout.setVisibility(View.INVISIBLE);
                        closeKeyboard(mContext, mTitleEdit);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        isAnimationing = false;
                    }
                });
                searchAnimatorSet.start();
            }

            Intent mIntent = new Intent("com.ralsadex.mie.launcher.weather.title.search.change");
            mIntent.putExtra("open", false);
            mIntent.putExtra("offsetX", searchAnimEndWidth - searchAnimStartWidth);
            mIntent.putExtra("duration", durmation);
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(mIntent);
        }
    }

    /**
     * Sets every animated property to its collapsed value, the same end state the animated
     * collapse reaches.
     */
    public void searchAnim() {
        setSearchLayoutWidth(searchAnimStartWidth);
        rlTitle.setX(imageStartX);
        mMaskView.setAlpha(0.0f);
        minnMaskView.setAlpha(0.0f);
        mTitleLayout.setAlpha(0.333f);
        mMaskView.setVisibility(View.GONE);
    }

    /**
     * Collapses immediately, but unlike doAnimOut it neither clears the text, hides the field nor
     * sends a broadcast.
     */
    public void searchEditTextGone() {
        if (isShowTitleSearch) {
            isShowTitleSearch = false;
            searchAnim();
            closeKeyboard(mContext, mTitleEdit);
            if (LScreenManager.weatherEnable)
                mTitleLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Setter behind the "SearchLayoutWidth" animator property; the float is truncated to whole
     * pixels, e.g. 612.8 becomes 612.
     */
    public void setSearchLayoutWidth(float width) {
        ViewGroup.LayoutParams layoutParams = mTitleLayout.getLayoutParams();
        layoutParams.width = (int) width;
        mTitleLayout.setLayoutParams(layoutParams);
    }

    /**
     * Returns true only when a collapse was started, meaning the back press was consumed.
     */
    public boolean onBackPressed() {
        boolean backed = false;
        if (isShowTitleSearch) {
            doAnimOut();
            backed = true;
        }
        return backed;
    }

    OnFilterClickListener mOnFilterClickListener = new OnFilterClickListener() {

        @Override
        public void filterOnclick(View view) {
            // Dispatches by view id: the mask collapses the bar, the layout opens it, and the
            // search button submits when open.
            if (view.getId() == R.id.mask_view) {
                doAnimOut();
            } else if (view.getId() == R.id.Title_search_edit_layout) {
                if (!isShowTitleSearch) {

                    // The first open also logs click event "41" and builds the field and animation
                    // bounds.
                    if (mTitleEdit == null) {
                        // 统计
                        StatisticManager.onEvent(EventGenerator.genClickEvent("41"));
                        initEditText();
                    }
                    doAnimIn();
                }
            } else if (view.getId() == R.id.Title_search_btn) {
                if (isShowTitleSearch) {
                    doSearchTitle();
                } else {
                    // A closed bar is opened by routing a click through the layout branch above.
                    mTitleLayout.performClick();
                }
            }

        }

    };

    /**
     * Empty text just collapses the bar. Otherwise the keyboard is hidden, the query is turned
     * into a URL and opened in a browser, and events are logged. Any exception is logged and
     * swallowed, leaving the bar open.
     */
    public void doSearchTitle() {
        if (TextUtils.isEmpty(mTitleEdit.getText().toString())) {
            doAnimOut();
        } else {
            try {
                InnAndroidUtil.closeKeyboard(mContext, mTitleEdit);
                String finalUrl = TitleSearchViewUtil.getRealUrl(mTitleEdit.getText().toString());
                LLog.e("search url : " + finalUrl);
                IntentUtil.openUrlByBrower(finalUrl, mContext);
                // 统计输出时用
                LogDataEvent.outType = "6";
                StatisticManager.onEvent(EventGenerator.genClickEvent("43", mTitleEdit
                        .getText().toString()));
                AnalysisSDK.onSKRCEvent(mTitleEdit.getText().toString());
            } catch (Exception e) {
                Logger.printExc(this.getClass(), e);
            }
        }
    }

    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            int textlength = editable.length();
            // For example, typing "a" sets mInputNumber to 1 and sends the event; clearing the
            // text later leaves it at 1, so the event is not sent again.
            if (mInputNumber == 0 && textlength > 0) {
                mInputNumber = textlength;
                // 统计
                StatisticManager.onEvent(EventGenerator.genClickEvent("42"));
            }
        }
    };

    /**
     * Detaches the watcher and removes the key listener from the field when it was ever created.
     */
    public void onDestroy() {
        try {
            if (mTitleEdit != null) {
                mTitleEdit.removeTextChangedListener(mTextWatcher);
                mTitleEdit.setKeyListener(null);
            }
        } catch (Exception e) {
            Logger.printExc(this.getClass(), e);
        }
    }
}
