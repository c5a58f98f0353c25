/*
 * Base screen for submitting authentication details with two photos; subclasses supply the layout,
 * the auth type and the submit step, and receive the decoded photos and the mobile-code result.
 * Picked images arrive through onActivityResult, are downsampled into two bitmaps and handed to
 * firstPicResult or secPicResult. upImages uploads each non-empty entry of path_pic through the
 * upload service with task id 1080 or 1081. A local-broadcast receiver stores the returned file
 * keys in key_pic and calls submitAuthentication once the keys are complete, and the company type
 * may submit with no photos at all.
 */
package com.mivovio.sixin.ui.authentication;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.json.UploadFileResponse;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.service.UploadImageServiceClient;
import com.mivovio.sixin.ui.base.BaseFragment;
import com.mivovio.sixin.ui.pickimage.ImageItem;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.mivovio.sixin.volley.BaseStringRequest;
import com.mivovio.sixin.volley.VolleySingleton;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 提交认证信息的界面,可以认证单位和个人
 */
public abstract class BaseAuthenticationFragment extends BaseFragment {
    /**
     * Request codes checked in onActivityResult: CODE_RESULT_FACE decodes into firstBitmap and
     * CODE_RESULT_BACK into secBitmap, and any other code decodes nothing.
     */
    public final int CODE_RESULT_FACE = 0x128;
    public final int CODE_RESULT_BACK = 0x129;
    private ImageReceiver mImageReceiver;
    /**
     * Compared with TYPE_COMPANY in isPicCompleted and upImages to relax the photo rules; any
     * other value requires both photos.
     */
    abstract int getAuthType();

    public final int TYPE_COMPANY = 0xC6;
    public final int TYPE_PERSON = 0xEE;

    //手机拍的照片
    public String[]  path_pic=new String[2];
    //上次拍的照片记录
    public String[]  last_path_pic=new String[2];
    //服务器上的图片key
    public String[]  key_pic=new String[2];

    /**
     * Reached from upImages when keys can be reused or no photos exist, and from the receiver once
     * the last needed upload finishes.
     */
    public abstract void submitAuthentication();

    public abstract View setContentView(LayoutInflater inflater);

    public abstract void firstPicResult(Bitmap bitmap,String path);

    public abstract void secPicResult(Bitmap bitmap,String path);

    public abstract void getMobileCodeFinished();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A receiver left from an earlier view creation is unregistered before being replaced, so
        // a recreated view does not leave two receivers handling the same broadcasts.
        if (mImageReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mImageReceiver);
        }
        mImageReceiver = new ImageReceiver();
        //初始化
        key_pic[0]="";
        key_pic[1]="";
        // path_pic entries must be non-null because isSamePath calls equals on them; last_path_pic
        // is not reset here.
        path_pic[0]="";
        path_pic[1]="";
        // One filter per upload action, all routed to the same receiver, which tells them apart by
        // action string.
        IntentFilter[] filters = new IntentFilter[]{
                new IntentFilter("ACTION_UPLOAD_STARTED"),
                new IntentFilter("ACTION_NOTIFY_PROGRESS"),
                new IntentFilter("ACTION_UPLOAD_FINISHED"),
                new IntentFilter("ACTION_UPLOAD_ERROR"),
        };

        for (IntentFilter filter : filters) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mImageReceiver, filter);
        }

        return setContentView(inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only when the fragment is destroyed, so it stays registered
        // while the view is torn down and recreated.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mImageReceiver);
        if (firstBitmap != null) {
            firstBitmap.recycle();
            firstBitmap = null;
        }
        if (secBitmap != null) {
            secBitmap.recycle();
            secBitmap = null;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // The picker's result list; only its first item is used.
            ArrayList<ImageItem> subList = (ArrayList<ImageItem>) data.getSerializableExtra("EXTRA_SELECTED_IMAGES");

            if (subList.size() <= 0) {
                return;
            }
            String path = null;

            if (subList != null) {
                path = subList.get(0).getImagePath();

            }

            if (TextUtils.isEmpty(path)) {
                makeToast("还没选择图片");
                return;
            }
            InputStream in = null;
            try {

                in = new FileInputStream(path);
                // Sampling at 4 in RGB_565 cuts memory: a 4000x3000 photo decodes to 1000x750 at 2
                // bytes per pixel, about 1.5 MB instead of 48 MB at full size in ARGB_8888.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inTempStorage = new byte[100 * 1024];
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inSampleSize = 4;
                options.inInputShareable = true;

                if (requestCode == CODE_RESULT_FACE) {

                    // The previous bitmap is recycled before decoding so only one front image is
                    // held at a time.
                    if (firstBitmap != null) {
                        firstBitmap.recycle();
                        firstBitmap = null;
                    }
                    firstBitmap = BitmapFactory.decodeStream(in, null, options);
                    // Copies the current path_pic[0] into last_path_pic[0] before the subclass
                    // callback runs; isSamePath later compares the two slots.
                    setLast_path_pic(0);
                    firstPicResult(firstBitmap,path);

                }

               else if (requestCode==CODE_RESULT_BACK){

                    if (secBitmap != null) {
                        secBitmap.recycle();
                        secBitmap = null;
                    }
                    secBitmap = BitmapFactory.decodeStream(in, null, options);
                    setLast_path_pic(1);
                    secPicResult(secBitmap,path);

                }

                if (in != null) {
                    in.close();
                    in = null;
                }


            } catch (Exception e) {
                // Any failure opening, decoding or inside the subclass callbacks is printed and
                // otherwise swallowed.
                e.printStackTrace();
            }

        }
    }

    private Bitmap firstBitmap = null;
    private Bitmap secBitmap = null;

    /**
     * Returns the trimmed text, so an all-whitespace entry gives an empty string.
     */
    public String getTextForEditText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /*********************拍照区域********************************************/
    private boolean isPicCompleted(String[] strPic) {

        // For the company type the loop returns true on its first pass, so any non-empty array
        // counts as complete; otherwise every entry must be non-empty, e.g. person with {"k1", ""}
        // returns false.
        for (int i = 0; i < strPic.length; i++) {
            if (getAuthType() == TYPE_COMPANY) {
                return true;
            }
            if (TextUtils.isEmpty(strPic[i])) {
                return false;
            }
        }
        return true;
    }

    //开始上传图片
    public void upImages() {

        // When the keys are complete and the paths equal the last recorded ones, the stored keys
        // are reused and submission skips uploading.
        if (isPicCompleted(key_pic)&&isSamePath()) {
            //两张图片都上传成功后再提交
            makeAndShowProgressDialog("正在上传信息...");
            submitAuthentication();
            return;
        }

        // The person type needs both paths before uploading; the company type passes this check
        // even with none.
        if (!isPicCompleted(path_pic)) {
            return;
        }

        makeAndShowProgressDialog("正在上传信息...");
        boolean hasContent=false;
        for (int i = 0; i < path_pic.length; i++) {

           // The key is cleared before uploading so isUploadCompleted waits for the new one; task
           // id 1080 + i lets the receiver map the result back to slot i.
           if(!TextUtils.isEmpty(path_pic[i])){
               key_pic[i]="";
               UploadImageServiceClient.getInstance(getActivity()).uploadImage(1080+i,path_pic[i]);
               hasContent=true;
           }

        }

        // With nothing to upload no finished broadcast will arrive, so the company case submits at
        // once with empty keys.
        if(getAuthType()==TYPE_COMPANY&&!hasContent){//公司类型的认证,图片可以为空
            dismissProgressDialogIfExists();
           key_pic[0]="";
           key_pic[1]="";
              submitAuthentication();
        }
    }

    private void setLast_path_pic(int index){
        last_path_pic[index]=path_pic[index];
    }

    /**
     * True when every non-empty path has a key; slots without a path are ignored, so a company
     * submission with one photo completes after its single upload.
     */
    private boolean isUploadCompleted(){
        for (int i=0;i<path_pic.length;i++){
            if(!TextUtils.isEmpty(path_pic[i])&&TextUtils.isEmpty(key_pic[i])){
                return false;
            }
        }
        return true;
    }

    /**
     * Compares current and recorded paths slot by slot; a null recorded entry makes equals return
     * false.
     */
    private boolean isSamePath(){
        for (int i=0;i<path_pic.length;i++){
            if(!path_pic[i].equals(last_path_pic[i])){
                return false;
            }
        }
        return true;
    }

    /**********************上传图片广播接收*****************************************/

    private class ImageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The id defaults to -1 when absent, which matches neither slot, so that key is not
            // stored.
            long taskId = intent.getLongExtra("EXTRA_OTHER_TASK_ID", -1);

            int actionType = -1;
            // Unknown actions leave actionType at -1, which no case below handles.
            switch (action) {
                case "ACTION_UPLOAD_STARTED":
                    actionType = 0;
                    break;
                case "ACTION_NOTIFY_PROGRESS":
                    actionType = 1;
                    break;
                case "ACTION_UPLOAD_FINISHED":
                    actionType = 2;
                    break;
                case "ACTION_UPLOAD_ERROR":
                    actionType = 3;
                    break;
            }

            switch (actionType) {
                // Start and progress broadcasts are received but not acted on.
                case 0:
                    break;

                case 1:
                    break;

                case 2:
                    //成功后就加key
                    UploadFileResponse response = intent.getParcelableExtra("EXTRA_RESPONSE");
                    String keyUrl = response.getFileKey();

                    // 1080 and 1081 are the ids upImages assigned to slots 0 and 1.
                    if(taskId==1080){
                        key_pic[0]=keyUrl;
                    }
                    else if(taskId==1081){
                        key_pic[1]=keyUrl;
                    }

                    // For the person type, submission waits until both keys are set. For the
                    // company type, it waits until every picked image has its key.
                    if (isPicCompleted(key_pic) && isUploadCompleted()) {
                        submitAuthentication();
                    }

                    break;

                case 3:
                    // On error the dialog is dismissed and the server message shown; the failed
                    // slot keeps its empty key, so for the person type a later upImages call
                    // uploads again.
                    UploadFileResponse response1 = intent.getParcelableExtra("EXTRA_RESPONSE");
                    dismissProgressDialogIfExists();
                    makeToast(response1.errorMessage);
                    break;
            }
        }

    }
    /*******************获取手机验证码***********************************************/

    public void getMobileCode(String phoneNumber) {
        // An empty number stops here with a prompt and sends no request.
        if (TextUtils.isEmpty(phoneNumber)) {
            makeToast("请先填写手机号码~");
            return;
        }
        Logg.i("GetCode", "send mobile code");
        BaseStringRequest request = new BaseStringRequest(SixinApi.buildSendMobileCodeUrl(phoneNumber, 4),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The body is parsed as ErrorMessage; only when isGood is
                        // getMobileCodeFinished called, otherwise the server message is shown.
                        ErrorMessage errorMessage = GsonSingleton.getInstance().fromJson(response, ErrorMessage.class);
                        if (errorMessage.isGood()) {
                            getMobileCodeFinished();
                        } else {
                            makeToast(errorMessage.errorMessage);
                        }
                    }

                }, new Response.ErrorListener() {
            // Network failures are ignored, with no message to the user.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // The request runs asynchronously on the shared queue, and the listeners above are called
        // once it completes.
        VolleySingleton.getInstance(getContext()).getRequestQueue().add(request);
    }


}
