/*
 * Marker type that lets message rows travel as generic search items.
 */
package com.ralsadex.launcherpro.search.data.message;

import com.ralsadex.launcherpro.search.data.ISearchItem;

public interface IMessage extends ISearchItem {
}
