/*
 * Keeps the three most recently resumed leaf pages, newest at index 0, and recycles a page once it
 * is pushed off the end.
 */
package com.ralsadex.tw.core.base;

public final class PageStack {

    public void push(TActivityState page) {

        TActivityState[] pages = pageStack;
        TActivityState[] pagesBackup = pageStackBackup;
        if (pages[0] == page) {
            return;
        }

        for (int i = 0; i < MAX_PAGE_SIZE; i++) {
            pagesBackup[i] = pages[i];
        }

        // Example: pushing D onto [A,B,C] gives [D,A,B] and recycles C; pushing B gives [B,A,C]
        // with nothing recycled; pushing C gives [C,A,B] without recycling C.
        pages[0] = page;
        pages[1] = pagesBackup[0];
        if (pagesBackup[1] != page) {
            pages[2] = pagesBackup[1];
            // The page pushed out of the stack gets recycled
            if (pagesBackup[2] != null) {
                if (pagesBackup[2] != page) {
                    pagesBackup[2].onRecycle();
                }
            } else {
                return;
            }
        } else {
            pages[2] = pagesBackup[2];
        }
    }

    /**
     * Recycles and clears both older slots, leaving only the current page.
     */
    public void recycleBackPages() {

        if (pageStack[1] != null) {
            pageStack[1].onRecycle();
            pageStack[1] = null;
        }
        if (pageStack[2] != null) {
            pageStack[2].onRecycle();
            pageStack[2] = null;
        }
    }

    private static final int MAX_PAGE_SIZE = 3;
    private TActivityState pageStack[] = new TActivityState[MAX_PAGE_SIZE];
    private TActivityState pageStackBackup[] = new TActivityState[MAX_PAGE_SIZE];
}
