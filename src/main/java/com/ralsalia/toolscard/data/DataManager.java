/*
 * Singleton obtained through SingletonBase.instance that forwards mobile data queries and requests
 * to a DataImpl built from SingletonBase's sContext.
 */
package com.ralsalia.toolscard.data;

import com.ralsalia.launcher.commonset.framework.SingletonBase;

public class DataManager extends SingletonBase {
    private IData mIData;

    private DataManager() {
        mIData = new DataImpl(sContext);
    }

    public static DataManager getInstance() {
        return instance(DataManager.class);
    }

    public boolean isTurnOn() {
        return mIData.isTurnOn();
    }


    @Override
    public void release() {
        if (mIData != null) {
            mIData.release();
        }
    }

    /**
     * Chooses turnOnData or turnOffData from a single isTurnOn read; with DataImpl, either call
     * opens the same settings screen.
     */
    public void toggleData() {
        if (isTurnOn()) {
            turnOnData();
        } else {
            turnOffData();
        }
    }

    public void turnOffData() {
        mIData.turnOffData();
    }

    public void turnOnData() {
        mIData.turnOnData();
    }
}
