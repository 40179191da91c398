package com.selrorix.stat;

/**
 * recordCommonEvent sends these constant names as event keys, so renaming a constant changes the
 * reported key.
 */
public enum SelrorixThemeStatisticsEvent {
    //预览主题
    preview_theme,
    //下载主题
    download_theme,
    //使用主题
    use_theme,
    //启动 Launcher
    launcher_start
}
