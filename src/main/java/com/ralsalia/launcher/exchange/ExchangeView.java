/*
 * Converts an amount between two currencies chosen from ExchangeData's list, and lets the user
 * pick either currency from a grid. onFinishInflate loads the saved pair and caches mRate, the
 * target rate divided by the source rate, then wires the views; refresh repeats that load after a
 * pick or a successful fetch. Typing in either field writes the converted amount into the other
 * field's hint, through a watcher attached only while its own field has focus. refreshData runs
 * ExchangeData.loadRate on the shared thread pool and posts UI work back to the view.
 */
package com.ralsalia.launcher.exchange;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.exchange.R;
import com.ralsadex.support.cardlist.view.CardTitleRefreshView;
import com.ralsalia.launcher.commonset.launchercommonthreadpool.LauncherCommonThreadPool;
import com.ralsalia.launcher.commonset.report.ReportManager;

import java.text.DecimalFormat;
import java.util.Locale;

public class ExchangeView extends FrameLayout implements View.OnClickListener {
    LinearLayout mMainVIew;
    ImageView mSourceCurrenyImg;
    TextView mSourceCurrenyText;
    ImageView mTargerCurrenyImg;
    TextView mTargerCurrenyText;
    EditText mSourceEditView;
    EditText mTargetEditView;
    ImageView mSourceCurrenyChoose;
    ImageView mTargetCurrenyChosse;
    RecyclerView mChooseCoutryView;
    int mSourceCurrenyIndex;
    int mTargetCurrenyIndex;
    /**
     * 0 while the grid is picking the source currency, 1 while it is picking the target.
     */
    int mChooseCountrySwitch;
    /**
     * Target units per source unit; with stored rates of 1.0 for the source and 6.4 for the target
     * it is 6.4.
     */
    double mRate = 1f;
    /**
     * Set while a fetch runs, so a second refreshData call returns at once.
     */
    boolean mRefreshing = false;
    Runnable mReportExChangeCountryRunnable;
    TextWatcher mSourceEditViewTextChangedLisenter;
    TextWatcher mTargetEditViewTextChangedLisenter;
    Context mContext;
    private View mMoreCountryBtn;

    public ExchangeView(Context context) {
        super(context);
        mContext = context;
    }

    public ExchangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public static void hideInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //隐藏键盘
    }

    private void initData() {
        mSourceCurrenyIndex = ExchangeData.getInstanc().getSourceCurrenyIndex();
        mTargetCurrenyIndex = ExchangeData.getInstanc().getTargetCurrenyIndex();
        // Both indexes must fall inside the rate list; with a source rate of 1.0 and a target rate
        // of 6.4, 100 source units later show as 640.00.
        mRate = ExchangeData.getInstanc().getRate().get(mTargetCurrenyIndex) / ExchangeData.getInstanc().getRate().get(mSourceCurrenyIndex);
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        mMainVIew = (LinearLayout) findViewById(R.id.exchange_main_view);
        mSourceCurrenyImg = (ImageView) findViewById(R.id.source_currency_icon);
        mSourceCurrenyImg.setBackgroundResource(ExchangeData.EXCHANGE_LOGO[mSourceCurrenyIndex]);
        mSourceCurrenyImg.setOnClickListener(this);
        mSourceCurrenyText = (TextView) findViewById(R.id.source_currency_text);
        mSourceCurrenyText.setText(ExchangeData.EXCHANGE_TITLE[mSourceCurrenyIndex]);
        mSourceCurrenyText.setOnClickListener(this);
        mTargerCurrenyImg = (ImageView) findViewById(R.id.source_target_icon);
        mTargerCurrenyImg.setBackgroundResource(ExchangeData.EXCHANGE_LOGO[mTargetCurrenyIndex]);
        mTargerCurrenyImg.setOnClickListener(this);
        mTargerCurrenyText = (TextView) findViewById(R.id.target_curreny_text);
        mTargerCurrenyText.setText(ExchangeData.EXCHANGE_TITLE[mTargetCurrenyIndex]);
        mTargerCurrenyText.setOnClickListener(this);

        mMoreCountryBtn = findViewById(R.id.more_country_btn);
        mMoreCountryBtn.setOnClickListener(this);

        // Reports the pair as "<source title> to <target title>". Each edit cancels and reposts it
        // with a 3 s delay, so a burst of typing reports once, after the pause.
        mReportExChangeCountryRunnable = new Runnable() {
            @Override
            public void run() {
                String country = mContext.getString(ExchangeData.EXCHANGE_TITLE[mSourceCurrenyIndex]) + " to " + mContext.getString(ExchangeData.EXCHANGE_TITLE[mTargetCurrenyIndex]);
                ReportManager.getInstance().onEvent(ExchangeStaticConstant.LSCREEN_EXCHANG_COUNTRY, country);
            }
        };
        mSourceEditView = (EditText) findViewById(R.id.soucre_currency_input);
        // Both fields start empty; the sample 100 and its conversion appear only as hints, leaving
        // the fields free to type into.
        mSourceEditView.setText("");
        mSourceEditView.setHint(String.format(Locale.getDefault(), "%d", 100));
        mTargetEditView = (EditText) findViewById(R.id.target_curreny_input);
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        double targetNum = 100 * mRate;
        mTargetEditView.setText("");
        mTargetEditView.setHint(decimalFormat.format(targetNum));
        mSourceCurrenyChoose = (ImageView) findViewById(R.id.soucre_currency_choose);
        mTargetCurrenyChosse = (ImageView) findViewById(R.id.target_currney_choose);
        mSourceCurrenyChoose.setOnClickListener(this);
        mTargetCurrenyChosse.setOnClickListener(this);

        mSourceEditViewTextChangedLisenter = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is treated as 0, so the target hint becomes 0.00; text that does not
                // parse, such as a lone ".", also stays 0.
                String text = s.toString();
                if (TextUtils.isEmpty(text)) {
                    mSourceEditView.setHint("");
                    mTargetEditView.setText("");
                    mTargetEditView.setHint("");
                    text = "0";
                }
                double sourceNum = 0;
                try {
                    sourceNum = Double.valueOf(text);
                } catch (Exception ignore) {
                }
                double targetNum = sourceNum * mRate;
                // The target's own watcher is detached while it lacks focus, so clearing its text
                // here does not convert back into the source field.
                mTargetEditView.setText("");
                DecimalFormat decimalFormat;
                // Large values get fewer decimals to keep the hint short: 123456789.456 shows as
                // 123456789.5 and 2000000000 shows with no decimals.
                if (targetNum >= 100000000 && targetNum < 1000000000) {
                    decimalFormat = new DecimalFormat("######0.0");
                } else if (targetNum >= 1000000000) {
                    decimalFormat = new DecimalFormat("######0");
                } else {
                    decimalFormat = new DecimalFormat("######0.00");
                }
                mTargetEditView.setHint(decimalFormat.format(targetNum));
                mTargetEditView.removeCallbacks(mReportExChangeCountryRunnable);
                mTargetEditView.postDelayed(mReportExChangeCountryRunnable, 3 * 1000);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // With the watcher attached only while focused, only the field the user is typing in
        // drives the conversion, and setText calls on the other field stay silent.
        mSourceEditView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("wxj", "onFocusChange: mSourceEditView" + hasFocus);
                if (hasFocus) {
                    mSourceEditView.addTextChangedListener(mSourceEditViewTextChangedLisenter);
                } else {
                    mSourceEditView.removeTextChangedListener(mSourceEditViewTextChangedLisenter);
                }
            }
        });

        mTargetEditViewTextChangedLisenter = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                if (TextUtils.isEmpty(text)) {
                    mSourceEditView.setText("");
                    mSourceEditView.setHint("");
                    mTargetEditView.setHint("");
                    text = "0";
                }
                double targetNum = 0;
                try {
                    targetNum = Double.valueOf(text);
                } catch (Exception ignore) {
                }
                // Inverse of the source watcher; with mRate 6.4, typing 640 sets the source hint
                // to 100.00.
                double source = targetNum / mRate;
                DecimalFormat decimalFormat;
                if (source >= 100000000 && source < 1000000000) {
                    decimalFormat = new DecimalFormat("######0.0");
                } else if (source >= 1000000000) {
                    decimalFormat = new DecimalFormat("######0");
                } else {
                    decimalFormat = new DecimalFormat("######0.00");
                }
                mSourceEditView.setText("");
                mSourceEditView.setHint(decimalFormat.format(source));
                mSourceEditView.removeCallbacks(mReportExChangeCountryRunnable);
                mSourceEditView.postDelayed(mReportExChangeCountryRunnable, 3 * 1000);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mTargetEditView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("wxj", "onFocusChange: mTargetEditView" + hasFocus);
                if (hasFocus) {
                    mTargetEditView.addTextChangedListener(mTargetEditViewTextChangedLisenter);
                } else {
                    mTargetEditView.removeTextChangedListener(mTargetEditViewTextChangedLisenter);
                }
            }
        });

        // Grid of every currency, six per row, shown in place of the main layout while the user
        // picks.
        mChooseCoutryView = (RecyclerView) findViewById(R.id.choose_country_view);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 6);
        mChooseCoutryView.setLayoutManager(layoutManager);
        mChooseCoutryView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                return ExchangeData.EXCHANGE_LOGO.length;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LinearLayout linearLayout = (LinearLayout) (LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.exchange_choose_country_item, parent, false));
                return new ItemViewHolder(linearLayout);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                TextView textView = (TextView) holder.itemView.findViewById(R.id.country_title);
                textView.setText(ExchangeData.EXCHANGE_TITLE[position]);
                ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.country_logo);
                imageView.setBackgroundResource(ExchangeData.EXCHANGE_LOGO[position]);
                // Saves the pick to the side chosen by mChooseCountrySwitch, and refresh rereads
                // the indexes and rate before the main layout returns. Picking the same currency
                // for both sides gives mRate 1.
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mChooseCoutryView.setVisibility(View.GONE);
                        if (mChooseCountrySwitch == 0) {
                            ExchangeData.getInstanc().setSourceCurrenyIndexs(position);
                        } else {
                            ExchangeData.getInstanc().setTargetCurrenyIndexs(position);
                        }
                        refresh();
                        mMainVIew.setVisibility(View.VISIBLE);
                    }
                });
            }

            class ItemViewHolder extends RecyclerView.ViewHolder {
                public ItemViewHolder(View itemView) {
                    super(itemView);
                }
            }
        });
    }

    /**
     * Compares the cached pair and mRate against ExchangeData. Recomputing the ratio from
     * unchanged rates gives exactly the same double, so the != test only trips after the stored
     * rates change.
     */
    public boolean checkRefresh() {
        if (mSourceCurrenyIndex != ExchangeData.getInstanc().getSourceCurrenyIndex()) {
            return true;
        }
        if (mTargetCurrenyIndex != ExchangeData.getInstanc().getTargetCurrenyIndex()) {
            return true;
        }
        return mRate != (ExchangeData.getInstanc().getRate().get(mTargetCurrenyIndex) / ExchangeData.getInstanc().getRate().get(mSourceCurrenyIndex));
    }

    /**
     * Clearing focus also fires both focus listeners, which detach the text watchers.
     */
    public void hideSoftkeyboard() {
        if (mSourceEditView.hasFocus() || mTargetEditView.hasFocus()) {
            mSourceEditView.clearFocus();
            mTargetEditView.clearFocus();
            InputMethodManager imm = (InputMethodManager) getContext().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        // The icon, title and arrow of each side all open the grid; the switch records which side
        // the pick will update.
        if (v == mSourceCurrenyChoose || v == mSourceCurrenyImg || v == mSourceCurrenyText) {
            hideInput(mContext, mSourceEditView);
            mChooseCountrySwitch = 0;
            mChooseCoutryView.setVisibility(View.VISIBLE);
            mMainVIew.setVisibility(View.GONE);
        } else if (v == mTargerCurrenyImg || v == mTargerCurrenyText || v == mTargetCurrenyChosse) {
            hideInput(mContext, mTargetEditView);
            mChooseCountrySwitch = 1;
            mChooseCoutryView.setVisibility(View.VISIBLE);
            mMainVIew.setVisibility(View.GONE);
        } else if (v == mMoreCountryBtn) {
            // If the calculator package is absent, getApplicationInfo throws and the store page
            // opens instead, reported as "1".
            PackageManager packageManager = mContext.getApplicationContext().getPackageManager();
            try {
                packageManager.getApplicationInfo("com.ralsalia.calculator", 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.ralsalia.calculator&referrer=utm_source%3Dlauncherexchangerate");
                intent.setData(uri);
                // NEW_TASK is required because mContext need not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    mContext.startActivity(intent);
                    ReportManager.getInstance().onEvent(ExchangeStaticConstant.EXCHANGE_MORE_COUNTRIES,"1");
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                return;
            }
            // When the package is installed, its main activity is started directly with
            // from_launcher set to 2. If that launch throws, the package's launch intent is tried
            // instead, and a null launch intent also ends in the catch.
            ComponentName componentName = new ComponentName("com.ralsalia.calculator",
                    "com.ralsalia.calculator.activity.MainActivity");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            intent.putExtra("from_launcher", 2);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.startActivity(intent);
                ReportManager.getInstance().onEvent(ExchangeStaticConstant.EXCHANGE_MORE_COUNTRIES,"2");
            } catch (Exception ignore) {
                try {
                    Intent openAppIntent = packageManager
                            .getLaunchIntentForPackage("com.ralsalia.calculator");
                    openAppIntent
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(openAppIntent);
                    ReportManager.getInstance().onEvent(ExchangeStaticConstant.EXCHANGE_MORE_COUNTRIES, "2");
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initData must run first, since initView reads the indexes and mRate it sets.
        initData();
        initView();
    }

    /**
     * Rereads the saved pair and rates and redraws, discarding anything typed.
     */
    public void refresh() {
        initData();
        refreshUI();
    }

    /**
     * Only one fetch runs at a time, and the listener hears the finish even when loadRate fails.
     */
    public void refreshData(final CardTitleRefreshView.RefreshListener refreshListener) {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        if (refreshListener != null) {
            refreshListener.onRefreshFinish(1);//1 for refresh start;0 for refresh finish
        }
        ReportManager.getInstance().onEvent(ExchangeStaticConstant.LSCREEN_EXCHANG_UPDATE);
        LauncherCommonThreadPool.getInstance().getThreadPoolHandle().addProcessor(new Runnable() {
            @Override
            public void run() {
                // loadRate runs on the pool thread; view updates are posted back to this view's
                // thread, where refresh can touch the widgets.
                if (ExchangeData.getInstanc().loadRate()) {
                    ExchangeView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    });
                }
                // Cleared before the finish callback is posted, so a new refreshData may start
                // while that callback is still queued.
                mRefreshing = false;
                ExchangeView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshListener != null) {
                            refreshListener.onRefreshFinish(0);//1 for refresh start;0 for refresh finish
                        }
                    }
                });
            }
        });
    }

    /**
     * Resets both fields to empty, with hints for 100 source units; for example 100 × 6.4 gives
     * 640.00.
     */
    public void refreshUI() {
        mSourceCurrenyImg.setBackgroundResource(ExchangeData.EXCHANGE_LOGO[mSourceCurrenyIndex]);
        mTargerCurrenyImg.setBackgroundResource(ExchangeData.EXCHANGE_LOGO[mTargetCurrenyIndex]);
        mSourceCurrenyText.setText(ExchangeData.EXCHANGE_TITLE[mSourceCurrenyIndex]);
        mTargerCurrenyText.setText(ExchangeData.EXCHANGE_TITLE[mTargetCurrenyIndex]);
        mSourceEditView.setText("");
        mTargetEditView.setText("");
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        double targetNum = 100 * mRate;
        mSourceEditView.setHint(String.format(Locale.getDefault(), "%d", 100));
        mTargetEditView.setHint(decimalFormat.format(targetNum));
    }
}
