package com.ralrobex.spaceplus.setting.recommend.bean;

import java.io.Serializable;

/**
 * What a junk scan found, handed from the junk page to its result page.
 */
public class JunkScanInfoBean implements Serializable {

    private short mCleanResultState;

    public short getCleanResultState() {
        return mCleanResultState;
    }

    public void setCleanResultState(short cleanResultState) {
        mCleanResultState = cleanResultState;
    }
}
