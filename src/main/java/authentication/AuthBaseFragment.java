/*
 * Shared base of the authentication forms, which coordinates the SMS-code request and the picture
 * uploads before submission. onAttach creates the SMS helper and registers the upload receiver,
 * and onDetach unregisters it, so upload results only arrive while the fragment is attached.
 * onActivityResult turns a picked picture into a downsampled preview and passes it to the subclass
 * for its slot. startSubmit and the receiver share four pieces of state: imagePaths, imageUrls,
 * uploadedPaths and pendingUploads. The first submits once the count reaches zero, and the second
 * counts down as uploads finish. getRequestCode() must stay the same while uploads run, because it
 * is what maps each broadcast back to its slot.
 */
package authentication;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.activity.ComponentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.json.UploadFileResponse;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import java.util.ArrayList;

import app.db2.ApiUrls;
import app.fragment.BaseFragment;
import app.imagepicker.ImageItem;
import app.network.StringRequest;
import app.network.VolleyManager;
import app.sixin.task.UploadLauncher;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import sms.SmsCodeHelper;

/**
 * Base of the personal and enterprise authentication forms (missing from the first commit; written
 * from the two forms and the older BaseAuthenticationFragment): the phone field and its SMS code
 * (captcha first, then user/send_mobile_code of type 4), the two pictures picked with request
 * codes 296 and 297, and startSubmit, which uploads the pictures not yet uploaded (task ids
 * getRequestCode() + slot) and then calls submitAuthentication with their keys in imageUrls.
 */
public abstract class AuthBaseFragment extends BaseFragment {
    public EditText phoneInput;
    public SmsCodeHelper verifyCodeHelper;
    /** The local pictures picked for slot 0 and 1. */
    public String[] imagePaths = new String[2];
    /** The server keys of the pictures (uploaded, or prefilled from the server). */
    public String[] imageUrls = new String[2];
    /** The local picture each key in imageUrls was uploaded from. */
    public String[] uploadedPaths = new String[2];
    /**
     * The number of uploads from the current submit that are still running; finish broadcasts
     * count it down and an error broadcast resets it to zero.
     */
    public int pendingUploads;
    public final BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The slot is the task id minus the request code; for example, code 1000 and task id
            // 1001 give slot 1. A missing extra (-1) or an upload started elsewhere falls outside
            // 0..1 and is ignored.
            int slot = (int) (intent.getLongExtra("EXTRA_OTHER_TASK_ID", -1) - getRequestCode());
            if (slot < 0 || slot > 1) {
                return;
            }
            UploadFileResponse response = intent.getParcelableExtra("EXTRA_RESPONSE");
            // The filter admits only the two actions, so anything other than the finished action
            // is handled as an error.
            if ("ACTION_UPLOAD_FINISHED".equals(intent.getAction())) {
                imageUrls[slot] = response.getFileKey();
                // Remembering the source path lets a later startSubmit skip this picture unless a
                // different one is picked.
                uploadedPaths[slot] = imagePaths[slot];
                // Submits only after the last outstanding upload; with two uploads, the first
                // finish leaves the count at 1.
                if (--pendingUploads == 0) {
                    submitAuthentication();
                }
            } else {
                // After the reset, a finish from the other slot takes the count to -1, which never
                // reaches zero, so a failed submit does not go on to submit.
                pendingUploads = 0;
                hideProgress();
                // With no parsed response, a fixed upload-failed text is shown.
                showToast(response != null ? response.errorMessage : "图片上传失败");
            }
        }
    };

    public abstract void onVerifyCodeSent();

    public abstract void submitAuthentication();

    public abstract void onFirstImageSelected(Bitmap bitmap, String imagePath);

    public abstract void onSecondImageSelected(Bitmap bitmap, String imagePath);

    public abstract int getRequestCode();

    public abstract View createView(LayoutInflater inflater);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a ComponentActivity. The callback runs after the
        // captcha, with its ticket and random string.
        verifyCodeHelper = new SmsCodeHelper(this, (ComponentActivity) context, new Function2<String, String, Unit>() {
            @Override
            public Unit invoke(String ticket, String randStr) {
                // The phone number is read when the callback runs, not when the helper is created.
                String url = ApiUrls.buildSmsCodeUrl(phoneInput.getText().toString(), 4, ticket, randStr);
                VolleyManager.getInstance().requestQueue.add(new StringRequest(url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ErrorMessage message = GsonSingleton.getGson().fromJson(response, ErrorMessage.class);
                        // The response body is parsed as an ErrorMessage, and its success flag
                        // decides between notifying the subclass and showing the server's message.
                        if (message.isSuccess()) {
                            onVerifyCodeSent();
                        } else {
                            showToast(message.errorMessage);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showError(error);
                    }
                }));
                return Unit.INSTANCE;
            }
        });
        IntentFilter filter = new IntentFilter("ACTION_UPLOAD_FINISHED");
        filter.addAction("ACTION_UPLOAD_ERROR");
        // Registered here and unregistered in onDetach, so an upload that finishes while the
        // fragment is detached goes unheard.
        LocalBroadcastManager.getInstance(context).registerReceiver(uploadReceiver, filter);
    }

    @Override
    public void onDetach() {
        // requireContext still works here because the fragment is not yet detached until
        // super.onDetach runs.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(uploadReceiver);
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, missing data and unrelated request codes are ignored; 296 is the first
        // slot and 297 the second.
        if (resultCode != Activity.RESULT_OK || data == null || (requestCode != 296 && requestCode != 297)) {
            return;
        }
        // Only the first picked image is used.
        ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("EXTRA_SELECTED_IMAGES");
        if (images == null || images.isEmpty() || TextUtils.isEmpty(images.get(0).path)) {
            showToast("还没选择图片");
            return;
        }
        String path = images.get(0).path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // a quarter of the width and height is enough for the preview
        options.inSampleSize = 4;
        // decodeFile returns null when the file cannot be decoded, and that null is passed on to
        // the subclass as it is.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (requestCode == 296) {
            onFirstImageSelected(bitmap, path);
        } else {
            onSecondImageSelected(bitmap, path);
        }
    }

    public String getInputText(EditText editText) {
        // Trimmed, so input made only of whitespace reads as empty.
        return editText.getText().toString().trim();
    }

    /** Uploads the picked pictures that are not uploaded yet, then submits. */
    public void startSubmit() {
        showProgress("正在上传信息...");
        // Resetting first drops any leftover count from an earlier submit.
        pendingUploads = 0;
        for (int i = 0; i < imagePaths.length; i++) {
            // A slot needs an upload when it has a picked picture that differs from the last one
            // uploaded; a key prefilled from the server with no local path is kept as it is.
            if (!TextUtils.isEmpty(imagePaths[i]) && !imagePaths[i].equals(uploadedPaths[i])) {
                pendingUploads++;
            }
        }
        // Nothing new to upload, so the form is submitted straight away with the keys already in
        // imageUrls.
        if (pendingUploads == 0) {
            submitAuthentication();
            return;
        }
        // The whole count is taken before any upload starts, so no finish broadcast can bring it
        // to zero while an upload is still unlaunched.
        for (int i = 0; i < imagePaths.length; i++) {
            if (!TextUtils.isEmpty(imagePaths[i]) && !imagePaths[i].equals(uploadedPaths[i])) {
                // The task id is the request code plus the slot, which the receiver subtracts
                // again to find the slot.
                UploadLauncher.getInstance(requireContext()).startImageUpload(getRequestCode() + i, imagePaths[i]);
            }
        }
    }
}
