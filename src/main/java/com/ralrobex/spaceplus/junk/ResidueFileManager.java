/*
 * Finds leftover top-level folders on external storage by matching each folder name against
 * file_name rows in the package_residue_list table, and deletes them. createDB copies the bundled
 * raw database into DB_PATH when that file is missing or the upgrade flag is set. getAllFolder
 * supplies the folders, and getDataDB or getDataDB2 look them up through ResidueDBHelper and build
 * ResidueInfo records with recursive sizes. deletefile then removes the recorded paths.
 * getDbCachePath reads a separate cache_path_list table whose paths are stored encrypted.
 */
package com.ralrobex.spaceplus.junk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import com.ralrobex.spaceplus.junk.bean.ResidueInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResidueFileManager {
	/**
	 * Same file name as ResidueDBHelper.DATABASE_NAME.
	 */
	public static final String DB_NAME = "residue.db";
	private static final String TABLE_NAME = "package_residue_list";

	/**
	 * Absolute path under the system data directory for a fixed package, not derived from
	 * mContext.
	 */
	public static final String DB_PATH = Environment.getDataDirectory()
			.getAbsolutePath()
			+ "/data/com.ralsalia.launcher/databases/";
	private static final String PACKNAME = "com.ralsalia.launcher";
	/**
	 * Size of the buffer used when copying the raw resource in createDB.
	 */
	private static final int BUFFER_CACHE = 1024;

	private static final String DECRYPT_CACHE_PATH_KEY = "<cache-path-key>";

	private Context mContext;
	private ResidueDBHelper mDbHelper;
	private PackageManager mPManager;

	public ResidueFileManager(Context context) {
		this.mContext = context;
		mPManager = this.mContext.getPackageManager();
		mDbHelper = new ResidueDBHelper(mContext, ResidueDBHelper.DATABASE_NAME, null,
					ResidueDBHelper.VERSION_CODE);
	}

	/**
	 * For a plain file this deletes the file itself. For a directory it deletes its files, empties
	 * and removes each subdirectory recursively, and leaves the directory itself in place. A
	 * missing path or an unlistable directory returns without doing anything, and delete results
	 * are ignored.
	 */
	private static void deleteAllFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		if (file.isFile()) {
			file.delete();
			return;
		} else if (file.isDirectory()) {
			String[] tempList = file.list();
			File temp = null;
			if (tempList == null)
				return;
			for (int i = 0; i < tempList.length; i++) {
				// Avoids a doubled separator when the caller's path already ends with one.
				if (path.endsWith(File.separator)) {
					temp = new File(path + tempList[i]);
				} else {
					temp = new File(path + File.separator + tempList[i]);
				}
				if (temp.isFile()) {
					temp.delete();
				}
				if (temp.isDirectory()) {
					deleteAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
					deleteDirectory(path + "/" + tempList[i]);// 再删除空文件夹
				}

			}
			return;
		}
	}

	/**
	 * Description:删除文件夹及所有子文件 or 删除文件
	 *
	 * @param path
	 */
	public static boolean deleteDirectory(String path) {
		boolean iResult = false;
		try {
			deleteAllFile(path);
			File file = new File(path);
			if (file.exists()) {
				file.delete();
				if (!file.exists()) {
					iResult = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iResult;
	}

	/**
	 * Returns one map per cache_path_list row with a non-empty path. Each map holds the package
	 * name, the path decrypted with CryptTool, and go_type as a string. Any exception ends the
	 * scan and returns the maps built so far.
	 */
	public static List<HashMap<String, String>> getDbCachePath(
			SQLiteDatabase db) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor cursor = null;
		try {
			cursor = db.query("cache_path_list", null, null,
					new String[] {}, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();

				String packageName = cursor.getString(cursor
						.getColumnIndex("package_name"));
				String path = cursor.getString(cursor.getColumnIndex("path"));
				int goType = cursor.getInt(cursor.getColumnIndex("go_type"));

				if (!"".equals(path)) {
					map.put("package_name", packageName);
					map.put("path",
							CryptTool.decrypt(path, DECRYPT_CACHE_PATH_KEY));
					map.put("go_type", String.valueOf(goType));
					list.add(map);
				}

			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 取得文件大小
	 *
	 * @param f
	 * @return
	 */
	private long getFileSize(File f) {
		long size = 0;
		try {
			File flist[] = f.listFiles();
			if (flist == null) {
				return f.isFile() ? f.length() : size;
			}
			for (File element : flist) {
				if (element.isDirectory()) {
					size = size + getFileSize(element);
				} else {
					size = size + element.length();
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * The folder name is bound as a parameter, so it is not spliced into the SQL.
	 */
	private Cursor queryResidue(SQLiteDatabase db, String filename) {
		return db.rawQuery("select * from " + TABLE_NAME
				+ " where file_name=?", new String[] { filename });
	}

	/**
	 * The flag defaults to true, so the first call copies the file even if it already exists.
	 */
	public void createDB() {
		SharedPreferences prefs = mContext.getSharedPreferences("sharePreferences_taskmanager", Context.MODE_PRIVATE);
		boolean isUpdateDb = prefs.getBoolean("flag_update_residue_database2", true);
		InputStream is = null;
		FileOutputStream fos = null;
		boolean exist = new File(DB_PATH + DB_NAME).exists();
		if (!exist || isUpdateDb)
		{
			SharedPreferences.Editor editor = prefs.edit();
			// The flag is cleared before the copy, so a failed copy is retried only if the file
			// then does not exist.
			editor.putBoolean("flag_update_residue_database2", false);
			editor.apply();

			deleteDirectory(DB_PATH + DB_NAME);
			File dir = new File(DB_PATH);
			if (!dir.exists()) {
				// mkdir creates only the last directory level, so the copy fails if a parent is
				// missing.
				dir.mkdir();
			}
			is = null;
			fos = null;
			try {
				is = mContext.getResources().openRawResource(
						R.raw.residue);
				fos = new FileOutputStream(DB_PATH + DB_NAME);
				byte[] buffer = new byte[BUFFER_CACHE];
				int count = 0;
				// read returns -1 at end of stream, which ends the loop.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}

				fos.flush();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The inner block closes is only after fos closes; the nested finally closes is in
				// every other case.
				try {
					if (fos != null) {
						fos.close();
						if (is != null)
						{
							is.close();
							is = null;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (is != null)
					{
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * @param residueFileList
	 * @return
	 */
	public boolean deletefile(ArrayList<ResidueInfo> residueFileList) {
		boolean deletered = false;
		int count = residueFileList.size();
		if (count <= 0) {
			return false;
		} else {
			int deleteCount = 0;
			for (int i = 0; i < count; i++) {
				File file = new File(residueFileList.get(i).getmPath());
				if (file.exists()) {
					if (deleteDirectory(residueFileList.get(i).getmPath())) {

						deleteCount++;
					}
				}
			}
			if (count == deleteCount) {
				deletered = true;
			}
		}
		return deletered;
	}

	/**
	 * get all file in SDcard
	 *
	 * @return
	 */
	public File[] getAllFolder() {
		File sdcardDir = null;
		File folerlists[] = null;
		boolean sdCardExist = Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState());
		if (sdCardExist) {
			sdcardDir = Environment.getExternalStorageDirectory();
			try {
				folerlists = sdcardDir.listFiles();

			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return folerlists;
	}

	/**
	 * get all residue file
	 *
	 * @param folerlists
	 * @param mPackageList
	 * @return
	 */
	public ArrayList<ResidueInfo> getDataDB(File[] folerlists,
			List<String> mPackageList) {
		ArrayList<ResidueInfo> residueFileList = new ArrayList<ResidueInfo>();
		SQLiteDatabase db = null;
		try {
			db = getmDbHelper().getWritableDatabase();
		} catch (SQLiteException e1) {
			e1.printStackTrace();
			return null;
		}
		if (db != null) {
			Cursor cursor = null;

			int count = 0;
			if (folerlists != null) {
				count = folerlists.length;
			}
			for (int i = 0; i < count; i++) {
				try {
					cursor = queryResidue(db, folerlists[i].getName());

					String file_name = null;
					String package_name = null;
					String app_name = null;

					boolean visible = false;
					while (cursor != null && cursor.moveToNext()) {
						int columnIndex = cursor.getColumnIndex("package_name");
						package_name = cursor.getString(columnIndex);
						// Any row whose package is installed marks the folder as in use, so that
						// folder is skipped even if other rows name removed apps.
						if (!mPackageList.contains(package_name)) {

							columnIndex = cursor.getColumnIndex("file_name");
							file_name = cursor.getString(columnIndex);

							columnIndex = cursor.getColumnIndex("app_name");
							app_name = cursor.getString(columnIndex);

						} else {
							visible = true;
						}
					}

					// A folder is reported only when no row names an installed package and at
					// least one row gave app_name. The stored names come from the last matching
					// row, and package_name from the last row read.
					if (app_name != null && visible == false) {
						ResidueInfo residueInfo = new ResidueInfo();
						residueInfo.setmFileName(file_name);
						residueInfo.setmPackageName(package_name);
						residueInfo.setmAppName(app_name);
						residueInfo.setmPath(folerlists[i].getAbsolutePath());
					    long ChildrenSize = getFileSize(folerlists[i]);
					    residueInfo.setmSize(ChildrenSize);
						residueFileList.add(residueInfo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
		return residueFileList;
	}

	/**
	 * Returns null if toClearPackageName is still installed or the database cannot be opened.
	 * Otherwise a folder matches only when every row for its name belongs to that package. If
	 * several folders match, the last one checked overwrites the earlier ones.
	 */
	public ResidueInfo getDataDB2(File[] folerlists, String toClearPackageName) {
		ResidueInfo residueInfo = null;
		List<String> installedApps = getInstalledApp();
		boolean isInstalled = false;
		// Exact string comparison, equivalent to installedApps.contains(toClearPackageName).
		for (int i = 0; i < installedApps.size(); i++) {
			if (toClearPackageName.equals(installedApps.get(i))) {
				isInstalled = true;
				break;
			}
		}

		if (isInstalled == true) {
			return null;
		} else {

			SQLiteDatabase db = null;
			try {
				db = getmDbHelper().getWritableDatabase();
			} catch (SQLiteException e1) {
				e1.printStackTrace();
				db = null;
			}
			if (db != null) {
				Cursor cursor = null;

				int count = 0;
				if (folerlists != null) {
					count = folerlists.length;
				}

				for (int i = 0; i < count; i++) {
					try {
						cursor = queryResidue(db, folerlists[i].getName());
						String file_name = null;
						String package_name = null;
						String app_name = null;
						boolean visible = false;
						while (cursor != null && cursor.moveToNext()) {
							int columnIndex = cursor
									.getColumnIndex("package_name");
							package_name = cursor.getString(columnIndex);
							// store the package_name

							if (toClearPackageName.equals(package_name)) {

								columnIndex = cursor.getColumnIndex("file_name");
								file_name = cursor.getString(columnIndex);

								columnIndex = cursor.getColumnIndex("app_name");
								app_name = cursor.getString(columnIndex);

							} else {
								visible = true;
							}
						}

						if (app_name != null && visible == false) {
							residueInfo = new ResidueInfo();
							residueInfo.setmFileName(file_name);
							residueInfo.setmPackageName(package_name);
							residueInfo.setmAppName(app_name);
							residueInfo.setmPath(folerlists[i].getAbsolutePath());
							long ChildrenSize = getFileSize(folerlists[i]);
							residueInfo.setmSize(ChildrenSize);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
			}
		}
		return residueInfo;
	}

	/**
	 * The GET_UNINSTALLED_PACKAGES flag also lists packages that were removed but whose data was
	 * kept, so those count as installed here.
	 */
	public List<String> getInstalledApp() {
		List<String> mPackageList = new ArrayList<String>();
		// 返回所有已安装的apk包(程序包名)信息
		List<PackageInfo> paklist = mPManager
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (int i = 0; i < paklist.size(); i++) {
			mPackageList.add(paklist.get(i).packageName);
		}
		return mPackageList;
	}

	public ResidueDBHelper getmDbHelper() {
		return mDbHelper;
	}
}
