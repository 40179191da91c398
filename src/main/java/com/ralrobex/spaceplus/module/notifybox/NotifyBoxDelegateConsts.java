/*
 * Gives the notify-box module's factory key and the data codes for removing or updating
 * interception and for asking whether notify-box is on.
 */
package com.ralrobex.spaceplus.module.notifybox;

public class NotifyBoxDelegateConsts {
  // 用于委托工厂注册的key值
	public static final String FACTORY = "com.ralrobex.spaceplus.module.notifybox";

	public static class DataCode {
		//移除拦截
	  public final static int removeIntercept = 0;
	  //更新拦截
	  public final static int updateIntercept = 1;
    //notifybox是否打开
    public static final int NotifyboxEnable = 2;

	}

	public static class ActionCode{

	}

}
