/*
 * Marker type that lets hot site rows travel as generic search items.
 */
package com.ralsadex.launcherpro.search.data.hotSite;

import com.ralsadex.launcherpro.search.data.ISearchItem;

public interface IHotSite extends ISearchItem {
}
