/*
 * Response shape for a theme list: a count and a list of themes. Each theme has an id, name,
 * version code, a free flag, a price given as unit and count strings, a thumbnail URL and a
 * package name.
 */
package com.ralsadex.tw.tw.api.ThemeApi;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.tw.api.ApiCommon.BaseEntity;

import java.util.List;

public class ThemeListEntity extends BaseEntity {
	public ThemeList data;

	public class ThemeList implements NoNeedProguard {
		public int count;
		public List<Theme> list;

		public class Theme implements NoNeedProguard {
			public String id;
			public String name;
			public int versionCode;
			public boolean free;
			public Price price;
			public String thumbnailUrl;
			public String packageName;

			/**
			 * Leaves out free and price.
			 */
			@Override
			public String toString() {
				return "id = " + id + ",name = " + name + ",versionCode = "
						+ versionCode + ",thumbnailUrl = " + thumbnailUrl
						+ ",packageName = " + packageName;
			}

			public class Price implements NoNeedProguard {
				public String unit;
				public String count;
			}
		}
	}
}
