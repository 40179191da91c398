package com.ralsadex.mie.launcher.lscreen.support.network.biz;

import android.text.TextUtils;

import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenHttpUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.cache.ICacheUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.http.HttpConfig;
import com.ralsadex.mie.launcher.lscreen.support.network.http.IHttpUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.http.Params;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.SettingExtra;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.squareup.okhttp.OkHttpClient;

/**
 * Base of the request classes. A request names its action (a Setting: type and path); the action's
 * extras may name the IHttpUtility ("httpUtility") and the ICacheUtility ("cacheUtility") classes
 * to use. The cache mode decides whether a stored result is answered before, instead of, or after
 * the network:
 * cachePriority - a stored result is answered and the network is not asked;
 * servicePriority - the network first, the stored result only when it fails;
 * auto - a stored result that has not expired is answered, else the network;
 * disable - never the cache.
 * Fresh results are stored through the cache utility in every mode but disable.
 */
public abstract class ABizLogic {

    public static final String HTTP_UTILITY = "httpUtility";
    public static final String CACHE_UTILITY = "cacheUtility";

    public enum CacheMode {
        cachePriority, servicePriority, auto, disable
    }

    /** Who a request is made for (a view); once it is destroyed, its result is not stored. */
    public interface HttpOwner {
        boolean isHttpDestory();
    }

    private final CacheMode mCacheMode;
    private final HttpOwner mOwner;

    public ABizLogic() {
        this(CacheMode.disable, null);
    }

    public ABizLogic(CacheMode cacheMode, HttpOwner owner) {
        mCacheMode = cacheMode == null ? CacheMode.disable : cacheMode;
        mOwner = owner;
    }

    public CacheMode getCacheMode() {
        return mCacheMode;
    }

    public HttpOwner getOwner() {
        return mOwner;
    }

    protected abstract HttpConfig configHttpConfig();

    /** The utility for actions that name none. */
    protected IHttpUtility configHttpUtility() {
        return new LScreenHttpUtility(new OkHttpClient(), AppConfigure.getAppContext());
    }

    /** Parameters every request of this class carries; the given ones are kept. */
    protected Params configBasicParams(Params params) {
        return params == null ? new Params() : params;
    }

    protected Setting getAction(String type, String value, String description) {
        return new Setting(type, value, description);
    }

    private static String extra(Setting action, String key) {
        if (action == null || action.getExtras() == null) {
            return null;
        }
        SettingExtra extra = action.getExtras().get(key);
        return extra == null ? null : extra.getValue();
    }

    private IHttpUtility httpUtility(Setting action) throws TaskException {
        String cls = extra(action, HTTP_UTILITY);
        if (TextUtils.isEmpty(cls)) {
            return configHttpUtility();
        }
        try {
            return (IHttpUtility) Class.forName(cls).newInstance();
        } catch (Exception e) {
            Logger.printExc(ABizLogic.class, e);
            throw new TaskException(String.valueOf(-1), e.getMessage());
        }
    }

    private ICacheUtility cacheUtility(Setting action) {
        String cls = extra(action, CACHE_UTILITY);
        if (TextUtils.isEmpty(cls)) {
            return null;
        }
        try {
            return (ICacheUtility) Class.forName(cls).newInstance();
        } catch (Exception e) {
            Logger.printExc(ABizLogic.class, e);
            return null;
        }
    }

    public <T> T doGet(Setting action, Params params, Class<T> responseCls) throws TaskException {
        return request(false, action, params, responseCls, null);
    }

    public <T> T doPost(Setting action, Params params, Class<T> responseCls, Object requestObj) throws TaskException {
        return request(true, action, params, responseCls, requestObj);
    }

    private <T> T request(boolean post, Setting action, Params params, Class<T> responseCls, Object requestObj)
            throws TaskException {
        if (params == null) {
            params = new Params();
        }
        params = configBasicParams(params);
        ICacheUtility cache = mCacheMode == CacheMode.disable ? null : cacheUtility(action);
        ICacheUtility.Cache<T> stored = null;
        if (cache != null && mCacheMode != CacheMode.servicePriority) {
            stored = cache.findCacheData(action, params, responseCls);
            if (stored != null && stored.getT() != null
                    && (mCacheMode == CacheMode.cachePriority || !stored.expired())) {
                return stored.getT();
            }
        }
        try {
            IHttpUtility http = httpUtility(action);
            T result = post ? http.doPost(configHttpConfig(), action, params, responseCls, requestObj)
                    : http.doGet(configHttpConfig(), action, params, responseCls);
            if (cache != null && result != null && (mOwner == null || !mOwner.isHttpDestory())) {
                cache.addCacheData(action, params, result);
            }
            return result;
        } catch (TaskException e) {
            if (cache != null && mCacheMode == CacheMode.servicePriority) {
                stored = cache.findCacheData(action, params, responseCls);
                if (stored != null && stored.getT() != null) {
                    return stored.getT();
                }
            }
            throw e;
        }
    }
}
