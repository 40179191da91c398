/*
 * Shows a cleanup result screen. Callers first hand data to this frame through its setters:
 * cleaned size, ROM and RAM figures, boost text, standby time, source type and the recommendation
 * list. They then call showComplete, which swaps a CompleteFragment into this view's container,
 * builds a CompleteHeadItem whose content depends on typeFrom, and posts the head and list to the
 * fragment. The fragment's animation-end signal is passed on to the listener set through
 * setmCleanCallback. The head is built once, from field values at the time showComplete runs, so
 * setters must be called before it.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralrobex.result.R;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.setting.recommend.bean.JunkScanInfoBean;
import com.ralrobex.spaceplus.setting.recommend.bean.RecommendDisplayBean;
import com.ralrobex.spaceplus.util.ResUtil;
import com.ralrobex.spaceplus.util.SizeUtil;
import com.ralrobex.spaceplus.util.TimeUtils;
import com.ralsadex.hawk.framework.log.NLog;

import java.util.ArrayList;

public class CompleteViewNew extends FrameLayout{
    private static final String TAG = "CompleteViewNew";
    private OnButtonClickListener mButtonClickListener;
    /**
     * 命令
     */
    private ArrayList<RecommendDisplayBean> mCommands;

    //数据上报
    private CompleteFragment.IDataReport mDataReport;

    /**
     * needNotClean and isJunkClean are set together by setEnv. They pick the title initHeadItem
     * shows for the default source type.
     */
    private boolean needNotClean = false;
    private boolean isJunkClean = true;
    /**
     * Lets showComplete work at most once. A call rejected for a null or destroyed manager leaves
     * it false, so it can be retried. Once the transaction is attempted it stays true, even if the
     * commit throws.
     */
    private boolean isShown = false;
    private CompleteFragment fragment;

    /**
     * Passed to TimeUtils.getHHMMFormSec. initSavePowerHeadItem reads elements 0 and 1 of the
     * result as hours and minutes.
     */
    private  long mSaveStandbyTime = 0;

    /**
     * Chooses between the two save-power titles in initSavePowerHeadItem.
     */
    private boolean mIsBestState = false;

    public CompleteViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setEnv(boolean isJunkClean,boolean needNotClean){
        this.isJunkClean = isJunkClean;
        this.needNotClean = needNotClean;
    }

    public void setIDataReport(CompleteFragment.IDataReport dataReport){
        this.mDataReport = dataReport;
    }

    public CompleteViewNew(Context context) {
        this(context,null);
    }

    public void setScanInfoBean(JunkScanInfoBean mScanInfoBean) {
        this.mScanInfoBean = mScanInfoBean;
    }
    private JunkScanInfoBean mScanInfoBean;

    private Animator.AnimatorListener mCleanCallback;

    /**
     * Read inside the posted runnable, so a value set after showComplete but before the runnable
     * runs still reaches the fragment.
     */
    private boolean isSingalAnimator = false;

    public void showComplete(FragmentManager fm,CompleteFragment fragment){
        if(isShown){
            return;
        }

        if(fm == null || fm.isDestroyed()){
            if (DebugUtils.isDebug()){
                NLog.d(TAG,"manager is destroyed");
            }
            return;
        }
        isShown = true;

        this.fragment = fragment;
        // The fragment replaces whatever sits in the container with this view's id, so the view
        // needs an id that belongs to fm's hierarchy.
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(getId(), this.fragment, CompleteFragment.getTAG());
        try{
            // Commits synchronously so the fragment is attached before the steps below. Allowing
            // state loss lets this succeed after the host state is saved. If it throws, the head
            // is never built and the fragment is never given data.
            ft.commitNowAllowingStateLoss();
        }catch (Exception e){
            if(DebugUtils.isDebug()){
                NLog.printStackTrace(e);
            }
            return;
        }

        // typeFrom picks the head builder: 201, 301 and 401 get the notify, save-power and
        // abnormal-app heads, and any other value gets the cleanup head.
        final CompleteHeadItem headItem = new CompleteHeadItem();
        if (typeFrom == 201){//通知清理页面的Head
            initNotifyHeadItem(headItem);
        }else if (typeFrom == 301){//省电页面的Head
            initSavePowerHeadItem(headItem);
        }else if(typeFrom == 401){//异常应用页面的Head
            initExceptionAppHead(headItem);
        }else {
            initHeadItem(headItem);
        }

        if(mDataReport != null){
            this.fragment.setIDataReport(mDataReport);
        }

        // Passes null as the Animator, so mCleanCallback must not use its argument.
        this.fragment.setAnimtionEnd(new CompleteFragment.AnimationEndListener() {
            @Override
            public void onEnd() {
                if(mCleanCallback != null){
                    mCleanCallback.onAnimationEnd(null);
                }
            }
        });

        // Deferred through the view's message queue, so the fragment gets the head and list on the
        // UI thread after this method returns.
        post(new Runnable() {
            @Override
            public void run() {
                fragment.setSingalAnimator(isSingalAnimator);
                fragment.showItem(headItem,mCommands,typeFrom);
            }
        });
    }


    /**
     * Refreshes the fragment's list only after showComplete has succeeded and while the fragment
     * is visible; otherwise it does nothing.
     */
    public void updateUIList(){
        if(isShown){
            if(fragment != null && fragment.isVisible()){
                fragment.notifyDataSetChanged();
            }
        }
    }


    /**
     * Builds the default head. When nothing needed cleaning it shows a fixed title. Junk cleaning
     * shows the cleaned size with the number coloured. Otherwise it shows a boost memory title.
     */
    private void initHeadItem(CompleteHeadItem headItem) {
        headItem.setImageResId(R.drawable.result_complete_icon);
        if (needNotClean){
            headItem.setDes("");
            if (isJunkClean){
                headItem.setTitle(ResUtil.getString(R.string.result_junk_clean_need_not));
            }else {
                headItem.setTitle(ResUtil.getString(R.string.result_junk_boost_best_state));
            }
        }else {
            if (isJunkClean){
                // mCleanedValue must be non-empty, because its first character is read. The span
                // starts at the first place that character occurs in the formatted text and covers
                // the value's length. For example, with value "12.5" in "Cleaned 12.5MB", '1' is
                // found at 8 and indexes 8 to 12 are coloured.
                String romSizeText =  String.format(getContext().getString(R.string.result_junk_space_clean_all_size),mCleanedValue,mCleanedUnit);
                SpannableStringBuilder builder = new SpannableStringBuilder(romSizeText);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#3EB5FF"));
                int begin =romSizeText.indexOf(mCleanedValue.toCharArray()[0]);
                builder.setSpan(span,begin,begin+mCleanedValue.toCharArray().length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (mScanInfoBean != null){
                    // State 0 shows the size title with the small good icon, 1 shows the title
                    // alone, 3 shows the just-cleaned text, and 2 shows the system cache size. Any
                    // other value sets no title.
                    switch (mScanInfoBean.getCleanResultState()){
                        case 0:
                            if (!TextUtils.isEmpty(romValue)
                                    && !TextUtils.isEmpty(romUnit)
                                    && !TextUtils.isEmpty(ramValue)
                                    && !TextUtils.isEmpty(ramUnit)){
                                String.format(getContext().getString(R.string.result_junk_space_clean_ram_and_rom_size),romValue,romUnit,ramValue,ramUnit);
                            }
                            headItem.setTitle(romSizeText,builder);
                            headItem.setSmallImageResId(R.drawable.result_head_junk_good);
                            break;
                        case 1:
                            if (!TextUtils.isEmpty(romValue)
                                    && !TextUtils.isEmpty(romUnit)
                                    && !TextUtils.isEmpty(ramValue)
                                    && !TextUtils.isEmpty(ramUnit)){
                                String.format(getContext().getString(R.string.result_junk_space_clean_ram_and_rom_size),romValue,romUnit,ramValue,ramUnit);
                            }
                            headItem.setTitle(romSizeText,builder);
                            break;
                        case 3: //刚刚清理过
                            headItem.setTitle(ResUtil.getString(R.string.result_clean_just_now));
                            break;
                        case 2: //只有系统缓存
                            headItem.setSmallImageResId(R.drawable.result_head_junk_good);
                            headItem.setDes(ResUtil.getString(R.string.result_sys_cache));
                            // Starts as {"0","KB"} and is handed to SizeUtil.getSizeValueAndUnit
                            // with the cache size. Its two elements are then used as value and
                            // unit, so the coloured span follows element 0.
                            String[] sizeIndex = {"0","KB"};
                            SizeUtil.getSizeValueAndUnit(mScanInfoBean.getSysCacheSize(),sizeIndex);
                            String sysCacheText = String.format(getContext().getString(R.string.result_junk_space_clean_all_size),sizeIndex[0],sizeIndex[1]);
                            SpannableStringBuilder sysCacheBuilder = new SpannableStringBuilder(sysCacheText);
                            ForegroundColorSpan sysCacheSpan = new ForegroundColorSpan(Color.parseColor("#3EB5FF"));
                            int sysCacheBegin =sysCacheText.indexOf(sizeIndex[0].toCharArray()[0]);
                            sysCacheBuilder.setSpan(sysCacheSpan,sysCacheBegin,sysCacheBegin+sizeIndex[0].length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            headItem.setTitle(sysCacheText,sysCacheBuilder);
                            break;
                    }
                }else{

                    // Without scan info, the size title is set only when all four ROM and RAM
                    // strings are non-empty.
                    if (!TextUtils.isEmpty(romValue)
                            && !TextUtils.isEmpty(romUnit)
                            && !TextUtils.isEmpty(ramValue)
                            && !TextUtils.isEmpty(ramUnit)){
                        String.format(getContext().getString(R.string.result_junk_space_clean_ram_and_rom_size),romValue,romUnit,ramValue,ramUnit);
                        headItem.setTitle(romSizeText,builder);
                    }
                }
            }else {

                // The boost description is set only for non-empty text, so a null or empty
                // mBoostInfo leaves the item's default.
                if(!TextUtils.isEmpty(mBoostInfo)){
                    headItem.setDes(mBoostInfo);
                }

                int white = ResUtil.getColor(R.color.result_white);
                int blue = Color.parseColor("#3EB5FF");
                // Three font runs are built as HTML: the release label and unit use the white
                // resource colour, and the cleaned value uses the highlight colour. Html.fromHtml
                // turns this into styled text.
                String t ="<html><body><font color="+white+">"+ResUtil.getString(R.string.result_boost_memory_release)+"</font><font color="+blue+">"+mCleanedValue+"</font><font color="+white+">"+mCleanedUnit+"</font></body></html>";
                headItem.setTitle(Html.fromHtml(t));
            }
        }

        headItem.setBgColorId(R.color.result_main_title_color);
        // A null list leaves the item count unset here and in the abnormal-app head, while the
        // notify and save-power heads pass 0.
        if (null != mCommands) {
            headItem.setIsHaseOneItem(mCommands.size());
        }
    }

    private void initNotifyHeadItem(CompleteHeadItem headItem) {
        headItem.setTitle(ResUtil.getString(R.string.result_notify_intercept_clean_text));
        headItem.setDes("");
        headItem.setBgColorId(R.color.result_main_title_color);
        headItem.setImageResId(R.drawable.result_complete_icon);
        // Passes 0 when no list was set, so the item always receives a count.
        if (null != mCommands) {
            headItem.setIsHaseOneItem(mCommands.size());
        }else{
            headItem.setIsHaseOneItem(0);
        }
    }


    private void initSavePowerHeadItem(CompleteHeadItem headItem) {
        // Minutes are padded to two digits. {2,5} gives hh "2" and mm "05", and {1,30} gives "1"
        // and "30".
        long[] time = TimeUtils.getHHMMFormSec(mSaveStandbyTime);
        String hh = String.valueOf(time[0]);
        String mm = "";
        if(time[1] > 9){
            mm = String.valueOf(time[1]);
        }else{
            mm = "0" + String.valueOf(time[1]);
        }
        if(mIsBestState){
            String title = String.format(ResUtil.getString(R.string.result_can_save_power),hh,mm);
            if(title == null || title.length() <= 0){
                title = "";
            }else if(title.contains(":")){
                title = title.replace(":","\n");
            }
            headItem.setTitle(title);
            headItem.setDes("");
        }else {
            String title = String.format(ResUtil.getString(R.string.result_standby_time),hh,mm);
            if(title != null){
                SpannableStringBuilder builder = new SpannableStringBuilder(title);
                ForegroundColorSpan span = new ForegroundColorSpan(ResUtil.getColor(R.color.result_save_power_title_color));
                // indexOf of the title's own first character is always 0, so the span covers the
                // whole title. The title must be non-empty for the array access.
                int begin = title.indexOf(title.toCharArray()[0]);
                builder.setSpan(span,begin,begin+title.toCharArray().length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                headItem.setTitle(title,builder);
            }else{
                headItem.setTitle("");
            }

            headItem.setDes(ResUtil.getString(R.string.result_added_standby_time));
        }

        headItem.setBgColorId(R.color.result_main_title_color);
        headItem.setImageResId(R.drawable.result_saved_power);
        headItem.setSmallImageResId(R.drawable.result_saved_power);
        if (null != mCommands) {
            headItem.setIsHaseOneItem(mCommands.size());
        }else{
            headItem.setIsHaseOneItem(0);
        }
    }

    private void initExceptionAppHead(CompleteHeadItem headItem) {
        headItem.setTitle(ResUtil.getString(R.string.result_abnormal_app_none));
        headItem.setDes("");
        headItem.setBgColorId(R.color.result_main_title_color);
        headItem.setImageResId(R.drawable.result_complete_icon);
        headItem.setBgColorId(R.color.result_main_title_color);

        if (null != mCommands) {
            headItem.setIsHaseOneItem(mCommands.size());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Only onAnimationEnd is called on this listener, and only after the fragment reports its
     * animation end.
     */
    public void setmCleanCallback(Animator.AnimatorListener cleanCallback) {
        mCleanCallback = cleanCallback;
    }



    public void setSingalAnimator(boolean isSingal){
        this.isSingalAnimator = isSingal;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        mButtonClickListener = onButtonClickListener;
    }

    /**
     * The reference is stored and handed to the fragment's showItem as is. Its size also sets the
     * head's item count.
     */
    public void setmCommands(ArrayList<RecommendDisplayBean> mCommands) {
        this.mCommands = mCommands;
    }

    /**
     *是哪里来的启动这边
     */
    private int typeFrom = -1;

    /**
     * Read by showComplete to pick the head builder and passed to showItem. The default -1 selects
     * the cleanup head.
     */
    public void setTypeFrom(int typeFrom) {
        this.typeFrom = typeFrom;
    }

    private String mCleanedUnit;

    private String mCleanedValue;


    /**
     * The unit follows the value in the junk size title and in the boost HTML title.
     */
    public void setmCleanedUnit(String mCleanedUnit) {
        this.mCleanedUnit = mCleanedUnit;
    }

    /**
     * Must be non-empty when the junk size title is built, since its first character locates the
     * coloured span.
     */
    public void setmCleanedValue(String mCleanedValue) {
        this.mCleanedValue = mCleanedValue;
    }

    private String romValue;
    private String romUnit;

    private String ramValue;
    private String ramUnit;

    private String mBoostInfo;

    /**
     * romValue, romUnit, ramValue and ramUnit are checked for emptiness by initHeadItem. All four
     * must be present for the size title to appear without scan info.
     */
    public void setRomValue(String romValue){
        this.romValue = romValue;
    }

    public void setRomUnit(String unit){
        this.romUnit = unit;
    }


    public void setRamValue(String ramValue) {
        this.ramValue = ramValue;
    }

    public void setRamUnit(String ramUnit) {
        this.ramUnit = ramUnit;
    }

    public interface OnButtonClickListener {
        void onButtonClick();
    }


    /**
     * Used as the head description in the boost case when non-empty.
     */
    public void setBoostInfo(String info){
        this.mBoostInfo = info;
    }


    /**
     * True makes the save-power head show the can-save title with colons split into lines. False
     * shows the coloured standby title with its description.
     */
    public void setIsBestStater(boolean isBest){
        mIsBestState = isBest;
    }

    /**
     * Converted to hours and minutes only when the save-power head is built.
     */
    public void setSaveStandbyTime(long time){
        mSaveStandbyTime = time;
    }

}
