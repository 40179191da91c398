package com.selrorix.plugin.module;

/**
 * A module registered with ModuleFactory under its module() name. isExist tells whether it is
 * present in this build.
 */
public interface IModule {
    String module();

    boolean isExist();
}
