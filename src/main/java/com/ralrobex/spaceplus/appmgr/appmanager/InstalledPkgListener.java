/*
 * Callback contract for installed-package scans, registered through AppManagerProxy. It reports
 * base info for the list, size-info progress, full completion, and single installs or uninstalls.
 */
package com.ralrobex.spaceplus.appmgr.appmanager;

import com.ralrobex.spaceplus.appmgr.appmanager.bean.InstalledPackageInfo;

import java.util.List;

/**
 * 已安应用回调的监听类
 */
public interface InstalledPkgListener {

    void onBaseInfoFinished(List<InstalledPackageInfo> installedPkgs);

    void onGetAppSizeInfo();

    /**
     * 当所有包的信息（包括size、命令行启包等）都扫描完毕
     */
    void onAllComplete();

    /**
     * 新包安装完成,这里如果是sd上新装的应用，只返回基础信息，不包括相关的size，命令行启动等等
     */
    void onNewPackageInstalled(InstalledPackageInfo installedPkg);

    /**
     * 删除一个包，并把它返回
     */
    void onPackageUninstalled(InstalledPackageInfo rmPkg);

}
