/*
 * Shows a rating prompt panel whose image, title, colors and close icon are set from outside, and
 * which becomes visible only once its image has loaded. onFinishInflate looks up the child views
 * by id and wires three buttons. Each button ends by calling the IOnClickButton callback if one is
 * set; the score button first opens the app's Play Store page and clears three preference values.
 * The setters use the fields bound in onFinishInflate, so they must run after inflation has
 * finished.
 */
package com.ralsalia.launcher.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralsalia.launcher.R;
import com.ralsalia.launcher.Utilities;
import com.ralsalia.report.ReportManager;

public class GoogleScoreView extends LinearLayout {
    /**
     * Single callback that every button runs after its own work; it stays null until
     * setOnClickButton is called, and each listener checks for that.
     */
    public interface IOnClickButton {
        public void doOtherThing();
    }

    ImageView mGoogleScoreImageView;
    TextView mGoogleScoreTextView;
    LinearLayout mGoogleScoreLinearLayout;

    Button mGoogleScoreButton;
    Button mCancelButton;
    Button mCloseButton;
    IOnClickButton mOnClickButton;
    LayoutInflater inflater;

    public GoogleScoreView(Context context) {
        super(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public GoogleScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public GoogleScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Logs a report event, then opens the Play Store page with ACTION_VIEW; any exception from
     * startActivity, such as no app able to open the link, is caught and printed so the click does
     * not crash.
     */
    private void goToGoogle(Context context) {
        ReportManager.getInstance().onEvent("launcher_theme_change_dialog_go_to_google");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ralsalia.launcher"));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once the XML children exist; each findViewById result is used at once, so the layout
     * must contain every one of these ids or the setOnClickListener calls throw.
     */
    protected void onFinishInflate() {
        mGoogleScoreButton = (Button) findViewById(R.id.google_score_button);
        mGoogleScoreButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goToGoogle(v.getContext());
                // After the store is requested, three preference values are reset to false, 0 and
                // false in one apply(), which writes asynchronously, and only then does the
                // callback run.
                SharedPreferences p = Utilities.getPrefs(GoogleScoreView.this.getContext());
                SharedPreferences.Editor editor = p.edit();
                editor.putBoolean("theme_changed", false);// reset flag
                editor.putLong("theme_changed_show_time", 0);
                editor.putBoolean("theme_changed_festival", false);
                editor.apply();
                if (mOnClickButton != null) {
                    mOnClickButton.doOtherThing();
                }

            }
        });

        mCancelButton = (Button) findViewById(R.id.cancel_button);
        mCancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnClickButton != null) {
                    mOnClickButton.doOtherThing();
                }

            }
        });
        mCloseButton = (Button) this.findViewById(R.id.push_close);
        mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickButton != null) {
                    mOnClickButton.doOtherThing();
                }
            }
        });
        mGoogleScoreImageView = (ImageView) this.findViewById(R.id.google_score_imageView);
        mGoogleScoreTextView = (TextView) findViewById(R.id.google_score_textview);
        mGoogleScoreLinearLayout = (LinearLayout) findViewById(R.id.google_score_layout);
        super.onFinishInflate();
    }

    /**
     * Takes the color without its leading '#', e.g. "FF3366" becomes "#FF3366"; a string that
     * Color.parseColor rejects throws, and the exception is caught, leaving the background
     * unchanged.
     */
    public void setBgColor(String color) {
        try {
            mGoogleScoreLinearLayout.setBackgroundColor(Color.parseColor("#" + color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same hex format as setBgColor but applies it only to the score button; a plain
     * background color replaces the button's drawable background.
     */
    public void setButtonColor(String color) {
        try {
            mGoogleScoreButton.setBackgroundColor(Color.parseColor("#" + color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 0 picks the black close icon; every other value, negative ones included, picks the
     * white one.
     */
    public void setCloseIcon(int type) {
        if (type == 0) {
            mCloseButton.setBackgroundResource(R.drawable.ic_close_black);
        } else {
            mCloseButton.setBackgroundResource(R.drawable.ic_close_white);
        }
    }

    /**
     * Loads the image with Glide and no animation; the panel's visibility is changed only when a
     * load succeeds.
     */
    public void setImage(String url) {
        RequestOptions options = new RequestOptions().dontAnimate();
        Glide.with(getContext()).load(url).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                    DataSource dataSource, boolean isFirstResource) {
                int height = resource.getIntrinsicHeight();
                int width = resource.getIntrinsicWidth();
                int mHeight = mGoogleScoreImageView.getLayoutParams().height;
                int nH = mGoogleScoreImageView.getLayoutParams().width;
                // keep the layout width and scale the height to the image's aspect ratio
                float dw = nH * height / width;
                // New FrameLayout.LayoutParams replace the old ones and carry over only width and
                // height, so margins or gravity set in XML are dropped.
                mGoogleScoreImageView
                        .setLayoutParams(new FrameLayout.LayoutParams(mGoogleScoreImageView.getLayoutParams().width, (int) dw));
                mGoogleScoreImageView.setBackground(resource);
                GoogleScoreView.this.setVisibility(View.VISIBLE);
                // Returning true tells Glide the resource was handled here, so the into() target
                // does not receive the drawable; it is shown as the view's background instead.
                return true;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets Glide pass the failure on to the target as usual;
                // visibility is untouched, so a failed load leaves the panel as it was.
                return false;
            }
        }).into(mGoogleScoreImageView);
    }

    /**
     * Replaces any earlier callback; passing null makes every button skip the callback step.
     */
    public void setOnClickButton(IOnClickButton _IOnClickButton) {
        mOnClickButton = _IOnClickButton;
    }

    public void setTitle(String title) {
        mGoogleScoreTextView.setText(title);
    }
}
