/*
 * Drives the two round buttons on this screen: one shows a memory-boost percentage and the other a
 * junk-file size, each with an animated count-up and a color tier. init starts a boost scan at
 * once and a junk scan 10 s later, and onShowScreen repeats both scans, each skipped within 80 s
 * of the last one or while a result is already held. Boost results come from BoostExtra's callback
 * into setBoost. Junk results come from TrashFileManager's endScanTrashFile into setJunk, which
 * also caches the size in the static JunkActivity.mGarbageSize that the other methods read. Clicks
 * either open the junk screen, after a storage-permission check, or run the rocket animation and
 * then open the boost result screen.
 */
package com.ralsadex.mie.launcher.lscreen.view.clean;

import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.spaceplus.boost.CleanMaster;
import com.ralrobex.spaceplus.boost.engine.data.ProcessModel;
import com.ralrobex.spaceplus.boost.view.rocket.ProcessKillAnim;
import com.ralrobex.spaceplus.boost.view.rocket.RocketAnimatorView;
import com.ralrobex.spaceplus.junk.JunkActivity;
import com.ralrobex.spaceplus.junk.TrashFileManager;
import com.ralrobex.spaceplus.setting.recommend.RecommendManager;
import com.ralrobex.spaceplus.util.PermitUtil;
import com.extrasupport.boost.BoostExtra;
import com.ralsadex.support.lscreen.module.clean.boost.ScanBoostCallback;
import com.extrasupport.junk.JunkExtra;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.base.LScreenContainer;
import com.ralsadex.mie.launcher.lscreen.hook.AMSUtil;
import com.ralsadex.mie.launcher.lscreen.module.AbstractScreenView;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;
import com.ralsadex.mie.launcher.lscreen.statistics.EventGenerator;
import com.ralsadex.mie.launcher.lscreen.statistics.StatisticManager;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.ui.PermissionRequestActivity;
import com.ralsadex.mie.launcher.lscreen.utils.ToastHelper;
import com.ralsadex.support.lscreen.module.clean.view.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 负责加速、清理、杀毒等界面逻辑
 */

public class CleanView extends AbstractScreenView implements TrashFileManager.ITrashFileListener , Keepable{
    private static final String TAG = "CleanView";

    /////// UI
    private CircleImageView ivBoost;
    private CircleImageView ivJunk;
    private TextView tvBoost, tvJunk;
    /**
     * Last boost percentage shown; 0 means nothing to boost. It blocks doScanBoost from
     * rescanning, makes setBoost skip a repeated value, and makes clickBoost show a toast instead
     * of boosting.
     */
    private int mSpeed = 0;

    /////// 扫描垃圾
    private TrashFileManager mTrashFileManager;

    /////// 最小间隔时间，超过重新扫描  80秒
    private long mLastScanBoostTime;
    private long mLastScanJunkTime;
    /**
     * 80,000 ms; a scan runs only when more than this has passed since the matching timestamp
     * above, which starts at 0 so the first scan always passes the time test.
     */
    private final long NEXTSCAN_TIME = 80 * 1000;

    private TextView tvJunkNum;
    private TextView tvTitleJunkNum;
    LinearLayout rl;
    /**
     * Set once in getContentView from an unconstrained measure and returned by getHeight.
     */
    private int height;

    ///// 垃圾对应颜色
    private final static int JUNK_SIZE_LEVE = 350; // MB,垃圾大小 不小于350M 为垃圾很多 小于350M为 有垃圾 等于0 为手机很干净

    private Handler handler;

    /**
     * Bytes estimated in setBoost and handed to the boost result screen when the rocket closes,
     * then reset to 0.
     */
    private long realseSize;

    /********** 一键加速及杀进程动画 **********/
    RocketAnimatorView rocketAnimatorView;
    private ProcessKillAnim.RocketCloseCallback rocketCloseCallback;
    private List<ProcessModel> list = new ArrayList<>();
    private RelativeLayout ivTitleClean;


    private AnimationDrawable animationDrawable;

    private int mProtectNum;
    /**
     * true表示加速过
     */
    public static boolean sDoBoostRecord = false;

    public CleanView(LScreenContainer viewContainer) {
        super(viewContainer);
    }

    @Override
    protected View getContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_clean, null);
        // Measured right after inflation, before any layout pass; getHeight returns this stored value,
        // not the height applied by setHeight.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        this.height = view.getMeasuredHeight();
        return view;
    }

    @Override
    protected void initViews(View rootView) {
        // These three views are looked up in the screen view held by LScreenManager, not in
        // rootView, so that screen view must already exist when initViews runs.
        rocketAnimatorView = (RocketAnimatorView) LScreenManager.getInstance().getScreenView().findViewById(R.id.rocket_anim_view);
        tvJunkNum = (TextView) LScreenManager.getInstance().getScreenView().findViewById(R.id.tv_junk_num);
        ivTitleClean = (RelativeLayout) LScreenManager.getInstance().getScreenView().findViewById(R.id.Title_clean_btn);
        // Searched inside the title button, so this may be a different view from tvJunkNum even
        // though both use the same id.
        tvTitleJunkNum = (TextView) ivTitleClean.findViewById(R.id.tv_junk_num);

        // Must come after tvTitleJunkNum is assigned, since showCleanTips reads its visibility; it
        // uses the size cached by an earlier scan.
        showCleanTips(JunkActivity.mGarbageSize);
        // 初始设置
        ivTitleClean.setBackgroundResource(R.drawable.title_clean_def);
        ivBoost = (CircleImageView) rootView.findViewById(R.id.iv_speed);
        ivJunk = (CircleImageView) rootView.findViewById(R.id.iv_clean);
        tvBoost = (TextView) rootView.findViewById(R.id.tv_booast);
        tvJunk = (TextView) rootView.findViewById(R.id.tv_junk);
        ivBoost.setBackgroundResource(R.drawable.boost_default);
        ivJunk.setBackgroundResource(R.drawable.junk_none);
        ivBoost.setBorderColor(0xff79d878);
        ivJunk.setBorderColor(0xff79d878);

        ivJunk.setOnClickListener(this);
        ivBoost.setOnClickListener(this);
    }

    @Override
    public void init() {
        super.init();
        // Main-thread handler used by setJunk, setBoost and boost for their delayed animations.
        handler = new Handler(Looper.getMainLooper());
        mTrashFileManager = new TrashFileManager(getContext());
        mTrashFileManager.setmTrashFileListener(this);
        doScanBoost();
        //延迟10s扫描垃圾
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doScanJunk();
            }
        },10 * 1000);

    }

    private void showCleanTips(long junkSize) {
        // The size is in bytes, so the threshold is 51,200: 40,000 hides the title count and
        // 60,000 shows it, and showCleanTips(0) always hides it.
        if (junkSize >= 50 * 1024) {
            if (tvTitleJunkNum.getVisibility() == View.GONE)
                tvTitleJunkNum.setVisibility(View.VISIBLE);
        } else {
            if (tvTitleJunkNum.getVisibility() == View.VISIBLE)
                tvTitleJunkNum.setVisibility(View.GONE);
        }
    }


    /**
     * 判断设置垃圾 大小的内存是KB还是MB
     *
     * @param junkSize 单位是B
     */
    private void setJunk(final long junkSize) {
        // Zero resets the button to its clean state; if the cache was already 0 it returns before
        // restarting the background animation.
        if (junkSize == 0) {
            tvJunk.setText(tvJunk.getResources().getString(R.string.junk_done));
            ivJunk.setBackgroundResource(R.drawable.junk_none);
            ivJunk.setBorderColor(0xff79d878);
            tvJunk.setTextColor(0xffffffff);
            if (junkSize == JunkActivity.mGarbageSize) {
                return;
            }
        } else {
            // The count-up runs only when the size differs from the cached one, so showing a
            // cached value again does not replay it.
            if (JunkActivity.mGarbageSize != junkSize) {
                //小于1M的垃圾
                if (junkSize < 1024 * 1024) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Integer division truncates: 700,000 bytes counts up to 683 KB.
                            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, (int) (junkSize / 1024));
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    int v = (int) valueAnimator.getAnimatedValue();
                                    tvJunk.setText(v + "KB");
                                }
                            });
                            valueAnimator.setInterpolator(new DecelerateInterpolator());
                            valueAnimator.setDuration(2000);
                            valueAnimator.start();
                        }
                    }, 1500);

                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 1,500,000 bytes is at least 1,048,576, so it takes this branch and
                            // counts up to 1 M.
                            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, (int) (junkSize / (1024 * 1024)));
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    int v = (int) valueAnimator.getAnimatedValue();
                                    tvJunk.setText(v + "M");
                                }
                            });
                            valueAnimator.setInterpolator(new DecelerateInterpolator());
                            valueAnimator.setDuration(2000);
                            valueAnimator.start();
                        }
                    }, 1500);
                }
            }
            // Tiers use whole MiB: 400 MiB is 419,430,400 bytes, 400 ≥ 350, so it gets the second
            // tier; 100 MiB gets the first.
            if (0 < junkSize && (junkSize / (1024 * 1024)) < JUNK_SIZE_LEVE) {
                // When the size equals the cache, the icon is already correct, so it returns
                // before changing the background or starting its animation.
                if (junkSize == JunkActivity.mGarbageSize) {
                    return;
                }
                ivJunk.setBackgroundResource(R.drawable.junk_litter);
                ivJunk.setBorderColor(0xffffc231);
                tvJunk.setTextColor(0xffffc231);
            } else if ((junkSize / (1024 * 1024)) >= JUNK_SIZE_LEVE) {
                if (junkSize == JunkActivity.mGarbageSize) {
                    return;
                }
                ivJunk.setBackgroundResource(R.drawable.junk_much);
                ivJunk.setBorderColor(0xfffb644e);
                tvJunk.setTextColor(0xfffb644e);
            }
            showCleanTips(junkSize);
        }
        //开始动画播放
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after the background set above. The cast needs that background
                // to be an AnimationDrawable.
                animationDrawable = (AnimationDrawable) ivJunk.getBackground();
                animationDrawable.start();
            }
        });
        // Updated last because every comparison above must see the previous size.
        JunkActivity.mGarbageSize = junkSize;
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void doneRefresh() {
        super.doneRefresh();
    }

    @Override
    public void onShowScreen() {
        NLog.i(TAG,"onShowScreen");

        super.onShowScreen();
        Handler handler = new Handler(Looper.getMainLooper());
        // Both scans are posted to the main looper; each one decides for itself whether to rescan
        // or reuse the cached result.
        handler.post(new Runnable() {
            @Override
            public void run() {
                doScanBoost();
                doScanJunk();
            }
        });
    }

    /********** 扫描垃圾 **********/
    private void doScanJunk() {
        // Rescans only when the cache is 0 and 80 s have passed. Otherwise the cached size is
        // shown again, and setJunk returns early for an unchanged nonzero value.
        if (System.currentTimeMillis() - mLastScanJunkTime > NEXTSCAN_TIME && JunkActivity.mGarbageSize == 0) {
            mLastScanJunkTime = System.currentTimeMillis();
            mTrashFileManager.startScanFile();
        } else {
            setJunk(JunkActivity.mGarbageSize);
        }
    }

    /********** 显示加速结果 **********/
    private void setBoost(final int speed) {
        if (speed > 0) {
            // A repeated percentage is ignored so the animation does not replay on every scan.
            if (mSpeed == speed) {
                return;
            }
            mSpeed = speed;
            long totalMemSize = CleanMaster.getTotalMemSize(getContext());
            // The product is truncated to long before scaling: a total of 4000 gives 4000 × 0.025
            // = 100, then 100 × 1,048,576 = 104,857,600.
            realseSize = (long) (totalMemSize * 0.05f * 0.5f) * 1024L * 1024L;
            ivBoost.setBackgroundResource(R.drawable.boosting);
            ivBoost.setBorderColor(0xfffb644e);
            //开始动画播放
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    animationDrawable = (AnimationDrawable) ivBoost.getBackground();
                    animationDrawable.start();
                }
            });

            tvBoost.setTextColor(0xfffb644e);
            //跳动
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(0, speed);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            int v = (int) valueAnimator.getAnimatedValue();
                            tvBoost.setText(v + "%");
                        }
                    });
                    valueAnimator.setInterpolator(new DecelerateInterpolator());
                    valueAnimator.setDuration(2000);
                    valueAnimator.start();
                }
            }, 1500);
        } else {
            // Zero or less resets the percentage and restores the default look and label.
            mSpeed = 0;
            tvBoost.setTextColor(0xffffffff);
            ivBoost.setBorderColor(0xff79d878);
            ivBoost.setBackgroundResource(R.drawable.boost_default);
            tvBoost.setText(R.string.faster);
        }
    }

    private void preScanJunk(boolean force) {
    }


    /**
     * 扫描 加速
     */
    private void doScanBoost() {
        // Skipped while a percentage is held or within 80 s of the last scan; boost() also sets
        // this timestamp, so showing the screen just after a boost does not rescan.
        if (System.currentTimeMillis() - mLastScanBoostTime > NEXTSCAN_TIME && mSpeed == 0) {
            mLastScanBoostTime = System.currentTimeMillis();
            BoostExtra.preScan(AMSUtil.getApplicationContext(), new ScanBoostCallback() {
                @Override
                public void onScanFinish(List<ProcessModel> list) {
                    runUITask(new Runnable() {
                        @Override
                        public void run() {
                            setBoost(BoostExtra.getSpeed());
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onHideScreen() {
        super.onHideScreen();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Both statistic flags are set for any click on this view, before dispatching by id.
        StatisticManager.isCleanerClick = true;
        StatisticManager.isCleanerClickOnPause = true;
        int id = v.getId();
        if (id == R.id.iv_speed) {
            clickBoost();
        } else if (id == R.id.iv_clean) {
            clickJunk();
        }
    }

    /********** 点击杀毒 **********/
    private void clickAntivirus() {
    }

    /********** 点击清理 **********/
    private void clickJunk() {
        // Float MiB used only for the event labels, for example 1,572,864 bytes gives "1.5M".
        float junkMb = JunkActivity.mGarbageSize / (1024f * 1024f);
        if (JunkActivity.mGarbageSize == 0) {
            ToastHelper.showRealToast(AMSUtil.getApplicationContext(), R.string.hasCleaned);
            StatisticManager.onEvent(EventGenerator.genCleanEvent("1", "3", junkMb + "M", "2", "1"));
        } else {
            // Uses a strict float comparison, unlike setJunk's whole-MiB ≥ test, so exactly 350
            // MiB is tiered differently in the two methods.
            if (junkMb > JUNK_SIZE_LEVE) {
                StatisticManager.onEvent(EventGenerator.genCleanEvent("1", "1", junkMb + "M", "2", "1"));
            } else {
                StatisticManager.onEvent(EventGenerator.genCleanEvent("1", "2", junkMb + "M", "2", "1"));
            }
            //检测是否有存储权限，没有则申请
            if (!PermitUtil.hasSdPermit()) {
                PermissionRequestActivity.launch(getContext());
            } else {//有权限直接跳转
                JunkExtra.startJunkActivity(getContext());
                showCleanTips(0);
            }
            // Resetting the timestamp holds off the next junk rescan for 80 s after any click with
            // junk present.
            mLastScanJunkTime = System.currentTimeMillis();
        }
        StatisticManager.onEvent(EventGenerator.genClickEvent("72"));
    }

    /********** 点击加速 **********/
    private void clickBoost() {
        if (mSpeed == 0) { // 无需加速时提示已是最佳状态toast,不跳转到加速页面
            ToastHelper.showRealToast(AMSUtil.getApplicationContext(), R.string.result_junk_boost_best_state);
            StatisticManager.onEvent(EventGenerator.genCleanEvent("2", "3", mSpeed + "%", "2", "1"));
        } else {
            StatisticManager.onEvent(EventGenerator.genCleanEvent("2", "2", mSpeed + "%", "2", "1"));
            // Called only when a boost really runs, before the rocket animation starts.
            RecommendManager.getInstance().notifyManager(3);
            boost();
            sDoBoostRecord = true;
        }
        StatisticManager.onEvent(EventGenerator.genClickEvent("71"));
    }

    private void boost() {
        // Stamped before the boost so doScanBoost will not rescan for 80 s.
        mLastScanBoostTime = System.currentTimeMillis();
        CleanMaster.getInstance(getContext()).cleanMaster(null);
        rocketAnimatorView.setVisibility(View.VISIBLE);
        rocketAnimatorView.invalidate();
        rocketCloseCallback = new ProcessKillAnim.RocketCloseCallback() {
            @Override
            public void onRocketClose(
                    boolean anim,
                    Object data) {
                // Must run before the reset below, since it reads the current realseSize and
                // mSpeed.
                BoostExtra.startBoostActivityResult(getContext(), true, realseSize, mSpeed);
                mSpeed = 0;
                realseSize = 0;
                ivBoost.setBorderColor(0xff79d878);
                ivBoost.setBackgroundResource(R.drawable.boost_default);
                tvBoost.setText(R.string.faster);
                tvBoost.setTextColor(0xffffffff);
                // The rocket view is hidden 1.5 s after the button has already been reset.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rocketAnimatorView.setVisibility(View.GONE);
                    }
                },1500);
            }
        };
        rocketAnimatorView.startRocket(false, rocketCloseCallback, 0, true, 2000);
    }

    public void setHeight(int height) {
        // Looked up lazily in the screen view. Its parent must be a LinearLayout for the
        // LayoutParams cast.
        if(rl == null) {
            rl = (LinearLayout) LScreenManager.getInstance().getScreenView().findViewById(R.id.rl_clean_layout);
        }
        // The width is always forced to MATCH_PARENT; only the height comes from the caller.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        rl.setLayoutParams(layoutParams);
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void startScanTrashFile() {
    }

    @Override
    public void cancelScanTrashFile() {
    }

    @Override
    public void isScanningTrashFile(File file) {
    }

    @Override
    public void scanTrashFileProgress(long trashfileSize, long totalFileSize) {

    }

    @Override
    public void endScanTrashFile(final long totalFileSize) {
        // setJunk changes views, so the result is posted to the main looper whatever thread
        // reports it.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                setJunk(totalFileSize);
            }
        });
    }

    @Override
    public void startDeleteTrashFile() {
    }

    @Override
    public void cancelDeleteTrashFile() {
    }

    @Override
    public void isDeletingTrashFile(File file) {
    }

    @Override
    public void deleteTrashFileProgress(long deletedSize, long totalSize) {

    }

    @Override
    public void endDeleteTrashFile(long deletedSize) {
    }

    @Override
    public void stopScaningTrashFile(long trashfileSize) {
    }
}
