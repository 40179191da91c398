/*
 * Adds a DirectoryManager to SysContext. init builds it from the given DirectroyContext, or a
 * default one, calls buildAndClean, and only then stores it, so getDirManager returns null until
 * init completes.
 */
package com.ralsadex.framework.app;

import android.content.Context;

import com.ralsadex.framework.fs.DirectoryManager;
import com.ralsadex.framework.fs.DirectroyContext;

public class DirContext extends SysContext {

	DirectoryManager mDirectoryManager = null;

	public DirContext(Context mContext) {
		super(mContext);
	}

	public DirectoryManager getDirManager() {
		return mDirectoryManager;
	}

	public void init() {
		init(null);
	}

	public void init(DirectroyContext ctx) {
		if (ctx == null) {
			ctx = new DirectroyContext(getApplicationContext());
		}
		DirectoryManager dirm = new DirectoryManager(ctx);
		dirm.buildAndClean();
		mDirectoryManager = dirm;
	}

}
