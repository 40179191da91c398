/*
 * Marker type that lets hot game rows travel as generic search items.
 */
package com.ralsadex.launcherpro.search.data.hotgame;

import com.ralsadex.launcherpro.search.data.ISearchItem;

public interface IHotGame extends ISearchItem {
}
