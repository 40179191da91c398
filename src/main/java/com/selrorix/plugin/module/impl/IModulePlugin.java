package com.selrorix.plugin.module.impl;

/**
 * The plugin that carries the modules; from version 13 on it supplies the version code and name
 * in place of the package's.
 */
public interface IModulePlugin {
    int module_version();

    String module_version_name();
}
