/*
 * Carries a list of database update entries, each with a version name, version id, version type,
 * download URL and SHA-1 value.
 */
package com.ralrobex.spaceplus.base.db.clouddatabase.bean;

import com.ralrobex.spaceplus.base.bean.BaseBean;

import java.util.List;

public class UpdateDbBean extends BaseBean {

	public List<DataBean> data;

	@Override
	public String toString() {
		return "UpdateDbBean{" +
				"data=" + data +
				"} " + super.toString();
	}

	public static class DataBean {

		public String versionName;

		public String versionId;

		public int versionType;

		public String url;

		public String sha1;

		@Override
		public String toString() {
			// Puts each field on its own line so logged lists stay readable; a null field prints
			// as "null".
			return "\nDataBean{" +
					"\nversionName = " + versionName +
							",\nversionId = " + versionId +
							",\nversionType = " + versionType +
							",\nurl = " + url +
							",\nsha1 = " + sha1 +
							",\n}";
		}
	}
}
