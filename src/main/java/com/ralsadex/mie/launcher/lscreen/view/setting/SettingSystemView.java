/*
 * Builds the system settings page of the launcher screen. It inflates a layout of toggle rows and
 * entry rows, then places one detail panel, inflated on first use, over it for the country, news
 * category, weather, GIF or feedback screens. onClick flips the three toggles in
 * SystemSettingSharedPreference, mirrors two of them into static flags exposed through static
 * getters, and sends entry rows to showDetail. showDetail calls closeDetail before it fills the
 * panel's container. closeDetail, onBackPress and the feedback dismiss callback each lead back to
 * the main scroll list, while the hosting frame queries canDrag and getChildScrollView.
 */
package com.ralsadex.mie.launcher.lscreen.view.setting;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.mie.launcher.lscreen.Constants;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.statistics.EventGenerator;
import com.ralsadex.mie.launcher.lscreen.statistics.StatisticManager;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.ObjectSharedPreference;
import com.ralsadex.mie.launcher.lscreen.utils.SystemSettingSharedPreference;
import com.ralsadex.mie.launcher.lscreen.view.news.NewsView;

public class SettingSystemView implements View.OnClickListener, SettingAddSectionsView.OnSettionChangedCallback,
        SettingFramLayout.SettingFramLayoutScrollListener {

    private ScrollView mScrollView;
    private ImageView mIvUpdate;
    private ImageView mIvRefresh;
    private ImageView mIvImage;
    private View mReferenceLayout;
    private View mLayoutFeedback;
    private View mCountryLayout;
    private TextView mChoosenCountry;
    private TextView mChoosenReference;
    private Context mContext;
    private View mContentView;
    private SystemSettingSharedPreference mSharedPreference;
    /**
     * Static, so every instance and every static caller share one value; initSystemFlag loads it
     * from preferences, and the refresh toggle in onClick keeps it equal to what it saves.
     */
    private static boolean systemRefreshFlag = true;
    /**
     * Shared in the same way as systemRefreshFlag, for the image download toggle.
     */
    private static boolean systemNewsNoImageFlag = false;
    private View mLayoutWeather;
    private View mLayoutGif;
    private TextView mDetailTitle;
    private View mDetailCloseTop;
    private TextView mDetailBottDesc;
    private TextView mDetailTitleDesc;
    private SettingFeedBackView mFeedback;
    /**
     * True only while the feedback screen fills the detail panel, so onBackPress hands the back
     * key to it first.
     */
    private boolean isShowFeedback = false;
    /**
     * Cleared while a detail panel is shown and set again by closeDetail; canDrag reports it.
     */
    private boolean isDrag = true;
    private View mNewsLayout;
    /**
     * List inside the current detail panel, or null when the panel holds no list;
     * getChildScrollView returns it once the main scroll view is hidden.
     */
    private ListView mListView;
    public boolean canDrag() {
        return isDrag;
    }

    private ObjectSharedPreference os;

    public interface OnBackListener {
        void onBack();
    }

    public enum DetailType {
        Country, Reference, Weather, Gif, Feedback
    }

    private ViewGroup mDetailView;

    private OnFeedBackClickListener mFeedBackClickListener;

    public interface OnFeedBackClickListener {
        void onClick();
    }

    /**
     * Reads both persisted flags into the statics; until this runs or a toggle is tapped they keep
     * their initial values, true and false.
     */
    public static void initSystemFlag(Context context) {
        SystemSettingSharedPreference systemSettingSharedPreference = new SystemSettingSharedPreference(context);
        systemRefreshFlag = systemSettingSharedPreference.getRefreshFlag();
        systemNewsNoImageFlag = systemSettingSharedPreference.getImageDownloadFlag();
    }

    public static boolean getSystemRefreshFlag() {
        return systemRefreshFlag;
    }

    public static boolean getSystemNewsNoImageFlag() {
        return systemNewsNoImageFlag;
    }

    public void setOnFeedBackClickListener(OnFeedBackClickListener listener){
        this.mFeedBackClickListener = listener;
    }

    /**
     * Inflates without a parent, so the caller must attach getView() somewhere; alpha 225 of 255
     * leaves the background slightly translucent. The toggle icons are painted only when setup()
     * is called.
     */
    public SettingSystemView(Context context) {
        mContext = context;
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_setting_system, null);
        mContentView.getBackground().setAlpha(225);
        initView();
        testCode(mContentView);
    }

    // Tapping the page title four times in quick succession shows the version name.
    private void testCode(View mContentView) {
        mContentView.findViewById(R.id.setting_page_title).setOnTouchListener(new View.OnTouchListener() {
            private long lastTime;
            private int time;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // lastTime is set only when a new run starts, so all four taps must land
                    // within one second of the first: taps at 0, 300, 600 and 900 ms count 1, 2,
                    // 3, 4 and show the toast, while a tap at 1100 ms restarts the count at 1.
                    if (System.currentTimeMillis() - lastTime < 1000) {
                        time++;
                        if (time == 4) {
                            Toast.makeText(mContext,"VERSION : " + Constants.versionName,Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        time = 1;
                        lastTime = System.currentTimeMillis();
                    }
                }

                // Returning false leaves the touch to the title's normal handling.
                return false;
            }
        });
    }

    public View getView() {
        return mContentView;
    }

    public void setOnBackListener(OnBackListener listener) {
        mOnBackListener = listener;
    }

    /**
     * Shows the news section unless an LScreenManager exists and reports news unavailable, and
     * drops the feedback screen reference; the detail panel itself is left as it is.
     */
    public void doRefresh() {
        if(null == LScreenManager.getInstance() || LScreenManager.getInstance().isNewsAvaliable()){
            mNewsLayout.setVisibility(View.VISIBLE);
            mFeedback = null;
            isShowFeedback = false;
        }
    }

    @Override
    public void onClick(View v) {
        boolean flag;
        if (v.getId() == R.id.iv_back) {
            if (null != mOnBackListener) {
                mOnBackListener.onBack();
            }
        } else if (v.getId() == R.id.iv_update) {
            // The icon is chosen from the old value: if updates were on (flag true), the icon
            // becomes closed and false is saved. The analytics event is sent only when switching
            // the option off.
            flag = mSharedPreference.getUdateFlag();
            mIvUpdate.setImageResource(flag ? R.drawable.ic_closed : R.drawable.ic_open);
            mSharedPreference.saveUpdateFlag(!flag);
            if(flag) {
                AnalysisSDK.onSRCEvent("settingAutoUpdate", null);
            }
        } else if (v.getId() == R.id.iv_refresh) {
            // Unlike the update toggle, this also updates the shared static, so
            // getSystemRefreshFlag reflects the change without reloading preferences; the event
            // fires only when the value goes from true to false.
            flag = mSharedPreference.getRefreshFlag();
            systemRefreshFlag = !flag;
            mIvRefresh.setImageResource(systemRefreshFlag ? R.drawable.ic_open : R.drawable.ic_closed);
            mSharedPreference.saveRefreshFlag(systemRefreshFlag);

            if(flag) {
                AnalysisSDK.onSRCEvent("settingAutoFresh", null);
            }
        } else if (v.getId() == R.id.iv_image) {
            // Works like the refresh toggle, but the event fires when the stored value goes from
            // false to true.
            flag = mSharedPreference.getImageDownloadFlag();
            systemNewsNoImageFlag = !flag;
            mIvImage.setImageResource(systemNewsNoImageFlag ? R.drawable.ic_open : R.drawable.ic_closed);
            mSharedPreference.saveImageDownloadFlag(systemNewsNoImageFlag);

            if(!flag) {
                AnalysisSDK.onSRCEvent("settingNoMap", null);
            }
        } else if (v.getId() == R.id.layout_country) {
            showDetail(DetailType.Country);
        } else if (v.getId() == R.id.layout_weather) {
            showDetail(DetailType.Weather);
        } else if (v.getId() == R.id.layout_gif) {
            showDetail(DetailType.Gif);
        }else if (v.getId() == R.id.layout_feedback) {
            showDetail(DetailType.Feedback);
            // A click statistic is recorded only for the feedback row.
            StatisticManager.onEvent(EventGenerator.genClickEvent("32"));
        } else if (v.getId() == R.id.layout_reference) {
            showDetail(DetailType.Reference);
        }
    }

    /**
     * Returns true when the back key was consumed, either by the open feedback screen or by
     * closing a visible detail panel; false leaves it to the host.
     */
    public boolean onBackPress() {
        if (isShowFeedback && mFeedback != null) {
            mFeedback.onBackPressed();
            return true;
        }

        return closeDetail();
    }

    private LinearLayout llGif;
    private LinearLayout llCountry;

    private void initView() {

        mIvUpdate = (ImageView) mContentView.findViewById(R.id.iv_update);
        mIvRefresh = (ImageView) mContentView.findViewById(R.id.iv_refresh);
        mIvImage = (ImageView) mContentView.findViewById(R.id.iv_image);

        mCountryLayout = mContentView.findViewById(R.id.layout_country);
        mLayoutWeather = mContentView.findViewById(R.id.layout_weather);
        mLayoutGif = mContentView.findViewById(R.id.layout_gif);

        // The weather row is hidden when the feature is off, but its click listener is still
        // attached below.
        if(!LScreenManager.weatherEnable){
            mLayoutWeather.setVisibility(View.GONE);
        }

        mLayoutFeedback = mContentView.findViewById(R.id.layout_feedback);
        mReferenceLayout = mContentView.findViewById(R.id.layout_reference);

        mScrollView = (ScrollView) mContentView.findViewById(R.id.ScrollView);

        mChoosenCountry = (TextView) mContentView.findViewById(R.id.now_country);
        mChoosenReference = (TextView) mContentView.findViewById(R.id.reference_choosen);

        mNewsLayout = mContentView.findViewById(R.id.setting_news_layout);

        // Same views as mLayoutGif and mCountryLayout, held as LinearLayout for onRemove.
        llGif = (LinearLayout) mContentView.findViewById(R.id.layout_gif);
        llCountry = (LinearLayout) mContentView.findViewById(R.id.layout_country);

        mContentView.setOnClickListener(this);
        mIvUpdate.setOnClickListener(this);
        mIvRefresh.setOnClickListener(this);
        mIvImage.setOnClickListener(this);
        mCountryLayout.setOnClickListener(this);
        mLayoutWeather.setOnClickListener(this);
        mLayoutGif.setOnClickListener(this);
        mLayoutFeedback.setOnClickListener(this);
        mReferenceLayout.setOnClickListener(this);

        // Preferences here use the application context, while the ObjectSharedPreference below
        // uses mContext.
        mSharedPreference = new SystemSettingSharedPreference(AppConfigure.getAppContext());

        mChoosenCountry.setText(SettingListCountryView.getCountryName(mContext));
        mChoosenReference.setText(SettingListCategoryView.getChoosenCategoryStr(mContext));

        mScrollView.setVisibility(View.VISIBLE);
        // Country and GIF rows start hidden whatever the stored settings are.
        mCountryLayout.setVisibility(View.GONE);
        mLayoutGif.setVisibility(View.GONE);

        os = new ObjectSharedPreference(mContext, "LauncherLscreen_function");
        // The dot on the feedback row stays hidden once showFeedBack has stored true under this
        // key.
        Boolean isRead = os.get("share_key_feedback_read", Boolean.class);
        if (null != isRead && isRead) {
            mContentView.findViewById(R.id.setting_item_dot).setVisibility(View.GONE);
        }

        doRefresh();
    }

    /**
     * Only one detail view is ever inflated, and it stays a child of the root; later calls reuse
     * it and only replace what is inside its container. Calling closeDetail first empties a
     * visible panel's container, so panels never stack.
     */
    private void showDetail(DetailType type) {
        closeDetail();
        isDrag = false;
        if (mDetailView == null) {
            mDetailView = (ViewGroup)LayoutInflater.from(mContext).inflate(R.layout.layout_setting_detail, null);
            // In the detail layout, the view with this id acts as the close control.
            mDetailCloseTop = mDetailView.findViewById(R.id.layout_reference);
            mDetailTitle = (TextView) mDetailView.findViewById(R.id.top_title);
            mDetailTitleDesc = (TextView) mDetailView.findViewById(R.id.top_desc);
            mDetailBottDesc = (TextView) mDetailView.findViewById(R.id.botttom_desc);

            mDetailCloseTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDetail();
                }
            });

            ((ViewGroup) mContentView).addView(mDetailView);
        }

        // The location area is shown only for the country panel.
        View locationlayout = mDetailView.findViewById(R.id.location_layout);

        if (type == DetailType.Country) {
            mDetailView.findViewById(R.id.layout_top).setVisibility(View.VISIBLE);
            mDetailTitle.setText(R.string.setting_country_new);
            locationlayout.setVisibility(View.VISIBLE);
            mDetailBottDesc.setVisibility(View.GONE);
            SettingListCountryView settinglist = new SettingListCountryView(mContext,locationlayout, mDetailTitleDesc, mChoosenCountry);
            settinglist .onRunning();
            // Kept so that getChildScrollView can hand this list to the drag frame while the panel
            // is open; the weather, GIF and feedback branches set it to null.
            mListView = (ListView) settinglist.getRefreshView();
            ((ViewGroup) mDetailView.findViewById(R.id.container)).addView(settinglist.getContentView());
        } else if (type == DetailType.Weather) {
            mDetailView.findViewById(R.id.layout_top).setVisibility(View.VISIBLE);
            mDetailTitle.setText(R.string.setting_weather);
            locationlayout.setVisibility(View.GONE);
            mDetailBottDesc.setVisibility(View.GONE);
            mDetailTitleDesc.setText("");
            mListView=null;

            SettingWeatherView weatherview = new SettingWeatherView(mContext);
            ((ViewGroup) mDetailView.findViewById(R.id.container)).addView(weatherview.getContentView(),new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (type == DetailType.Gif) {
            mDetailView.findViewById(R.id.layout_top).setVisibility(View.VISIBLE);
            mDetailTitle.setText(R.string.setting_gif);
            locationlayout.setVisibility(View.GONE);
            mDetailBottDesc.setVisibility(View.GONE);
            mDetailTitleDesc.setText("");
            mListView=null;
            SettingGifView gifview = new SettingGifView(mContext);
            ((ViewGroup) mDetailView.findViewById(R.id.container)).addView(gifview.getContentView(),new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (type == DetailType.Feedback) {
            // Feedback hides the shared top bar; the bottom description keeps whatever visibility
            // the previous panel left.
            mDetailView.findViewById(R.id.layout_top).setVisibility(View.GONE);
            locationlayout.setVisibility(View.GONE);
            mListView=null;

            mFeedback = new SettingFeedBackView(mContext);
            // Dismissing from inside the feedback screen goes through closeDetail, just as the
            // back key does.
            mFeedback.setOnFeedbackDismissListener(new SettingFeedBackView.OnFeedbackDismissListener() {
                @Override
                public void onDismiss() {
                    closeDetail();
                }
            });
            isShowFeedback = true;

            ((ViewGroup) mDetailView.findViewById(R.id.container)).addView(mFeedback.getContentView(),new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

            showFeedBack();
        } else {
            mDetailView.findViewById(R.id.layout_top).setVisibility(View.VISIBLE);
            locationlayout.setVisibility(View.GONE);
            mDetailBottDesc.setVisibility(View.VISIBLE);
            mDetailTitle.setText(R.string.topnews_country_mypreferences);
            SettingListCategoryView settinglist = new SettingListCategoryView(mContext, mDetailBottDesc, mChoosenReference, mDetailTitleDesc);
            settinglist.onRunning();
            mListView = (ListView) settinglist.getRefreshView();
            ((ViewGroup) mDetailView.findViewById(R.id.container)).addView(settinglist.getContentView());
        }
        // The panel replaces the main list rather than sitting beside it, so getChildScrollView
        // switches to mListView.
        mDetailView.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.GONE);
    }


    /**
     * Returns true only when a visible panel was closed; with nothing open it still re-enables
     * dragging and returns false. Removing all children lets the next showDetail start with an
     * empty container, and any exception is printed and reported as false.
     */
    public boolean closeDetail() {
        try {
            isDrag = true;
            if (mDetailView != null && mDetailView.getVisibility() ==  View.VISIBLE) {
                ((ViewGroup) mDetailView.findViewById(R.id.container)).removeAllViews();
                mScrollView.setVisibility(View.VISIBLE);
                mDetailView.setVisibility(View.GONE);
                isShowFeedback = false;

                if (mFeedback != null) {
                    mFeedback = null;
                }

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Paints each toggle icon from its stored value, open for true; onClick later sets the icons
     * the same way after it flips a value.
     */
    public void setup() {
        mIvUpdate.setImageResource(mSharedPreference.getUdateFlag() ? R.drawable.ic_open
                : R.drawable.ic_closed);
        mIvRefresh.setImageResource(mSharedPreference.getRefreshFlag() ? R.drawable.ic_open
                : R.drawable.ic_closed);
        mIvImage.setImageResource(mSharedPreference.getImageDownloadFlag() ? R.drawable.ic_open
                : R.drawable.ic_closed);
    }

    private OnBackListener mOnBackListener;

    /**
     * Results are forwarded only while a feedback screen exists; at any other time they are
     * dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mFeedback != null) {
            mFeedback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View getChildScrollView() {
        // When the scroll view is hidden this returns mListView, which is null while a weather,
        // GIF or feedback panel is open.
        return (mScrollView.getVisibility() == View.VISIBLE) ? mScrollView : mListView;
    }

    @Override
    public void onRemove(String cls) {
        try {
            // Matches the news view by its fully qualified class name, ignoring case; removing it
            // hides the GIF and country rows, and any error is logged rather than thrown.
            if (NewsView.class.getName().equalsIgnoreCase(cls)) {
                if(null != mNewsLayout) {
                    llGif.setVisibility(View.GONE);
                    llCountry.setVisibility(View.GONE);
                }
            }
        } catch (Throwable e) {
            Logger.printExc(this.getClass(), e);
        }
    }

    @Override
    public void onAdd(String cls) {
        try {
            // Adding the news view back shows the news section only; the GIF and country rows keep
            // their current visibility.
            if (NewsView.class.getName().equalsIgnoreCase(cls)) {
                if(null != mNewsLayout) {
                    mNewsLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Throwable e) {
            Logger.printExc(this.getClass(), e);
        }
    }

    /**
     * Stores the read mark and hides the dot only the first time, but notifies the click listener
     * each time feedback opens.
     */
    private void showFeedBack() {
        Boolean isRead = os.get("share_key_feedback_read", Boolean.class);
        if (null == isRead || !isRead) {
            os.save("share_key_feedback_read", true);
            mContentView.findViewById(R.id.setting_item_dot).setVisibility(View.GONE);
        }

        if (mFeedBackClickListener != null) {
            mFeedBackClickListener.onClick();
        }
    }
}
