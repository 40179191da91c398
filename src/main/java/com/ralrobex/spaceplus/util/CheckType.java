/*
 * Integer codes for check types, such as long-unused apps, oversized junk, low storage or RAM,
 * residual scans, all checks and the boost module.
 */
package com.ralrobex.spaceplus.util;

/**
 *  检查类型
 */
public class CheckType {
//长期未用
public static final int CHECKTYPE_LONGTIME_NOUSE=1;
//垃圾数据超标
public static final int CHECKTYPE_JUNK_OVERSIZE=2;
public static final int CHECKTYPE_SDSTORAGE_UNSUFFICIENT=3;
public static final int CHECKTYPE_RAM_INSUFFICIENT=4;
public static final int CHECKTYPE_RAM_LONGTIME_NOUSE=5;
public static final int CHECKTYPE_SCAN_RESIDUAL=6;
public static final int CHECKTYPE_APP_MARG=8;
public static final int CHECKTYPE_ALL=10;
public static final int CHECKTYPE_BOOST_MODULE=200;
}
