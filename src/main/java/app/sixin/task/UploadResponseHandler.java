/*
 * Handles the server's text reply for one image-message upload by parsing it with Gson into a
 * SendMessageResponse. On success, it writes the returned message id, chat id and creation time,
 * plus a status of 0, into the stored row for the task id. A reply that reports failure, an empty
 * body or malformed JSON each go to the service's shared failure handling, wrapped in an
 * ApiException.
 */
package app.sixin.task;

import android.content.ContentValues;

import com.google.gson.Gson;
import com.mivovio.sixin.model.json.SendMessageResponse;
import com.mivovio.sixin.service.UploadImageService;

import app.db2.SessionStore;
import app.policy.Logger;
import app.sixin.util.ApiException;

import com.android.volley.Response;
import com.google.gson.JsonParseException;

public final class UploadResponseHandler implements Response.Listener {
    public final UploadImageService service;
    public final Gson gson;
    public final SessionStore messageStore;
    public final long taskId;

    public UploadResponseHandler(UploadImageService service, Gson gson, SessionStore messageStore, long taskId) {
        this.service = service;
        this.gson = gson;
        this.messageStore = messageStore;
        this.taskId = taskId;
    }

    @Override
    public final void onResponse(Object response) {
        SendMessageResponse parsedResponse;
        // Volley delivers the body as an Object. Casting it to String means the request must
        // deliver its body as a string.
        String responseString = (String) response;
        try {
            int i = UploadImageService.PLACEHOLDER_ZERO;
            Logger.i("UploadImageService", "responseString: " + responseString);
            parsedResponse = gson.fromJson(responseString, SendMessageResponse.class);
            // Gson returns null for an empty body instead of throwing. Throwing here sends that
            // case through the same catch block as malformed JSON.
            if (parsedResponse == null) {
                throw new JsonParseException("empty response");
            }
            if (parsedResponse.isSuccess()) {
                ContentValues cv = new ContentValues();
                cv.put("message_id", parsedResponse.messageId);
                cv.put("chat_id", parsedResponse.chatId);
                cv.put("time_created", parsedResponse.createTime);
                cv.put("status", 0);
                // The row is looked up by taskId, and the server-assigned fields and status are
                // written to it together.
                messageStore.updateValues(cv, taskId);
                Logger.i("UploadImageService", "image and message sent successfully!");
            } else {
                UploadImageService.handleUploadFailure(service, taskId, new ApiException(parsedResponse));
            }
        } catch (JsonParseException e) {
            int i2 = UploadImageService.PLACEHOLDER_ZERO;
            Logger.e("UploadImageService", "still bad?");
            UploadImageService.handleUploadFailure(service, taskId, new ApiException(e));
        }
    }
}
