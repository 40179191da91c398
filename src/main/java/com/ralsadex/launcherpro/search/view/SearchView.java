package com.ralsadex.launcherpro.search.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.launcherpro.search.IKeyWordSearch;
import com.ralsadex.launcherpro.search.R;
import com.ralsadex.launcherpro.search.SearchSDK;
import com.google.gson.Gson;
import com.net.core.service.connect.Callback;
import com.ralsadex.launcherpro.search.data.App.AppInfo;
import com.ralsadex.launcherpro.search.data.hotWord.HotWordInfo;
import com.ralsadex.launcherpro.search.hotSearch.HotWordsDataUtil;
import com.ralsadex.launcherpro.search.hotSearch.SPUtil;
import com.ralsadex.launcherpro.search.report.SearchReportManager;
import com.ralsadex.launcherpro.search.utils.UriUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * The search page: a search box, the hot search words (fetched from the hot-word server and kept
 * in the "hotWord" store), the recent apps, the apps matching the typed text, and web search
 * through SearchWebViewToBrowse (the browser). Built once by SearchSDK and moved between
 * SearchActivity instances.
 */
public class SearchView extends LinearLayout implements IKeyWordSearch {

    /** Told when the soft keyboard comes and goes, so the host can place its keyboard bar. */
    public interface KeyboardListener {
        void onKeyboardHidden();

        /**
         * @param screenHeight   height of the search page
         * @param keyboardHeight height the keyboard covers
         */
        void onKeyboardShown(int screenHeight, int keyboardHeight);
    }

    /** Web search for text that is not a web address: this prefix plus the encoded text. */
    public static final String WEB_SEARCH_PREFIX = "https://www.google.com/search?q=";
    public static final int COME_FROM_CLICK = 0;
    public static final int COME_FROM_SLIDE = 1;
    /** Hot words shown at most. */
    public static final int HOT_WORD_COUNT = 4;

    public boolean beenTouched;
    public boolean ResultHasBeenUsed;
    public String mSource;

    private Activity mActivity;
    private KeyboardListener mKeyboardListener;
    private KeyboardEnterLayout mKeyboardEnterLayout;
    private EditText mInput;
    private LinearLayout mHotWords;
    private SearchAppView mRecentApps;
    private View mRecentTitle;
    private SearchAppView mSearchApps;
    private TextView mNoResult;
    private SearchWebViewToBrowse mWebView;
    private int mComeForm = COME_FROM_CLICK;
    private long mRecentStartTime;
    private boolean mKeyboardShown;
    private boolean mWebSearchActive;

    private final ViewTreeObserver.OnGlobalLayoutListener mKeyboardWatcher =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect visible = new Rect();
                    getWindowVisibleDisplayFrame(visible);
                    int screenHeight = getRootView().getHeight();
                    int keyboardHeight = screenHeight - visible.bottom;
                    boolean shown = screenHeight > 0 && keyboardHeight > screenHeight / 4;
                    if (shown != mKeyboardShown) {
                        mKeyboardShown = shown;
                        if (mKeyboardListener != null) {
                            if (shown) {
                                mKeyboardListener.onKeyboardShown(screenHeight, keyboardHeight);
                            } else {
                                mKeyboardListener.onKeyboardHidden();
                            }
                        }
                    }
                }
            };

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mInput = (EditText) findViewById(R.id.search_input);
        mHotWords = (LinearLayout) findViewById(R.id.search_hot_words);
        mRecentTitle = findViewById(R.id.search_recent_title);
        mRecentApps = (SearchAppView) findViewById(R.id.search_recent_apps);
        mSearchApps = (SearchAppView) findViewById(R.id.search_result_apps);
        mNoResult = (TextView) findViewById(R.id.search_no_result);
        mWebView = (SearchWebViewToBrowse) findViewById(R.id.search_web_view);
        mWebView.setParentView(this);
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showResult(s.toString());
            }
        });
        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO) {
                    webSearch();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.search_go).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                webSearch();
            }
        });
        showHotWords();
        fetchHotWords();
    }

    /** Shows the stored hot words (at most HOT_WORD_COUNT); a tap opens the word's page. */
    private void showHotWords() {
        mHotWords.removeAllViews();
        for (final HotWordInfo info : HotWordsDataUtil.getSearchWordData(null, getContext(), HOT_WORD_COUNT)) {
            TextView word = new TextView(getContext());
            word.setText(info.keyword);
            word.setPadding(0, 0, 32, 0);
            word.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResultHasBeenUsed = true;
                    info.doAction(getContext(), mWebView);
                }
            });
            mHotWords.addView(word);
        }
        showResult(getInputText());
    }

    /** Asks the hot-word server for the current words; a usable answer replaces the stored ones. */
    private void fetchHotWords() {
        final Context context = getContext().getApplicationContext();
        HotWordsDataUtil.getHotWordDataFromServer(context, new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
            }

            @Override
            public void onResponse(Call call, String result) {
                ArrayList<HotWordInfo> words = HotWordsDataUtil.getHotWordListNew(result);
                if (words.isEmpty()) {
                    return;
                }
                new SPUtil(context, SPUtil.HOTWORD).setStringValue(SPUtil.LISTDATA, new Gson().toJson(words));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showHotWords();
                    }
                });
            }
        }, HotWordsDataUtil.getHotWordParams(context));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardWatcher);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        beenTouched = true;
        return super.dispatchTouchEvent(ev);
    }

    /** Empty text shows the recent apps; other text shows the apps whose title contains it. */
    private void showResult(String text) {
        boolean empty = TextUtils.isEmpty(text.trim());
        mRecentTitle.setVisibility(empty ? VISIBLE : GONE);
        mHotWords.setVisibility(empty && mHotWords.getChildCount() > 0 ? VISIBLE : GONE);
        mRecentApps.setVisibility(empty ? VISIBLE : GONE);
        mSearchApps.removeAllViews();
        if (empty) {
            mSearchApps.setVisibility(GONE);
            mNoResult.setVisibility(GONE);
            return;
        }
        List<AppInfo> apps = SearchSDK.getInstance().getSearchManager().search(text);
        mSearchApps.setChildList(apps, false);
        mSearchApps.setVisibility(apps.isEmpty() || mWebSearchActive ? GONE : VISIBLE);
        mNoResult.setVisibility(apps.isEmpty() ? VISIBLE : GONE);
    }

    /** Shows the given apps in the recent row. */
    public void setRecentApps(List<AppInfo> apps) {
        mRecentApps.removeAllViews();
        mRecentApps.setChildList(apps, true);
    }

    public String getInputText() {
        return mInput.getText().toString();
    }

    public int getComeForm() {
        return mComeForm;
    }

    /** Opens a web address (a scheme is added when missing). */
    public void loadUrl(String url) {
        mWebView.loadUrl(UriUtils.checkUrl(url));
    }

    /** Opens the typed address, or searches the web for the typed text. Empty text does nothing. */
    private void webSearch() {
        String text = getInputText().trim();
        if (text.isEmpty()) {
            return;
        }
        ResultHasBeenUsed = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("word", text);
        if (UriUtils.isInputURL(text)) {
            SearchReportManager.getInstance().onEvent("launcher_search_url", map);
            loadUrl(text);
        } else {
            SearchReportManager.getInstance().onEvent("launcher_search_web", map);
            mWebView.loadUrl(Uri.encode(text), WEB_SEARCH_PREFIX);
        }
        showInputMethod(false);
    }

    @Override
    public void keyWordClick(String keyWord, boolean search) {
        if (keyWord == null) {
            return;
        }
        int start = Math.max(mInput.getSelectionStart(), 0);
        int end = Math.max(mInput.getSelectionEnd(), 0);
        if (search) {
            mInput.setText(keyWord);
            mInput.setSelection(keyWord.length());
            webSearch();
        } else {
            mInput.getText().replace(Math.min(start, end), Math.max(start, end), keyWord);
        }
    }

    public void showInputMethod(boolean show) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (show) {
            mInput.requestFocus();
            imm.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
        }
    }

    /** Back from web search: the app results of the current text come back. */
    public void updateSearchResult(boolean requestFailed) {
        showResult(getInputText());
    }

    public void onWebSearchStatusChanged(boolean active) {
        mWebSearchActive = active;
        if (active) {
            mSearchApps.setVisibility(GONE);
        }
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setKeyboardListener(KeyboardListener listener) {
        mKeyboardListener = listener;
    }

    /** The host's keyboard bar: its keys go into the box and its arrows move the cursor. */
    public void setKeyboardEnterLayout(KeyboardEnterLayout layout) {
        mKeyboardEnterLayout = layout;
        layout.setKeyWordSearch(this);
        layout.setSelection(new KeyboardEnterLayout.IEditTextSelection() {
            @Override
            public void moveLeft() {
                int pos = mInput.getSelectionStart();
                if (pos > 0) {
                    mInput.setSelection(pos - 1);
                }
            }

            @Override
            public void moveRight() {
                int pos = mInput.getSelectionEnd();
                if (pos < mInput.length()) {
                    mInput.setSelection(pos + 1);
                }
            }
        });
    }

    /** Rebuilds the recent row from the recent task. */
    public void refreshBanner() {
        SearchSDK.getInstance().updateRecent();
    }

    public void resetRecentStartTime() {
        mRecentStartTime = SystemClock.elapsedRealtime();
    }

    /** Reports how long (seconds) the recent row was shown since resetRecentStartTime. */
    public void reportRencentShowDuration() {
        if (mRecentStartTime <= 0) {
            return;
        }
        long seconds = (SystemClock.elapsedRealtime() - mRecentStartTime) / 1000;
        mRecentStartTime = 0;
        SearchReportManager.getInstance().onEvent("search_recent_show_duration", String.valueOf(seconds));
    }

    /** Takes the view out of its host and clears the typed text. */
    public void releaseSearchView() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        mInput.setText("");
        mActivity = null;
        mKeyboardListener = null;
        mKeyboardEnterLayout = null;
    }
}
