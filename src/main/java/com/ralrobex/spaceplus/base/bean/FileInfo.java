/*
 * Serializable pair of an absolute file path and its size.
 */
package com.ralrobex.spaceplus.base.bean;

import java.io.Serializable;

public class FileInfo implements Serializable{
	public String fullPath; // 绝对路径
	public long size; // 文件大小
}
