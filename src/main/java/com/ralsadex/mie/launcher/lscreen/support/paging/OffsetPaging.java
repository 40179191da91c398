/*
 * Keeps an offset cursor: processData copies the offset reported by each result and logs it, the
 * next page key is that offset as a string, and no previous key is given.
 */
package com.ralsadex.mie.launcher.lscreen.support.paging;

import com.ralsadex.mie.launcher.lscreen.support.network.paging.IPaging;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;

import java.io.Serializable;

public class OffsetPaging<T extends Serializable, Ts extends OffsetResult> implements IPaging<T, Ts> {

    private int offset;

    @Override
    public IPaging<T, Ts> newInstance() {
        return new OffsetPaging<T, Ts>();
    }

    @Override
    public void processData(Ts result, T first, T last) {
        // Ts always extends OffsetResult, so this test fails only for a null result, and a null
        // result leaves offset unchanged.
        if (result instanceof OffsetResult) {
            offset = result.getOffset();
            Logger.v("ABizlogic", "===========");
            Logger.d("ABizlogic", "offset --->" + offset);
            Logger.v("ABizlogic", last);
            Logger.v("ABizlogic", "===========");
        }
    }

    @Override
    public String getPreviousPage() {
        return null;
    }

    @Override
    public String getNextPage() {
        return offset + "";
    }

    public void clearOffset() {
        offset = 0;
    }
}
