package com.ralsadex.mie.launcher.lscreen.support.network.http;

import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;

import java.io.File;
import java.util.Map;

/**
 * Carries out the requests of an ABizLogic and turns the body into the asked type.
 */
public interface IHttpUtility {

    <T> T doGet(HttpConfig config, Setting action, Params params, Class<T> responseCls) throws TaskException;

    <T> T doPost(HttpConfig config, Setting action, Params params, Class<T> responseCls, Object requestObj)
            throws TaskException;

    <T> T uploadFile(HttpConfig config, Setting action, Params params, Map<String, byte[]> data, File[] files,
                     Params headers, Class<T> responseClass) throws TaskException;
}
