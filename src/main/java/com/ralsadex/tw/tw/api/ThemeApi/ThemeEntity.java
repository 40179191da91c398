/*
 * Response shape for theme/detail: the BaseEntity status plus data.theme. The theme holds its
 * identity, version, package download URL, MD5 and size, preview URLs, author and description.
 */
package com.ralsadex.tw.tw.api.ThemeApi;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.tw.api.ApiCommon.BaseEntity;

import java.util.List;

public class ThemeEntity extends BaseEntity {
	public ThemeDetail data;

	public class ThemeDetail implements NoNeedProguard {
		public Theme theme;

		public class Theme implements NoNeedProguard {
			public String id;
			public String name;
			public int versionCode;
			public String versionName;
			public String packageUrl;
			public String packageMd5;
			public int size;
			public String packageName;
			public List<String> urls;
			public String author;
			public String description;

			/**
			 * The text leaves out packageName and urls, so log lines built from it will not show
			 * them.
			 */
			@Override
			public String toString() {
				return "id = " + id + ",name = " + name + ",versionCode = "
						+ versionCode + ",versionName = " + versionName
						+ ",packageUrl = " + packageUrl + ",packageMd5 = "
						+ packageMd5 + ",size = " + size + ",author = " + author
						+ ",description = " + description;
			}
		}
	}
}
