package com.ralvavex.rajputvideostatus2018.Utils;

import java.io.File;

public class FileUtils {
    // True when the file was deleted.
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
