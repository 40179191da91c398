/*
 * Keeps a whitelist of ignored residual files in the ResidualFileWhiteList table, reached through
 * the shared ProcessListProvider singleton. Rows are keyed by the process_name column. On insert
 * it takes the model's package name, and on lookup and delete it is matched against a file path.
 * The title and checked columns (the model's mType) are stored with it. The constructor is
 * package-private, and every method goes straight to the provider with no caching.
 */
package com.ralrobex.spaceplus.base.db.process_list.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.ralrobex.spaceplus.base.db.process_list.ProcessListProvider;
import com.ralrobex.spaceplus.base.db.process_list.ResidualModel;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.util.IOUtils;
import com.ralsadex.hawk.framework.log.NLog;
import com.ralsadex.mig.commonframework.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 残留文件忽略白名单
 */

public class ResidualFileWhiteListDAO {
    private ProcessListProvider mProvider;

    /**
     * The provider is fetched once from the application context, and every method uses this same
     * instance.
     */
    ResidualFileWhiteListDAO() {
        this.mProvider = ProcessListProvider.getInstance(BaseApplication.getContext());
    }

    public ProcessListProvider getProvider() {
        return mProvider;
    }

    /**
     * 查询白名单中是否已存在该条目
     *
     * @return 存在返回true
     */
    public boolean queryExists(String filePath) {
        // If no provider was obtained, the method returns false without querying.
        if (null == getProvider()) {
            return false;
        }
        Cursor cursor = null;
        boolean ret = false;
        try {
            // String.valueOf turns a null path into the text "null", so a null argument is matched
            // against that literal string, not SQL NULL.
            cursor = getProvider().rawQuery(String.format(
                    "select %s from %s where %s = ?",
                    "process_name", "ResidualFileWhiteList",
                    "process_name"), new String[]{String.valueOf(filePath)});
            // Any matching row counts as existing; a null cursor or zero rows gives false.
            if (null == cursor || 0 == cursor.getCount()) {
                ret = false;
            } else {
                cursor.close();
                ret = true;
            }
        } catch (Exception e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        } finally {
            // Closes the cursor on the no-row and exception paths. Failures from close are
            // swallowed, so the method never throws here.
            if (null != cursor && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    if (DebugUtils.isDebug()) {
                        NLog.printStackTrace(e);
                    }
                } catch (Error er) {
                    if (DebugUtils.isDebug()) {
                        NLog.printStackTrace(er);
                    }
                }
            }
        }
        return ret;
    }

    protected boolean add(ResidualModel residualModel) {
        // An entry without a package name is rejected, because that name becomes the process_name
        // key.
        if (null == residualModel || TextUtils.isEmpty(residualModel.getPkgName())) {
            return false;
        }
        // Only a positive row id counts as success; 0 or less gives false.
        long inserId = mProvider.insert("ResidualFileWhiteList", null, getContentValues(residualModel));
        return inserId > 0;
    }

    private ContentValues getContentValues(ResidualModel model) {
        ContentValues values = new ContentValues();
        values.put("process_name", model.getPkgName());
        values.put("title", model.getTitle());
        values.put("checked", model.mType);
        return values;
    }

    public boolean deleteCacheWhiteList(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        // True only when at least one row with exactly this process_name was removed.
        int rows = mProvider.delete("ResidualFileWhiteList",
                "process_name" + "=?", new String[]{filePath});
        return rows > 0;
    }

    /**
     * 查询残留文件白名单表中所有的数据项
     *
     * @return 返回结果List<ResidualModel>，出错时返回null
     */
    public List<ResidualModel> queryResidualAll() {
        Cursor cur = null;
        try {
            String sql = String.format("select * from %s", "ResidualFileWhiteList");
            // parseCursor closes the cursor on success, and closeSilently in finally covers the
            // exception path.
            cur = mProvider.rawQuery(sql, null);
            return parseCursor(cur);
        } catch (Exception e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
            return null;
        } finally {
            IOUtils.closeSilently(cur);
        }
    }

    private List<ResidualModel> parseCursor(Cursor cursor) {
        if (null == cursor) {
            return null;
        }
        List<ResidualModel> modelList = new ArrayList<>();
        // An empty table yields an empty list. Null comes only from a null cursor or a caught
        // exception.
        while (cursor.moveToNext()) {
            ResidualModel model = new ResidualModel();
            // Each column is looked up by name and skipped when absent (-1), so a missing column
            // leaves that field at its default instead of failing.
            int column_idx = cursor.getColumnIndex("id");
            if (column_idx > -1) {
                model.setId(cursor.getInt(column_idx));
            }
            column_idx = cursor.getColumnIndex("process_name");
            if (column_idx > -1) {
                model.setPkgName(cursor.getString(column_idx));
            }
            column_idx = cursor.getColumnIndex("title");
            if (column_idx > -1) {
                model.setTitle(cursor.getString(column_idx));
            }
            column_idx = cursor.getColumnIndex("checked");
            if (column_idx > -1) {
                model.mType = cursor.getInt(column_idx);
            }
            modelList.add(model);
        }
        cursor.close();
        return modelList;
    }
}
