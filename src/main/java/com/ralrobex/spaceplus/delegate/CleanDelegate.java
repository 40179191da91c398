package com.ralrobex.spaceplus.delegate;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes requests to feature modules by module name (e.g. "com.ralrobex.spaceplus.module.boost").
 * A module that is not registered answers getData with a DelegateException and runStaticAction
 * with its callback's onActionFailed.
 */
public class CleanDelegate {

    private static final CleanDelegate sInstance = new CleanDelegate();

    private final Map<String, IActionDelegate> mDelegates = new HashMap<String, IActionDelegate>();

    public static CleanDelegate getInstance() {
        return sInstance;
    }

    public void registerDelegate(String factory, IActionDelegate delegate) {
        synchronized (mDelegates) {
            mDelegates.put(factory, delegate);
        }
    }

    private IActionDelegate find(String factory) {
        synchronized (mDelegates) {
            return mDelegates.get(factory);
        }
    }

    public Bundle getData(String factory, int dataCode, Bundle params, Object... args) throws DelegateException {
        IActionDelegate delegate = find(factory);
        if (delegate == null) {
            throw new DelegateException("no module registered as " + factory);
        }
        return delegate.getData(dataCode, params, args);
    }

    public void runStaticAction(String factory, int actionCode, Bundle params,
                                IActionDelegate.IActionCallback callback, Object... args) {
        IActionDelegate delegate = find(factory);
        if (delegate == null) {
            if (callback != null) {
                callback.onActionFailed(actionCode, "no module registered as " + factory);
                callback.onActionFinished();
            }
            return;
        }
        delegate.runAction(actionCode, params, callback, args);
    }
}
