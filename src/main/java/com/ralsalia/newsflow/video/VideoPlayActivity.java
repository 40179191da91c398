/*
 * Plays a YouTube video whose URL arrives in the launching intent. onCreate inflates the layout
 * and takes the video id from the URL. It then initializes the YouTubePlayerView with a key from
 * resources. Once the player reports success, it cues the id, and the state listener starts
 * playback when the video has loaded.
 */
package com.ralsalia.newsflow.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.ralsalia.newsflow.R;

public class VideoPlayActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {

    private YouTubePlayerView mYouTubePlayerView;
    private String mYoutubeVideoId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_youtube_video_detail);
        mYouTubePlayerView = (YouTubePlayerView)findViewById(R.id.youtube_view);
        // Must run before the player callbacks, because onInitializationSuccess cues whatever
        // mYoutubeVideoId holds at that point.
        initData();
        initializePlayer();
    }

    private void initData() {
        Intent intent = getIntent();
        String videoURL = intent.getStringExtra("video_url");
        Uri videoUri = Uri.parse(videoURL);
        String host = videoUri.getHost();
        if (TextUtils.equals(host, "www.youtube.com")) {
            // Takes the last eleven characters as the id, so the URL must end with the id, as when
            // a trailing v= parameter carries it. Anything appended after the id would be taken in
            // its place.
            mYoutubeVideoId = videoURL.substring(videoURL.length()-11, videoURL.length());
        }
    }

    private void initializePlayer() {
        mYouTubePlayerView.initialize(getResources().getString(R.string.youtube_developer_key), this);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult youTubeInitializationResult) {

    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        final YouTubePlayer youTubePlayer, boolean b) {
        youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
            @Override
            public void onLoading() {

            }

            @Override
            public void onLoaded(String s) {
                // cueVideo only prepares the video, so playback is started here once loading
                // finishes.
                youTubePlayer.play();
            }

            @Override
            public void onAdStarted() {

            }

            @Override
            public void onVideoStarted() {

            }

            @Override
            public void onVideoEnded() {

            }

            @Override
            public void onError(YouTubePlayer.ErrorReason errorReason) {

            }
        });
        // Cued after the listener is attached, so the onLoaded call for this video reaches it.
        youTubePlayer.cueVideo(mYoutubeVideoId);
    }
}
