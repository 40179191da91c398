package com.ralrobex.spaceplus.delegate;

import android.os.Bundle;

/**
 * A feature module as CleanDelegate reaches it: data queries and actions, each addressed by an
 * integer code of that module's *DelegateConsts.
 */
public interface IActionDelegate {

    Bundle getData(int dataCode, Bundle params, Object... args) throws DelegateException;

    void runAction(int actionCode, Bundle params, IActionCallback callback, Object... args);

    interface IActionCallback {
        void onActionPrepare();

        void onActionSuccess(Object... objects);

        void onActionFailed(int code, String message);

        void onActionFinished();
    }
}
