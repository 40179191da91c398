/*
 * Supplies a sign card, shown only when the locale's language is Spanish, English or Russian. Its
 * body stacks four views in one frame: an index view, an animator view, a result view and a change
 * view. Tapping the index view removes it and plays the animation. When the animation ends or is
 * cancelled, the animator is removed too and the result view is shown. A title refresh switches to
 * the change view, whose own click returns to the result view and reloads the current sign id.
 * Sliding in reloads the sign data when the shared SignDataUtil says a refresh is needed.
 */
package com.ralsadex.support.lscreen.module.sign;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ralsadex.support.cardlist.info.CardInfo;
import com.ralsadex.support.cardlist.view.CardTitleRefreshView;
import com.ralsadex.support.lscreen.R;
import com.ralsalia.launcher.commonset.report.ReportManager;
import com.ralsalia.launcher.sign.SignDataUtil;
import com.ralsalia.launcher.sign.signview.SignAnimatorView;
import com.ralsalia.launcher.sign.signview.SignChangeView;
import com.ralsalia.launcher.sign.signview.SignIndexView;
import com.ralsalia.launcher.sign.signview.SignResultView;
import com.ralsalia.launcher.sign.signview.SignWebActivity;

import java.util.Locale;

public class SignCard extends CardInfo {

    private SignResultView mSignResultView;
    private SignIndexView mSignIndexView;
    private SignAnimatorView mAnimatorView;
    private SignChangeView mSignChangedView;
    private FrameLayout content;
    /**
     * Set on the index-view tap and cleared in onAnimationEnd. While it is set, refreshData does
     * nothing, so the change view cannot cover the animation.
     */
    private boolean mIsAnimating;

    public SignCard(Context context, String id) {
        super(context, id);
        getCardStyle().setHaveRefresh(true);
    }



    private void initData() {
        // The completion callback posts initSign through the result view, so the update runs on
        // the UI thread whatever thread the callback came on.
        if (SignDataUtil.getInstance().getNeedRefresh()) {
            SignDataUtil.getInstance().refreshData(new Runnable() {
                @Override
                public void run() {
                    mSignResultView.post(new Runnable() {
                        @Override
                        public void run() {
                            mSignResultView.initSign(SignDataUtil.getInstance().getSignId());
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean checkCardShouldExist() {
        // Only the language part of the default locale is compared, so every region variant, such
        // as en-GB or es-MX, qualifies.
        return Locale.getDefault().getLanguage().equals("es") || Locale.getDefault().getLanguage().equals("en")
                || Locale.getDefault().getLanguage().equals("ru");
    }

    @Override
    public Drawable getCardIcon() {
        return mContext.getDrawable(R.drawable.card_icon_sign);
    }

    @Override
    public String getCardTitle() {
        return mContext.getString(R.string.sign);
    }

    @Override
    public Drawable getRefreshIcon() {
        return mContext.getResources().getDrawable(R.drawable.sign_change);
    }

    @Override
    public View getView() {
        content = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.sign_container_layout, null);
        mSignIndexView = (SignIndexView) content.findViewById(R.id.container_index_view);
        mSignIndexView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while the change view is showing, so the animation cannot start
                // behind it.
                if (mSignChangedView.getVisibility() != View.VISIBLE) {
                    mIsAnimating = true;
                    ReportManager.getInstance().onEvent("lscreen_sign_click");
                    mSignIndexView.setVisibility(View.GONE);
                    // The index view is removed and the field set to null, so it can be tapped
                    // only once; later code that touches it checks for null first.
                    content.removeView(mSignIndexView);
                    mSignIndexView = null;
                    mAnimatorView.setVisibility(View.VISIBLE);
                    mAnimatorView.startAnimation();
                }
            }
        });
        mAnimatorView = (SignAnimatorView) content.findViewById(R.id.container_sign_animator_view);
        mAnimatorView.mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ReportManager.getInstance().onEvent("lscreen_sign_cartoon");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After a cancel, Android's Animator also calls onAnimationEnd, and by then the
                // cancel branch has already removed the animator and set it to null, hence this
                // check.
                if (mAnimatorView != null) {
                    mAnimatorView.setVisibility(View.GONE);
                    content.removeView(mAnimatorView);
                    mAnimatorView = null;
                }
                mSignResultView.setVisibility(View.VISIBLE);
                mIsAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mAnimatorView.setVisibility(View.GONE);
                content.removeView(mAnimatorView);
                mAnimatorView = null;
                mSignResultView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // This field is assigned after the animator listener is added, but the listener reads it
        // only when the animation ends, by which time it is set.
        mSignResultView = (SignResultView) content.findViewById(R.id.container_sign_view);
        mSignResultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportManager.getInstance().onEvent("lscreen_sign_card_click");
                Intent intent = new Intent();
                intent.setClass(mContext, SignWebActivity.class);
                mContext.startActivity(intent);
            }
        });

        mSignChangedView = (SignChangeView) content.findViewById(R.id.container_sign_change_view);
        mSignChangedView.setOnclick(new SignChangeView.IOnclick() {
            @Override
            public void onClick() {
                mSignChangedView.setVisibility(View.GONE);
                mSignResultView.setVisibility(View.VISIBLE);
                // Reloads the result from the sign id that SignDataUtil currently holds.
                mSignResultView.initSign(SignDataUtil.getInstance().getSignId());
            }
        });

        return content;
    }

    @Override
    public void onSlideIn() {
        super.onSlideIn();
        initData();
    }

    @Override
    public void onSlideOut() {
        super.onSlideOut();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDelete() {
        super.onDelete();
    }

    @Override
    public void refreshData(CardTitleRefreshView.RefreshListener refreshListener) {
        if (!mIsAnimating) {
            mSignChangedView.setVisibility(View.VISIBLE);
            ReportManager.getInstance().onEvent("lscreen_sign_exchang");
            // The index view is null once it has been tapped, so it is hidden only while it is
            // still there.
            if(null !=mSignIndexView) {
                mSignIndexView.setVisibility(View.GONE);
            }
            mSignResultView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShowComplete() {
        // Reports "OneTouch" when neither the result view nor an index view still present is
        // visible, e.g. while the change view or the animation shows, and "Sign" otherwise.
        if (mSignResultView.getVisibility() != View.VISIBLE && (mSignIndexView == null || mSignIndexView.getVisibility() != View.VISIBLE)) {
            ReportManager.getInstance().onEvent("lscreen_one_touch_card", "OneTouch");
        } else {
            ReportManager.getInstance().onEvent("lscreen_one_touch_card", "Sign");
        }
    }
}
