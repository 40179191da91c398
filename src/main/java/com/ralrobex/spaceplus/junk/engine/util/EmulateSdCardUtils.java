/*
 * Decides once, when the class loads, whether emulated external storage shares a partition with
 * /data, and keeps the answer in a public static flag. The platform is asked first whether
 * external storage is emulated. Only if it is does the code read the mount table for an ext
 * partition on a block device at a separate internal-storage path. Failures fall back to a fixed
 * answer instead of throwing.
 */
package com.ralrobex.spaceplus.junk.engine.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralsadex.hawk.framework.log.NLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class EmulateSdCardUtils {
	
	/**
	 * Computed once during class initialization, so later mount changes are not reflected.
	 */
	public static boolean s_bSdcardDataSame = IsSdCardDataSamePart();
	
	/*
	 * 读取 /proc/self/mounts：
	 * 若有 /dev/block 下的 ext 分区挂载在 /storage_int 或 /data/media，返回 false；
	 * 否则（包括文件不可读或出错）返回 true
	 */
	private static boolean CheckSdcardDataPartSame2()
	{
         final String procPath = "/proc/self/mounts";
         File mountFile = new File(procPath);
         // A missing mount table, or a directory at that path, counts as the same partition.
         if (!mountFile.exists() || mountFile.isDirectory()){
           return true;
         }
         
         boolean bRet = true;

         BufferedReader reader = null;
         try{
           	reader = new BufferedReader(new InputStreamReader(new FileInputStream(mountFile)));
           	for (String item; (item = reader.readLine()) != null; ){
              String[] element = item.split(" ");
              // Each mount line reads "device mountpoint type options ...", so indexes 0 to 2 are
              // the device, mount point and filesystem type; lines with fewer than four fields are
              // skipped.
              if (null == element || element.length <= 3){continue;}
              String targetPath   = element[1];
              String targetFormat = element[2];
              // For example, "/dev/block/sda5 /storage_int ext4 rw 0 0" matches here, so the
              // result is false and scanning stops.
              if(targetFormat.startsWith("ext") && targetPath.startsWith("/storage_int") && element[0].startsWith("/dev/block"))  
              {
            	  bRet = false;
            	  break;
              }
              
              if(targetFormat.startsWith("ext") && targetPath.startsWith("/data/media") && element[0].startsWith("/dev/block"))  
              {
            	  bRet = false;
            	  break;
              }
           }
           
           return bRet;  
         }
         catch (Exception e){
           return true;
         }
         finally{
       	  if (reader != null){
       		 try {
              reader.close();
       		 }
       		 catch(Exception e1){
       		     e1.printStackTrace();
       		 }
         }
       }
	}
	
	
	/**
	 * 返回/data目录和/storage_int是不是同一分区
	 * @return true=同一个分区
	 */
	@SuppressLint("NewApi")
	private static boolean IsSdCardDataSamePart()
	{
		// Storage that is not emulated is reported as a separate partition without reading any
		// mounts.
		if(!isExtStorageEmulated())
		{
			return false;
		}
		
		return CheckSdcardDataPartSame2();
	}
	
	
	/**
	 * 判断外部存储是否为模拟存储
	 * API 11 以下或出错时返回 false
	 */
	@SuppressLint("NewApi")
	public static boolean isExtStorageEmulated()
	{
		// Environment.isExternalStorageEmulated exists only from API 11 (HONEYCOMB).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				return Environment.isExternalStorageEmulated();
			} catch (Throwable t) {
				if (DebugUtils.isDebug()) {
					NLog.printStackTrace(t);
				}
				return false;
			}
		} else {
			return false;
		}
	}
}
