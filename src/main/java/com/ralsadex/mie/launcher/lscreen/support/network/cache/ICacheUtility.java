package com.ralsadex.mie.launcher.lscreen.support.network.cache;

import com.ralsadex.mie.launcher.lscreen.support.network.http.Params;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;

/**
 * Local cache of the results of one kind of request.
 */
public interface ICacheUtility {

    /** The stored result for the request, or null when none is kept. */
    <T> Cache<T> findCacheData(Setting action, Params params, Class<T> responseCls);

    /** Stores a fresh result of the request. */
    void addCacheData(Setting action, Params params, Object responseObj);

    class Cache<T> {

        private T t;

        private boolean expired;

        public Cache(T t, boolean expired) {
            this.t = t;
            this.expired = expired;
        }

        public T getT() {
            return t;
        }

        public void setT(T t) {
            this.t = t;
        }

        public boolean expired() {
            return expired;
        }

        public void setExpired(boolean expired) {
            this.expired = expired;
        }
    }
}
