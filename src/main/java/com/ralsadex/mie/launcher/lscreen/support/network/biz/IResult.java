package com.ralsadex.mie.launcher.lscreen.support.network.biz;

/**
 * A request result that knows whether it came from the cache, whether that cache is stale, and
 * how its paging stands.
 */
public interface IResult {

    boolean isCache();

    boolean expired();

    boolean noMore();

    String[] pagingIndex();
}
