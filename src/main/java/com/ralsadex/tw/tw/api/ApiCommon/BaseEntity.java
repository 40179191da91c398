/*
 * Plain holder of an int status, a msg string and an int compress value.
 */
package com.ralsadex.tw.tw.api.ApiCommon;

import com.ralsadex.hawk.ts.config.NoNeedProguard;

public class BaseEntity implements NoNeedProguard {
    public int compress;
    public String msg;
    public int status;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BaseEntity{status='");
        sb.append(this.status);
        sb.append('\'');
        sb.append(", msg='");
        sb.append(this.msg);
        sb.append('\'');
        sb.append(", compress='");
        sb.append(this.compress);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
