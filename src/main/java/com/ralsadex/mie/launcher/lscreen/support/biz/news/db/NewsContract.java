/*
 * Table and column names for the news database, grouped so each table's column set inherits the
 * shared columns.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news.db;

import android.provider.BaseColumns;

public class NewsContract {
    public interface Tables {
        String READ_TABLE = "reads";
        String DETAIL_TABLE = "details";
        String READ_INFO_VIEW = "news_read_info";
        String TLOG_TABLE = "tlog";
        String READ_LOG_TABLE = "read_logs";
    }

    /**
     * Through BaseColumns these also include "_id" and "_count".
     */
    public interface CommonColumns extends BaseColumns {
        String CATEGORY_ID = "category";
        String CREATE_TIME = "create_time";
        String UPDATE_TIME = "update_time";
        String NEWS_ID = "nid";
        String DATA1 = "data1";
        String DATA2 = "data2";
    }

    /**
     * Columns of read records, added to the shared category, time, news id and data columns.
     */
    public interface ReadColumns extends CommonColumns {
        String READ_COUNT = "read_num";
        String READ_FINISH = "read_finish_flag";
        String LAST_READ_POSITION = "last_read_position";
        String LAST_READ_DURATION = "last_read_duration";
        String LAST_READ_START_TIME = "last_read_start_time";
        String LIKED = "liked";
        String LOG_TIME = "log_time";
    }

    public interface DetailColumns extends CommonColumns {
        String CONTENT = "content";
    }

    /**
     * Extends BaseColumns only, so log rows have none of the category, time or news id columns.
     */
    public interface LogColumns extends BaseColumns {
        String CONTENT = "content";
        String DELETED = "deleted";
    }
}
