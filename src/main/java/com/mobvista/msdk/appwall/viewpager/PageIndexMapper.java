package com.mobvista.msdk.appwall.viewpager;

/**
 * The interface sets no range for either index; implementations decide.
 */
public interface PageIndexMapper {
	/**
	 * Maps the given page index to another position.
	 * 
	 * @param position the index of the page.
	 * @return the mapped position.
	 */
	int getRealPosition(int position);
}
