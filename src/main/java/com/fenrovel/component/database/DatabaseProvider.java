/*
 * Creates the app's SQLite helper by reflection and exposes the table callbacks that helper
 * registers. initDB builds the database file name from the current release type and, when the sdk
 * feature flag is on, from the sdk name. It then constructs the given helper class with the
 * application context, that name and DB_VERSION's number. The helper receives the shared map and
 * fills it, and getDatabase later looks up table callbacks in that same map. onCreate refuses to
 * start a release build whose schema constant is not marked release.
 */
package com.fenrovel.component.database;

import android.content.Context;

import com.selrorix.common.lib.abs.AbstractDBHelper;
import com.selrorix.common.lib.abs.AbstractModuleProvider;
import com.selrorix.common.lib.intf.provider.IDBProvider;
import com.selrorix.framework.provider.intf.IModuleProvider;
import com.selrorix.framework.provider.intf.IProguard;
import com.selrorix.framework.provider.intf.IStatusProvider;

import app.protocol.AppContext;
import app.protocol.DatabaseCallback;
import app.protocol.FeatureFlag;
import app.protocol.LogTag;
import app.protocol.Logger;
import app.protocol.LoggerFactory;
import app.protocol.ProviderRegistry;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DatabaseProvider extends AbstractModuleProvider implements IDBProvider, IProguard {
	private static Logger log = LoggerFactory.getLogger(DatabaseProvider.class);
	/**
	 * initDB passes this constant's version field to the helper as the schema number, not its
	 * name. ver_51 carries 51, so the helper receives 51.
	 */
	private static final DbVersion DB_VERSION = DbVersion.ver_51;
	/**
	 * Every helper built by initDB receives this map through setDBMap; the helper fills it and
	 * getDatabase reads it. As a ConcurrentHashMap it allows lookups while a helper writes, and it
	 * rejects null keys and values.
	 */
	private Map<DatabaseCallback.TableName,DatabaseCallback> map = new ConcurrentHashMap<DatabaseCallback.TableName,DatabaseCallback>();

	/**
	 * Database schema versions, each with its owner tag and release status.
	 */
	public static enum DbVersion{
		ver_4(4,LogTag.songwenjun,IStatusProvider.SystemReleaseType.release),
		ver_5(5,LogTag.songwenjun,IStatusProvider.SystemReleaseType.release),
		ver_6(6,LogTag.songwenjun,IStatusProvider.SystemReleaseType.release),
		ver_7(7,LogTag.songwenjun,IStatusProvider.SystemReleaseType.release),
		ver_8(8,LogTag.songwenjun,IStatusProvider.SystemReleaseType.release),
		ver_9(9,LogTag.songwenjun,IStatusProvider.SystemReleaseType.release),
		ver_13(13,LogTag.songwenjun,IStatusProvider.SystemReleaseType.release),
		ver_16(16,LogTag.songwenjun,IStatusProvider.SystemReleaseType.release),
		ver_19(19,LogTag.songwenjun,IStatusProvider.SystemReleaseType.release),
		ver_21(21,LogTag.songwenjun,IStatusProvider.SystemReleaseType.release),
		ver_22(22,LogTag.songwenjun,IStatusProvider.SystemReleaseType.release),
		ver_24(24,LogTag.songwenjun,IStatusProvider.SystemReleaseType.release),
		ver_25(25,LogTag.songwenjun,IStatusProvider.SystemReleaseType.release),
		ver_27(27,LogTag.songwenjun,IStatusProvider.SystemReleaseType.release),
		ver_28(28,LogTag.songwenjun,IStatusProvider.SystemReleaseType.release),
		ver_29(29,LogTag.songwenjun,IStatusProvider.SystemReleaseType.release),
		ver_30(30,LogTag.songwenjun,IStatusProvider.SystemReleaseType.release),
		ver_31(31,LogTag.songwenjun,IStatusProvider.SystemReleaseType.release),
		ver_32(32,LogTag.songwenjun,IStatusProvider.SystemReleaseType.release),
		ver_33(33,LogTag.songwenjun,IStatusProvider.SystemReleaseType.release),
		ver_34(34,LogTag.songwenjun,IStatusProvider.SystemReleaseType.release),
		ver_35(35,LogTag.songwenjun,IStatusProvider.SystemReleaseType.release),
		ver_36(36,LogTag.songwenjun,IStatusProvider.SystemReleaseType.release),
		ver_37(37,LogTag.zhangbo,IStatusProvider.SystemReleaseType.release),
		ver_38(38,LogTag.nibaogang,IStatusProvider.SystemReleaseType.release),
		ver_39(39,LogTag.zhangbo,IStatusProvider.SystemReleaseType.release),
		ver_40(40,LogTag.songwenjun,IStatusProvider.SystemReleaseType.release),
		ver_41(41,LogTag.songwenjun,IStatusProvider.SystemReleaseType.release),
		ver_42(42,LogTag.zhangyiming,IStatusProvider.SystemReleaseType.release),
		ver_43(43,LogTag.zhangyiming,IStatusProvider.SystemReleaseType.release),
		ver_44(44,LogTag.zhangyiming,IStatusProvider.SystemReleaseType.release),
		ver_45(45,LogTag.zhangyiming,IStatusProvider.SystemReleaseType.release),
		ver_46(46,LogTag.zhangyiming,IStatusProvider.SystemReleaseType.release),
		ver_47(47,LogTag.zhangyiming,IStatusProvider.SystemReleaseType.release),
		ver_48(48,LogTag.zhangyiming,IStatusProvider.SystemReleaseType.release),
		ver_49(49,LogTag.zhangyiming,IStatusProvider.SystemReleaseType.release),
		ver_50(50,LogTag.zhangyiming,IStatusProvider.SystemReleaseType.release),
		/**
		 * Its release status is what onCreate compares against the app's release type.
		 */
		ver_51(51,LogTag.zhangyiming,IStatusProvider.SystemReleaseType.release);
		
		/**
		 * The enclosing class reads this directly in initDB, since there is no getter for it.
		 */
		private final int version;
		private final IStatusProvider.SystemReleaseType status;
		private DbVersion(int ver,LogTag tag,IStatusProvider.SystemReleaseType status){
			this.version=ver;
			this.status=status;
		}
		
		/**
		 * onCreate uses this to block release builds whose schema constant is not marked release.
		 */
		public IStatusProvider.SystemReleaseType getStatus(){
			return this.status;
		}
	}
	
	@Override
	public <T extends DatabaseCallback> T getDatabase(DatabaseCallback.TableName tableName) {
		return (T) this.map.get(tableName);
	}

	@Override
	public boolean initDB(String dbname,
			Class<? extends AbstractDBHelper> dbHelperClass) {
		log.warn("[dbHelperClass:{}]", dbHelperClass);
		// The file name comes from the current release type's getDbFileName; dbname is only the
		// input passed to it.
		String dbName = AppContext.getInstance().getSystemReleaseType()
				.getDbFileName(dbname);
		// The sdk name is prepended with no separator, so an sdk name "demo" and a file name
		// "app.db" give "demoapp.db".
		if (FeatureFlag.sdk.isEnabled()) {
			dbName = AppContext.getInstance().getSdkName() + dbName;
			log.warn("DatabaseProvider sdk_name:{}", dbName);
		}
		// The helper class must declare a constructor taking exactly (Context, String, int) in
		// this order. getDeclaredConstructor also finds a non-public one, but newInstance then
		// fails on it and the catch returns false.
		Class<?>[] types = new Class<?>[] { Context.class, String.class,
				int.class };
		try {
			Constructor<?> constructor = dbHelperClass
					.getDeclaredConstructor(types);
			// Only the map outlives this call; the provider does not keep the helper instance.
			AbstractDBHelper helper = (AbstractDBHelper) constructor.newInstance(ProviderRegistry.getAppContext()
					.getApplicationContext(), dbName, DB_VERSION.version);
			// setDBMap runs only after construction succeeds, and each successful call hands the
			// same map to a new helper.
			helper.setDBMap(this.map);
			log.debug("database init db:" + helper);
		} catch (Exception e) {
			log.error(LogTag.nibaogang, e);
			return false;
		}
		return true;
	}

	@Override
	public IModuleProvider.ModuleName moduleName() {
		return IModuleProvider.ModuleName.database;
	}

	@Override
	protected void onCreate() {
		// Only release builds are checked. If the app runs as release but DB_VERSION is marked
		// otherwise, startup fails with a RuntimeException; ver_51 is marked release, so the check
		// passes.
		if(AppContext.getInstance().getSystemReleaseType() == IStatusProvider.SystemReleaseType.release
				&& DB_VERSION.getStatus() != IStatusProvider.SystemReleaseType.release){
			throw new RuntimeException("please find yanfa");
		}
	}

}
