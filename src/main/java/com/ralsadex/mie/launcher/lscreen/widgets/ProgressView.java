/*
 * Switches a frame between three states drawn over the caller's content: a loading view, an error
 * placeholder and an empty placeholder. The constructor inflates one layout and adds it as the
 * only child. loadingBegin shows the loading view and hides whichever placeholders exist.
 * loadingError and loadingEmpty hide the loading view and the other placeholder, then fill in and
 * show their own. Message text, text color and click listener come from setters and are read when
 * a placeholder is shown or first created.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;

/**
 * Hosts a loading view and lazily inflated placeholders. Only the loading view exists up front;
 * the error placeholder is created on the first loadingError call, the empty one on the first
 * loadingEmpty call.
 */
public class ProgressView extends FrameLayout {
    /**
     * Holds the inflated layout; the two stubs and the loading view are all looked up inside it.
     */
    private FrameLayout rootView;
    /**
     * 加载数据出错的占位页面，当出错的时候显示
     */
    private ViewStub errorViewStub;
    private ViewStub emptyViewStub;
    private View loadView;
    /**
     * Each stays null until its stub is inflated, which is why every method null-checks before
     * hiding the other placeholder.
     */
    private View loadError, loadEmpty;
    private String errorText;
    private String emptyText;
    /**
     * A color resource id; 0 or any negative value keeps the layout's own text color. It is
     * applied to both the error and the empty message.
     */
    private int errorColorRes;
    private OnClickListener loadErrorListener;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with no parent, so the layout's root attributes are not applied; addView then
        // gives it FrameLayout's default match-parent size.
        rootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_progress_view, null);
        if (rootView == null) {
            throw new NullPointerException("the loading view is empty!");
        }
        // A ViewStub can be inflated only once, and the null checks on loadError and loadEmpty
        // make each stub's inflate run at most one time.
        errorViewStub = (ViewStub) rootView.findViewById(R.id.view_stub_load_error);
        emptyViewStub = (ViewStub) rootView.findViewById(R.id.view_stub_load_empty);
        loadView = rootView.findViewById(R.id.include_loading);
        addView(rootView);
    }

    public void loadingBegin() {
        loadView.setVisibility(View.VISIBLE);
        if (loadEmpty != null) {
            loadEmpty.setVisibility(View.GONE);
        }
        if (loadError != null) {
            loadError.setVisibility(View.GONE);
        }
    }

    /**
     * Reports only the loading view's visibility, so it stays true after loadingError only if
     * loadingFinish or another state change never ran.
     */
    public boolean isLoading() {
        return loadView.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the spinner without showing either placeholder, so the caller's content shows through.
     */
    public void loadingFinish() {
        loadView.setVisibility(View.GONE);
    }

    /**
     * An empty or null message falls back to errorText. If that is empty too, the text view keeps
     * the layout text or the last message shown. For example, after setErrorText("Offline"),
     * loadingError("") shows "Offline".
     */
    public void loadingError(CharSequence message) {
        if (TextUtils.isEmpty(message)) {
            message = errorText;
        }
        loadView.setVisibility(View.GONE);
        if (loadEmpty != null) {
            loadEmpty.setVisibility(View.GONE);
        }
        if (loadError == null) {
            View shadeView = errorViewStub.inflate();
            if (shadeView == null) {
                throw new NullPointerException("the load error view is null");
            }
            loadError = shadeView;
            // The listener is bound only here, at inflation.
            loadError.setOnClickListener(loadErrorListener);
        }
        if (!TextUtils.isEmpty(message)) {
            ((TextView) loadError.findViewById(R.id.connect_fail_reason_text)).setText(message);
        }
        if (errorColorRes > 0) {
            ((TextView) loadError.findViewById(R.id.connect_fail_reason_text)).setTextColor(getResources().getColor(errorColorRes));
        }
        ((ImageView) loadError.findViewById(R.id.connect_fail_refresh_btn)).setImageResource(R.drawable.bg_news_fail);
        loadError.setVisibility(View.VISIBLE);
    }

    public void loadingError() {
        loadingError(null);
    }

    /**
     * A positive value is treated as a string resource id; 0 or a negative value uses the
     * errorText fallback.
     */
    public void loadingError(int messageRes) {
        if (messageRes > 0) {
            loadingError(getResources().getText(messageRes));
        } else {
            loadingError(null);
        }
    }

    public void loadingEmpty(int messageRes) {
        if (messageRes > 0) {
            loadingEmpty(getResources().getText(messageRes));
        } else {
            loadingEmpty(null);
        }
    }

    /**
     * Same steps as loadingError but with emptyText. It uses the same text and image ids, and the
     * error text color and error click listener.
     */
    public void loadingEmpty(CharSequence message) {
        if (TextUtils.isEmpty(message)) {
            message = emptyText;
        }
        loadView.setVisibility(View.GONE);
        if (loadError != null) {
            loadError.setVisibility(View.GONE);
        }
        if (loadEmpty == null) {
            View shadeView = emptyViewStub.inflate();
            if (shadeView == null) {
                throw new NullPointerException("the load empty view is null");
            }
            loadEmpty = shadeView;
            loadEmpty.setOnClickListener(loadErrorListener);
        }
        if (!TextUtils.isEmpty(message)) {
            ((TextView) loadEmpty.findViewById(R.id.connect_fail_reason_text)).setText(message);
        }
        ((ImageView) loadEmpty.findViewById(R.id.connect_fail_refresh_btn)).setImageResource(R.drawable.bg_news_fail);
        if (errorColorRes > 0) {
            ((TextView) loadEmpty.findViewById(R.id.connect_fail_reason_text)).setTextColor(getResources().getColor(errorColorRes));
        }
        loadEmpty.setVisibility(View.VISIBLE);

    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    public void setErrorTextColor(int colorRes) {
        this.errorColorRes = colorRes;
    }

    /**
     * Applied only when the error or empty view is first inflated. Call this before the first
     * loadingError or loadingEmpty, or the existing view keeps its old listener.
     */
    public void setOnErrorClickListener(OnClickListener listener) {
        this.loadErrorListener = listener;
    }
}
