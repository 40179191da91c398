/*
 * A full-screen rating prompt that shows a rounded feedback icon, a close button and an OK button.
 * OK opens the app's detail page through SettingUtil and reports an event, but only when
 * SettingUtil.isAppCenterChannel returns false. In neither case does OK close the dialog. Touching
 * the backdrop dismisses it, because the constructor enables cancel on outside touch.
 */
package com.ralsadex.settings.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.settings.R;
import com.ralsadex.settings.report.SettingsReportManager;
import com.ralsadex.settings.utils.BitmapUtils;
import com.ralsadex.settings.utils.SettingUtil;

public class FeedbackRatingDialog extends FreeStyleDialog {

    public FeedbackRatingDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getResId() {
        return R.layout.dialog_feedback_rating;
    }

    @Override
    protected void setupView() {
        handleFeedbackImag();

        ImageView closeMe = (ImageView) findViewById(R.id.close);
        closeMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView goToGoogle = (TextView) findViewById(R.id.ok);
        goToGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On that channel, tapping OK has no effect at all.
                if(!SettingUtil.isAppCenterChannel()) {
                    SettingUtil.gotoAppDetail(getContext());
                    SettingsReportManager.getInstance().onEvent("feedback_five_star_change_dialog_go_to_google");
                }
            }
        });

    }

    private void handleFeedbackImag() {
        ImageView feedbackImgView = (ImageView) findViewById(R.id.feedback_img);
        // The drawable is turned into a Bitmap so its corners can be rounded, using a radius of 2
        // dp converted to pixels.
        Bitmap bitmap = BitmapUtils.drawable2Bitmap(this.getContext().getResources().getDrawable(R.drawable.pro_ic_feedback));
        feedbackImgView.setImageBitmap(BitmapUtils.getRoundCornerBitmap(bitmap, BitmapUtils.dp2Pix(getContext(), 2.0f)));
    }
}
