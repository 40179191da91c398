/*
 * A lazily created singleton that holds a FIFO queue of at most 8 Adverts. addCache creates the
 * queue if needed and appends to it, getAdvert removes the oldest entry or returns null, and
 * cleanCache empties the queue. The instance is built with double-checked locking on a volatile
 * field.
 */
package com.ralsadex.mie.launcher.lscreen.view.adver;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class AdvertCacheManager {

	private LinkedBlockingQueue<Advert> adverts;
	
	private static volatile AdvertCacheManager instance;
	
	private AdvertCacheManager(){
		initAdverStack();
	}
	
	public static AdvertCacheManager getInstance() {
		if (instance == null) {
            synchronized (AdvertCacheManager.class) {
                if (instance == null) {
                	instance = new AdvertCacheManager();
                }
            }
        }
		return instance;
	}

	
	public void cleanCache(){
		if(adverts!=null){
			adverts.clear();
		}
	}
	
	public synchronized void addCache(Advert advert){
		initAdverStack();
		// LinkedBlockingQueue.add throws IllegalStateException once the 8 slots are full.
		adverts.add(advert);
	}
	
	public synchronized void addCache(Object object){
		// createAdvert returns null for a null object, and adding null to a LinkedBlockingQueue
		// throws NullPointerException.
		addCache(AdvertUtils.createAdvert(object));
	}
	
	private void initAdverStack(){
		if(adverts==null){
			adverts = new LinkedBlockingQueue<Advert>(8);
		}
	}
	
	public Queue<Advert> getAdverts(){
		return adverts;
	}
	
	public Advert getAdvert(){
		if(adverts!=null){
			return adverts.poll();
		}
		return null;
	}
	
	
}
