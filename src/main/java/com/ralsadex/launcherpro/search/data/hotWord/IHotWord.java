/*
 * Marker type that lets hot word rows travel as generic search items.
 */
package com.ralsadex.launcherpro.search.data.hotWord;

import com.ralsadex.launcherpro.search.data.ISearchItem;

public interface IHotWord extends ISearchItem {
}
