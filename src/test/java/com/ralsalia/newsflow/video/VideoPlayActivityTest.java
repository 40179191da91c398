package com.ralsalia.newsflow.video;

import android.app.Application;
import android.content.Intent;

import com.google.android.youtube.player.YouTubePlayerView;
import com.ralsalia.newsflow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The news flow's video screen, started by the host through the manifest with a YouTube URL:
 * it shows its player view and asks the player to start; the YouTube service is a stand-in that is
 * never there, so nothing plays and the screen stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @Test
    public void startsWithPlayerView_forYoutubeUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("video_url", "https://www.youtube.com/watch?v=abcdefghijk");
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        assertTrue(activity.findViewById(R.id.youtube_view) instanceof YouTubePlayerView);
        assertFalse(activity.isFinishing());
    }
}
