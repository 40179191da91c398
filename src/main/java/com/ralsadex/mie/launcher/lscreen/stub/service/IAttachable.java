package com.ralsadex.mie.launcher.lscreen.stub.service;

/**
 * A host service that plugin services attach to.
 */
public interface IAttachable {

    void attach(PluginService instance);
}
