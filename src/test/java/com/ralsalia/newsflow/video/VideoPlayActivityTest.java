package com.ralsalia.newsflow.video;

import android.content.Intent;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.ralsalia.newsflow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The news flow's video screen, started by the host through the manifest with a video URL: it
 * shows its player view and asks the YouTube service for a player (a stand-in that is never
 * there, so nothing plays). When a player is granted, the screen cues the video id taken from a
 * www.youtube.com URL and starts playback once the video has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    /** Plays the YouTube service's part: a player that records what the screen asks of it. */
    private static class RecordingPlayer implements YouTubePlayer {
        final List<String> calls = new ArrayList<>();
        PlayerStateChangeListener listener;

        @Override public void setPlayerStateChangeListener(PlayerStateChangeListener l) { listener = l; }
        @Override public void cueVideo(String videoId) { calls.add("cue " + videoId); }
        @Override public void play() { calls.add("play"); }
        @Override public void release() { calls.add("release"); }
    }

    private VideoPlayActivity start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("video_url", url);
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
    }

    @Test
    public void youtubeUrl_cuesItsVideoId_andPlaysOnceLoaded() {
        VideoPlayActivity activity = start("https://www.youtube.com/watch?v=abcdefghijk");
        YouTubePlayerView view = (YouTubePlayerView) activity.findViewById(R.id.youtube_view);
        assertFalse(activity.isFinishing()); // the stand-in service was missing: nothing plays

        RecordingPlayer player = new RecordingPlayer();
        activity.onInitializationSuccess(view, player, false);
        assertEquals("[cue abcdefghijk]", player.calls.toString());
        player.listener.onLoaded("abcdefghijk");
        assertEquals("[cue abcdefghijk, play]", player.calls.toString());
    }

    @Test
    public void urlOfAnotherHost_givesNoVideoId() {
        VideoPlayActivity activity = start("https://m.youtube.com/watch?v=abcdefghijk");
        RecordingPlayer player = new RecordingPlayer();
        activity.onInitializationSuccess((YouTubePlayerView) activity.findViewById(R.id.youtube_view), player, false);
        assertTrue(player.calls.contains("cue null"));
    }
}
