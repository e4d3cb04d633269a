/*
 * Builds the saved-videos screen once, in onCreate, from the folder RajputVideoSongs under
 * external storage. Each file ending in ".mp4" becomes a VideoFile with its duration from
 * VideoControl. SaveVideoAdapter fills the savelist ListView from that list. Nothing rescans the
 * folder later, so files added while the screen is open are not shown until it is created again.
 */
package com.ralvavex.rajputvideostatus2018.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvavex.rajputvideostatus2018.R;
import com.ralvavex.rajputvideostatus2018.Utils.VideoControl;
import com.ralvavex.rajputvideostatus2018.Utils.VideoFile;
import com.ralvavex.rajputvideostatus2018.adapter.SaveVideoAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the videos saved in RajputVideoSongs, the folder the player shares from.
 */
public class SaveVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rajvdactivitysave);
        ArrayList<VideoFile> videos = new ArrayList<>();
        // listFiles gives null when the folder is missing or can't be read, and the check below
        // then leaves the list empty.
        File[] files = new File(Environment.getExternalStorageDirectory().getPath(), "RajputVideoSongs").listFiles();
        if (files != null) {
            for (File file : files) {
                // The match is case-sensitive: "clip.MP4" is skipped, as is any file without the
                // .mp4 ending, for example "notes.txt".
                if (file.getName().endsWith(".mp4")) {
                    videos.add(new VideoFile(file, VideoControl.getDuration(this, Uri.fromFile(file))));
                }
            }
        }
        ((ListView) findViewById(R.id.savelist)).setAdapter(new SaveVideoAdapter(this, videos));
    }
}
