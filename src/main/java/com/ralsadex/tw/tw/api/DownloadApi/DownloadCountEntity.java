/*
 * Response shape for a download count call: BaseEntity fields plus a data object holding one
 * boolean result.
 */
package com.ralsadex.tw.tw.api.DownloadApi;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.tw.api.ApiCommon.BaseEntity;

public class DownloadCountEntity extends BaseEntity{
    public DownloadCount data;

    public static class DownloadCount implements NoNeedProguard {
        public boolean result;
    }
}
