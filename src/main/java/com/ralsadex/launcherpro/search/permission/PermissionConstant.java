package com.ralsadex.launcherpro.search.permission;

/**
 * In this class will contain constants for permission
 * defaultly, PERMISSION_ALL = 1; 1<<1 = 2 
 * next shift, 1<<2 = 4; 1<<3 = 8 ... and so on is the purpose. 
 *
 */
public class PermissionConstant {
		
	/**
	 * Permission for all supported permission, this will be a total request
	 * for the list of permissions
	 */
	public static final int PERMISSION_ALL = 1<<0;
	/**
	 * Permission for Contact
	 */
	public static final int PERMISSION_CONTACT = 1<<1;

}
