/*
 * Reads whitelist data from the white-info database into beans: the ignorelist table into
 * GenericWhiteInfo items and the systemuserapps table into SysUserWhiteInfo items. One instance is
 * created lazily on the application context and shared by callers. Each query runs a raw select of
 * all rows, copies columns by name into a new bean per row, and closes the cursor in a finally
 * block.
 */
package com.ralrobex.spaceplus.base.db.cleanpath_white_info;

import android.content.Context;
import android.database.Cursor;

import com.ralrobex.spaceplus.base.db.base.BaseDBFactory;
import com.ralrobex.spaceplus.base.db.base.BaseDatabaseProvider;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.junk.engine.bean.GenericWhiteInfo;
import com.ralrobex.spaceplus.junk.engine.bean.SysUserWhiteInfo;
import com.ralsadex.hawk.framework.log.NLog;
import com.ralsadex.mig.commonframework.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class WhiteInfoProvider extends BaseDatabaseProvider {

	private static final String TAG = WhiteInfoProvider.class.getSimpleName();
	private static WhiteInfoProvider whiteInfoProvider = null;

	public static synchronized WhiteInfoProvider getInstance() {
		if (whiteInfoProvider == null) {
			whiteInfoProvider = new WhiteInfoProvider(BaseApplication.getContext());
		}
		return whiteInfoProvider;
	}

	private WhiteInfoProvider(Context context) {
		if (DebugUtils.isDebug()) {
			NLog.d(TAG, "CleanPathCacheProvider onCreate");
		}

		onCreate(context, BaseDBFactory.getTableFactory(context, BaseDBFactory.TYPE_WHITE_INFO));
	}

	/**
	 * Returns null, not an empty list, when the table has no rows, the cursor is null, or rawQuery
	 * throws before the list exists. An exception inside the loop is printed, and the rows read so
	 * far are returned.
	 */
	public List<GenericWhiteInfo> queryGenericWhites() {

		Cursor c = null;
		List<GenericWhiteInfo> list = null;
		final String sql = "select * from ignorelist";
		if (DebugUtils.isDebug())
			NLog.d(TAG, "queryGenericWhites sql = " + sql);

		try {

			c = rawQuery(sql, null);
			if (c != null && c.getCount() > 0) {
				list = new ArrayList<GenericWhiteInfo>();
				GenericWhiteInfo item = null;
				while (c.moveToNext()) {
					item = new GenericWhiteInfo();

					item.mType = c.getInt(c
							.getColumnIndex("type"));
					item.mFixPath = c.getString(c
							.getColumnIndex("fixpath"));
					item.mRegEx = c.getString(c
							.getColumnIndex("regpath"));
					// Only a stored value of exactly 1 counts as a file; 0 or any other number
					// gives false.
					item.mIsFile = c.getInt(c
							.getColumnIndex("isfile")) == 1 ? true
							: false;
					item.mCheckType = c.getInt(c
							.getColumnIndex("checktype"));
					item.mDisplayType = c.getInt(c
							.getColumnIndex("displaytype"));

					list.add(item);
				}
			} else {
				list = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on both success and failure, so the cursor is released even when reading a
			// column throws.
			if (c != null) {
				c.close();
			}
		}

		return list;
	}

	/**
	 * Follows the same rules as queryGenericWhites: null on no rows, and a partial list on an
	 * error mid-loop.
	 */
	public List<SysUserWhiteInfo> querySysUserAppWhites() {

		Cursor cursor = null;
		List<SysUserWhiteInfo> list = null;
		final String sql = "select * from systemuserapps";

		if (DebugUtils.isDebug())
			NLog.d(TAG, "queryGenericWhites sql = " + sql);

		try {

			cursor = rawQuery(sql, null);

			if (cursor != null && cursor.getCount() > 0) {
				list = new ArrayList<SysUserWhiteInfo>();

				while (cursor.moveToNext()) {
					SysUserWhiteInfo obj = new SysUserWhiteInfo();

					// The type column is stored into the field named tpye.
					obj.tpye = cursor.getInt(cursor
							.getColumnIndex("type"));
					obj.pkgname = cursor.getString(cursor
							.getColumnIndex("pkgname"));
					obj.checktype = cursor.getInt(cursor
							.getColumnIndex("checktype"));

					list.add(obj);
				}
			} else {
				list = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

}
