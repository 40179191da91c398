/*
 * Gives the junk module's factory key and the data code for querying junk size.
 */
package com.ralrobex.spaceplus.module.junk;

public class JunkDelegateConsts {
  // 用于委托工厂注册的key值
	public static final String FACTORY = "com.ralrobex.spaceplus.module.junk";

	public static class DataCode {
	  // 用于通过data方式查询垃圾大小
		public final static int queryJunkSize = 10000;
	}

}
