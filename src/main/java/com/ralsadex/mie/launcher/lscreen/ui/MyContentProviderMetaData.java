/*
 * Holds constants for a content provider: its authority, database file name and version, and table
 * name, plus the table's column names, URI, MIME type and sort order.
 */
package com.ralsadex.mie.launcher.lscreen.ui;

import android.net.Uri;
import android.provider.BaseColumns;

public class MyContentProviderMetaData {

    public static final String AUTHORITY = "contentprovider.customcontentprovider.myprovider";

    public static final String DATABASE_NAME = "MyProvider_dlc.db";

    public static final int DATABASE_VERSION = 1;

    public static final String MYPROVIDER_TABLE_NAME = "testTable";


    //内部类，用于创建表
    public static final class TestTableMetaData implements BaseColumns {

        public static final String TABLE_NAME = "testTable";

        /**
         * 该ContentProvier所返回数据的uri对象，这个uri用于定位该contentProvider所请求的数据
         */
        public static final Uri CONTENT_URI = Uri
                .parse("content://" + AUTHORITY + "/testTable");

        /**
         * people表中的name 字段
         */
        public static final String PERSON_NAME = "name";

        /**
         * people表中的number字段
         */
        public static final String PERSON_NUMBER = "number";

        /**
         * 该Provider所返回的数据类型, 有如下前缀
         * 1.主要有这两种 vnd.android.cursor.dir/
         * 2.vnd.android.cursor.item/ 3.vnd.android.cursor.dir/ 4.自定义
         */
        public static final String CONTENT_TYPE = "vnd.Android.cursor.dir/.MyProvider_dlc.db.testprovider";

        /**
         * 默认的显示顺序
         */
        public static final String DEFAULT_SORT_ORDER = BaseColumns._ID
                + " ASC";
    }
}
