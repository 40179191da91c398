package com.ralsadex.launcherpro.search;

/**
 * Receives a keyword picked outside the search box (e.g. a key of the keyboard bar).
 */
public interface IKeyWordSearch {
    /**
     * @param keyWord the text to put into the search box
     * @param search  true to run the search at once, false to only insert the text
     */
    void keyWordClick(String keyWord, boolean search);
}
