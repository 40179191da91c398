/*
 * Maps hot URL page interactions to analytics reports. Each method passes an entry, one of four
 * page ids and a fixed action code string to PageEvent.report or PageEvent.reportPV. Where one
 * applies, it adds a URL, title or count as an extra value.
 */
package com.ralsalia.newsflow.independent.hotUrl;

import com.ralsalia.newsflow.independent.Event.utils.PageEvent;

class HotUrlEventReport {
    /**
     * The page ids cover the hot URL page, its entry point, the feedback prompt and the fake push.
     */
    public static final String PAGE_ID = "e031";
    public static final String ENTRY_PAGE_ID = "e032";
    public static final String PAGE_ID_FEEDBACK = "e034";
    public static final String PAGE_ID_FAKE_PUSH = "e035";

    /**
     * Action codes 1 and 2 tell apart the two ways of leaving the page.
     */
    public static void reportLeftUpBack(String entry) {
        PageEvent.report(entry, PAGE_ID, "1"); // left-up back
    }

    public static void reportPressBack(String entry) {
        PageEvent.report(entry, PAGE_ID, "2"); // press back
    }

    public static void reportPagePV(String entry) {
        PageEvent.reportPV(entry, PAGE_ID);
    }

    /**
     * The URL goes as the extra value after action code 3.
     */
    public static void reportUrlClick(String entry, String url) {
        PageEvent.report(entry, PAGE_ID, "3", url); // web url
    }

    public static void reportSwipeUp(String entry) {
        PageEvent.report(entry, PAGE_ID, "5");// swipe up
    }

    public static void reportSwipeDownRefresh(String entry) {
        PageEvent.report(entry, PAGE_ID, "6");// swipe down to refresh
    }

    public static void reportSwipeUpRefresh(String entry) {
        PageEvent.report(entry, PAGE_ID, "7");// swipe up to refresh
    }

    public static void reportClickContent(String entry, String title) {
        PageEvent.report(entry, PAGE_ID, "8", title);
    }

    public static void reportClickLike(String entry) {
        PageEvent.report(entry, PAGE_ID, "9");// like
    }

    public static void reportClickShare(String entry) {
        PageEvent.report(entry, PAGE_ID, "10");// share
    }

    /**
     * The count goes as the extra value of action code 11, so 25 views is sent as "11" with "25".
     */
    public static void reportViewCount(String entry, int viewCount) {
        String action = String.valueOf(viewCount); // view count
        PageEvent.report(entry, PAGE_ID, "11", action);
    }

    // entry page:
    public static void reportEntryPV() {
        PageEvent.reportPV("", ENTRY_PAGE_ID);
    }

    /**
     * Entry-page reports use an empty entry, and the entry that was tapped goes as the extra value
     * of action 1.
     */
    public static void reportEntryClick(String entry) {
        PageEvent.report("", ENTRY_PAGE_ID, "1", entry);
    }

    /**
     * Bad feedback is action 1, and any other feedback is action 2.
     */
    public static void reportFeedBack(boolean bad) {
        PageEvent.report("", PAGE_ID_FEEDBACK, bad ? "1" : "2");
    }

    public static void reportFeedBackShow() {
        PageEvent.reportPV("", PAGE_ID_FEEDBACK);
    }

    public static void reportFakePushClick() {
        PageEvent.report("", PAGE_ID_FAKE_PUSH, "1");
    }

    public static void reportFakePushShow() {
        PageEvent.reportPV("", PAGE_ID_FAKE_PUSH);
    }
}
