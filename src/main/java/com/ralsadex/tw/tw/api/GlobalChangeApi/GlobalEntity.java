/*
 * Response shape for the online/isChange call: the BaseEntity status plus data.list, where each
 * item names a module and its integer version.
 */
package com.ralsadex.tw.tw.api.GlobalChangeApi;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.tw.api.ApiCommon.BaseEntity;

import java.util.List;

public class GlobalEntity extends BaseEntity {
    public DataInfo data;

    public class DataInfo implements NoNeedProguard {
    	public List<ListItemInfo> list;
    	
    	public class ListItemInfo implements NoNeedProguard {
    		public String module;
    		public int version;
        }
    }
}
