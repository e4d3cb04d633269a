/*
 * Reads a video's length in milliseconds and formats a millisecond count as an HH:MM:SS string.
 * The two static methods are independent, but SaveVideoAdapter passes each file's duration through
 * getDurationInSecond to fill its duration label.
 */
package com.ralvavex.rajputvideostatus2018.Utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.IOException;

public class VideoControl {
    //get duration of video
    public static long getDuration(Context context, Uri uri) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            // Any failure here, including missing duration metadata (parseLong of null throws), is
            // caught below and turned into a length of 0.
            mediaMetadataRetriever.setDataSource(context, uri);
            return Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            // Release runs in finally so the retriever is freed whether the read succeeded or not.
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //format a duration in milliseconds as HH:MM:SS
    public static String getDurationInSecond(long ms) {
        String finalTimerString = "";

        // Convert total duration into time
        long totalSeconds = ms / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds - hours * 3600) / 60;
        long seconds = totalSeconds - (hours * 3600 + minutes * 60);

        // Each part below 10 gets a leading zero; hours of 100 or more simply print three digits.
        if(hours < 10)
        {
            finalTimerString = "0"+ Long.toString(hours) + ":";
        }
        else
        {
            finalTimerString = Long.toString(hours) + ":";
        }

        if(minutes < 10)
        {
            finalTimerString = finalTimerString + "0" + Long.toString(minutes) + ":";
        }
        else
        {
            finalTimerString = finalTimerString + Long.toString(minutes) + ":";
        }



        if(seconds < 10)
        {
            finalTimerString = finalTimerString + "0" + Long.toString(seconds);
        }
        else
        {
            finalTimerString = finalTimerString + Long.toString(seconds);
        }

        return finalTimerString;
    }

}
