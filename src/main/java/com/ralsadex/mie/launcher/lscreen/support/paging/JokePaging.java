/*
 * Keeps an id cursor for joke pages: processData stores the ids of the first and last items, but
 * skips a leading header item when picking the first id, and the previous and next keys return
 * those ids as decimal strings.
 */
package com.ralsadex.mie.launcher.lscreen.support.paging;

import com.ralsadex.mie.launcher.lscreen.support.bean.JokeBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.JokeHeaderBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.JokesBean;
import com.ralsadex.mie.launcher.lscreen.support.network.paging.IPaging;

public class JokePaging implements IPaging<JokeBean, JokesBean> {

    private static final long serialVersionUID = -4218422318963552361L;

    private long firstId;

    private long lastId;

    @Override
    public IPaging<JokeBean, JokesBean> newInstance() {
        return new JokePaging();
    }

    @Override
    public void processData(JokesBean result, JokeBean first, JokeBean last) {
        // A header item carries no id of its own; use the first real joke after it
        if (first instanceof JokeHeaderBean) {
            // With only the header in the list, firstId keeps its earlier value, which is 0 on a
            // fresh instance.
            if (result.getData().getContents().size() > 1) {
                firstId = result.getData().getContents().get(1).getId();
            }
        } else if (first != null) {
            firstId = first.getId();
        }
        if (last != null) {
            lastId = last.getId();
        }
    }

    @Override
    public String getPreviousPage() {
        return String.valueOf(firstId);
    }

    @Override
    public String getNextPage() {
        return String.valueOf(lastId);
    }
}
