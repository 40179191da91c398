/*
 * Screen for sending feedback: the user types a message and an email address, and the send button
 * is enabled only while the message is non-empty, the email matches the pattern in isValidEmail
 * and no send is in progress. Sending goes through FeedbackUtil, which reports back through
 * onSendSuccess or onSendFailed. Success finishes the activity once its toast is dismissed, while
 * failure restores the button for another try. StatisticsApi is told of each pause and resume.
 */
package com.ralsadex.tw.client;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralsadex.hawk.common.Utils;
import com.ralsadex.tw.client.views.dialog.ToastDialog;
import com.ralsadex.tw.core.common.StatisticsApi;
import com.ralsadex.tw.core.common.statistics.mibc.MIBCStatisticsImp;
import com.ralsadex.tw.tw.feedback.FeedbackUtil;

import java.util.regex.Pattern;

public class FeedbackActivity extends Activity implements View.OnClickListener
        , FeedbackUtil.FeedbackListener{
    private FeedbackUtil feedbackUtil;
    private ImageView backButton;
    private Button sendButton;
    private EditText messageInput;
    private EditText emailInput;
    /**
     * These three flags are combined by the text watchers and send callbacks to decide whether the
     * send button is enabled.
     */
    private boolean hasMessage = false;
    private boolean emailValid = false;
    /**
     * True from sendFeedback until onSendFailed; after success it stays true, so edits cannot
     * re-enable the button before the activity finishes.
     */
    private boolean sending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tw_layout_feedback);

        // The listener is set before any send, since send results arrive only through it.
        feedbackUtil = FeedbackUtil.createFeedbackUtil();
        feedbackUtil.setFeedbackListener(this);
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The util is created in onCreate, so it is non-null when shut down here.
        feedbackUtil.shutdown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsApi.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsApi.onResume(this);
    }

    private void initViews(){
        backButton = (ImageView)findViewById(R.id.iv_back);
        sendButton = (Button)findViewById(R.id.btn_feedback_send);
        messageInput = (EditText)findViewById(R.id.et_feedback_msg);
        emailInput = (EditText)findViewById(R.id.et_feedback_email);

        Utils.setTintIcon(backButton, getResources(), R.drawable.tw_ic_back, R.color.tw_clickable_title_btn_dark);
        // Disabled until both inputs satisfy the watchers below.
        sendButton.setEnabled(false);
    }

    private void bindListeners(){
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        TextWatcher messageTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Only an empty field counts as no message; a field of spaces counts as a message
                // here, though sendFeedback trims it.
                if (editable.toString().equals("")) {
                    hasMessage = false;
                    sendButton.setEnabled(false);
                } else {
                    hasMessage = true;
                    // Enabling needs all three conditions, while an empty message disables the
                    // button regardless of the others.
                    if (emailValid && !sending) {
                        sendButton.setEnabled(true);
                    }
                }
            }
        };
        TextWatcher emailTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                String emailText = editable.toString();
                Log.e("FeedbackActivity", "emailTextWatcher afterTextChanged: " + emailText);
                if (isValidEmail(emailText)) {
                    Log.e("FeedbackActivity", "afterTextChanged: isEmailValid:" + isValidEmail(emailText));
                    emailValid = true;
                } else {
                    emailValid = false;
                    sendButton.setEnabled(false);
                }
                // Recomputes the whole condition on every email edit, so the button follows the
                // latest message, email and sending state.
                if (hasMessage && emailValid && !sending) {
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setEnabled(false);
                }
            }
        };
        messageInput.addTextChangedListener(messageTextWatcher);
        emailInput.addTextChangedListener(emailTextWatcher);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.iv_back){
            onBackPressed();
        }else if(view.getId() == R.id.btn_feedback_send){
            sendFeedback();
            MIBCStatisticsImp.onEvent("theme_local_feedback_send", null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static boolean isValidEmail(String email) {
        return Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$",Pattern.CASE_INSENSITIVE).matcher(email).matches();
    }

    private void sendFeedback(){
        // The trimmed texts are sent; the button is then relabelled and disabled until a callback
        // arrives.
        String message = messageInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        feedbackUtil.sendFeedbackMsg(this, message, email);
        sendButton.setText(R.string.tw_feedback_sending);
        sending = true;
        sendButton.setEnabled(false);
    }

    @Override
    public void onSendFailed() {
        new ToastDialog(this,R.style.toast_dialog_shadow).setMessage(R.string.tw_toast_network_exception)
                .show();
        // Clears sending and restores the original label and an enabled button for a retry.
        sendButton.setText(R.string.tw_feedback_send);
        sending = false;
        sendButton.setEnabled(true);
    }

    @Override
    public void onSendSuccess() {
        // The activity finishes only when the success toast is dismissed.
        new ToastDialog(this,R.style.toast_dialog_shadow).setMessage(R.string.tw_feedback_send_successfully)
                .setOnToastDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                    }
                }).show();
    }



}
