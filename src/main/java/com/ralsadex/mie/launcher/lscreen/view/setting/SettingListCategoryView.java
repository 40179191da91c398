/*
 * Shows the news categories as a checkable list in which at most three can be selected, and keeps
 * two labels showing the chosen names. CategoryListTask loads the categories from LScreenSDK with
 * cache priority, then marks those whose ids are stored in shared preferences. onItemClick toggles
 * isSelected on the loaded items, refreshes both labels and starts a PostCategoryIdsTask. That
 * task cancels the previous one, waits 1.5s, saves the beans, reports the ids, posts them and
 * records whether the post succeeded. isFullUnchecked greys out unselected rows once the cap is
 * reached. The static helpers read the same preference keys for other callers.
 */
package com.ralsadex.mie.launcher.lscreen.view.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.module.AListView;
import com.ralsadex.mie.launcher.lscreen.module.APagingView;
import com.ralsadex.mie.launcher.lscreen.module.APagingView.RefreshMode;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.NewCategoryEntity.NewCategory;
import com.ralsadex.mie.launcher.lscreen.support.adapter.ABaseAdapter.AbstractItemView;
import com.ralsadex.mie.launcher.lscreen.support.bean.BaseBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.CategoryBeans;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;
import com.ralsadex.mie.launcher.lscreen.support.network.biz.ABizLogic;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.network.task.WorkTask;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.LLog;
import com.ralsadex.mie.launcher.lscreen.utils.ObjectSharedPreference;

import java.util.ArrayList;
import java.util.List;

public class SettingListCategoryView extends
        AListView<NewCategory, CategoryBeans> {
    /**
     * Cap on selected categories and also the length of the id array from getChoosenCategoryIds.
     */
    private static final int MAX_CATEGORY_NUM = 3;
    /**
     * True once three categories are selected; bindingData then draws unselected titles in the
     * dimmed colour.
     */
    boolean isFullUnchecked = false;
    /**
     * Result of the last successful load; its data list is what parseResult returns, what the
     * selection count reads and what the post task saves.
     */
    CategoryBeans mCategoryBeans;
    /**
     * Field initializers run after super(context), so getContext() is already available here.
     */
    ObjectSharedPreference objectSharedPreference = new ObjectSharedPreference(
            this.getContext(), "sharedpreferences_name_system_setting");
    TextView mChoosenRefrence, mChoosenRefrenceInn;

    protected SettingListCategoryView(Context context, TextView view,
            TextView chosenRef, TextView chosenRefInn) {
        super(context);
        mChoosenRefrence = chosenRef;
        mChoosenRefrenceInn = chosenRefInn;
        // The inner label starts with the outer label's current text.
        mChoosenRefrenceInn.setText(mChoosenRefrence.getText().toString());
    }

    protected void layoutInit(Context context, View parent) {
        super.layoutInit(context, parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        boolean isNewDataUnchecked = false;
        if (getAdapterItems().get(position).isSelected) {
            getAdapterItems().get(position).isSelected = false;

            PostCategoryIdsTask postCategoryIdsTask = new PostCategoryIdsTask();

            // save and sync the selection asynchronously to keep the UI responsive
            postCategoryIdsTask.execute();

            // Built from the in-memory beans rather than the preference, so the labels update
            // before the delayed save runs.
            String chosenStr = getChoosenCategoryStr(mCategoryBeans);

            mChoosenRefrence.setText(chosenStr);
            mChoosenRefrenceInn.setText(chosenStr);
        } else {

            int count = 0;
            // count stops at the cap, so after the loop it is at most 3.
            for (int i = 0; i < mCategoryBeans.data.size(); i++) {
                if (mCategoryBeans.data.get(i).isSelected
                        && count < MAX_CATEGORY_NUM) {
                    count++;
                }
            }
            // For example, with three already selected the click is ignored: no task starts and
            // the list is not redrawn.
            if (count >= MAX_CATEGORY_NUM) {
                return;
            }

            getAdapterItems().get(position).isSelected = true;

            PostCategoryIdsTask postCategoryIdsTask = new PostCategoryIdsTask();
            // save and sync the selection asynchronously to keep the UI responsive
            postCategoryIdsTask.executeOnSerialExecutor();
            String chosenStr = getChoosenCategoryStr(mCategoryBeans);

            mChoosenRefrence.setText(chosenStr);
            mChoosenRefrenceInn.setText(chosenStr);

            // For example, with two selected, adding one makes ++count equal 3 and sets the full
            // flag; with one selected, it becomes 2 and the flag stays false.
            isNewDataUnchecked = ++count == MAX_CATEGORY_NUM;
        }
        // A deselect always clears the flag, since isNewDataUnchecked stays false on that path.
        isFullUnchecked = isNewDataUnchecked;
        getAdapter().notifyDataSetChanged();
    }

    class SettingItemView extends AbstractItemView<NewCategory> {
        TextView mTitle;
        ImageView mImage;

        @Override
        public int inflateViewId() {
            return R.layout.layout_setting_detail_reference;
        }

        @Override
        public void bindingView(View view) {
            mTitle = (TextView) view.findViewById(R.id.title);
            mImage = (ImageView) view.findViewById(R.id.imageView);

        }

        @Override
        public void bindingData(View view,NewCategory object, int position) {
            mTitle.setText(getCategoryName(getContext(), object));
            if (object.isSelected) {
                mImage.setImageResource(R.drawable.btn_check_on);
            } else {
                mImage.setImageResource(R.drawable.btn_check_off);
            }
            // When full, only unselected rows are dimmed, marking the ones that cannot be added.
            if (isFullUnchecked && !object.isSelected) {
                mTitle.setTextColor(getContext().getResources().getColor(
                        R.color.text_write54));
            } else {
                mTitle.setTextColor(getContext().getResources().getColor(
                        R.color.text_write));
            }
        }
    }

    @Override
    protected AbstractItemView<NewCategory> newItemView() {
        return new SettingItemView();
    }

    /**
     * Treats the id as a 1-based index into the news_categorys array; for example, id "2" reads
     * strs[1]. A non-numeric or out-of-range id falls back to categoryName.
     */
    private static String getCategoryName(Context context, NewCategory object) {
        String str = object.categoryName;
        try {
            String[] strs = context.getResources().getStringArray(
                    R.array.news_categorys);
            int index = Integer.parseInt(object.categoryId);
            str = strs[index - 1];
        } catch (Exception e) {
        }
        return str;
    }

    @Override
    public void requestData(RefreshMode refreshMode) {
        // The passed mode is not used; each request loads with RefreshMode.reset.
        new CategoryListTask(RefreshMode.reset).execute();
    }

    @Override
    protected boolean configFooterAutoLoadView() {
        // No footer auto-loading: the whole list arrives in one request.
        return false;
    }

    class CategoryListTask
            extends
            APagingView<NewCategory, CategoryBeans, ListView>.PagingTask<Void, Void, CategoryBeans> {

        public CategoryListTask(RefreshMode refreshMode) {
            super(refreshMode);
        }

        @Override
        protected CategoryBeans workInBackground(RefreshMode refreshMode,
                String requestTime, String qMode, Void... params)
                throws TaskException {

            return LScreenSDK
                    .newInstance(ABizLogic.CacheMode.cachePriority,null)
                    .getCategories();
        }

        @Override
        protected List<NewCategory> parseResult(CategoryBeans result) {
            List<NewCategory> data = null;
            if (result != null && result.data != null) {
                int choosenCount = 0;
                // 自定义分类 匹配
                int[] values = getChoosenCategoryIds(SettingListCategoryView.this
                        .getContext());

                List<NewCategory> dataCategory = result.data;

                // Each stored id marks at most one loaded category, and ids missing from the
                // loaded list are skipped. Unfilled slots stay 0, so they mark a category only if
                // one has id "0".
                for (int i = 0; i < values.length; i++) {
                    String valueStr = values[i] + "";
                    for (NewCategory item : dataCategory) {
                        if (valueStr.equals(item.categoryId)) {
                            item.isSelected = true;
                            choosenCount++; 
                            break;
                        }
                    }
                }

                // The flag is set only when exactly three stored ids matched.
                if (choosenCount == MAX_CATEGORY_NUM) {
                    isFullUnchecked = true;
                }
                mCategoryBeans = result;
                data = mCategoryBeans.data;
            } else {
                // A null result or null data gives an empty list and leaves mCategoryBeans
                // unchanged.
                data = new ArrayList<NewCategory>();
            }
            return data;
        }
    }

    /**
     * Always returns three ints: the selected ids in list order, with a non-numeric id skipped
     * without using a slot. For example, selected ids "4", "x" and "7" give [4, 7, 0].
     */
    public static int[] getChoosenCategoryIds(Context context) {
        int[] values = new int[MAX_CATEGORY_NUM];
        ObjectSharedPreference objectSharedPreference = new ObjectSharedPreference(
                context, "sharedpreferences_name_system_setting");
        CategoryBeans beans = objectSharedPreference.get(
                "share_key_news_tag_choose_list",
                CategoryBeans.class);
        if (beans != null) {
            int count = 0;
            for (int i = 0; i < beans.data.size(); i++) {
                if (beans.data.get(i).isSelected && count < MAX_CATEGORY_NUM) {
                    try {
                        values[count] = Integer
                                .parseInt(beans.data.get(i).categoryId);
                        count++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return values;
    }

    /**
     * Reads the stored beans, so it shows the last save, not clicks whose save is still waiting.
     */
    public static String getChoosenCategoryStr(Context context) {
        ObjectSharedPreference objectSharedPreference = new ObjectSharedPreference(
                context, "sharedpreferences_name_system_setting");
        CategoryBeans beans = objectSharedPreference.get(
                "share_key_news_tag_choose_list",
                CategoryBeans.class);
        return getChoosenCategoryStr(beans);
    }

    /**
     * Each selected name is followed by three spaces, for example "A   B   ". The result is empty
     * when beans is null or LScreenManager has no instance, and names are resolved with
     * LScreenManager's context.
     */
    private static String getChoosenCategoryStr(CategoryBeans beans) {
        String chosenStr = new String();
        if (beans != null && LScreenManager.getInstance()!=null) {
            int count = 0;
            for (int i = 0; i < beans.data.size(); i++) {
                if (beans.data.get(i).isSelected && count < MAX_CATEGORY_NUM) {
                    try {
                        chosenStr += getCategoryName(LScreenManager
                                .getInstance().getContext(),
                                beans.data.get(i)) + "   ";
                        count++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return chosenStr;
    }

    // whether the last category sync was reported as successful
    public static boolean isUpdateSuccess(Context context) {
        ObjectSharedPreference objectSharedPreference = new ObjectSharedPreference(
                context, "sharedpreferences_name_system_setting");
        Boolean isSuccess = objectSharedPreference.get(
                "share_key_news_tag_update_state",
                Boolean.class);
        // A flag that was never saved counts as false.
        return isSuccess != null && isSuccess.booleanValue();
    }

    /**
     * The most recently created post task; each new one cancels it in its constructor, so among
     * rapid clicks only the last one's task goes on to save and post.
     */
    PostCategoryIdsTask postCategoryIdsTask;

    class PostCategoryIdsTask extends WorkTask<Void, Void, BaseBean> {
        public PostCategoryIdsTask() {
            if (null != postCategoryIdsTask) {
                postCategoryIdsTask.cancel(true);
            }
            postCategoryIdsTask = this;
        }

        @Override
        public BaseBean workInBackground(Void... params)
                throws TaskException {
            BaseBean result = null;
            try {
                // wait before posting so that rapid repeated clicks only send the final selection
                Thread.sleep(1500);
            } catch (Exception e) {
                // An interrupted sleep, such as one caused by cancel(true), returns null without
                // saving or posting.
                return result;
            }
            if (this.isCancelled()) {
                return result;
            }
            // The ids are read back from the preference just saved, so the reported and posted ids
            // match what was stored.
            objectSharedPreference
                    .save("share_key_news_tag_choose_list",
                            mCategoryBeans);
            int [] selections = getChoosenCategoryIds(SettingListCategoryView.this.getContext());
            AnalysisSDK.onSRCEvent(selections);
            result = LScreenSDK.newInstance().postCategories( selections);
            return result;
        }
        
        @Override
        protected void onFailure(TaskException error) {
            super.onFailure(error);
            objectSharedPreference.save(
                    "share_key_news_tag_update_state", false);
            LLog.e("PostCategoryIdsTask onFailure : " + error);
        }

        @Override
        protected void onSuccess(BaseBean result) {
            super.onSuccess(result);
            // A null result leaves the stored flag unchanged; status "0" stores true and any other
            // status stores false.
            if (result != null) {
                if (!TextUtils.isEmpty(result.status)
                        && "0".equals(result.status)) {
                    objectSharedPreference
                            .save("share_key_news_tag_update_state",
                                    true);
                } else {
                    objectSharedPreference
                            .save("share_key_news_tag_update_state",
                                    false);
                }
            }
        }
    }

}
