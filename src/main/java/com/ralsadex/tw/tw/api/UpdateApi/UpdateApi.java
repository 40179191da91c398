/*
 * Builds the OkHttp POST request that asks the server whether an update exists for an APK.
 * getCheckUpdateRequest gathers device, user, network and version values from ApiCommonHelper and
 * TWEnvHelp and passes them to buildCheckUpdateRequest. That method signs the launcher mode and
 * package name and puts every value into a URL-encoded form body. The request is returned unsent,
 * so executing it is up to the caller.
 */
package com.ralsadex.tw.tw.api.UpdateApi;

import android.content.Context;
import android.util.Log;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.SignHelper;
import com.ralsadex.tw.tw.api.ApiCommon.ApiCommonHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

public class UpdateApi implements NoNeedProguard {

    private static final String TAG = "UpdateApi";

    /**
     * @param launcherMode 用于sign校验-launcher模式
     * @param packageName 用于sign校验-apk的包名
     * @param mode   未使用
     * @param key    未使用
     * @param userId 用户Id
     * @param model  手机型号
     * @param lang   语言
     * @param window 屏幕尺寸
     * @param net    网络类型
     * @param reqFrom 请求来源
     * @param versionCode  apk版本号
     * @param versionName  apk版本名称
     * @param osVerison    系统版本
     * @param osVersionCode 系统版本号
     * @param channel    渠道
     * @param expectServerCompress   是否期望服务端压缩
     */
    private static Request buildCheckUpdateRequest(String launcherMode
            , String packageName, String mode, String key, Integer userId
            , String model, String lang, String window, String net, String reqFrom
            , Integer versionCode, String versionName, String osVerison, Integer osVersionCode
            , String channel, Integer expectServerCompress) {
        // The signature covers only the launcher mode and the package name, placed at index 0 and
        // 1 in that order before SignHelper.sign sees them. None of the other form fields go into
        // it.
        List<String> s = new ArrayList<>(2);
        s.add(0, launcherMode);
        s.add(1, packageName);
        String sign = SignHelper.sign(s);

        FormBody.Builder formBuilder = new FormBody.Builder();
        // Integer.toString unboxes each Integer argument, so a null userId, versionCode,
        // osVersionCode or expectServerCompress throws a NullPointerException here or below
        // instead of producing a request. FormBody.Builder percent-encodes each name and value.
        formBuilder.add("os_version_code", Integer.toString(osVersionCode));
        formBuilder.add("screen_size", window);
        formBuilder.add("model", model);
        formBuilder.add("language", lang);
        formBuilder.add("version_code", Integer.toString(versionCode));
        formBuilder.add("user_id", Integer.toString(userId));
        formBuilder.add("network", net);
        formBuilder.add("req_from", reqFrom);
        formBuilder.add("version_name", versionName);
        formBuilder.add("os_version", osVerison);
        formBuilder.add("channel", channel);
        formBuilder.add("expect_server_compress", Integer.toString(expectServerCompress));
        // The two signed inputs are sent beside the sign value. These two keys use camelCase while
        // the rest use snake_case, so any rename must keep the exact spelling.
        formBuilder.add("launcherModel", launcherMode);
        formBuilder.add("packageName", packageName);
        formBuilder.add("sign", sign);

        // This plain string goes only to the debug log. The request posts formBuilder's encoded
        // body, so edits here do not change what is sent.
        String _body = "os_version_code=" + Integer.toString(osVersionCode) + "&";
        _body += "screen_size=" + window + "&";
        _body += "model=" + model + "&";
        _body += "language=" + lang + "&";
        _body += "version_code=" + Integer.toString(versionCode) + "&";
        _body += "user_id=" + Integer.toString(userId) + "&";
        _body += "network=" + net + "&";
        _body += "req_from=" + reqFrom + "&";
        _body += "version_name=" + versionName + "&";
        _body += "os_version=" + osVerison + "&";
        _body += "channel=" + channel + "&";
        _body += "expect_server_compress=" + Integer.toString(expectServerCompress) + "&";
        _body += "launcherModel=" + launcherMode + "&";
        _body += "packageName=" + packageName + "&";
        _body += "sign=" + sign + "&";

        Log.d("updatecheck", "body: " + _body);
        // The path is appended to getEnvUri() with no separator added between them.
        String url = ApiCommonHelper.getEnvUri() + "apk/isUpdate";
        Request request = new Request.Builder()
                .url(url)
                .post(formBuilder.build())
                .build();
        return request;
    }

    public static Request getCheckUpdateRequest(Context context, String packageName) {
        // The version code and name are read for context.getPackageName(), the running app. The
        // packageName argument only feeds the launcherModel, packageName and sign fields. Mode and
        // key are passed as empty strings.
        return buildCheckUpdateRequest(ApiCommonHelper.getLauncherMode(context)
                , packageName, "", ""
                , ApiCommonHelper.getUserId(), ApiCommonHelper.getModel()
                , ApiCommonHelper.getLanguage(), ApiCommonHelper.getScreenSize(TWEnvHelp.getScreenInfo().getScreenWidth(), TWEnvHelp.getScreenInfo().getScreenHeight())
                , ApiCommonHelper.getNetwork(context), ApiCommonHelper.getReqFrom()
                , ApiCommonHelper.getThemeVersionCode(context, context.getPackageName()), ApiCommonHelper.getThemeVersionName(context, context.getPackageName())
                , ApiCommonHelper.getOsVersion(), ApiCommonHelper.getOsVersionCode()
                , ApiCommonHelper.getChannel(context), ApiCommonHelper.getExpectServerCompress());
    }

}
