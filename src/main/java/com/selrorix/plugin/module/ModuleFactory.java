/*
 * Keeps a process-wide registry of modules keyed by each module's own name, plus one plugin
 * reference. getModule returns a registered module only if it reports isExist(), while
 * getAbsoluteModule skips that check. Both cast to the caller's T without checking, so a wrong
 * type fails where the caller uses the result.
 */
package com.selrorix.plugin.module;

import com.selrorix.plugin.module.impl.IModulePlugin;

import java.util.concurrent.ConcurrentHashMap;

public class ModuleFactory {
	private static final String TAG = "ModuleFactory";
	private static ConcurrentHashMap<String, IModule> moduleMap = new ConcurrentHashMap<String, IModule>();
	private static IModulePlugin modulePlugin;

	public static <T extends IModule> T getAbsoluteModule(String moduleName) {
		return (T) moduleMap.get(moduleName);
	}

	public static <T extends IModule> T getModule(String moduleName) {
		IModule module = getAbsoluteModule(moduleName);
		if (module != null && module.isExist()) {
			return (T) module;
		}
		return null;
	}

	public static IModulePlugin getModulePlugin() {
		return modulePlugin;
	}

	public static IResModule getResModule() {
		return (IResModule) getModule("res");
	}

	/**
	 * A second module under a taken name throws RuntimeException and leaves the first one
	 * registered.
	 */
	public static void initModule(IModule module) {
		if (moduleMap.containsKey(module.module())) {
			throw new RuntimeException();
		}
		moduleMap.put(module.module(), module);
	}

	public static void setModulePlugin(IModulePlugin modulePlugin) {
		ModuleFactory.modulePlugin = modulePlugin;
	}
}
