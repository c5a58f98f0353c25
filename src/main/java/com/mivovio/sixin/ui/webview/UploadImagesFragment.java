/*
 * Lets the user pick images, uploads them, and reports the resulting file keys to whichever parent
 * fragment or activity implements UploadImageCallBack. getInstance stores the maximum count and an
 * opaque att string as arguments. onCreate registers a local broadcast receiver, finds the
 * callback and launches the picker, except when the fragment is recreated, where it restores its
 * counters and keys instead. onActivityResult starts one upload per chosen image. The receiver
 * counts finished and failed uploads and fills pic_keys by task id; once every upload has
 * answered, it closes the progress dialog and delivers the keys together with att.
 */
package com.mivovio.sixin.ui.webview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.mivovio.sixin.model.json.UploadFileResponse;
import com.mivovio.sixin.service.UploadImageServiceClient;
import com.mivovio.sixin.ui.base.BaseFragment;
import com.mivovio.sixin.ui.pickimage.ImageItem;
import com.mivovio.sixin.ui.pickimage.PickImageGridActivity;
import com.mivovio.sixin.utils.Logg;

import java.util.ArrayList;

public class UploadImagesFragment extends BaseFragment {
    private final String TAG = "UploadImagesFragment";
    private UploadImageCallBack mCallBack;
    private static final String EXTRA_MAX = "extra_max";
    private static final String EXTRA_ATT = "extra_att";
    private String[] pic_keys;
    private String att = "";
    /**
     * Base task id. Image i is uploaded as task 1670 + i, and its key is stored at index taskId -
     * 1670.
     */
    private int startTaskId = 1670;
    /**
     * Number of uploads that have finished or failed so far; compared with pickImgNum to detect
     * completion.
     */
    private int callbackNum = 0;
    /**
     * Number of images picked. It starts at 1 so the completion check in onStop does not pass
     * before any pick has happened.
     */
    private int pickImgNum = 1;
    private ImageReceiver mImageReceiver;
    private final int RESULT_PICK_IMAGE = 0xAC;
    private int maxPic = 1;

    public static UploadImagesFragment getInstance(int maxPic, String att) {
        UploadImagesFragment fragment = new UploadImagesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_MAX, maxPic);
        bundle.putString(EXTRA_ATT, att);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageReceiver = new ImageReceiver();
        IntentFilter[] intentFilters = new IntentFilter[]{
                new IntentFilter("ACTION_UPLOAD_STARTED"),
                new IntentFilter("ACTION_NOTIFY_PROGRESS"),
                new IntentFilter("ACTION_UPLOAD_FINISHED"),
                new IntentFilter("ACTION_UPLOAD_ERROR")
        };
        for (IntentFilter item: intentFilters) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mImageReceiver, item);
        }
        //getting EXTRA_MAX from the argument
        maxPic = getArguments().getInt(EXTRA_MAX);
        if (maxPic < 0) {
            maxPic = 0;
        }
        att = getArguments().getString(EXTRA_ATT);
        getCallBack();
        // Slots left unfilled keep the empty string from initializeArray, so the callback can tell
        // them apart from real keys and from "-1".
        pic_keys = new String[maxPic];
        initializeArray(pic_keys);
        // The picker is launched only on first creation; after recreation the saved state is
        // restored instead, and any uploads still running report into the restored array.
        if (savedInstanceState == null) {
            pickImage();
        } else {
            pickImgNum = savedInstanceState.getInt("pick_img_num", pickImgNum);
            callbackNum = savedInstanceState.getInt("callback_num", callbackNum);
            String[] savedKeys = savedInstanceState.getStringArray("pic_keys");
            // The saved array replaces the fresh one only when it exists, keeping slots already
            // filled before recreation.
            if (savedKeys != null) {
                pic_keys = savedKeys;
            }
        }
    }

    /**
     * A parent fragment implementing the callback takes priority over the activity; if neither
     * implements it, mCallBack stays null and every report is skipped.
     */
    public void getCallBack() {
        if (getParentFragment() instanceof UploadImageCallBack) {
            mCallBack = (UploadImageCallBack) getParentFragment();
            return;
        }

        if (getActivity() instanceof UploadImageCallBack) {
            mCallBack = (UploadImageCallBack) getActivity();
        }
    }


    private void initializeArray(String[] pic_key) {
        for (int i = 0; i < pic_key.length; i++) {
            pic_key[i] = "";
        }
    }

    private void pickImage() {
        Intent intent = new Intent(getContext(), PickImageGridActivity.class);
        intent.putExtra("EXTRA_MAX_IMAGE_COUNT", maxPic);
        startActivityForResult(intent, RESULT_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logg.i("ResultTest", requestCode + "-----" + resultCode + "---- " + RESULT_PICK_IMAGE);
        if (requestCode == RESULT_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("EXTRA_SELECTED_IMAGES");
            Logg.i(TAG, "image's count is " + images.size());
            // Setting the expected count before starting the uploads ensures the completion check
            // sees the right total when the first result arrives.
            pickImgNum = images.size();
            //upload image
            makeAndShowProgressDialog("\u4e0a\u4f20\u56fe\u7247\u4e2d...");
            for (int i = 0; i < images.size(); i++) {
                Logg.i("Twoimage", "start service , and index = " + i + "size is " + images.size());
                // Task ids are consecutive from startTaskId, so three images use 1670, 1671 and
                // 1672, mapping back to indices 0, 1 and 2.
                UploadImageServiceClient.getInstance(getActivity()).uploadImage(startTaskId + i,
                        images.get(i).getImagePath());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pick_img_num", pickImgNum);
        outState.putInt("callback_num", callbackNum);
        outState.putStringArray("pic_keys", pic_keys);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImageReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mImageReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mImageReceiver != null) {
            IntentFilter[] intentFilters = new IntentFilter[]{
                    new IntentFilter("ACTION_UPLOAD_STARTED"),
                    new IntentFilter("ACTION_NOTIFY_PROGRESS"),
                    new IntentFilter("ACTION_UPLOAD_FINISHED"),
                    new IntentFilter("ACTION_UPLOAD_ERROR")
            };
            // Unregistering first removes the registration made in onCreate, or one made on an
            // earlier resume. Without it, each action would be delivered once per registration,
            // and finished uploads would be counted more than once.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mImageReceiver);
            for (IntentFilter item: intentFilters) {
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mImageReceiver, item);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The receiver stays registered while uploads are outstanding, so results arriving while
        // stopped are still counted. It is removed only after every picked image has reported.
        if (mImageReceiver != null && callbackNum >= pickImgNum) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mImageReceiver);
        }
    }

    /**
     * Turns the upload service's broadcasts into callback calls and tracks progress toward
     * completion.
     */
    private class ImageReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The task id is the one given to uploadImage, so subtracting startTaskId gives the
            // image's slot.
            long otherTaskId = intent.getLongExtra("EXTRA_OTHER_TASK_ID", -1);

            final int ACTION_UPLOAD_STARTED = 0;
            final int ACTION_NOTIFY_PROGRESS = 1;
            final int ACTION_UPLOAD_FINISHED = 2;
            final int ACTION_UPLOAD_ERROR = 3;
            int _action = -1;

            // Unknown actions leave _action at -1, which no case of the second switch matches, so
            // they are ignored.
            switch (action) {
                case "ACTION_UPLOAD_STARTED": {
                    _action = ACTION_UPLOAD_STARTED;
                    break;
                }
                case "ACTION_NOTIFY_PROGRESS": {
                    _action = ACTION_NOTIFY_PROGRESS;
                    break;
                }
                case "ACTION_UPLOAD_FINISHED": {
                    _action = ACTION_UPLOAD_FINISHED;
                    break;
                }
                case "ACTION_UPLOAD_ERROR": {
                    _action = ACTION_UPLOAD_ERROR;
                    break;
                }
                default:
                    break;
            }
            switch (_action) {
                case ACTION_UPLOAD_STARTED:
                    if (mCallBack != null) {
                        mCallBack.uploadStarted(otherTaskId);
                    }
                    break;

                case ACTION_NOTIFY_PROGRESS:
                    int progress = intent.getIntExtra("EXTRA_PROGRESS", 0);
                    if (mCallBack != null) {
                        mCallBack.uploadProgress(progress);
                    }
                    break;

                case ACTION_UPLOAD_FINISHED:
                    // Counting happens before the check, so the last result triggers delivery. For
                    // example, with pickImgNum 2, the second finished-or-failed broadcast makes
                    // callbackNum 2 and fires uploadFinished.
                    callbackNum++;
                    UploadFileResponse response = intent.getParcelableExtra("EXTRA_RESPONSE");
                    String pic_key = response.getFileKey();
                    pic_keys[(int) (otherTaskId - startTaskId)] = pic_key;
                    if (callbackNum == pickImgNum) {
                        dismissProgressDialogIfExists();
                        if (mCallBack != null) {
                            mCallBack.uploadFinished(pic_keys, att);
                        }
                    }
                    break;

                case ACTION_UPLOAD_ERROR:
                    callbackNum++;
                    UploadFileResponse errResponse = intent.getParcelableExtra("EXTRA_RESPONSE");
                    // A failed upload marks its slot with "-1" but still counts toward completion,
                    // so one failure does not hold back delivery of the other keys.
                    pic_keys[(int) (otherTaskId - startTaskId)] = "-1";
                    if (callbackNum == pickImgNum) {
                        dismissProgressDialogIfExists();
                        if (mCallBack != null) {
                            mCallBack.uploadFinished(pic_keys, att);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Implemented by the hosting fragment or activity. uploadFinished receives one slot per
     * allowed image: a file key, "-1" for a failed upload, or "" where no image was uploaded.
     */
    interface UploadImageCallBack {
        void uploadStarted(long taskId);

        void uploadFinished(String[] pic_keys, String att);

        void uploadProgress(int progress);
    }

}
