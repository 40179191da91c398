/*
 * Stand-in for the ExoPlayer library (not served): plays nothing. A prepared player reports
 * that through EventListener.onPlayerError and stays idle. Only the members the app calls.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
