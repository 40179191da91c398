/*
 * Registers each instance with the data manager for one or more URIs as it is constructed, and
 * subclasses supply onChange. Registration runs before the subclass constructor body.
 */
package com.ralsadex.tw.tw;

import android.net.Uri;

import com.ralsadex.tw.core.base.TWEnvHelp;

public abstract class UriChangeObserver {
    public UriChangeObserver(Uri uri) {
        TWEnvHelp.getTWDataManager().registerChangeNotifier(uri, this);
    }

    public UriChangeObserver(Uri[] uris) {
        for(int i=0;i<uris.length;i++) {
            Uri uri = uris[i];
            TWEnvHelp.getTWDataManager().registerChangeNotifier(uri, this);
        }
    }

    public abstract void onChange(boolean selfChange);
}
