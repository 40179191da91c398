/*
 * Builds a settings panel with two drag-sort lists: the chosen modules, which can be reordered by
 * a drag handle, and the unchosen ones. setup() must run once after construction to create both
 * lists and attach them; doRefresh() later reloads them from the preferences read by SettingData.
 * The weather bean is kept out of the chosen list, and getChosenBeans() puts it back at the front.
 * Removing a row from either list moves the bean to the other list. Each move notifies the
 * callback, resizes both lists and shows or hides the empty-state text.
 */
package com.ralsadex.mie.launcher.lscreen.view.setting;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.view.weather.WeatherView;

import java.util.ArrayList;
import java.util.List;

public class SettingAddSectionsView implements SettingFramLayout.SettingFramLayoutScrollListener {

    private Context mContext;
    private DragSortListView mChosenList;
    private DragSortListView mUnChosenList;
    private ViewGroup mChosenLayout;
    private ViewGroup mUnChosenLayout;
    private View mContentView;

    private List<SettingBean> mChosenBeans;
    private List<SettingBean> mUnChosenBeans;
    private SettingAdapter mUnChosenAdapter;
    private SettingAdapter mChosenAdapter;
    private TextView mEmptyTv;
    /**
     * Set only when the stored chosen list holds a bean with WeatherView's class name; otherwise
     * it keeps its earlier value, which is null on the first load.
     */
    private SettingBean mWeather;

    /**
     * Optional listener; every call site checks it for null first.
     */
    private OnSettionChangedCallback onSettionChangedCallback;
    public void setOnSettionChangedCallback(OnSettionChangedCallback onSettionChangedCallback) {
        this.onSettionChangedCallback = onSettionChangedCallback;
    }

    public interface OnSettionChangedCallback {
        public void onRemove(String beanClassName);
        public void onAdd(String beanClassName);
    }

    /**
     * The layout is inflated without a parent; the lists, adapters and empty text stay null until
     * setup() runs.
     */
    public SettingAddSectionsView(Context mContext) {
        super();
        this.mContext = mContext;
        mContentView = LayoutInflater.from(this.mContext).inflate(
                R.layout.layout_setting_addsections, null);
    }

    /**
     * The lists are created in code and each is the first child of its container, which
     * checkEmptyView() relies on when it counts children.
     */
    public void setup() {
        mChosenLayout = (ViewGroup) mContentView.findViewById(R.id.setting_chosen_layout);
        mUnChosenLayout = (ViewGroup) mContentView.findViewById(R.id.setting_unchosen_layout);
        mChosenList = new DragSortListView(mContext, null);
        mUnChosenList = new DragSortListView(mContext, null);
        mChosenLayout.addView(mChosenList);
        mUnChosenLayout.addView(mUnChosenList);
        initData();
        checkEmptyView();
    }

    public void doRefresh() {
        initData();
        checkEmptyView();
    }

    public View getView() {
        return mContentView;
    }

    public List<SettingBean> getUnChosenBeans() {
        return mUnChosenBeans;
    }

    /**
     * Returns a new list with weather at index 0, e.g. chosen [clean, news] gives [weather, clean,
     * news]; the internal list is not changed.
     */
    public List<SettingBean> getChosenBeans() {
        List<SettingBean> rs = new ArrayList<SettingBean>();
        rs.addAll(mChosenBeans);
        rs.add(0, mWeather);
        return rs;
    }

    private void initData() {
        mChosenBeans = SettingData.getSelectedList();
        mUnChosenBeans = SettingData.getUnSelectList();
        for (SettingBean s : mChosenBeans) {
            if (s.className.equals(WeatherView.class.getName())) {
                mWeather = s;
                break;
            }
        }
        // Removing weather from the list that backs the chosen adapter keeps it from showing as a
        // row that could be dragged or removed.
        mChosenBeans.remove(mWeather);
        mChosenAdapter = new SettingAdapter(mChosenBeans, mContext, SettingAdapter.ListType.Chosen);
        mChosenList.setAdapter(mChosenAdapter);
        mUnChosenAdapter = new SettingAdapter(mUnChosenBeans, mContext, SettingAdapter.ListType.Unchosen);
        mUnChosenList.setAdapter(mUnChosenAdapter);
        // The empty-state view is built once and reused across refreshes, so checkEmptyView() adds
        // and removes the same instance.
        if (mEmptyTv == null) {
            mEmptyTv = new TextView(mContext);
            mEmptyTv.setText(R.string.setting_no_item);
            mEmptyTv.setTextColor(mContext.getResources().getColor(R.color.text_write54));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mEmptyTv.setLayoutParams(lp);
            // These padding values are in pixels.
            mEmptyTv.setPadding(0, 30, 0, 20);
            // Without a unit argument, setTextSize takes scaled pixels.
            mEmptyTv.setTextSize((float) 17);
            mEmptyTv.setGravity(Gravity.CENTER);
        }

        setController(mChosenList, true);
        setController(mUnChosenList, false);
        setListener();
        // The heights depend on the adapters' counts, so they are computed only after both
        // adapters are set.
        updateListViewTrueHeight();
    }

    private void setListener() {
        mChosenList.setDropListener(new DragSortListView.DropListener() {

            @Override
            public void drop(int from, int to) {
                // Ignores a drop whose source index lies outside the chosen list.
                if (from > mChosenBeans.size() - 1 || mChosenBeans.size() == 0) {
                    return;
                }

                SettingBean fromBean = mChosenBeans.remove(from);
                mChosenBeans.add(to, fromBean);
                mChosenAdapter.notifyDataSetChanged();

                // The analytics string always starts with weather, then each chosen nameId, joined
                // by dashes: [txt_clean, txt_news] gives "txt_weather-txt_clean-txt_news". The
                // substring drops the trailing dash.
                StringBuffer sb = new StringBuffer();
                sb.append("txt_weather");
                sb.append("-");
                for (SettingBean sett : mChosenBeans) {
                    sb.append(sett.nameId).append("-");
                }
                String string = sb.toString();
                AnalysisSDK.onSRCEvent("settingModule", string.substring(0, string.length() - 1));
            }
        });
        mChosenList.setRemoveListener(new DragSortListView.RemoveListener() {

            @Override
            public void remove(int which) {
                if (which > mChosenBeans.size() - 1 || mChosenBeans.size() == 0) {
                    return;
                }

                SettingBean delbean = mChosenBeans.get(which);
                // A bean that can't be deleted stays in the list; the refresh leaves the data
                // unchanged and only redraws the rows.
                if (!delbean.canDeleted) {
                    mChosenAdapter.notifyDataSetChanged();
                    return;
                }

                // The callback fires before the bean leaves the chosen list.
                if (onSettionChangedCallback != null) {
                    onSettionChangedCallback.onRemove(delbean.className);
                }

                // The removed bean is appended to the end of the unchosen list.
                SettingBean bean = mChosenBeans.remove(which);
                mUnChosenBeans.add(bean);
                mUnChosenAdapter.notifyDataSetChanged();
                mChosenAdapter.notifyDataSetChanged();
                updateListViewTrueHeight();
                checkEmptyView();
                AnalysisSDK.onCRCEvent("delmodel", null, bean.nameId);
            }
        });

        mUnChosenList.setRemoveListener(new DragSortListView.RemoveListener() {

            @Override
            public void remove(int which) {
                if (which > mUnChosenBeans.size() - 1 || mUnChosenBeans.size() == 0) {
                    return;
                }

                // Removing from the unchosen list is how a module is added. It goes to the end of
                // the chosen list, and the callback fires only after both lists are updated.
                SettingBean bean = mUnChosenBeans.remove(which);
                mChosenBeans.add(bean);
                mChosenAdapter.notifyDataSetChanged();
                mUnChosenAdapter.notifyDataSetChanged();
                updateListViewTrueHeight();
                checkEmptyView();
                if (onSettionChangedCallback != null) {
                    onSettionChangedCallback.onAdd(bean.className);
                }
                AnalysisSDK.onCRCEvent("addmodel", null, bean.nameId);
            }
        });

    }

    /**
     * A child count of 1 means only the list sits in the container, and more than 1 means the
     * empty text was already added. This assumes the unchosen container holds nothing else.
     */
    public void checkEmptyView() {
        if (mUnChosenAdapter.getCount() == 0 && mUnChosenLayout.getChildCount() == 1) {
            mUnChosenLayout.addView(mEmptyTv);
        } else if (mUnChosenAdapter.getCount() > 0 && mUnChosenLayout.getChildCount() > 1) {
            mUnChosenLayout.removeView(mEmptyTv);
        }

    }

    /**
     * Each list's height is set to fit all its rows, taking every row to be the chosen adapter's
     * row height; e.g. 3 rows at 150 px give 450. The lists then don't scroll, and dividers and
     * scroll bars are turned off to match.
     */
    public void updateListViewTrueHeight() {
        int viewHeight = mChosenAdapter.getViewHeight();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewHeight
                * mChosenList.getAdapter().getCount());
        mChosenList.setLayoutParams(lp);
        mChosenList.setDividerHeight(0);
        mChosenList.setVerticalScrollBarEnabled(false);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewHeight
                * mUnChosenList.getAdapter().getCount());
        mUnChosenList.setLayoutParams(lp2);
        mUnChosenList.setDividerHeight(0);
        mUnChosenList.setVerticalScrollBarEnabled(false);
    }

    /**
     * The chosen list drags by its handle icon, while the unchosen list gets no handle id. In both
     * lists a click on the option button triggers removal, which calls the RemoveListener set in
     * setListener().
     */
    public void setController(DragSortListView dragSortListView, boolean isChosen) {
        DragSortController controller = new DragSortController(dragSortListView);
        if (isChosen) {
            controller.setDragHandleId(R.id.setting_item_drag_icon);
            controller.setDragInitMode(0);
        } else {
            controller.setDragHandleId(-1);
        }
        controller.setClickRemoveId(R.id.setting_option_btn);
        controller.setRemoveEnabled(true);
        controller.setSortEnabled(true);
        controller.setRemoveMode(0);

        // This colour is the background of the floating row while it is dragged.
        controller.setBackgroundColor(Color.parseColor("#50ffffff"));

        dragSortListView.setDragEnabled(true);
        // The one controller serves as both the touch listener and the float view manager for the
        // list.
        dragSortListView.setOnTouchListener(controller);
        dragSortListView.setFloatViewManager(controller);
        dragSortListView.setSelector(R.color.transparent);

    }

    /**
     * Gives SettingFramLayout the panel's inner scroll view so it can coordinate scrolling with
     * it.
     */
    @Override
    public View getChildScrollView() {
        return mContentView != null ? mContentView.findViewById(R.id.ScrollView) : null;
    }
}
