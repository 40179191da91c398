package com.selrorix.plugin.module;

/**
 * The module registered under the name "res".
 */
public interface IResModule extends IModule {
}
