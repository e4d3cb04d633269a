/*
 * Plays one local file in a VideoView, with the platform MediaController for pause and seek,
 * starting as soon as the screen is created.
 */
package com.ralvavex.rajputvideostatus2018.Activity;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvavex.rajputvideostatus2018.R;

/**
 * Plays the saved video whose path comes in the "VideoUrl" extra.
 */
public class VideoPlayer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rajvdactivityplayer);
        VideoView videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        // A missing "VideoUrl" extra passes null here.
        videoView.setVideoPath(getIntent().getStringExtra("VideoUrl"));
        // VideoView remembers the start request and begins playing once the file is prepared, so
        // calling it right after setVideoPath is enough.
        videoView.start();
    }
}
