/*
 * Response shape for the icon list call: BaseEntity fields plus a data wrapper holding a list of
 * strings.
 */
package com.ralsadex.tw.tw.api.ApplistApi;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.tw.api.ApiCommon.BaseEntity;

import java.util.List;

public class IconListEntity extends BaseEntity
{
    public IconList data;

    public class IconList implements NoNeedProguard
    {
        public List<String> list;
    }
}
