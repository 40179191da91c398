/*
 * Stand-in for the ExoPlayer library (not served): plays nothing. A prepared player reports
 * that through EventListener.onPlayerError and stays idle. Only the members the app calls.
 */
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultDashChunkSource {
    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
