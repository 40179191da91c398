/*
 * Groups the enums for stat categories, client, content, file and task kinds, priority levels,
 * touch areas and wake sources. Several constants pass constructor arguments that are only partly
 * kept: ContentType keeps none, TaskType keeps just its persistent flag, and Priority keeps its
 * numeric level. ContentType, TaskType and WakeSource each offer a lenient lookup by name that
 * falls back to their unknown constant instead of throwing.
 */
package app.protocol;

public class Types {

    public enum Category {
        operational,
        product,
        content,
        dev,
        third,
        unknown;
    }

    public enum ClientType {
        main_client,
        lock_screen_client,
        true_lock_screen_client,
        from_other_app_client;
    }

    public enum ContentType {
        unknown(LogTag.nibaogang),
        panel(LogTag.songwenjun),
        wallpaper_recommended(LogTag.songwenjun),
        advertise(LogTag.songwenjun),
        flash_content(LogTag.songwenjun),
        curl_page(LogTag.songwenjun),
        local_comment(LogTag.songwenjun),
        local_designer_works_type(LogTag.songwenjun),
        local_private_message(LogTag.songwenjun),
        guide_push(LogTag.songwenjun),
        window(LogTag.songwenjun),
        switch_type(LogTag.songwenjun),
        upload_apps(LogTag.nibaogang),
        upload_recent_apps(LogTag.nibaogang),
        upload_location(LogTag.nibaogang),
        ana_send(LogTag.nibaogang),
        ana_important(LogTag.nibaogang),
        normal_curl(LogTag.yangjun),
        magazine_content(LogTag.songwenjun);

        /**
         * The LogTag argument is accepted but not stored, so constants differ only by name.
         */
        ContentType(LogTag logTag) {
        }

        /**
         * valueOf throws IllegalArgumentException for an unmatched name and NullPointerException
         * for null, and both are caught here to give unknown. Matching is exact and
         * case-sensitive, so "Panel" yields unknown while "panel" yields panel.
         */
        public static ContentType parse(String name) {
            try {
                return valueOf(name);
            } catch (Exception e) {
                return unknown;
            }
        }
    }

    public enum FileType {
        normal,
        wallpaper,
        thumbnail,
        apk,
        update,
        magazine;
    }

    public enum Priority {
        level_1(1),
        level_2(2),
        level_3(3),
        level_4(4),
        level_5(5);
        
        /**
         * Holds the number passed for each constant, 1 for level_1 up to 5 for level_5; no
         * accessor in this enum returns it.
         */
        private int value;

        Priority(int value) {
            this.value = value;
        }
    }

    public enum TaskType {
        unknown(LogTag.nibaogang, "未知", false),
        OperatingStartTask(LogTag.songwenjun, "我不知道", false),
        ResourcePackageWallpaperToDBTask(LogTag.songwenjun, "我不知道", false),
        NetChangeReceiverTask(LogTag.songwenjun, "我不知道", false),
        handle_push_message(LogTag.nibaogang, "处理推送", false),
        Download(LogTag.nibaogang, "下载任务", false),
        ua_time_send(LogTag.nibaogang, "发送统计", true),
        magazine_update(LogTag.nibaogang, "杂志更新", true),
        get_push_message(LogTag.nibaogang, "获取推送", true),
        download_file_delete(LogTag.zhangbo, "定期删除已过期的下载文件", true),
        backward_opertion_init(LogTag.tuganglei, "acme后向运营初始化任务", true);
        
        private boolean persistent;

        /**
         * Only persistent is stored; the log tag and text label are dropped.
         */
        TaskType(LogTag logTag, String label, boolean persistent) {
            this.persistent = persistent;
        }

        public boolean getPersistent() {
            return this.persistent;
        }

        /**
         * Works like ContentType.parse: an unmatched or null name gives unknown.
         */
        public static TaskType parseOrUnknown(String name) {
            try {
                return valueOf(name);
            } catch (Exception e) {
                return unknown;
            }
        }
    }

    public enum TouchArea {
        touch_bottom,
        touch_left_middle_side,
        touch_right_middle_side,
        touch_left_bottom_side,
        touch_right_bottom_side;
    }

    public enum WakeSource {
        UNKNOWN,
        NET_CHANGE,
        USER_OPERATION,
        TIMER,
        MAIN_ACTIVITY,
        JAR_LOCK_SHOW,
        UNLOCK_KEYGUARD;

        /**
         * An unmatched or null name gives UNKNOWN rather than an exception.
         */
        public static WakeSource parse(String name) {
            try {
                return valueOf(name);
            } catch (Exception e) {
                return UNKNOWN;
            }
        }
    }
}
