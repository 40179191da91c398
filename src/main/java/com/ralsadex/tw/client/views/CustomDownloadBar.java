/*
 * RelativeLayout wrapper around a ProgressBar and a TextView that it looks up by id among its
 * inflated children. It caches the last progress value so that setStyle can draw it as primary
 * progress, as secondary progress, or as a full bar. The child lookup happens in onFinishInflate,
 * so the setters depend on the view having been inflated from XML with those ids.
 */
package com.ralsadex.tw.client.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.tw.client.R;
import com.ralsadex.tw.core.base.TWEnvHelp;

/**
 * 自定义下载view
 */
public class CustomDownloadBar extends RelativeLayout {
    private ProgressBar progressBar;
    /**
     * The cached value lets setStyle redraw the same progress on a different track.
     */
    private int progress = 0;
    private TextView textView;

    public CustomDownloadBar(Context context) {
        this(context, null);
    }

    public CustomDownloadBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomDownloadBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void findViews() {
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        textView = (TextView) findViewById(R.id.tv_progress);
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children only exist after inflation finishes, which is why the lookup is here and not in
        // the constructors.
        findViews();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Clearing the secondary track first leaves only the primary bar showing the new value.
        progressBar.setSecondaryProgress(0);
        progressBar.setProgress(progress);
    }

    public void setProgressColor(ColorStateList color) {
        // Progress tint lists exist only from API 21 (Lollipop); on older versions this call does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setProgressTintList(color);
        }
    }

    public void setProgressStyle(Drawable progressDrawable) {
        progressBar.setProgressDrawable(progressDrawable);
    }

    public void setSecondProgressColor(ColorStateList color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setSecondaryProgressTintList(color);
        }
    }

    public void setStyle(int progreessStyle) {
        // Style 0 shows the cached progress on the primary track, and style 1 moves it to the
        // secondary track (for example 40 is drawn as secondary while primary is 0). Style 2 sets
        // primary to 100 whatever the cache holds. Each of these makes the label white; any other
        // value changes nothing.
        switch (progreessStyle) {
            case 0:
                progressBar.setSecondaryProgress(0);
                progressBar.setProgress(progress);
                textView.setTextColor(ContextCompat.getColor(TWEnvHelp.getApplicationContext(), R.color.tw_text_white));
                return;
            case 1:
                progressBar.setProgress(0);
                progressBar.setSecondaryProgress(progress);
                textView.setTextColor(ContextCompat.getColor(TWEnvHelp.getApplicationContext(), R.color.tw_text_white));
                return;
            case 2:
                progressBar.setSecondaryProgress(0);
                progressBar.setProgress(100);
                textView.setTextColor(ContextCompat.getColor(TWEnvHelp.getApplicationContext(), R.color.tw_text_white));
                return;
            default:
                return;
        }
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setText(int stringId) {
        // The string is resolved through the app-wide resources, not through this view's context.
        textView.setText(TWEnvHelp.getResources().getString(stringId));
    }
}
