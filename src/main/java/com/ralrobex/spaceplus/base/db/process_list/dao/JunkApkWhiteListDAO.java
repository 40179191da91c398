/*
 * Reads and writes the JunkApkWhiteList table through the ProcessListProvider captured in the
 * constructor. Each row stores a package name in process_name, a title, and a checked flag kept as
 * 1 or 0. add and delete refuse a null or empty package name before touching the database, and
 * they report success from the provider's return value. queryExists and queryAll catch exceptions,
 * print them only in debug builds, and close their cursor in finally. queryAll hands row mapping
 * to parseCursor.
 */
package com.ralrobex.spaceplus.base.db.process_list.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.ralrobex.spaceplus.base.db.process_list.ApkWhiteModel;
import com.ralrobex.spaceplus.base.db.process_list.ProcessListProvider;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.util.IOUtils;
import com.ralsadex.hawk.framework.log.NLog;
import com.ralsadex.mig.commonframework.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class JunkApkWhiteListDAO {
    private ProcessListProvider mProvider;

    /**
     * Package-private, so instances are created only within this package; every method reuses the
     * provider fetched here.
     */
    JunkApkWhiteListDAO() {
        mProvider = ProcessListProvider.getInstance(BaseApplication.getContext());
    }


    public ProcessListProvider getProvider() {
        return mProvider;
    }

    /**
     * 查询是否存在
     */
    public boolean queryExists(String packageName) {
        // Stays false when the provider is null, the query throws, or no row matches.
        boolean result = false;
        Cursor cursor = null;
        final ProcessListProvider instance = getProvider();
        if (instance != null) {
            try {
                StringBuilder buffer = new StringBuilder();
                // String.format fills in only the fixed table and column names, while the package
                // name is bound through the ? placeholder.
                buffer.append(String.format("select %s from %s where %s = ?"
                        , "process_name"
                        , "JunkApkWhiteList"
                        , "process_name"));
                cursor = instance.rawQuery(buffer.toString(), new String[]{String.valueOf(packageName)});
                // Any count above zero means present, so duplicate rows for one package still give
                // true.
                if (cursor == null || cursor.getCount() == 0) {
                    result = false;
                } else {
                    result = true;
                }
            } catch (Exception e) {
                if (DebugUtils.isDebug()) {
                    NLog.printStackTrace(e);
                }
                result = false;
            } finally {
                // Failures while closing, including Errors, are caught here so they cannot replace
                // the result already computed.
                try {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    if (DebugUtils.isDebug()) {
                        NLog.printStackTrace(e);
                    }
                } catch (Error error) {
                    if (DebugUtils.isDebug()) {
                        NLog.printStackTrace(error);
                    }
                }
            }
        }
        return result;
    }




    /**
     * Returns false for a null model or an empty package name without inserting; otherwise true
     * only when insert returns a value above 0.
     */
    protected boolean add(ApkWhiteModel model) {
        boolean result = false;
        if (model == null) {
            result = false;
        } else if (TextUtils.isEmpty(model.getPkgName())) {
            result = false;
        } else {
            ContentValues values = getContentValues(model);
            long ret = mProvider.insert("JunkApkWhiteList"
                    , null, values);
            result = ret > 0;
        }
        return result;
    }



    /**
     * True only if at least one row with that process_name was removed; a null or empty name
     * deletes nothing.
     */
    protected boolean delete(String packageName) {
        boolean result = false;
        if (!TextUtils.isEmpty(packageName)) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("process_name");
            buffer.append("=?");
            int ret = mProvider.delete("JunkApkWhiteList"
                    , buffer.toString(), new String[]{packageName});
            result = ret > 0;
        } else {
            result = false;
        }
        return result;
    }

    private ContentValues getContentValues(ApkWhiteModel model) {
        // The boolean is stored as 1 or 0, and parseCursor reads it back by comparing with 1.
        int checked = model.isChecked() ? 1 : 0;
        ContentValues values = new ContentValues();
        values.put("process_name", model.getPkgName());
        values.put("title", model.getTitle());
        values.put("checked", checked);
        return values;
    }

 /**
     * 查询所有数据
     */
    public List<ApkWhiteModel> queryAll() {
        Cursor cursor = null;
        // A null result means the query threw or returned no cursor, while an empty list means the
        // table has no rows, so callers must handle both cases.
        List<ApkWhiteModel> result = null;
        try {
            StringBuilder buffer = new StringBuilder();
            buffer.append(String.format("select * from %s", "JunkApkWhiteList"));
            cursor = mProvider.rawQuery(buffer.toString(), null);
            result = parseCursor(cursor);
        } catch (Exception e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        } finally {
            // Runs even when parseCursor throws partway through.
            IOUtils.closeSilently(cursor);
        }
        return result;
    }

    private List<ApkWhiteModel> parseCursor(Cursor cursor) {
        List<ApkWhiteModel> result = null;
        if (cursor == null) {
            result = null;
        } else {
            result = new ArrayList<ApkWhiteModel>();
            // Each column is looked up by name; when it is absent (-1), the model keeps its
            // default for that field.
            int columnIndex = -1;
            while (cursor.moveToNext()) {
                ApkWhiteModel model = new ApkWhiteModel();
                columnIndex = cursor.getColumnIndex("id");
                if (columnIndex > -1) {
                    model.setId(cursor.getInt(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("process_name");
                if(columnIndex > -1){
                    model.setPkgName(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("title");
                if (columnIndex > -1) {
                    model.setTitle(cursor.getString(columnIndex));
                }
                columnIndex = cursor.getColumnIndex("checked");
                if (columnIndex > -1) {
                    // Any stored value other than 1, for example 2, is read as unchecked.
                    model.setChecked(cursor.getInt(columnIndex) == 1);
                }
                result.add(model);
            }
            cursor.close();
        }
        return result;
    }

}
