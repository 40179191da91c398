/*
 * Gives each thread its own StringBuilder, created on first use.
 */
package com.ralrobex.spaceplus.util;

/**
 * 线程全局的StringBuilder
 * 
 */
public class ThreadLocalStringBuilder extends ThreadLocal<StringBuilder> {

	@Override
	protected StringBuilder initialValue() {
		return new StringBuilder();
	}

}
