package com.ralsadex.launcherpro.search.common;

/**
 * Where a query matched a title: mMatchWords characters from mStart; 0 characters means no match.
 */
public class MatchResult {
    public int mStart;
    public int mMatchWords;

    public MatchResult() {
    }

    public MatchResult(int start, int matchWords) {
        mStart = start;
        mMatchWords = matchWords;
    }

    /**
     * Case-insensitive match of key inside text: the first occurrence, or null when absent or when
     * either is empty.
     */
    public static MatchResult match(String text, String key) {
        if (text == null || key == null || key.trim().isEmpty()) {
            return null;
        }
        String k = key.trim();
        int start = text.toLowerCase().indexOf(k.toLowerCase());
        if (start < 0) {
            return null;
        }
        return new MatchResult(start, k.length());
    }
}
