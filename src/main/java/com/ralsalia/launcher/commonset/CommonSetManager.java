/*
 * A lazily created singleton that owns a list of feature modules and looks them up by numeric ID.
 * The search module has ID 0 and the recommend module ID 1. The constructor registers the search,
 * recommend and feedback modules in that order. The shared Context is static and set separately
 * through init, so it is independent of when the instance is created. setReport installs a
 * reporter globally and then asks every registered module to report.
 */
package com.ralsalia.launcher.commonset;

import android.content.Context;
import android.view.View;

import com.ralsalia.launcher.commonset.module.IModule;
import com.ralsalia.launcher.commonset.module.IRecommendModule;
import com.ralsalia.launcher.commonset.module.ISearchModule;
import com.ralsalia.launcher.commonset.module.feedback.FeedBackModule;
import com.ralsalia.launcher.commonset.module.recommend.RecommendModule;
import com.ralsalia.launcher.commonset.module.search.SearchNotification;
import com.ralsalia.launcher.commonset.report.IReport;
import com.ralsalia.launcher.commonset.report.ReportManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Common set manager
 *
 */
public class CommonSetManager {

    /**
     * Volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a half-built instance.
     */
    private static volatile CommonSetManager sInstance;

    /**
     * Stays null until init is called, so getContext returns null before that.
     */
    private static volatile Context mContext;

    private List<IModule> modules = new ArrayList<IModule>();

    /**
     * Registration order matters: if two modules share an ID, addModule keeps the first one and
     * drops the later one.
     */
    private CommonSetManager() {
        addModule(new SearchNotification());
        addModule(new RecommendModule());
        addModule(new FeedBackModule());
    }

    public static CommonSetManager getInstance() {
        if (sInstance == null) {
            synchronized (CommonSetManager.class) {
                if (sInstance == null) {
                    sInstance = new CommonSetManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 保存上下文, 供{@link CommonSetManager#getContext()}返回
     *
     * @param context 上下文
     */

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * 添加模块, 已有相同ID的模块时忽略
     * @param module 模块
     */
    public void addModule(IModule module) {
        if (module == null) {
            return;
        }
        // A linear scan of the list, with no locking, so adding modules from several threads at
        // once is not guarded.
        for(IModule m : modules) {
            if((m.getModuleID() == module.getModuleID())){
                return;
            }
        }
        modules.add(module);
    }

    /**
     * 获取外层上下文
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 为FolderView提供推荐区域View
     */
    public View getFolderRecommendView() {
        // 1: 推荐模块ID
        IModule module = getModule(1);
        // Returns null both when no module has ID 1 and when that module does not implement
        // IRecommendModule.
        if(module != null && module instanceof IRecommendModule) {
            return ((IRecommendModule) module).getFolderRecommendView();
        }
        return null;
    }

    public IModule getModule(int id) {
        // Returns the first module whose ID matches; addModule's duplicate check means there is at
        // most one.
        for(IModule module : modules) {
            if(module.getModuleID() == id) {
                return module;
            }
        }
        return null;
    }

    /**
     * 设置上报接口, 并通知各模块上报
     * @param report 上报接口
     */
    public void setReport(IReport report) {
        // The reporter is set before the loop so that each module's report call can already reach
        // it.
        ReportManager.getInstance().setReport(report);
        for (IModule m : modules) {
            m.report();
        }
    }

    /**
     * 设置搜素框可见性
     * @param visible true or false
     */
    public void setSearchNotificationVisible(boolean visible) {
        // 0: 搜索模块ID
        IModule module = getModule(0);
        // Unlike getFolderRecommendView, a missing or wrongly typed search module is an error
        // here, not a silent no-op.
        if (module != null && module instanceof ISearchModule) {
            ((ISearchModule) module).setSearchNotificationVisible(visible);
        } else {
            throw new IllegalStateException("Make sure had addModule(searchnotification)");
        }
    }

}
