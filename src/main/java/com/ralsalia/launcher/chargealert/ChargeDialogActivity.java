/*
 * Shows the charge alert as an activity with a title, a message, an OK button and a "do not show
 * again" checkbox. The checkbox writes the preference that AlertReceiver reads before showing the
 * alert, and OK finishes the activity through a Handler message. When
 * CustomUtil.sChargealertIsShowUrl is set, the message is built from begin, url and end strings.
 * The text is white and the url bold, and unless the configured url is NOLINK, the url is a
 * clickable link whose scheme checkInvalidUrl() repairs.
 */
package com.ralsalia.launcher.chargealert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsalia.launcher.R;
import com.ralsalia.launcher.custom.CustomUtil;
import com.ralsalia.launcher.util.SsvUtils;

import java.util.Locale;

public class ChargeDialogActivity extends Activity {
    final int FINISH_MSG = 1;
    private final String TAG = "SsvChargeDialog";
    private final String TAG_LANG_MNC_MCC = "langmccmnc";
    private final String NOLINK = "NoLink";
    private final String COLOMBIA_TITLE = "Alerta";
    private final String LANGUAGE_ES = "es";
    String msg;
    Button mOkBtn;
    TextView mMsgView;
    @SuppressLint("HandlerLeak")
    Handler handle = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == FINISH_MSG) {
                ChargeDialogActivity.this.finish();
            }
        }
    };
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Finishing goes through the handler, so it happens after the click callback returns.
            handle.sendEmptyMessage(FINISH_MSG);
        }
    };
    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Each change is saved at once, so unchecking the box again turns the alert back on.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ChargeDialogActivity.this);
            prefs.edit().putBoolean("charge_alert_do_not_show_again", isChecked).apply();
        }
    };

    /**
     * Adds http:// if the url has no scheme, or repairs a malformed scheme
     * such as "http:host" or "http:/host" by adding the missing slashes.
     *
     * @param inUrl the configured url
     */
    private String checkInvalidUrl(String inUrl) {
        if (inUrl != null && !inUrl.startsWith("http://")
                && !inUrl.startsWith("https://")) {
            if (!inUrl.startsWith("http:") && !inUrl.startsWith("https:")) {
                inUrl = "http://" + inUrl;
            } else {
                if (!inUrl.startsWith("http:/") && !inUrl.startsWith("https:/")) {
                    inUrl = inUrl.replaceFirst(":", "://");
                } else {
                    inUrl = inUrl.replaceFirst("/", "//");
                }
            }
            Log.d(TAG, "checkInvalidUrl inUrl: " + inUrl);
        }
        return inUrl;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ChargeDialogActivity onCreate");
        // requestWindowFeature must come before setContentView. The icon for this feature is set
        // at the end of onCreate.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.charge_alert_dialog);
        String title = getResources().getString(R.string.charge_alert_dialog_title);
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // When the MCC+MNC is "732101", the language is Spanish and the localized title begins
        // with COLOMBIA_TITLE, only that word is used as the title.
        if(SsvUtils.getMccMnc(this).equals("732101") && language.equals(LANGUAGE_ES)
                && title.startsWith(COLOMBIA_TITLE)){
            title = COLOMBIA_TITLE;
        }
        setTitle(title);

        mOkBtn = (Button) findViewById(R.id.button_ok);
        mOkBtn.setOnClickListener(mClickListener);

        CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox_show_again);
        checkBox.setOnCheckedChangeListener(mCheckedChangeListener);

        mMsgView = (TextView) findViewById(R.id.dialog_message);
        if (CustomUtil.sChargealertIsShowUrl) {
            String beginMsg = getResources().getString(R.string.charge_alert_dialog_msg_with_url_begin);
            SpannableStringBuilder sStrBuilder = new SpannableStringBuilder(beginMsg);
            sStrBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, sStrBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            String url = getResources().getString(R.string.charge_alert_dialog_msg_with_url_string);
            SpannableString ssUrl = new SpannableString(url);
            int urlLength = ssUrl.length();
            // Makes the whole url text bold. This styled copy is appended only in the link branch.
            ssUrl.setSpan(new StyleSpan(Typeface.BOLD), 0, urlLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            String chargeUrl = CustomUtil.sChargealerUrl;
            // NOLINK, in any letter case, means the url text is shown as plain white text, with no
            // link and no bold style.
            if (chargeUrl.equalsIgnoreCase(NOLINK)) {
                sStrBuilder.append(url);
                // set url to color white
                sStrBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), beginMsg.length(), beginMsg.length() + urlLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                //check chargeUrl
                chargeUrl = checkInvalidUrl(chargeUrl);
                // The URLSpan opens the repaired url when tapped, which works because
                // LinkMovementMethod is set below.
                URLSpan urlSpan = new URLSpan(chargeUrl);
                ssUrl.setSpan(urlSpan, 0, urlLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // append url
                sStrBuilder.append(ssUrl);
            }
            // append end message
            String endMsg = getResources().getString(R.string.charge_alert_dialog_msg_with_url_end);
            sStrBuilder.append(endMsg);
            // set end message to color white
            sStrBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), beginMsg.length() + urlLength, sStrBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mMsgView.setText(sStrBuilder);
            // Without this movement method, the URLSpan would be drawn but taps would not open it.
            mMsgView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            msg = getResources().getString(R.string.charge_alert_dialog_msg);
            mMsgView.setText(msg);
        }

        LinearLayout buttonPanel = (LinearLayout) findViewById(R.id.buttonPanel);
        // The minimum width is given in pixels, not dp.
        buttonPanel.setMinimumWidth(120);
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                R.drawable.charge_alert_dialog_title);

    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
