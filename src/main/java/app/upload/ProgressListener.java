package app.upload;

/**
 * Told how many bytes of an upload have been written so far. Written from its users
 * (http.MultipartRequest, UploadProgressTracker): missing from the first commit.
 */
public interface ProgressListener {
    void transferred(long bytesWritten);
}
