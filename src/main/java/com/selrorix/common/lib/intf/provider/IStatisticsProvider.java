package com.selrorix.common.lib.intf.provider;

import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.OrderedMap;

import java.util.List;
import java.util.Map;

/**
 * The statistics module: takes UA events in, keeps them in files and sends them.
 */
public interface IStatisticsProvider extends IModuleProvider {
    void append(OrderedMap<String> map);

    void appendAD(String adId);

    boolean sendUAData();

    List<Map<String, String>> buildImagingFromFile();

    void sendCommonAndDeleteFile(List<Map<String, String>> list);

    void sendSuccessCallBack(List<String> list);
}
