/*
 * Marker type that lets history rows travel as generic search items.
 */
package com.ralsadex.launcherpro.search.data.history;

import com.ralsadex.launcherpro.search.data.ISearchItem;

public interface IHistory extends ISearchItem {

}
