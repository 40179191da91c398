/*
 * Reads a filesystem's block size, available block count and total block count from a StatFs as
 * longs. On API 18 and later each method finds the matching *Long getter by reflection and calls
 * it. Below API 18, or when the lookup or call fails, it uses the older int getter instead. The
 * product of block size and a count gives bytes, which can pass the int range: 4096 × 1,000,000
 * blocks is already 4,096,000,000.
 */
package com.ralrobex.spaceplus.util;

import android.os.StatFs;

import java.lang.reflect.Method;

public class BlockUtils{
	public static long getBlockSize(StatFs stat){
		// Before API 18 only the int getter exists, so its value is returned directly, widened to
		// long.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2){
			return stat.getBlockSize();
		}
		Method method = null;
		try {
			// getMethod finds a public no-argument method by name; if it is missing, method stays
			// null and the else branch uses the int getter.
			method = stat.getClass().getMethod("getBlockSizeLong");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		if(method != null){
			try {
				// invoke returns a boxed Long; any exception here is caught and control falls
				// through to the int getter at the end.
				return ((Long)method.invoke(stat)).longValue();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			return stat.getBlockSize();
		}
		
		return stat.getBlockSize();
	}
	
	/**
	 * Same path as getBlockSize, for the count of blocks free to the caller.
	 */
	public static long getAvailableBlocks(StatFs stat){
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2){
			return stat.getAvailableBlocks();
		}
		Method method = null;
		try {
			method = stat.getClass().getMethod("getAvailableBlocksLong");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		if(method != null){
			try {
				return ((Long)method.invoke(stat)).longValue();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			return stat.getAvailableBlocks();
		}
		
		return stat.getAvailableBlocks();
	}
	
	/**
	 * Same path as getBlockSize, for the total block count.
	 */
	public static long getBlockCount(StatFs stat){
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2){
			return stat.getBlockCount();
		}
		Method method = null;
		try {
			method = stat.getClass().getMethod("getBlockCountLong");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		if(method != null){
			try {
				return ((Long)method.invoke(stat)).longValue();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			return stat.getBlockCount();
		}
		
		return stat.getBlockCount();
	}
}
