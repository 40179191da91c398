package com.ralsadex.mie.launcher.lscreen.stub.protocol;

import java.util.Map;

/**
 * Asks the strategy server how the host should load the side screen: the device fields plus the
 * device's CU reference.
 */
public class LoadStrategyProtocol extends BaseProtocol<String> {

    private final String mUrl;
    private final String mCu;

    public LoadStrategyProtocol(String url, String cu) {
        mUrl = url;
        mCu = cu;
    }

    public String getURL() {
        return mUrl;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("CU", mCu == null ? "" : mCu);
        return params;
    }
}
