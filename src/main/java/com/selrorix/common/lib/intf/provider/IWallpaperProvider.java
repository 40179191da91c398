/*
 * Contract for the live wallpaper module. It covers first-run handling, loading resources from a
 * path, and choosing and creating the engine for a WallpaperService. It also tracks a preview id
 * and a changed flag that callers set and read back.
 */
package com.selrorix.common.lib.intf.provider;

import android.service.wallpaper.WallpaperService;

import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.ActionMarker;
import app.protocol.WallpaperEngineType;
import app.protocol.ServerTask;

public interface IWallpaperProvider extends IModuleProvider{

    boolean handleFirstRun();

	void loadRes(String path);

	WallpaperEngineType getWallpaperEngine();

	WallpaperService.Engine createWallpaperEngine(WallpaperService Service);

	ActionMarker getPositionAndRectAdjustment();

	String getWallpaperServiceName();
	
	String getWallpaperPreviewId();
	
	void setWallpaperPreviewId(String wallpaperPreviewId);
	
	boolean isLiveWallpaperInPreviewMode();

	boolean isLiveWallpaperChanged();

	void setLiveWallPaperChanged(boolean liveWallPaperChanged);

	void onConfirmCurrentPaperId(String wallpaperId);

	ServerTask getResourcePackageWallpaperToDBTask(String skipId);
}
