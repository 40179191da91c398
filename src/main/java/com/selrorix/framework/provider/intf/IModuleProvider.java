/*
 * Defines the module provider contract and the ModuleName registry that finds providers. Each
 * ModuleName constant holds up to two implementation class names plus mutable state: enabled,
 * exists, the loaded provider and a cache of empty proxies. setExist loads the provider by
 * reflection, trying the first class name and then the second. getModule returns that provider
 * after calling createModule. Otherwise it returns a dynamic proxy that answers every call with
 * its return type's default, so an absent module still yields an object unless proxy creation
 * fails. updateExist and updateEnable change the state, notify a ModuleBroker, then start or
 * finish the provider.
 */
package com.selrorix.framework.provider.intf;

import android.content.Context;
import android.content.Intent;

import com.selrorix.plugin.module.IModule;

import app.protocol.DefaultValues;
import app.protocol.LogTag;
import app.protocol.Logger;
import app.protocol.LoggerFactory;
import app.protocol.ModuleBroker;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.channels.FileLock;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Extending InvocationHandler obliges every provider to implement invoke, so a provider can itself
 * back a java.lang.reflect.Proxy.
 */
public interface IModuleProvider extends InvocationHandler, IProguardInitMethod {
	public static final String KEY_MODULE_ENABLE = "enable";
	public static final String KEY_MODULE_EXIST = "exist";
	public static final String KEY_MODULE_NAME = "module";
	public static final String OPERATION = "operation";
	public static final String OPERATION_START_PROVIDER = "start_provider";
	public static final String OPERATION_STOP_PROVIDER = "stop_provider";
	public static final String OPERATION_START_MODULE = "startModule";
	public static final String OPERATION_DESTROY_MODULE = "destroyModule";
	public static final String OPERATION_REFRESH_MODULE = "refreshModule";

	/**
	 * Enum constants are process-wide singletons, so the fields below are mutable state shared by
	 * every caller in the process. Constants built with only a tag have no class name, so
	 * setExist(true) on them logs an error and never loads a real provider.
	 */
	enum ModuleName {
		empty(LogTag.nibaogang),
		magazine_common(LogTag.zhangbo, "com.selrorix.magazine.vendor.MagazineVendorProvider", "com.selrorix.magazine.common.MagazineCommonProvider"),
		operation(LogTag.nibaogang, "com.selrorix.component.operation.OperationProvider"),
		operation_sdk(LogTag.duanyuanjin, "com.selrorix.compontent.operations.sdk.OperateSDKProvider"),
		alert(LogTag.xushenglai, "com.selrorix.common.alert.NewVLAlertProvider"),
		home_page(LogTag.liujianghui, "com.selrorix.homepage.module.HomePageProvider"),
		task_service(LogTag.liujianghui, "com.fenrovel.component.service.TaskServiceProvider"),
		suicide_manager(LogTag.caoyundeng, "com.fenrovel.component.suicide.SuicideManagerProvider"),
		user(LogTag.xushenglai, "com.fenrovel.component.user.UserProvider"),
		render_engine(LogTag.caoyundeng, "com.fenrovel.component.plugin.CardRenderEngine"),
		music_hunter(LogTag.nibaogang, "com.fenrovel.component.music.MusicHunterProvider"),
		server(LogTag.nibaogang, "com.selrorix.framework.connection.ServerProvider"),
		status(LogTag.nibaogang, "com.selrorix.common.lib.core.status.ApplicationStatus"),
		notification(LogTag.songwenjun, "com.selrorix.component.notification.NotificationProvider"),
		wallpaper(LogTag.caoyundeng, "com.fenrovel.livewallpaper.WallpaperProvider"),
		statistics(LogTag.liujianghui, "com.selrorix.common.lib.data.stat.StatisticsProvider"),
		document(LogTag.nibaogang, "com.fenrovel.component.document.DocumentProvider"),
		main_ui(LogTag.nibaogang, "com.fenrovel.ui.MainUIProvider"),
		main_lib(LogTag.nibaogang, "com.selrorix.main.lib.MainLibProvider"),
		common_ui(LogTag.nibaogang, "com.fenrovel.ui.CommonUIProvider"),
		lockscreen(LogTag.zhangbo, "com.selrorix.lockscreen.LockScreenProvider"),
		lock_view(LogTag.nibaogang, "com.selrorix.lockscreen.LockViewProvider"),
		keyguard(LogTag.nibaogang, "com.selrorix.main.lockscreen.vendor.LockScreenProviderFor3Part"),
		database(LogTag.nibaogang, "com.fenrovel.component.database.DatabaseProvider"),
		ua_agent(LogTag.liujianghui),
		vibration(LogTag.liujianghui),
		new_download(LogTag.zhangbo, "com.fenrovel.component.download.NewDownloadProvider"),
		update(LogTag.beibei, "com.fenrovel.update.UpdateProvider"),
		curlpage(LogTag.nibaogang, "com.selrorix.lockscreen.curl.impl.CurlPageProvider"),
		panel(LogTag.niyongliang, "com.selrorix.ui.panel.PanelProvider"), share(LogTag.xushenglai, "com.selrorix.share.ShareProvider"), login(
				LogTag.xushenglai, "com.selrorix.login.LoginProvider"), alimama(LogTag.niyongliang), spotify(LogTag.tuganglei),

		setting(LogTag.xushenglai, "com.selrorix.homepage.module.SettingProvider"), fragmentManager(LogTag.caoyundeng,
				"com.fenrovel.component.fragment.FragmentManagerProvider"), solosdk(LogTag.niyongliang, "com.selrorix.solosdk.SoloSdkProvider"), ntflocker(
				LogTag.sunqiang),

		comp_weather(LogTag.songwenjun, "com.selrorix.component.ext.core.weather.WeatherProvider"), comp_location(LogTag.songwenjun,
				"com.selrorix.component.ext.core.weather.LocationProvider"), finance(LogTag.zhangbo), default_lock(LogTag.xushenglai,
				"com.selrorix.lockscreen.simple.DefaultLockProvider"), inmobi(LogTag.niyongliang), push(LogTag.songwenjun, "com.selrorix.component.push.PushProvider"), three_part_statistics(LogTag.yangjun,
				"com.fenrovel.statistics.provider.ThirdStatisticsProvider"), short_cut(LogTag.niyongliang, "com.selrorix.component.ext.core.shortcut.ShortCutProvider"), ext(
				LogTag.xushenglai, "com.selrorix.ExtProvider"), operation_lq(LogTag.songwenjun), operation_gdt(LogTag.denghui, "com.fenrovel.operation.provider.GdtOperationProvider"), 
				google_statistics(LogTag.liujingyu, "com.fenrovel.statistics.google.GoogleStatisticsProvider");

		private static final Logger LOG = LoggerFactory.getLogger(ModuleName.class);

		private final String firstClassName;
		private String secondClassName;

		/**
		 * Modules start enabled but absent; setExist(true) is what loads a provider.
		 */
		private boolean enabled = true;
		private boolean exists = false;
		private long delayMillis = 0;
		private IModuleProvider provider = null;
		/**
		 * Per-constant cache holding one empty proxy per requested interface, so repeated lookups
		 * of an absent module reuse the same proxy.
		 */
		private Map<Class, IModuleProvider> emptyProviders = new ConcurrentHashMap<Class, IModuleProvider>();

		/**
		 * A null type falls back to IModuleProvider. Proxy creation throws if type is not an
		 * interface, and the cast throws if it does not extend IModuleProvider. In either case the
		 * exception is logged, null is returned and nothing is cached.
		 */
		private IModuleProvider buildEmptyProvider(Class type) {
			if (type == null) {
				type = IModuleProvider.class;
			}
			IModuleProvider result = emptyProviders.get(type);
			if (result == null) {
				try {
					LOG.debug("buildEmptyProvider {}", type);
					InvocationHandler handler = new InvocationHandler() {
						@Override
						public Object invoke(Object proxy, Method method, Object[] args) {
							// Every proxied call returns DefaultValues' default for the method's
							// return type instead of reaching any implementation.
							return DefaultValues.getDefault(method.getReturnType());
						}
					};
					result = (IModuleProvider) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, handler);
					if (type != null) {
						emptyProviders.put(type, result);
					}
				} catch (Exception e) {
					result = null;
					LOG.warn("no_need_proxy:{}", e);
				}
			}
			return result;
		}

		ModuleName(LogTag logTag) {
			this(logTag, null);
		}

		/**
		 * The second class name stays null here. If loading the first class fails,
		 * Class.forName(null) throws too, and setExist returns an empty proxy.
		 */
		ModuleName(LogTag logTag, String firstClassName) {
			this.firstClassName = firstClassName;
		}

		ModuleName(LogTag logTag, String firstClassName, String secondClassName) {
			this.firstClassName = firstClassName;
			this.secondClassName = secondClassName;
		}

		/**
		 * A real provider comes back only while exists is true and a provider was loaded, and
		 * createModule runs on each such lookup.
		 */
		public IModuleProvider getModule(Class type) {
			if (exists && provider != null) {
				provider.createModule();
				return provider;
			}
			return buildEmptyProvider(type);
		}

		public boolean isExist() {
			return exists;
		}

		/**
		 * Returns the loaded provider, or null if none has been loaded. Setting false keeps an
		 * already loaded provider, so a later true reuses it instead of reloading, while getModule
		 * serves the empty proxy meanwhile.
		 */
		public IModuleProvider setExist(boolean exist) {
			LOG.debug("set module:{} exists:{}", this, exist);
			this.exists = exist;
			if (exist && provider == null && firstClassName != null) {
				try {
					// Needs a public no-argument constructor. Any failure, such as a missing
					// class, falls through to the second name.
					provider = (IModuleProvider) Class.forName(firstClassName).newInstance();
					LOG.debug("set module:{} success {}", this, provider);
				} catch (Exception e) {
					LOG.error("FirstClassNotFound try second fisrtClassName={}, secondClassName = {}", firstClassName, secondClassName);
					try {
						provider = (IModuleProvider) Class.forName(secondClassName).newInstance();
						LOG.debug("set module:{} success {}", this, provider);
					} catch (Exception e2) {
						LOG.error(LogTag.xushenglai, "ClassNotFound fisrtClassName={}, secondClassName = {}", firstClassName, secondClassName);
						// exists is already true but provider stays null, so later getModule calls
						// return the empty proxy.
						return buildEmptyProvider(null);
					}
				}
			} else if (exist && provider == null && firstClassName == null) {
				LOG.error(LogTag.nibaogang, "add provider:{} fail {}", this, firstClassName);
			}
			return this.provider;
		}

		public boolean isEnable() {
			return this.enabled;
		}

		public void setEnable(boolean enabled) {
			LoggerFactory.getLogger(IModuleProvider.class).debug("set module:{} enable:{}", this, enabled);
			this.enabled = enabled;
		}

		/**
		 * Unknown names, and null because valueOf throws on it, map to empty instead of throwing.
		 */
		public static ModuleName parse(String moduleName) {
			try {
				return ModuleName.valueOf(moduleName);
			} catch (Exception e) {
				return empty;
			}
		}

		/**
		 * State is set first, so listeners and startModule see the new value. The broker is told
		 * the opposite value, then the new one. Example: updateExist(true) loads the provider if
		 * needed, notifies false then true, then calls startModule.
		 */
		public void updateExist(boolean value) {
			setExist(value);
			ModuleBroker broker = new ModuleBroker();
			broker.notifyExist(this, !value);
			broker.notifyExist(this, value);
			if (provider != null) {
				if (value) {
					provider.startModule();
				} else {
					provider.finishModule();
				}
			}
		}

		/**
		 * Same sequence as updateExist, but it only flips the flag and never loads a provider.
		 * Without a loaded provider, only the notifications happen.
		 */
		public void updateEnable(boolean value) {
			setEnable(value);
			ModuleBroker broker = new ModuleBroker();
			broker.notifyEnable(this, !value);
			broker.notifyEnable(this, value);
			if (provider != null) {
				if (value) {
					provider.startModule();
				} else {
					provider.finishModule();
				}
			}
		}

	}

	public void startModule();

	public void startModule(Intent intent);

	public void createModule();

	public void finishModule();

	public void terminateModule();

	public void destroyModule();

	public Context getContext();

	public ModuleName moduleName();

	public IStatusProvider.ProcessType startProcess();

	public boolean isAutoCreate();

	public IModule proxyModule();

	public boolean isEnable();

	public boolean isExist();

	public FileLock lock() throws FileNotFoundException;

	public FileLock tryLock() throws IOException;

	public void releaseLock(FileLock fileLock);
}
