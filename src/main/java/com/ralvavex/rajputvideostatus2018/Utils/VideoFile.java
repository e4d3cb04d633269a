package com.ralvavex.rajputvideostatus2018.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A saved video: its file and its duration in milliseconds.
 */
public class VideoFile {

    File file;
    long duration;

    public VideoFile(File file, long duration) {
        this.file = file;
        this.duration = duration;
    }

    public String getPath() {
        return file.getPath();
    }

    public String getName() {
        return file.getName();
    }

    // The name cut to at most length characters.
    public String getNameByLength(int length) {
        String name = getName();
        return name.length() > length ? name.substring(0, length) : name;
    }

    public String getLastModifiedString() {
        return new SimpleDateFormat("dd MMM yyyy").format(new Date(file.lastModified()));
    }

    public long getDuration() {
        return duration;
    }
}
