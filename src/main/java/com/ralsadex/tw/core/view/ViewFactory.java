/*
 * Builds a ViewEffect for a type code; every type currently yields DefaultViewHolder(0).
 */
package com.ralsadex.tw.core.view;

public class ViewFactory {
    public static ViewEffect createView(int type) {
    	ViewEffect ppView;
    	switch (type) {
		default:
			ppView = new DefaultViewHolder(0);
			break;
		}
    	return ppView;    		
    }
}
