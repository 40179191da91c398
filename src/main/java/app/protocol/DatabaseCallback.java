/*
 * Contract for an object that manages one table of a SQLiteOpenHelper database. It is bound to the
 * helper, reports which table it manages through getTable, and receives create, upgrade and
 * downgrade calls with the old and new schema versions.
 */
package app.protocol;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 支持升级和降级
 */
public interface DatabaseCallback {
    /**
     * Values that getTable can return; a constant's name is its only data.
     */
    public enum TableName {
        content,
        feedback,
        push_message,
        theme,
        wallpaper,
        wallpaper_resource,
        selrorix_seq,
        wallpapertag,
        downloadtask,
        district,

        download_info,
        download_file_list,
        myletterconversationdatabase,
        myletterdatabase,
        myrelativecomment,
        useraccount,

        wallpaper_daily, // 每日一得,
        wallpaper_review, // 壁纸评论

        //杂志
        magazine_label,
        magazine_content,
        magazine_source,
        magazine_source_type,
        magazine_source_content,
        magazine_content_state
    }

    void bindHelper(SQLiteOpenHelper helper);

    TableName getTable();

    void onCreate(SQLiteDatabase db);

    void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
