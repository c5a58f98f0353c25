/*
 * Compresses an image file, sends it as a multipart upload and reports start, progress, success or
 * failure through a per-intent callback. onHandleIntent picks the callback from EXTRA_TASK_TYPE: 0
 * for a chat-message image, 1 for an avatar, 2 for another task's image. Chat-image events go
 * through broadcastUploadState, which broadcasts them. On finish it also stores the file key and
 * sends the message, and on error it marks the message failed. Avatar success starts a second
 * request that changes the avatar, then updates the user row. friendId is written per intent and
 * read later by broadcastUploadState.
 */
package com.mivovio.sixin.service;

import com.mivovio.sixin.R;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.json.UploadFileResponse;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import app.db.UserTable;
import app.db2.ApiUrls;
import app.db2.SessionStore;
import app.network.GsonRequest;
import app.network.RetryingStringRequest;
import app.network.VolleyManager;
import app.policy.Logger;
import app.sixin.task.UploadErrorHandler;
import app.sixin.task.UploadResponseHandler;
import app.sixin.util.ApiException;
import app.sixin.util.CommonUtils;
import app.sixin.util.ToastHelper;

import http.MultipartRequest;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class UploadImageService extends IntentService {

    public static final int PLACEHOLDER_ZERO = 0;

    /**
     * Set in the constructor and used only by broadcastUploadState; the avatar and other-task
     * callbacks fetch a manager on each send instead.
     */
    public LocalBroadcastManager localBroadcastManager;
    /**
     * Friend id of the chat-image intent being handled, written in case 0 of onHandleIntent and
     * read when broadcastUploadState builds the message-send URL.
     */
    public int friendId;

    public UploadImageService() {
        super("UploadImageService");
        // Any NullPointerException from getInstance here is printed and swallowed, and the field
        // then stays null.
        try {
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts a chat-image state with task type 0, then acts on the final states. For
     * ACTION_UPLOAD_FINISHED it records the file key on the message row and queues the
     * message-send request. For ACTION_UPLOAD_ERROR it toasts a message chosen by code and sets
     * the row's status to 2. progressOrError holds the percentage for progress events and the
     * error code for errors.
     */
    public static void broadcastUploadState(UploadImageService service, String action, long messageLocalId,
                                            String conversationId, int progressOrError,
                                            UploadFileResponse response) {
        Logger.i("UploadImageService", "sending broadcast, action: " + action +
                ", progress or error: " + progressOrError);
        // notify other part of the app
        Intent intent = new Intent(action);
        intent.putExtra("EXTRA_TASK_TYPE", 0);
        intent.putExtra("EXTRA_MESSAGE_LOCAL_ID", messageLocalId);
        intent.putExtra("EXTRA_PROGRESS", progressOrError);
        // Start and progress events pass null, so only finish and some errors carry a response.
        if (response != null)
            intent.putExtra("EXTRA_RESPONSE", response);
        service.localBroadcastManager.sendBroadcast(intent);

        // This branch reads response unconditionally, and onSuccess is the only caller that passes
        // this action, always with the parsed response.
        if (action.equals("ACTION_UPLOAD_FINISHED")) {

            SessionStore sessionStore = SessionStore.getInstance(service);
            Gson gson = GsonSingleton.getGson();

            // update attachment field
            ContentValues values = new ContentValues();
            // The attachments column gets the server file key before the send request goes out, so
            // the local row already refers to the uploaded image.
            values.put("attachments", response.getFileKey());
            sessionStore.updateValues(values, messageLocalId);

            // send the image message
            RetryingStringRequest sixinMessageRequest =
                    new RetryingStringRequest(
                            ApiUrls.messageSendUrl(
                                    SixinApplication.instance.getUserId(),
                                    SixinApplication.instance.getSignKey(),
                                    service.friendId, 2,
                                    null, conversationId, response.getFileKey()),
                            new UploadResponseHandler(service, gson, sessionStore, messageLocalId),
                            new UploadErrorHandler(service, messageLocalId)
                    );
            // The send request uses this intent's friendId, message type 2, the conversation id
            // and the file key. Its handlers receive the local message id so they can update that
            // row with the result.
            VolleyManager.getInstance().requestQueue.add(sixinMessageRequest);

        } else if (action.equals("ACTION_UPLOAD_ERROR")) {
            Logger.w("UploadImageService", "uploading image failed, code: " + progressOrError
                    + " message: " + response);
            String message = null;
            // Codes come from onHandleIntent. 1 means the file could not be read or decoded. 2
            // means a connection failure, a non-200 reply or JSON that did not parse. 3 means the
            // server answered but reported failure. Any other code leaves message null.
            switch (progressOrError) {
                case 1:
                    message = service.getString(R.string.toast_file_not_found);
                    break;
                case 2:
                    message = service.getString(R.string.toast_connection_failed);
                    break;
                case 3:
                    message = service.getString(R.string.toast_unexpected_server_response);
                    break;
            }
            service.showToast(message);

            // update state in database
            ContentValues values = new ContentValues();
            // Status 2 marks the local message as failed; handleUploadFailure writes the same
            // value.
            values.put("status", 2);
            SessionStore.getInstance(service).updateValues(values, messageLocalId);
        }
    }

    /**
     * Marks a chat message as failed after the send request errors and shows a generic failure
     * toast. When the error is an ApiException with server code 101, the code and the server's
     * message are also stored on the row.
     */
    public static void handleUploadFailure(UploadImageService service, long messageLocalId, Throwable error) {
        Logger.e("UploadImageService", "connection failed", error);
        service.showToast(service.getString(R.string.toast_send_image_failed));
        ContentValues values = new ContentValues();
        values.put("status", 2);
        if (error instanceof ApiException) {
            ErrorMessage errorMessage = ((ApiException) error).errorMessage;
            int errorCode = errorMessage.errorCode;
            // keep the server's failure details for error code 101
            if (errorCode == 101) {
                values.put("message_fail_code", errorCode);
                values.put("message_fail_reason", errorMessage.errorMessage);
            }
        }
        SessionStore.getInstance(service).updateValues(values, messageLocalId);
    }

    /**
     * Uses the shared ToastHelper with this service as the context; the callbacks use it from the
     * worker thread.
     */
    public final void showToast(String message) {
        ToastHelper.getInstance().show(this, message);
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        // Any type other than 0, 1 or 2, including the -1 default, leaves callback null, so
        // nothing is compressed or uploaded.
        int taskType = intent.getIntExtra("EXTRA_TASK_TYPE", -1);
        final String imageFileUri = intent.getStringExtra("EXTRA_IMAGE_PATH");

        UploadCallback callback = null;
        switch (taskType) {
            case 0: { // image of a chat message
                final long messageLocalId = intent.getLongExtra("EXTRA_MESSAGE_LOCAL_ID", -1L);
                final String conversationId = intent.getStringExtra("EXTRA_SESSION_ID");
                friendId = intent.getIntExtra("EXTRA_FRIEND_ID", -1);

                // A chat image needs a message id, an image path and a friend id. A -1 means the
                // extra was absent, and the intent is then ignored.
                if (messageLocalId == -1 || TextUtils.isEmpty(imageFileUri) || friendId == -1) {
                    return;
                }

                // Every event is forwarded to broadcastUploadState with this message's id and
                // conversation, so receivers and the database row follow the same upload.
                callback = new UploadCallback() {
                    @Override
                    public void onStart() {
                        broadcastUploadState(UploadImageService.this, "ACTION_UPLOAD_STARTED",
                                             messageLocalId, conversationId, 0, null);
                    }

                    @Override
                    public void onProgress(int progress) {
                        broadcastUploadState(UploadImageService.this, "ACTION_NOTIFY_PROGRESS",
                                             messageLocalId, conversationId, progress, null);
                    }

                    @Override
                    public void onSuccess(UploadFileResponse response) {
                        showToast(getString(R.string.toast_image_upload_success));
                        Logger.i("UploadImageService", "file upload finished " + response);
                        broadcastUploadState(UploadImageService.this, "ACTION_UPLOAD_FINISHED",
                                             messageLocalId, conversationId, 100, response);
                    }

                    @Override
                    public void onError(int errorCode, UploadFileResponse response) {
                        // The server's error text is shown when a response was parsed; otherwise
                        // an empty string is substituted.
                        showToast(getString(R.string.toast_image_upload_failed_with_message,
                                            response == null ? "" : response.errorMessage));
                        Logger.i("UploadImageService", "image upload failed, error: "
                                + errorCode + " response: " + response);
                        broadcastUploadState(UploadImageService.this, "ACTION_UPLOAD_ERROR",
                                             messageLocalId, conversationId, errorCode, response);
                    }
                };

                break;
            }

            case 1: { // avatar
                // For avatars, start and progress are ignored; only the outcome is acted on.
                callback = new UploadCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onSuccess(final UploadFileResponse response) {
                        showToast(getString(R.string.toast_image_upload_success));
                        Logger.i("UploadImageService", "upload finished: " + response);

                        // The uploaded file key becomes avatar_key in a second request that asks
                        // the server to switch the avatar; the upload alone does not change it.
                        final String url = ApiUrls.changeAvatarUri.buildUpon()
                                .appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId()))
                                .appendQueryParameter("sign_key", SixinApplication.instance.getSignKey())
                                .appendQueryParameter(
                                        "avatar_key",
                                        response.getFileKey())
                                .build()
                                .toString();
                        GsonRequest<ErrorMessage> avatarChangeRequest = new GsonRequest<>(url,
                                ErrorMessage.class,
                                new Response.Listener<ErrorMessage>() {
                                    @Override
                                    public void onResponse(ErrorMessage errorMessage) {
                                        // On success, the current user's row gets the new avatar
                                        // URL through an asynchronous update with token 105, and
                                        // an UploadFinishedNotifier holding the upload response is
                                        // passed along.
                                        if (errorMessage.isSuccess()) {

                                            Logger.i("UploadImageService", "send change avatar success");
                                            ContentValues values = new ContentValues();
                                            values.put("avatar_url", response.getFileUrl());
                                            SessionStore sessionStore = SessionStore.getInstance(UploadImageService.this);
                                            sessionStore.handler.startUpdate(105,
                                                    new UploadFinishedNotifier(UploadImageService.this, response),
                                                    UserTable.contentUri,
                                                    values,
                                                    "user_id = ?",
                                                    new String[]{Integer.toString(
                                                            SixinApplication.instance.getUserId())});
                                        } else {
                                            Logger.i("UploadImageService", "error: " + errorMessage);
                                            // A rejected avatar change is reported as code 3, like
                                            // a server-side upload failure, while a transport
                                            // error below is reported as code 2.
                                            onError(3, null);
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Logger.i("UploadImageService", "although image uploaded, but change avatar failed");
                                        onError(2, null);
                                    }
                                });
                        VolleyManager.getInstance().requestQueue.add(avatarChangeRequest);
                    }

                    @Override
                    public void onError(int errorCode, UploadFileResponse response) {
                        Logger.e("UploadImageService", "upload error: " + errorCode + ", " + response);
                        // Avatar errors carry task type 1 and put the code under EXTRA_PROGRESS,
                        // the key chat images also use for error codes.
                        Intent intent = new Intent("ACTION_UPLOAD_ERROR");
                        intent.putExtra("EXTRA_TASK_TYPE", 1);
                        intent.putExtra("EXTRA_PROGRESS", errorCode);
                        intent.putExtra("EXTRA_RESPONSE", response);
                        LocalBroadcastManager.getInstance(UploadImageService.this)
                                .sendBroadcast(intent);
                    }
                };
                break;
            }

            case 2: { // image of another task
                // Defaults to -1 when absent; unlike case 0 there is no check, so the value is
                // passed to receivers as it is.
                final long taskId = intent.getLongExtra("EXTRA_OTHER_TASK_ID", -1L);
                callback = new UploadCallback() {
                    @Override
                    public void onStart() {
                        // Each broadcast for this type carries task type 2 and the task id so
                        // receivers can match it to their task.
                        Intent intent = new Intent("ACTION_UPLOAD_STARTED");
                        intent.putExtra("EXTRA_TASK_TYPE", 2);
                        intent.putExtra("EXTRA_OTHER_TASK_ID", taskId);
                        LocalBroadcastManager.getInstance(UploadImageService.this)
                                .sendBroadcast(intent);
                    }

                    @Override
                    public void onProgress(int progress) {
                        Intent intent = new Intent("ACTION_NOTIFY_PROGRESS");
                        intent.putExtra("EXTRA_TASK_TYPE", 2);
                        intent.putExtra("EXTRA_OTHER_TASK_ID", taskId);
                        intent.putExtra("EXTRA_PROGRESS", progress);
                        LocalBroadcastManager.getInstance(UploadImageService.this)
                                .sendBroadcast(intent);
                    }

                    @Override
                    public void onSuccess(UploadFileResponse response) {
                        Intent intent = new Intent("ACTION_UPLOAD_FINISHED");
                        intent.putExtra("EXTRA_TASK_TYPE", 2);
                        intent.putExtra("EXTRA_OTHER_TASK_ID", taskId);
                        intent.putExtra("EXTRA_RESPONSE", response);
                        LocalBroadcastManager.getInstance(UploadImageService.this)
                                .sendBroadcast(intent);
                    }

                    @Override
                    public void onError(int errorCode, UploadFileResponse response) {
                        Intent intent = new Intent("ACTION_UPLOAD_ERROR");
                        intent.putExtra("EXTRA_TASK_TYPE", 2);
                        intent.putExtra("EXTRA_OTHER_TASK_ID", taskId);
                        // Unlike the avatar path, the error code goes under EXTRA_ERROR rather
                        // than EXTRA_PROGRESS.
                        intent.putExtra("EXTRA_ERROR", errorCode);
                        intent.putExtra("EXTRA_RESPONSE", response);
                        LocalBroadcastManager.getInstance(UploadImageService.this)
                                .sendBroadcast(intent);
                    }
                };
                break;
            }
        }

        // 真正进行上传的代码
        if (callback != null) {

            // compress the image first
            byte[] imageData;
            // Compression runs before onStart, so an unreadable or undecodable file reports error
            // 1 without any start event.
            try {
                imageData = compressImageFile(imageFileUri);
            } catch (IOException e) {
                Logger.e("UploadImageService", "file not found", e);
                callback.onError(1, null);
                return;
            }

            callback.onStart();
            // IOExceptions from building, writing or reading the request are reported as error 2.
            try {
                // prepare upload
                try (MultipartRequest request = new MultipartRequest(ApiUrls.fileUploadUri.toString())) {
                    AtomicLong idGenerator = CommonUtils.idGenerator;

                    // Credentials are read from default shared preferences here, while other
                    // requests in this class use the application instance.
                    request.addFormField("user_id",
                            Integer.toString(PreferenceManager.getDefaultSharedPreferences(this)
                                    .getInt("PREF_KEY_USER_ID", -1)));
                    request.addFormField("sign_key",
                            PreferenceManager.getDefaultSharedPreferences(this)
                                    .getString("PREF_KEY_SIGN_KEY", ""));

                    // The last segment of the image path is passed to addFilePart as the file
                    // name, together with a progress tracker sized to the compressed byte count.
                    String fileName = Uri.parse(imageFileUri).getLastPathSegment();


                    // do the upload and parse server's response
                    request.addFilePart(fileName, imageData, new UploadProgressTracker(imageData.length, callback));

                    // The multipart body is closed by hand: a line break and the closing
                    // "--boundary--" line must follow the file part before the writer is flushed
                    // and closed, or the body is incomplete.
                    request.writer.append("\r\n");
                    request.writer.append("--").append(request.boundary).append("--").append("\r\n");
                    request.writer.flush();
                    request.writer.close();

                    // Only a 200 reply is parsed. A parsed reply ends the method through onSuccess
                    // or onError(3). A non-200 code or JSON that fails to parse falls through to
                    // error 2.
                    if (request.connection.getResponseCode() == 200) {
                        try {
                            UploadFileResponse response = GsonSingleton.getGson()
                                    .fromJson(request.readResponse(), UploadFileResponse.class);
                            if (response.isSuccess()) {
                                callback.onSuccess(response);
                                return;
                            } else {
                                callback.onError(3, response);
                                return;
                            }
                        } catch (com.google.gson.JsonParseException ignore) {
                        }
                    }
                    callback.onError(2, null);
                }
            } catch (IOException e) {
                Logger.e("UploadImageService", "failed to upload image file", e);
                callback.onError(2, null);
            }
        }
    }

    /**
     * Decodes the image at a size chosen from available memory, turns it upright using its EXIF
     * orientation and returns JPEG bytes at quality 85. A first decode reads only the bounds, and
     * these set both the target size and the power-of-two sample size.
     */
    public static byte[] compressImageFile(String imageFileUri) throws IOException {
        //1.缩小
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFileUri, options);
        int w = options.outWidth;
        int h = options.outHeight;
        //按剩余内存决定目标像素数
        long size;
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ((ActivityManager) SixinApplication.instance.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
        if (mi.availMem >= 50 * 1024 * 1024) {//不小于50M剩余，则为1200*1080
            size = 1080 * 1200;
        } else {//小于50M，则压缩到829440像素
            size = 829440;
        }
        float tunHW = size * 1.0f;
        int ww = w;
        int hh = h;

        // 按面积等比缩放的比例
        double wp = Math.sqrt(tunHW * 1.0 / (w * h));
        if (wp < 1) {
            ww = (int) (w * wp);
            hh = (int) (h * wp);
        }

        // The sample size is set only when the file exists; otherwise the decode below returns
        // null and an IOException follows.
        if (new File(imageFileUri).exists()) {
            //2.计算采样率
            int ti = 1;

            if (options.outHeight > hh || options.outWidth > ww) {
                int halfHeight = options.outHeight / 2;
                int halfWidth = options.outWidth / 2;
                // For the 4000x3000 example the halves are 2000 and 1500. ti doubles once to 2,
                // then stops because 1500/2 = 750 is not above 985.
                while (halfHeight / ti > hh && halfWidth / ti > ww) {
                    ti *= 2;
                }

                // Continuing the example, 12,000,000/4 = 3,000,000 pixels exceeds twice 1314*985
                // (2,588,580), so ti becomes 4 and the decode yields about 1000x750.
                long lenth = options.outWidth * options.outHeight / (ti * ti);
                //总像素数超过目标的2倍时继续加大采样率
                while (lenth > ww * hh * 2) {
                    ti *= 2;
                    lenth /= 4;
                }
            }


            options.inSampleSize = ti;//取ti

        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imageFileUri, options);
        // A null bitmap means the file is missing or not a decodable image; the caller reports
        // this as error 1.
        if (bitmap == null) {
            throw new IOException("can not decode file");
        }

        // 计算实际旋转角度
        ExifInterface exif = new ExifInterface(imageFileUri);
        // Only the three plain rotations are handled; mirrored or unknown orientations leave the
        // bitmap as decoded.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int rotationAngle = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotationAngle = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotationAngle = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotationAngle = 270;
                break;
        }

        // If the image needs to be rotated, rotate it
        Bitmap rotated = bitmap;
        if (rotationAngle != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);
            // createBitmap with the rotation matrix builds a new bitmap, and filtering is on to
            // smooth the result.
            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        }

        //3.压缩
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        rotated.compress(Bitmap.CompressFormat.JPEG, 85, baos);

        // 4.释放内存
        bitmap.recycle();
        rotated.recycle();
        // The JPEG bytes are already in the stream, so they are copied out after the bitmaps are
        // released.
        byte[] result = baos.toByteArray();
        baos.close();
        return result;
    }

    /**
     * Event sink for one upload in onHandleIntent. onStart fires after compression succeeds and
     * onProgress comes through UploadProgressTracker. The upload then ends in onSuccess or in
     * onError with code 1, 2 or 3.
     */
    public interface UploadCallback {
        /**
         * Method called when the upload started, useful to notify the user
         */
        void onStart();

        /**
         * Method called with the progress of the upload
         *
         * @param progress upload progress
         */
        void onProgress(int progress);

        /**
         * Called when the upload finishes successfully
         *
         * @param response response from server, decoded by gson
         */
        void onSuccess(UploadFileResponse response);

        /**
         * Called when error occurred during upload
         *
         * @param errorCode error type of occurred error
         * @param response  response from server if decoded, or null
         */
        void onError(int errorCode, UploadFileResponse response);
    }
}
