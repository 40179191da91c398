package com.ralsadex.launcherpro.search.ad;

import android.view.ViewGroup;

/**
 * 
 * This interface is a wrapper around the search ad implementation.
 * 
 *
 */
public interface ISearchAdProxy {
	
	/**
	 * Load ad and prepare for show one later.
	 * Ad loading may take a period of time, so maybe it cant acquire ad
	 * immediately after this method be invoked.
	 */
	void loadAD();
	
	/**
	 * Set container for current ad, so this ad can be shown when 
	 * {@link #showAdView} be invoked
	 * @param viewGroup container for the ad view
	 */
	void setContainer(ViewGroup viewGroup);
	
	/**
	 * Whether current ad has been loaded and this info is useful for client  
	 * to decide whether to show a default ad view or a loaded ad view or 
	 * do something else.  
	 * @return true if an ad view is available
	 */
	boolean hasView();
	
	/**
	 * Show ad view to UI
	 */
	void showAdView();
	
	/**
	 * Remove ad view from current container.
	 */
	void removeAdView();	
	
}
