/*
 * Contract for a paged container: page count, page lookup, current index, two transformations and
 * a start/end range in PageParams.
 */
package com.ralsadex.tw.core.view;

import android.view.View;

public interface PageHost {

    static class PageParams {
        int start;
        int end;
    }

    int getPageCount();

    View getPageAt(int index);

    int getCurPageIndex();

    EasyViewGroup.Transformation getFirstTransformation();

    EasyViewGroup.Transformation getSecondTransformation();

    PageParams getPageParams();
}
