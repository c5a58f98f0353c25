package com.mivovio.sixin.ui.settings;

import java.io.File;

/**
 * Sizes in bytes of a file and of a folder with everything below it (missing from the first
 * commit, where the settings called them on the merged helper ViewBindingUtils; written from
 * that caller, SettingsFragment.getFileSize).
 */
public final class FileSizes {
    private FileSizes() {
    }

    public static long getFileSize(File file) {
        return file.exists() ? file.length() : 0L;
    }

    public static long getDirectorySize(File dir) {
        long size = 0L;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getDirectorySize(f) : getFileSize(f);
            }
        }
        return size;
    }
}
