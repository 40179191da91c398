/*
 * Lists the statistics event kinds, each fixed at declaration with a log tag, a category from
 * Types.Category and a priority from Types.Priority. The constructor keeps only the category and
 * priority, so constants that differ only by tag hold equal data. Both fields are private and
 * final, and no accessor for them is declared in this enum.
 */
package app.protocol;

public enum StatEventType {
    /**
     * Declared first, so its ordinal is 0 and it comes first in values() and in EnumSet or EnumMap
     * iteration order.
     */
    unknown(LogTag.nibaogang, Types.Category.unknown, Types.Priority.level_5),
    dev_thread_throwable(LogTag.nibaogang, Types.Category.dev, Types.Priority.level_5),
    thread_throwable(LogTag.nibaogang, Types.Category.dev, Types.Priority.level_5),
    theme_use(LogTag.songwenjun, Types.Category.content, Types.Priority.level_5),
    request_result(LogTag.songwenjun, Types.Category.operational, Types.Priority.level_5),
    request_list_fail(LogTag.songwenjun, Types.Category.operational, Types.Priority.level_3),
    request_list(LogTag.songwenjun, Types.Category.operational, Types.Priority.level_5),
    request_push(LogTag.songwenjun, Types.Category.operational, Types.Priority.level_5),
    download_auto_down_start(LogTag.songwenjun, Types.Category.operational, Types.Priority.level_4),
    download_auto_down_finish(LogTag.songwenjun, Types.Category.operational, Types.Priority.level_5),
    download_manual_down_start(LogTag.songwenjun, Types.Category.operational, Types.Priority.level_4),
    download_manual_down_start_wifi(LogTag.songwenjun, Types.Category.operational, Types.Priority.level_2),
    download_manual_down_start_gprs(LogTag.songwenjun, Types.Category.operational, Types.Priority.level_2),
    download_manual_down_finish(LogTag.songwenjun, Types.Category.operational, Types.Priority.level_4),
    push_get_new(LogTag.songwenjun, Types.Category.operational, Types.Priority.level_5),
    lua_error(LogTag.songwenjun, Types.Category.unknown, Types.Priority.level_3),
    request_list_success(LogTag.songwenjun, Types.Category.operational, Types.Priority.level_3),
    download_task_start(LogTag.zhangyiming, Types.Category.product, Types.Priority.level_3),
    download_task_finish(LogTag.zhangyiming, Types.Category.product, Types.Priority.level_3),
    mag_lock_content_update_success(LogTag.zhangyiming, Types.Category.product, Types.Priority.level_3),
    download_task_fail(LogTag.zhangyiming, Types.Category.product, Types.Priority.level_3);
    
    /**
     * Assigned once per constant; priorities range from level_1 to level_5, e.g. request_list_fail
     * holds level_3 and request_list holds level_5.
     */
    private final Types.Category category;
    private final Types.Priority priority;

    /**
     * Runs once per constant when the enum class initializes; the tag argument is not stored.
     */
    StatEventType(LogTag tag, Types.Category category, Types.Priority priority) {
        this.category = category;
        this.priority = priority;
    }
}
