/*
 * Contract for turning an original exception message into the text to report.
 */
package com.ralrobex.spaceplus.base.exception;

public interface ExceptionDeclare {
	
	String getExceptionMsg(String originMsg);

}
