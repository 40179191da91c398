/*
 * Extends the YouTube player fragment so that it starts player initialization in onCreate with a
 * developer key from resources, sending the result to a listener set beforehand.
 */
package com.ralsalia.newsflow.fragment;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.ralsalia.newsflow.R;

public class VideoFragment extends YouTubePlayerFragment {

    private YouTubePlayer.OnInitializedListener mInitializedListener;

    /**
     * Must be called before onCreate, since the listener is only read there.
     */
    public void setVideoListener(YouTubePlayer.OnInitializedListener listener) {
        mInitializedListener = listener;

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            initialize(getResources().getString(R.string.youtube_developer_key), mInitializedListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
