/*
 * Plays video on its own layout instead of the base one, showing a default background, a mask and
 * a download indicator while it waits. Once onPlayStart fires, it stops the indicator and hides
 * both images so the video is visible.
 */
package com.cyvorio.exercise;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cyvorio.exercise.video.VideoPlayerFragment;
import com.cyvorio.rc.commons.video.VideoDownloadView;

public class ExerciseVideoPlayerFragment extends VideoPlayerFragment {

    /**
     * Looked up in onViewCreatedImpl and null before it; onPlayStart depends on that lookup having
     * happened.
     */
    private ImageView defaultBgView;
    private VideoDownloadView downloadView;
    private ImageView maskView;


    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // The base class still runs its own setup, but the view it returns is discarded in favour
        // of this layout.
        super.onCreateViewImpl(savedInstanceState);
        View view = View.inflate(getActivity(),R.layout.exercise_video_player_layout,null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        defaultBgView = (ImageView) view.findViewById(R.id.iv_default_bg);
        downloadView = (VideoDownloadView) view.findViewById(R.id.video_download);
        maskView = (ImageView)view.findViewById(R.id.iv_mask);

        // The download indicator runs from view creation until onPlayStart stops it.
        downloadView.start();
    }

    @Override
    protected void onPlayPreparing() {
        super.onPlayPreparing();
    }

    @Override
    protected void onPlayStart() {
        // Hides the placeholder background and the mask once playback starts; onPlayPreparing adds
        // nothing to the base behaviour.
        super.onPlayStart();
        downloadView.stop();
        defaultBgView.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);
    }

}
