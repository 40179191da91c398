/*
 * Records theme-store and wallpaper user actions as analytics events through static helpers that
 * call StatisticsApi. Each helper does one of two things. It either fires a fixed event name with
 * no parameters, or it checks its string arguments and builds a parameter map. In the second case
 * it returns early without logging when a required string is empty and swaps in a constant default
 * for an optional one. It then takes a map from StatisticsParams.getParams, adds labelled entries
 * through put, and sends that map with the event name. The class holds no mutable state, so
 * helpers can be called in any order.
 */
package com.ralsadex.tw.core.common.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.core.common.StatisticsApi;

import java.util.HashMap;
import java.util.Map;

public class StatisticsMethod implements NoNeedProguard {
    /**
     * Fallback value for wallpaper_author when a wallpaper download helper gets an empty author,
     * so that entry is still present instead of being dropped by put.
     */
    private static final String DEFAULT_AUTHOR = "hawk";
    /**
     * Fallback for theme_store_push_info when a push helper gets an empty push source; the push
     * helpers still log the event rather than skip it in that case.
     */
    private static final String DEFAULT_PUSH_INFO = "push";

    /**
     * Guarded insert used by every parameterised helper: a null map, or an empty or null key or
     * value, is ignored silently. The caller sends its event afterwards either way, so a skipped
     * put shows up as a missing parameter, not a missing event.
     */
    public static void put(Map<String, String> map, String key, String value) {
        if (map == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
            return;
        map.put(key, value);
    }

    /**
     * The name is the only required field; if it is empty, nothing is logged. The 1 given to
     * getParams equals the number of entries put below, and each helper follows this pattern,
     * passing the count of entries it then adds.
     */
    public static void countThemeDetailBrowse(Context context, String name) {
        if (TextUtils.isEmpty(name))
            return;
        Map<String, String> map = StatisticsParams.getParams(1);
        put(map, "theme_store_theme_name", name);
        StatisticsApi.onEvent(context, "theme_store_theme_detail_browse_count", map);
    }

    /**
     * Requires a non-empty banner id; the id is the event's single parameter.
     */
    public static void countBannerDownload(Context context, String id) {
        if (TextUtils.isEmpty(id))
            return;
        Map<String, String> map = StatisticsParams.getParams(1);
        put(map, "theme_store_banner_id", id);
        StatisticsApi.onEvent(context, "theme_store_banner_download_count", map);
    }

    /**
     * Parameterless overload that sends a bare click event; the four-argument overload below sends
     * a different event carrying location and id.
     */
    public static void countBannerClick(Context context) {
        StatisticsApi.onEvent(context, "theme_store_banner_click");
    }

    // type: 0 = latest, 1 = featured, 2 = banner
    public static void countBannerClick(Context context, int type, int location, String id) {
        // The key stays empty for any type other than 0, 1 or 2, and the guard below then returns
        // without logging. Example: type 1 with location 3 gives "Featured_3", while type 5 with
        // any location logs nothing.
        String key = "";
        if (type == 0) {
            key = "Latest_" + location;
        }
        if (1 == type) {
            key = "Featured_" + location;
        }
        if (2 == type) {
            key = "Banner_" + location;
        }

        // This check comes after the key is built, so either an unknown type or a missing id
        // suppresses the event.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(id))
            return;
        // The label built above, such as "Banner_2", is the value of
        // theme_store_banner_location_count, and the id goes under the same key that
        // countBannerDownload uses.
        Map<String, String> map = StatisticsParams.getParams(2);
        put(map, "theme_store_banner_location_count", key);
        put(map, "theme_store_banner_id", id);
        StatisticsApi.onEvent(context, "theme_store_banner_location_click_count", map);
    }

    /**
     * Name and id are both required; if either is empty, the event is cancelled.
     */
    public static void countDownload(Context context, String name, String id) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id))
            return;
        Map<String, String> map = StatisticsParams.getParams(2);
        put(map, "theme_store_theme_name", name);
        put(map, "theme_store_theme_id", id);
        StatisticsApi.onEvent(context, "theme_store_theme_download_count", map);
    }

    /**
     * Uses its own key, theme_store_online_theme_name, rather than the theme_store_theme_name key
     * of the detail and download events.
     */
    public static void countOnlineThemeClick(Context context, String name) {
        if (TextUtils.isEmpty(name))
            return;
        Map<String, String> map = StatisticsParams.getParams(1);
        put(map, "theme_store_online_theme_name", name);
        StatisticsApi.onEvent(context, "theme_store_online_theme_click", map);
    }

    /**
     * Name and id are required, but pushInfo is optional: an empty value becomes DEFAULT_PUSH_INFO
     * instead of aborting, so every logged push event has a push-source entry.
     */
    public static void countThemePushInfo(Context context, String pushInfo, String name, String id) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id))
            return;
        if (TextUtils.isEmpty(pushInfo))
            pushInfo = DEFAULT_PUSH_INFO;
        Map<String, String> map = StatisticsParams.getParams(3);
        put(map, "theme_store_push_info", pushInfo);
        put(map, "theme_store_theme_name", name);
        put(map, "theme_store_theme_id", id);
        StatisticsApi.onEvent(context, "theme_store_push_info_theme_detail_count", map);
    }

    /**
     * Same arguments, validation, defaults and keys as countThemePushInfo; only the event name
     * differs.
     */
    public static void countPushThemeDownloadInfo(Context context, String pushInfo, String name, String id) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id))
            return;
        if (TextUtils.isEmpty(pushInfo))
            pushInfo = DEFAULT_PUSH_INFO;
        Map<String, String> map = StatisticsParams.getParams(3);
        put(map, "theme_store_push_info", pushInfo);
        put(map, "theme_store_theme_name", name);
        put(map, "theme_store_theme_id", id);
        StatisticsApi.onEvent(context, "theme_store_push_info_theme_download_count", map);
    }

    /**
     * This helper and the ones that follow, up to countWallpaperTopicsClick, take only a Context,
     * do no validation and send a fixed event name with no parameter map.
     */
    public static void countShare(Context context) {
        StatisticsApi.onEvent(context, "theme_store_theme_detail_share");
    }

    public static void countShareShow(Context context) {
        StatisticsApi.onEvent(context, "theme_store_share_show_all_count");
    }

    public static void countShareClick(Context context) {
        StatisticsApi.onEvent(context, "theme_store_share_click_count");
    }

    /**
     * Sends no theme details; countDownload is the helper that records the downloaded theme's name
     * and id.
     */
    public static void countDownloadButtonClick(Context context) {
        StatisticsApi.onEvent(context, "theme_store_theme_download_all_count");
    }

    /**
     * Applying a theme is split into a success event here and a failure event below, so the caller
     * picks the helper by result.
     */
    public static void countApplyThemeSuccess(Context context) {
        StatisticsApi.onEvent(context, "theme_store_theme_apply_success");
    }

    public static void countApplyThemeFail(Context context) {
        StatisticsApi.onEvent(context, "theme_store_theme_apply_fail");
    }

    public static void countPauseClick(Context context) {
        StatisticsApi.onEvent(context, "theme_store_theme_pause_count");
    }

    /**
     * The download manager helpers from here through countDownloadManagerPause each map one screen
     * action to its own event name.
     */
    public static void countDownloadManagerClick(Context context) {
        StatisticsApi.onEvent(context, "theme_store_download_manager_count");
    }

    public static void countDownloadManagerCancel(Context context) {
        StatisticsApi.onEvent(context, "theme_store_download_manager_cancel");
    }

    public static void countDownloadManagerSelectAll(Context context) {
        StatisticsApi.onEvent(context, "theme_store_download_manager_select_all");
    }

    public static void countDownloadManagerDelete(Context context) {
        StatisticsApi.onEvent(context, "theme_store_download_manager_delete");
    }

    public static void countDownloadManagerBatchDelete(Context context) {
        StatisticsApi.onEvent(context, "theme_store_download_manager_batch_delete");
    }

    public static void countDownloadManagerStart(Context context) {
        StatisticsApi.onEvent(context, "theme_store_download_manager_download_start");
    }

    public static void countDownloadManagerPause(Context context) {
        StatisticsApi.onEvent(context, "theme_store_download_manager_download_pause");
    }

    /**
     * The local gallery helpers that follow cover themes and wallpapers separately, each with its
     * own event name.
     */
    public static void countLocalGallery(Context context) {
        StatisticsApi.onEvent(context, "theme_store_local_gallery_click_count");
    }

    public static void countLocalThemeUpdate(Context context) {
        StatisticsApi.onEvent(context, "theme_store_local_theme_update_count");
    }

    public static void countLocalThumbnailClick(Context context) {
        StatisticsApi.onEvent(context, "theme_store_local_theme_thumbnail_click");
    }

    public static void countLocalThemeLongClick(Context context) {
        StatisticsApi.onEvent(context, "theme_store_local_theme_long_click_count");
    }

    public static void countLocalThemeSelectAll(Context context) {
        StatisticsApi.onEvent(context, "theme_store_local_theme_select_all_count");
    }

    public static void countLocalThemeBatchDelete(Context context) {
        StatisticsApi.onEvent(context, "theme_store_local_theme_batch_delete_count");
    }

    public static void countLocalThemeCancel(Context context) {
        StatisticsApi.onEvent(context, "theme_store_local_theme_cancel_count");
    }

    public static void countLocalWallpaperLongClick(Context context) {
        StatisticsApi.onEvent(context, "theme_store_local_wallpaper_long_click_count");
    }

    public static void countLocalWallpaperBatchDelete(Context context) {
        StatisticsApi.onEvent(context, "theme_store_local_wallpaper_batch_delete_count");
    }

    public static void countLocalThemeAllClick(Context context) {
        StatisticsApi.onEvent(context, "theme_store_local_theme_all_count");
    }

    public static void countLocalWallpaperAllClick(Context context) {
        StatisticsApi.onEvent(context, "theme_store_local_wallpaper_all_count");
    }

    /**
     * Featured, classify and topics taps each count under a separate event with no item detail;
     * the item helpers further down carry name and id.
     */
    public static void countWallpaperFeaturedClick(Context context) {
        StatisticsApi.onEvent(context, "theme_store_wallpaper_featured_count");
    }

    public static void countWallpaperClassifyClick(Context context) {
        StatisticsApi.onEvent(context, "theme_store_wallpaper_classify_count");
    }

    public static void countWallpaperTopicsClick(Context context) {
        StatisticsApi.onEvent(context, "theme_store_wallpaper_topics_count");
    }

    /**
     * This push classify helper and the topics helper below send through onPushEvent. Every other
     * parameterised helper in the class uses onEvent.
     */
    public static void countPushWallpaperClassifyInfo(Context context, String pushInfo, String name, String id) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id))
            return;
        if (TextUtils.isEmpty(pushInfo))
            pushInfo = DEFAULT_PUSH_INFO;
        Map<String, String> map = StatisticsParams.getParams(3);
        put(map, "theme_store_push_info", pushInfo);
        put(map, "theme_store_wallpaper_classify_name", name);
        put(map, "theme_store_wallpaper_classify_id", id);
        StatisticsApi.onPushEvent(context, "theme_store_push_info_wallpaper_classify_count", map);
    }

    /**
     * Same shape as countPushWallpaperClassifyInfo, with topics keys and event name in place of
     * classify.
     */
    public static void countPushWallpaperTopicsInfo(Context context, String pushInfo, String name, String id) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id))
            return;
        if (TextUtils.isEmpty(pushInfo))
            pushInfo = DEFAULT_PUSH_INFO;
        Map<String, String> map = StatisticsParams.getParams(3);
        put(map, "theme_store_push_info", pushInfo);
        put(map, "theme_store_wallpaper_topics_name", name);
        put(map, "theme_store_wallpaper_topics_id", id);
        StatisticsApi.onPushEvent(context, "theme_store_push_info_wallpaper_topics_count", map);
    }

    /**
     * Id and name are required, while push source and author both fall back to defaults, so four
     * entries are always sent. This helper uses onEvent and the plain wallpaper_* keys shared with
     * countWallpaperDownload.
     */
    public static void countPushWallpaperDownloadInfo(Context context, String pushInfo, String name, String id, String author) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name))
            return;
        if (TextUtils.isEmpty(pushInfo))
            pushInfo = DEFAULT_PUSH_INFO;
        if (TextUtils.isEmpty(author)) {
            author = DEFAULT_AUTHOR;
        }
        Map<String, String> map = StatisticsParams.getParams(4);
        put(map, "theme_store_push_info", pushInfo);
        put(map, "wallpaper_name", name);
        put(map, "wallpaper_id", id);
        put(map, "wallpaper_author", author);
        StatisticsApi.onEvent(context, "theme_store_push_info_wallpaper_download_count", map);
    }

    /**
     * Name, id and classify are all required; unlike author in the download helpers, classify has
     * no default.
     */
    public static void countWallpaperBrowser(Context context, String name, String id, String classify) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id) || TextUtils.isEmpty(classify))
            return;
        Map<String, String> map = StatisticsParams.getParams(3);
        put(map, "wallpaper_name", name);
        put(map, "wallpaper_id", id);
        put(map, "wallpaper_classify", classify);
        StatisticsApi.onEvent(context, "theme_store_wallpaper_detail_browse_count", map);
    }

    /**
     * Author is optional and becomes DEFAULT_AUTHOR when empty, so four entries are always sent
     * once the required three are present.
     */
    public static void countWallpaperDownload(Context context, String name, String id, String classify, String author) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id) || TextUtils.isEmpty(classify))
            return;
        if (TextUtils.isEmpty(author)) {
            author = DEFAULT_AUTHOR;
        }
        Map<String, String> map = StatisticsParams.getParams(4);
        put(map, "wallpaper_name", name);
        put(map, "wallpaper_id", id);
        put(map, "wallpaper_classify", classify);
        put(map, "wallpaper_author", author);
        StatisticsApi.onEvent(context, "theme_store_wallpaper_download_count", map);
    }

    public static void countWallpaperShareClick(Context context) {
        StatisticsApi.onEvent(context, "theme_store_wallpaper_detail_share");
    }

    public static void countWallpaperDownloadButtonClick(Context context) {
        StatisticsApi.onEvent(context, "theme_store_wallpaper_download_all_count");
    }

    /**
     * The launch way string is logged as given; if it is empty, nothing is sent.
     */
    public static void countLaunchWay(Context context, String way) {
        if (TextUtils.isEmpty(way))
            return;
        Map<String, String> map = StatisticsParams.getParams(1);
        put(map, "launch_way", way);
        StatisticsApi.onEvent(context, "theme_store_launch_way_count", map);
    }

    /**
     * The arguments come as id then name, the reverse of countDownload; swapping them at a call
     * site would store the id under the name key without any error.
     */
    public static void countWallpaperClassifyItemClick(Context context, String id, String name) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id))
            return;
        Map<String, String> map = StatisticsParams.getParams(2);
        put(map, "theme_store_wallpaper_classify_name", name);
        put(map, "theme_store_wallpaper_classify_id", id);
        StatisticsApi.onEvent(context, "theme_store_wallpaper_classify_item_count", map);
    }

    /**
     * Same id-then-name argument order as the classify item helper, with topics keys.
     */
    public static void countWallpaperTopicsItemClick(Context context, String id, String name) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id))
            return;
        Map<String, String> map = StatisticsParams.getParams(2);
        put(map, "theme_store_wallpaper_topics_name", name);
        put(map, "theme_store_wallpaper_topics_id", id);
        StatisticsApi.onEvent(context, "theme_store_wallpaper_topics_item_count", map);
    }

    /**
     * Same id-then-name argument order and keys as countWallpaperClassifyItemClick, under a
     * download event name.
     */
    public static void countWallpaperClassifyDownload(Context context, String id, String name) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id))
            return;
        Map<String, String> map = StatisticsParams.getParams(2);
        put(map, "theme_store_wallpaper_classify_name", name);
        put(map, "theme_store_wallpaper_classify_id", id);
        StatisticsApi.onEvent(context, "theme_store_wallpaper_classify_item_download_count", map);
    }

    /**
     * Same id-then-name argument order and keys as countWallpaperTopicsItemClick, under a download
     * event name.
     */
    public static void countWallpaperTopicsDownload(Context context, String id, String name) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id))
            return;
        Map<String, String> map = StatisticsParams.getParams(2);
        put(map, "theme_store_wallpaper_topics_name", name);
        put(map, "theme_store_wallpaper_topics_id", id);
        StatisticsApi.onEvent(context, "theme_store_wallpaper_topics_item_download_count", map);
    }

    /**
     * Apply clicks and apply successes are counted separately for local and online wallpapers,
     * giving four distinct events across this helper and the next three.
     */
    public static void countApplyWallpaperLocalClick(Context context) {
        StatisticsApi.onEvent(context, "theme_store_wallpaper_apply_local_count");
    }

    public static void countApplyWallpaperOnlineClick(Context context) {
        StatisticsApi.onEvent(context, "theme_store_wallpaper_apply_online_count");
    }

    public static void countApplyWallpaperLocalSuccess(Context context) {
        StatisticsApi.onEvent(context, "theme_store_wallpaper_apply_local_success");
    }

    public static void countApplyWallpaperOnlineSuccess(Context context) {
        StatisticsApi.onEvent(context, "theme_store_wallpaper_apply_online_success");
    }

    /**
     * Local and online themes each have an apply-with-update and an apply-without-update event,
     * four in all across this helper and the next three.
     */
    public static void countLocalThemeApplyNoUpdate(Context context) {
        StatisticsApi.onEvent(context, "theme_store_local_theme_apply_no_update");
    }

    public static void countLocalThemeApplyUpdate(Context context) {
        StatisticsApi.onEvent(context, "theme_store_local_theme_apply_update");
    }

    public static void countOnlineThemeApplyNoUpdate(Context context) {
        StatisticsApi.onEvent(context, "theme_store_online_theme_apply_no_update");
    }

    public static void countOnlineThemeApplyUpdate(Context context) {
        StatisticsApi.onEvent(context, "theme_store_online_theme_apply_update");
    }

    public static void countOnlineThemeUpdate(Context context) {
        StatisticsApi.onEvent(context, "theme_store_online_theme_update_count");
    }

    public static void countOnlineThumbnailClick(Context context) {
        StatisticsApi.onEvent(context, "theme_store_online_theme_thumbnail_click");
    }

    /**
     * Counts theme pager views; the wallpaper pager below has its own event.
     */
    public static void countOnlineThemePager(Context context) {
        StatisticsApi.onEvent(context, "theme_store_online_theme_pager");
    }

    public static void countOnlineWallpaperPager(Context context) {
        StatisticsApi.onEvent(context, "theme_store_online_wallpaper_pager");
    }

    /**
     * Same three required fields and wallpaper_* keys as countWallpaperBrowser, but sent under the
     * online wallpaper click event.
     */
    public static void countOnlineWallpaperClick(Context context, String name, String id, String classify) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id) || TextUtils.isEmpty(classify))
            return;
        Map<String, String> map = StatisticsParams.getParams(3);
        put(map, "wallpaper_name", name);
        put(map, "wallpaper_id", id);
        put(map, "wallpaper_classify", classify);
        StatisticsApi.onEvent(context, "theme_store_online_wallpaper_click", map);
    }
}
