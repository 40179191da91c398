package com.ralsadex.mie.launcher.lscreen.support.network.paging;

import java.io.Serializable;

/**
 * Page cursors of a list: processData takes each loaded page (with its first and last item), the
 * getters give the cursors for the requests before and after it.
 */
public interface IPaging<T extends Serializable, Ts extends Serializable> extends Serializable {

    IPaging<T, Ts> newInstance();

    void processData(Ts result, T first, T last);

    String getPreviousPage();

    String getNextPage();
}
