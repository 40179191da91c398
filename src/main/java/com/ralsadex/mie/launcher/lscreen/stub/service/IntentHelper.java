/*
 * Returns the service intent unchanged unless the context is a PluginContextWrapper, in which case
 * the wrapper's fixedIntent result is returned.
 */
package com.ralsadex.mie.launcher.lscreen.stub.service;

import android.content.Context;
import android.content.Intent;

import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginContextWrapper;

public class IntentHelper {
	public static Intent getServiceIntent(Context context, Intent service) {
		Intent result = service;
		if(context instanceof PluginContextWrapper){
			result = ((PluginContextWrapper)context).fixedIntent(service);
		}
		return  result;		
	}		
}
