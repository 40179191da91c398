/*
 * Serializable holder for a string response code and message; toString quotes only the message.
 */
package com.ralrobex.spaceplus.base.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
    public String code;        //返回码
    public String message;        //返回的消息类型

	@Override
	public String toString() {
		return "BaseBean{" +
				"code=" + code +
				", message='" + message + '\'' +
				'}';
	}
}
