package com.ralsadex.launcherpro.search.data;

/**
 * Marker for every row type the search page lists (history, hot sites, hot words, hot games,
 * messages).
 */
public interface ISearchItem {
}
