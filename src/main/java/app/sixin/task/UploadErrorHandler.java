/*
 * Routes a network error for one upload to the service's shared failure handling, tagged with the
 * task id bound at construction.
 */
package app.sixin.task;

import com.mivovio.sixin.service.UploadImageService;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class UploadErrorHandler implements Response.ErrorListener {
    public final UploadImageService service;
    public final long taskId;

    public UploadErrorHandler(UploadImageService service, long taskId) {
        this.service = service;
        this.taskId = taskId;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        // UploadResponseHandler uses this same static method for failures the server reports, so
        // both paths end in the same place.
        UploadImageService.handleUploadFailure(this.service, this.taskId, volleyError);
    }
}
