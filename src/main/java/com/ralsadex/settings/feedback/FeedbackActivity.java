/*
 * Shows a feedback form and posts its description, optional contact e-mail, issue type and device
 * details to a feedback server. A tap on the title-bar submit icon checks the text, disables the
 * inputs and calls the LoadFinishedListener, which onCreate sets to this activity. onLoadFinished
 * then runs submit on a new thread, where the signed form parameters are built and sent by
 * postFeedBack. The result returns to the UI thread through runOnUiThread. On success the form is
 * cleared, the contact is remembered and the activity finishes; on failure an error toast is shown
 * and the inputs are enabled again.
 */
package com.ralsadex.settings.feedback;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.mibc.common.library.TCommon;
import com.ralsadex.settings.R;
import com.ralsadex.settings.SettingInfoProvider;
import com.ralsadex.settings.base.TitleActivity;
import com.ralsadex.settings.dialog.CustomSpinner;
import com.ralsadex.settings.dialog.FeedbackRatingDialog;
import com.ralsadex.settings.network.TimeStampCallBack;
import com.ralsadex.settings.network.TimeStampCallBack.LoadFinishedListener;
import com.ralsadex.settings.network.TimeStampInfo;
import com.ralsadex.settings.report.SettingsReportManager;
import com.ralsadex.settings.utils.BitmapUtils;
import com.ralsadex.settings.utils.MIMEChooser;
import com.ralsadex.settings.utils.PermissionUtil;
import com.ralsadex.settings.utils.SettingUtil;
import com.ralsadex.settings.utils.SignUtil;
import com.ralsadex.settings.utils.ToastUtil;
import com.ralsalia.launcher.commonset.privacy.PrivacyUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements LoadFinishedListener so the submit click can hand off to this class's own
 * onLoadFinished.
 */
public class FeedbackActivity extends TitleActivity implements TimeStampCallBack.LoadFinishedListener, OnFocusChangeListener {

    /**
     * Upload endpoints. submit uses DEBUG_URL when the app is debuggable and RELEASE_URL
     * otherwise, unless the FEEDBACK_URL_PROPERTY system property is set.
     */
    private static final String RELEASE_URL = "https://platform.feedback.example/api/v1/feedback/upload";
    private static final String DEBUG_URL = "https://platform-test2.feedback.example/api/v1/feedback/upload";
    /** System property that, when set, names the upload address instead (e.g. a local server). */
    public static final String FEEDBACK_URL_PROPERTY = "feedback.upload.url";

    private static final String TAG = "FeedbackActivity";

    /**
     * Default passed to getFloatExtra, so a missing rating extra shows zero stars.
     */
    private static final int EMPTY_NUMBER = 0;

    private ImageView mTitleSubmit;
    private EditText mETQustionDescript;
    private EditText mETContactWay;
    private RelativeLayout mRelativeContent;
    private TextView mTVNumberWord;
    public static final String RATING_KEY = "rating";
    /**
     * Intent extra key for the analytics source, also read back as a saved-state key in onCreate.
     */
    public static final String SOURCE = "source";
    private LinearLayout mLinearMail;
    private String mContact = "";
    private String mSource = "";
    private RatingBar mRatingBar;
    private TextView mGotoHotTv;
    private TimeStampInfo mTimeStampInfo;
    private FeedbackPictureView mPictureView;
    private CustomSpinner mSpinner;
    /**
     * Timestamp and count of quick taps; despite the names, they track taps on the title view, not
     * the rating bar.
     */
    private long mRatingBarLastClickTime;
    private int mRatingBarClickCounts = 0;

    /**
     * Receiver of the validated submit click; onCreate sets it to this activity.
     */
    private LoadFinishedListener finishedListener;

    @Override
    protected int getContentLayoutId() {
        return R.layout.content_feedback;
    }

    @Override
    protected int getTitleText() {
        return R.string.setting_feedback_title;
    }

    @Override
    protected void findContentView() {
        mETQustionDescript = (EditText) findViewById(R.id.et_question_descript);
        mETContactWay = (EditText) findViewById(R.id.et_contact_way);
        mRelativeContent = (RelativeLayout) findViewById(R.id.feedback_layout_content);
        mLinearMail = (LinearLayout) findViewById(R.id.linear_text_mail);
        mETQustionDescript.setOnFocusChangeListener(this);
        mETContactWay.setOnFocusChangeListener(this);
        mRatingBar = (RatingBar) findViewById(R.id.rating_bar);
        mGotoHotTv = (TextView) findViewById(R.id.goto_hot_question);
        mPictureView = (FeedbackPictureView) findViewById(R.id.pic_view);
        mSpinner = (CustomSpinner) findViewById(R.id.spinner);
        addView();
    }

    private void addView() {
        // Inflates the submit icon into mTitleLayout; giving a root attaches the layout there, and
        // the icon is then found inside it.
        mTitleSubmit = (ImageView) View.inflate(this, R.layout.layout_feedback_title_submit, mTitleLayout).findViewById(R.id.feedback_title_submit);
    }

    /**
     * Returns the toast text for the first failed check, in the same order as checkContentValid,
     * so a blank description wins over a bad contact. Whitespace-only text counts as blank. The
     * empty result for all-valid input is never reached from the submit click.
     */
    private String getTipContent() {
        if(mETQustionDescript.getText().toString().trim().isEmpty()) {
            return getResources().getString(R.string.setting_tip_empty_question_descript);
        } else if(checkContact() == false) {
            return getResources().getString(R.string.setting_tip_email_error);
        }
        return "";
    }

    /**
     * Valid only if the description has non-whitespace text and the contact passes checkContact.
     */
    private boolean checkContentValid() {
        return mETQustionDescript.getText().toString().trim().length() > 0 && checkContact();
    }
    /**
     * An empty contact is accepted because it is optional; any other text must pass
     * FeedBackUtils.isEmail. The text is not trimmed, so "  " is not empty and is checked as an
     * address.
     */
    private boolean checkContact(){
        String question = mETContactWay.getText().toString();
        if(TextUtils.isEmpty(question)){
            return true;
        }else{
            return FeedBackUtils.isEmail(question);
        }
    }
    @Override
    protected void initContentView() {
        updateNumberOfWord();
        mETQustionDescript.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int charNum = s.length();
                // Only warns at 200 or more characters; the text itself is not shortened here.
                if (charNum >= 200) {
                    ToastUtil.show(getApplicationContext(), getApplicationContext().getResources().getString(R.string.setting_tip_question_descript_too_much), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

            @Override
            public void afterTextChanged(Editable e) {
                updateNumberOfWord();
            }
        });

        mTitleSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mETQustionDescript.clearFocus();
                mETContactWay.clearFocus();

                // On valid input, reports the click and disables the icon and both fields so
                // nothing changes while the upload runs. The fields are enabled again only by
                // submit's success or error path.
                if (checkContentValid()) {
                    if (getIntent() != null) {
                        SettingsReportManager.getInstance().onEvent("launcher_settings_feedback_submit_click",  getIntent().getStringExtra("source"));
                    }
                    mTitleSubmit.setEnabled(false);
                    mETQustionDescript.setEnabled(false);
                    mETContactWay.setEnabled(false);

                    if (finishedListener != null) {
                        finishedListener.onLoadFinished();
                    }
                } else {
                    ToastUtil.show(FeedbackActivity.this, getTipContent(), Toast.LENGTH_SHORT);
                }


            }
        });

        // Prefills the contact from the last successful submission or, failing that, from
        // SettingUtil.getEmail.
        if (getContact() != null) {
            mETContactWay.setText(getContact());
        }

        initRatingBar();

        mGotoHotTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeedbackActivity.this, HotQuestionsActivity.class);
                startActivity(intent);
            }
        });
        mPictureView.setAddItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MIMEChooser.chooseImage(FeedbackActivity.this);
            }
        });
        // three quick taps on the title show the version name and current time
        findViewById(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: a tap more than a second after the previous one resets the count to 0,
                // and each of the next two taps within a second raises it. The third tap reaches
                // 2, shows the version name joined to a yyyyMMddHHmm time, and resets both fields
                // so a fourth tap starts over.
                if (System.currentTimeMillis() - mRatingBarLastClickTime <= 1000) {
                    mRatingBarClickCounts++;
                } else {
                    mRatingBarClickCounts = 0;
                }
                mRatingBarLastClickTime = System.currentTimeMillis();
                if (mRatingBarClickCounts == 2) {
                    Context mContext = v.getContext().getApplicationContext();
                    SettingUtil.toastSpecialShow(mContext, SettingUtil.getVersionName(mContext) + "_"
                            + new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault()).format(new Date()));
                    mRatingBarClickCounts = 0;
                    mRatingBarLastClickTime = 0;
                }
            }
        });
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored state's value replaces the intent extra; Bundle.getString gives null when the
        // key is absent.
        mSource = getIntent().getStringExtra(SOURCE);
        if (savedInstanceState != null) {
            mSource = savedInstanceState.getString(SOURCE);
        }
         // Routes the submit click's callback to onLoadFinished, which starts the upload thread.
         setLoadFinishListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Keeps mSource current when the activity is reused for a new intent.
            mSource = intent.getStringExtra(SOURCE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the spinner's dialog so it does not outlive the activity's window.
        mSpinner.dismissDialog();
    }

    /**
     * Blocking POST of the URL-encoded params, so it must run off the main thread, as submit does.
     * Returns true only for a 2xx status whose JSON body has "code" equal to "0". Any other
     * status, a connect or read taking over five seconds, unreadable JSON or a missing "code"
     * gives false, because exceptions are caught and logged.
     */
    private static boolean postFeedBack(String url, HashMap<String, String> params) {
        boolean result = false;
        HttpURLConnection conn = null;
        InputStream inStream = null;
        ByteArrayOutputStream outStream = null;
        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setRequestMethod("POST");

            OutputStream os = conn.getOutputStream();
            os.write(getParams(params).getBytes());
            int code = conn.getResponseCode();
            // Integer division keeps the status class: 200 and 204 give 2 and continue, while 302
            // gives 3 and 500 gives 5, returning false.
            if (code / 100 != 2) {
                return result;
            }

            inStream = conn.getInputStream();

            outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // Reads the whole response body into memory, 1 KB at a time, until end of stream.
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }

            String content = outStream.toString("UTF-8");

            JSONObject json = new JSONObject(content);
            Log.i(TAG, json.toString());

            result = json.getString("code").equals("0");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    private void submit() {
        // A set system property wins; otherwise FLAG_DEBUGGABLE in the app's own flags chooses
        // between DEBUG_URL and RELEASE_URL.
        String httpUrl = System.getProperty(FEEDBACK_URL_PROPERTY, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? DEBUG_URL : RELEASE_URL);

        String question = mETQustionDescript.getText().toString();
        String contact = mETContactWay.getText().toString();
        // The success runnable later saves this value as the remembered contact.
        mContact = contact;

        // The spinner's selected issue type, sent as text.
        String type = String.valueOf(mSpinner.getSelectIssueType());

        String pkg = getPackageName();
        if (pkg != null) {
            pkg = pkg.trim();
        }

        // getVersionName returns null when the package lookup fails, hence the guard;
        // getVersionCode returns "0" instead.
        String apkVN = getVersionName(this);
        if (apkVN != null) {
            apkVN = apkVN.trim();
        }
        String apkVC = getVersionCode(this);
        if (apkVC != null) {
            apkVC = apkVC.trim();
        }
        String osVC = String.valueOf(android.os.Build.VERSION.SDK_INT);
        if (osVC != null) {
            osVC = osVC.trim();
        }
        String model = android.os.Build.MODEL;
        if (model != null) {
            model = model.trim();
        }

        // sourceList collects the values given to SignUtil.generateSign in a fixed order:
        // description, contact, ei, pkg, type, apkVC, with empty ones skipped. apkVN, osVC and
        // model are sent but are not in that list.
        ArrayList<String> sourceList = new ArrayList<String>();
        HashMap<String, String> params = new HashMap<String, String>();

        if (!TextUtils.isEmpty(question)) {
            params.put("description", question);
            sourceList.add(question);
        }
        if (!TextUtils.isEmpty(contact)) {
            params.put("contact", contact);
            sourceList.add(contact);
        }
        // The identifier from TCommon.getEI is sent and signed only when PrivacyUtil reports
        // privacy permission and the value is non-empty.
        if (PrivacyUtil.getInstance().hasPrivacyPermission()) {
            String ei = TCommon.getEI();
            if (!TextUtils.isEmpty(ei)) {
                params.put("ei", ei);
                sourceList.add(ei);
            }
        }
        if (pkg != null) {
            params.put("pkg", pkg);
            sourceList.add(pkg);
        }
        sourceList.add(type);
        sourceList.add(apkVC);

        // These five keys are always sent. A null value, such as apkVN after a failed lookup, goes
        // out as the text "null" because getParams uses String.valueOf.
        params.put("type", type);
        params.put("apkVN", apkVN);
        params.put("apkVC", apkVC);
        params.put("osVC", osVC);
        params.put("model", model);

        params.put("sign", SignUtil.generateSign(sourceList));
        // This runs on the worker thread from onLoadFinished, so both outcomes switch to the UI
        // thread before touching views.
        boolean success = postFeedBack(httpUrl, params);
        if (success) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips the UI work if the activity is already finishing, for example because
                    // the user left during the upload.
                    if (!isFinishing()) {
                        SettingUtil.toastSpecialShow(FeedbackActivity.this, getResources().getString(R.string.setting_thx_feedback));

                        mTitleSubmit.setEnabled(true);
                        mETQustionDescript.setEnabled(true);
                        mETContactWay.setEnabled(true);
                        mETQustionDescript.setText("");
                        mETContactWay.setText("");
                        mRatingBar.setRating(0f);
                        mPictureView.removeAllPreview();

                        SettingsReportManager.getInstance().onEvent("launcher_settings_feedback_submit_success",  getIntent().getStringExtra("source"));

                        // Saving the contact lets getContact prefill it on the next visit.
                        SettingInfoProvider.setFeedbackContact(mContact);
                        FeedbackActivity.this.finish();
                    }
                }
            });
        } else {
            showFeedbackError();
        }
    }

    /**
     * Enables the inputs disabled by the submit click again, so the user can retry.
     */
    private void showFeedbackError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    SettingUtil.toastShow(FeedbackActivity.this, R.string.setting_http_request_failed);
                    mTitleSubmit.setEnabled(true);
                    mETQustionDescript.setEnabled(true);
                    mETContactWay.setEnabled(true);
                }
            }
        });
    }

    /**
     * Joins the entries as key=value pairs separated by &, URL-encoding the values as UTF-8 but
     * not the keys. For example, description "a b" and type "2" give "description=a+b&type=2", in
     * whatever order the HashMap iterates. substring(1) drops the leading & added before the first
     * pair.
     */
    public static String getParams(HashMap<String, String> params) {
        String parameters = "";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = String.valueOf(entry.getValue());
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            parameters += ("&" + entry.getKey() + "=" + value);
        }
        Log.i(TAG, parameters.substring(1));
        return parameters.substring(1);
    }

    /**
     * Prefers the contact saved after the last successful submit, then the e-mail from
     * SettingUtil.getEmail, and returns null when both are empty.
     */
    private String getContact() {
        if (!TextUtils.isEmpty(SettingInfoProvider.getFeedbackContact())) {
            return SettingInfoProvider.getFeedbackContact();
        }
        if (!TextUtils.isEmpty(SettingUtil.getEmail(FeedbackActivity.this))) {
            return SettingUtil.getEmail(FeedbackActivity.this);
        }
        return null;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    private void updateNumberOfWord() {
    }

    private void initRatingBar() {
        Intent intent = getIntent();
        // Starts from the rating extra, or 0 when it is absent. The listener is attached
        // afterwards, so this first value neither opens the dialog nor sends a report.
        float ratingNum = intent.getFloatExtra(RATING_KEY, EMPTY_NUMBER);
        mRatingBar.setRating(ratingNum);
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                Log.d("neal:", "feedback:" + rating + "stars");
                // A rating above 4, such as 4.5 or 5, opens FeedbackRatingDialog except on the
                // app-center channel. Every change, whether or not it comes from the user, is
                // reported with its star value.
                if (rating > 4 && !SettingUtil.isAppCenterChannel()) {
                    FeedbackRatingDialog countDialog = new FeedbackRatingDialog(FeedbackActivity.this);

                    countDialog.show();
                }
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("feedback_rating_star", String.valueOf(rating));
                SettingsReportManager.getInstance().onEvent("feedback_rating_star", params);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only REQUEST_CHOOSE_IMAGE with a returned URI is handled. Without read-storage permission the
        // picked image is silently ignored.
        if (requestCode == MIMEChooser.REQUEST_CHOOSE_IMAGE && resultCode == RESULT_OK && data != null) {
            if (!PermissionUtil.hasReadExternalStoragePermission(FeedbackActivity.this)) {
                return;
            }
            // Resolves the returned URI to a file path, decodes a thumbnail requested at 58 dp
            // each way, and adds it as a preview.
            String path = MIMEChooser.getPath(this, data.getData());

            View view = mPictureView.obtainOnePreView(path);
            ImageView imgView = (ImageView) view.findViewById(R.id.preview_image);
            imgView.setImageBitmap(BitmapUtils.getSmallBitmap(path, BitmapUtils.dp2Pix(this, 58f), BitmapUtils.dp2Pix(this, 58f)));

            mPictureView.addPreview(view);
        }
    }

    @Override
    public void onLoadFinished() {
        // Moves submit off the UI thread because postFeedBack blocks on the network.
        new Thread(new Runnable() {
            public void run() {
                submit();
            }
        }).start();
    }

    /**
     * Returns "0" when the package lookup fails.
     */
    public static String getVersionCode(Context ctx) {
        int versionCode = 0;
        try {
            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(versionCode);
    }

    public static String getVersionName(Context ctx) {
        String versionName = null;
        try {
            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Replaces the single receiver of the submit callback. With null, a valid submit disables the
     * form without starting an upload.
     */
    public void setLoadFinishListener(LoadFinishedListener finishedListener) {
        this.finishedListener = finishedListener;
    }
}
