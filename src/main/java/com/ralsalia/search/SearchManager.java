/*
 * Sets up the search process once. It initialises SearchSDK, routes search reports to
 * ReportManager, themes search icons with the launcher's current theme, initialises
 * LauncherSetting and routes settings reports into SearchReportManager. Settings events therefore
 * pass through SearchReportManager, whose reporter is set earlier in this method.
 */
package com.ralsalia.search;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ralsadex.com.launcherthemeinterface.ILauncherTheme;
import com.ralsadex.launcherpro.search.SearchSDK;
import com.ralsadex.launcherpro.search.report.ISearchReport;
import com.ralsadex.launcherpro.search.report.SearchReportManager;
import com.ralsadex.launcherpro.search.theme.ThemeTools;
import com.ralsadex.settings.LauncherSetting;
import com.ralsadex.settings.report.ISettingsReport;
import com.ralsadex.settings.report.SettingsReportManager;
import com.ralsalia.launcher.ChangeThemeManager;
import com.ralsalia.report.ReportManager;

import java.util.HashMap;

public class SearchManager {

   public static void initSearchProcessEnv(final Context context){
       // Keeps the application context that the shared search view is built with.
       SearchSDK.getInstance().init(context);
       //上报统计
       SearchReportManager.getInstance().setSearchPeport(new ISearchReport() {
           @Override
           public void onEvent(String event, HashMap<String, String> map) {
               // ReportManager drops these events until its own init has run.
               ReportManager.getInstance().onEvent(event,map);
           }

           @Override
           public void onEvent(String event) {
               ReportManager.getInstance().onEvent(event);
           }
       });
       SearchSDK.getInstance().setThemeTools(new ThemeTools() {
           @Override
           public Drawable createIcon(ComponentName appKey, Drawable iconOrigin){
               // The theme is looked up on every icon request, so icons made after a theme change
               // use the new theme. With no theme loaded, the original icon is returned unchanged.
               ILauncherTheme launcherTheme = ChangeThemeManager.getInstance(context.getApplicationContext()).sILauncherTheme;
               if (launcherTheme != null){
                   return launcherTheme.getDrawableIcon(iconOrigin,appKey);
               }else {
                   return iconOrigin;
               }

           }
       });

       LauncherSetting.init(context);
       // Settings events go to SearchReportManager, so they follow the search reporting path set
       // above instead of calling ReportManager directly.
       SettingsReportManager.getInstance().setSearchPeport(new ISettingsReport() {
           @Override
           public void onEvent(String event, HashMap<String, String> map) {
               SearchReportManager.getInstance().onEvent(event,map);
           }

           @Override
           public void onEvent(String event) {
               SearchReportManager.getInstance().onEvent(event);
           }

           @Override
           public void onEvent(String event, String value) {
               // The string-value form matches ReportManager's onEvent(eventId, tag) shape.
               SearchReportManager.getInstance().onEvent(event,value);
           }
       });
    }
}
