// Stand-in for the YouTube Android Player API: the YouTube app service is not there, so
// initialize always reports SERVICE_MISSING through onInitializationFailure; nothing plays.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
