/*
 * A News list item that also carries an ad's AdInfo and two logging flags; its contentId is the
 * current time in milliseconds.
 */
package com.ralsadex.mie.launcher.lscreen.view.adver;

import com.ralrobex.spaceplus.ad.adver.ad.AdInfo;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.News;

public class Advert extends News{
	public AdInfo adInfo;
	public boolean isAdLoged;
	public boolean isSenseLoged;
	
	public Advert(){
		contentId = System.currentTimeMillis();
	}
}
