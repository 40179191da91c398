package com.ralsadex.mie.launcher.lscreen.stub.protocol;

import com.ralsadex.mie.launcher.lscreen.stub.PluginManager;
import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginInfo;
import com.ralsadex.mie.launcher.lscreen.stub.protocol.pojo.Update;

import java.util.Map;

/**
 * Asks the update server for a newer plugin: the device fields plus the channel and the installed
 * plugin's package and version.
 */
public class UpdateProtocol extends BaseProtocol<Update> {

    private final PluginManager mManager;
    private final String mUrl;
    private final String mChannelId;

    public UpdateProtocol(PluginManager manager, String url, String channelId) {
        mManager = manager;
        mUrl = url;
        mChannelId = channelId;
    }

    public String getURL() {
        return mUrl;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("channel", mChannelId);
        PluginInfo info = mManager == null ? null : mManager.getPluginInfo();
        if (info != null) {
            params.put("package_name", info.packageName == null ? "" : info.packageName);
            params.put("plugin_version_code", String.valueOf(info.version));
            params.put("plugin_version_name", info.versionName == null ? "" : info.versionName);
        }
        return params;
    }
}
