/*
 * Common base for response beans. It carries the server's msg, status and compress strings as
 * public fields. It also holds four private flags (cache, expired, noMore, page index) that the
 * IResult methods simply return, so whoever builds a result must call the matching setters before
 * a reader checks them.
 */
package com.ralsadex.mie.launcher.lscreen.support.bean;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;
import com.ralsadex.mie.launcher.lscreen.support.network.biz.IResult;

import java.io.Serializable;

public class BaseBean implements Keepable, IResult,Serializable {

    /**
     * Fixed so that instances serialized earlier still deserialize; subclasses inherit these
     * fields in serialized form.
     */
    private static final long serialVersionUID = 5947827332427115190L;

    private boolean cache;
    private boolean _expired;
    private boolean _noMore;
    /**
     * The array reference is stored by setPageIndex and returned by pagingIndex without copying,
     * so a caller that changes it changes the bean.
     */
    private String[] _pageIndex;

    public String msg;
    public String status;
    public String compress;

    @Override
    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    @Override
    public boolean expired() {
        return _expired;
    }

    public void setExpired(boolean _expired) {
        this._expired = _expired;
    }

    @Override
    public boolean noMore() {
        return _noMore;
    }

    public void setNoMore(boolean noMore) {
        this._noMore = noMore;
    }

    @Override
    public String[] pagingIndex() {
        return _pageIndex;
    }

    public void setPageIndex(String[] pageIndex) {
        this._pageIndex = pageIndex;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        // Concatenating with "" turns a null argument into the string "null", so getStatus never
        // returns null after this setter runs.
        this.status = "" + status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCompress() {
        return compress;
    }

    public void setCompress(String compress) {
        this.compress = compress;
    }

}
