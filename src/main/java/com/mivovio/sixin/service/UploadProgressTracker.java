package com.mivovio.sixin.service;

import app.upload.ProgressListener;

public final class UploadProgressTracker implements ProgressListener {


    public final UploadImageService.UploadCallback owner;
    public final int totalBytes;
    public int progress;
    // One percent of the total size.
    public int stepSize;

    public UploadProgressTracker(int totalBytes, UploadImageService.UploadCallback owner) {
        this.totalBytes = totalBytes;
        this.owner = owner;
        // Integer division: 2550 bytes gives 25, and sizes under 100 bytes give 0.
        this.stepSize = totalBytes / 100;
        this.progress = 0;
    }

    /** Tells the owner each whole percent that the written bytes pass. */
    @Override
    public void transferred(long bytesWritten) {
        int percent = stepSize > 0 ? (int) (bytesWritten / stepSize) : 100;
        if (percent > progress) {
            progress = Math.min(percent, 100);
            owner.onProgress(progress);
        }
    }
}
