/*
 * Singleton front for search ads that forwards each call to whichever ISearchAdProxy was last
 * passed to setProxy. Until a proxy is set, every call does nothing and hasView reports false, so
 * callers need no null checks of their own.
 */
package com.ralsadex.launcherpro.search.ad;

import android.util.Log;
import android.view.ViewGroup;

public class SearchAdManagerImpl {
	
	private static SearchAdManagerImpl instance;
	private ISearchAdProxy proxy;
	
	private SearchAdManagerImpl() { }
	
	/**
	 * Created on the first call; every later call returns that same instance.
	 */
	public static SearchAdManagerImpl getInstance() {
		if (instance == null) {
			instance = new SearchAdManagerImpl(); 
		}
		return instance;
	}	
	
	public void setProxy(ISearchAdProxy proxy) {
		this.proxy = proxy;
	}
	
	public void loadAD() {
		Log.d("dev.two", "SearchAdManagerImpl : loadAD: proxy="+proxy);
		if(proxy!=null) {
			proxy.loadAD();
		}		
	}
	
	public void setContainer(ViewGroup viewGroup) {
		Log.d("dev.two", "setContainer : loadAD: proxy="+proxy);
		if(proxy!=null) {
			proxy.setContainer(viewGroup);
		}		
	}
	
	public boolean hasView() {
		if(proxy!=null) {
			return proxy.hasView();
		}
		return false;
	}
	
	public void showAdView() {
		if(proxy!=null) {
			proxy.showAdView();
		}
	}
	
	public void removeAdView() {
		if(proxy!=null) {
			proxy.removeAdView();
		}
	}
}
