package com.mivovio.sixin.ui.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.FileProvider;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.database.ChatSessionTable;
import com.mivovio.sixin.database.UserTable;
import com.mivovio.sixin.database.express.EnquiryExpressTable;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.model.json.UploadFileResponse;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.service.UploadImageService;
import com.mivovio.sixin.ui.CountListener;
import com.mivovio.sixin.ui.DashBoardFragment;
import com.mivovio.sixin.ui.DashboardAdapter;
import com.mivovio.sixin.ui.MyScheduleActivity;
import com.mivovio.sixin.ui.PickImageDialogFragment;
import com.mivovio.sixin.ui.base.BaseFragment;
import com.mivovio.sixin.ui.base.ImageDetailsActivity;
import com.mivovio.sixin.ui.enquiry.MyEnquiryActivity;
import com.mivovio.sixin.ui.microservice.UpImageActivity;
import com.mivovio.sixin.ui.settings.SettingsActivity;
import com.mivovio.sixin.utils.MyUtils;
import com.mivovio.sixin.utils.PreferenceUtils;
import com.mivovio.sixin.volley.VolleySingleton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soundcloud.android.crop.Crop;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessFragment extends BaseFragment
        implements
        LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, PickImageDialogFragment.PickImageListener {
    /**
     * Log lines from this fragment appear under DashBoardFragment's simple name, not this class's.
     */
    private static final String TAG = DashBoardFragment.class.getSimpleName();

    private static final String TAG_PICK_IMAGE = "TAG_PICK_IMAGE";
    /**
     * Loader ids must stay distinct within this fragment's LoaderManager. Both onCreateLoader and
     * onLoadFinished dispatch on them.
     */
    private static final int ENQUIRY_EXPRESS_LOADER_ID = 101;
    private static final int MAIN_USER_LOADER_ID = 100;
    private static final int MY_ENQUIRY_LOADER_ID = 102;

    /**
     * Row ids run 1 to 6 in this order. DashboardAdapter.updateCount uses them to find the row
     * whose badge to change.
     */
    private static final int ID_EQ_EXPRESS = 1;
    private static final int ID_MY_EQ = ID_EQ_EXPRESS + 1;
    private static final int ID_MY_SCHEDULE = ID_MY_EQ + 1;
    private static final int ID_SETTINGS = ID_MY_SCHEDULE + 1;
    private static final int ID_MICRO_SERVICE = ID_SETTINGS + 1;
    private static final int ID_QUICK_ENQUIRY = ID_MICRO_SERVICE + 1;

    private static final int REQUEST_CODE_SETTINGS = 100;
    /**
     * Written by the info response in setDatechange. setView reads the stored preference instead,
     * through a local of the same name.
     */
    private String enquiry_express_name = "";


    /**
     * Local broadcast action, registered together with the two upload actions in onStart.
     */
    public static final String ACTION_CROP = "com.mivovio.sixin.action_crop";

    private ListView mListView;
    private DashboardAdapter mAdapter;
    private OnLogoutListener mOnLogoutListener;
    private DisplayImageOptions mImageOptions;

    private File mCroppedAvatarFile;
    private File mPhotoFile;
    private static final int REQUEST_CODE_TAKE_PHOTO = 100; // 在startActivityForResult中用到2个请求码，100是拍照，二点击选择头像是Crop库里默认用的6709和9162

    private ImageReceiver mReceiver;


    /**
     * Unread counts. notifyCountListener reports only whether any of them is above zero.
     */
    private int mEnquiryExpressUnReadCount;
    private int mMicroServiceUnReadCount;
    private int mMyEnquiryUnReadCount;


    private ImageView mAvatarImageView;
    private User mMainUser;
    private TextView mUserNameTextView;
    private TextView mCompanyTextView;

    private TextView mChangeAvatarButton;
    private CountListener mCountListener;


    @Override
    public void onClick(View view) {
        // Every dashboard row carries a DashboardAdapter.ViewHolder tag whose clazz is the
        // activity to open.
        DashboardAdapter.ViewHolder tag = (DashboardAdapter.ViewHolder) view.getTag();
        Intent intent = new Intent(getContext(), tag.clazz);
        if (tag.clazz == SettingsActivity.class) {
            MobclickAgent.onEvent(getContext(), "CLICK_ON_SETTINGS");

            // forResult
            startActivityForResult(intent, REQUEST_CODE_SETTINGS);
        } else {

            if (tag.clazz == MyEnquiryActivity.class) {
                // Does nothing until the main user row has loaded. The company type is sent under
                // the key last_message_id.
                if (mMainUser == null) return;
                intent.putExtra("last_message_id", mMainUser.getCompanyType());
                Log.d(TAG, "company type of " + mMainUser.getName() + " is: " + mMainUser.getCompanyType());
            }
            else if (tag.clazz == BusinessInformationActivity.class) {
                intent.putExtra("Uname", mMainUser.getName());
                intent.putExtra("Cname", mMainUser.getCompanyName());
                intent.putExtra("avatarUrl", mMainUser.getAvatarUrl());

                intent.putExtra("default",getDefaultAvatarRes());
            }
            startActivity(intent);
        }
    }


    /**
     * Before the user row loads there is no gender, so the stranger icon is used.
     */
    private int getDefaultAvatarRes() {
        return mMainUser != null ?
                MyUtils.getDefaultAvatarResId(mMainUser.getGender()) : R.drawable.ic_stranger;
    }

    /**
     * Crop.pickImage and Crop.start are launched with getActivity(), so their results reach the
     * host activity. The host must forward them here. A picked image goes on to cropping, and a
     * finished crop is shown and uploaded. A cancelled crop is ignored silently.
     */
    public void handleCropRequest(int requestCode, int resultCode, Intent result) {
        if (requestCode == Crop.REQUEST_PICK) {
            if (resultCode == Activity.RESULT_OK) {
                beginCrop(result.getData());
            } else {
                Log.d(TAG, "pick cancelled");
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                changeAvatar(Crop.getOutput(result));
            } else if (resultCode == Crop.RESULT_ERROR) {
                Log.e(TAG, "crop error");
            }
        }
    }

    /**
     * 显示和缓存头像的选项
     */
    private DisplayImageOptions getImageOptions() {
        // Built once and then reused. The placeholder is therefore fixed by the gender known at
        // first use, and a later user load does not change it.
        if (mImageOptions == null) {
            // 默认头像
            int mImageLoadingId = getDefaultAvatarRes();
            mImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(mImageLoadingId)
                    .showImageForEmptyUri(mImageLoadingId)
                    .showImageOnFail(mImageLoadingId)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
        return mImageOptions;
    }

    /**
     * 根据头像地址，加载头像
     *
     * @param avatarUrl
     */
    private void loadAvatarFromUrl(String avatarUrl) {
        Log.d(TAG, "avatar url: " + avatarUrl);
        ImageLoader.getInstance().displayImage(avatarUrl, mAvatarImageView, getImageOptions());
    }

    /**
     * Returns null until the main user has loaded. Callers then fall back to the default avatar
     * resource.
     */
    private String getAvatarUrl() {
        if (mMainUser == null) {
            Log.w(TAG, "main User null!");
        }
        return mMainUser != null ? mMainUser.getAvatarUrl() : null;
    }

    /**
     * Without a network the cropped image is neither shown nor uploaded.
     */
    private void changeAvatar(Uri croppedAvatar) {
        if (!MyUtils.checkNetwork()) {
            makeToast(getString(R.string.toast_connection_failed));
        } else {

            // 先显示在图片上
            mAvatarImageView.setImageURI(croppedAvatar);
            // 启动上传服务
            Intent intentService = new Intent(getContext(), UploadImageService.class);
            // Task type 1 labels this upload. The receiver compares the task type on the service's
            // broadcasts before acting.
            intentService.putExtra("EXTRA_TASK_TYPE", 1);
            intentService.putExtra("EXTRA_IMAGE_PATH", croppedAvatar.getEncodedPath());
            Log.d(TAG, "image path: " + croppedAvatar.getEncodedPath());
            getContext().startService(intentService);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once, so onStart registers and onStop unregisters the same instance.
        mReceiver = new ImageReceiver();
    }

    /**
     * Both host interfaces are optional. If the host lacks one, that listener stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mOnLogoutListener = (OnLogoutListener) activity;
        } catch (ClassCastException e) {
            Log.w(TAG, activity + " should implement " + OnLogoutListener.class.getSimpleName());
        }
        try {
            mCountListener = (CountListener) activity;
        } catch (ClassCastException e) {
            Log.e(TAG, activity + " should implement " + CountListener.class.getSimpleName());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart, register receiver");
        // One receiver is registered for three filters. The single unregisterReceiver in onStop
        // removes all of them.
        IntentFilter[] filters = {
                new IntentFilter(ACTION_CROP),
                new IntentFilter("ACTION_UPLOAD_ERROR"),
                new IntentFilter("ACTION_UPLOAD_FINISHED")
        };
        for (IntentFilter filter : filters) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, filter);
        }
        Log.i("tags", "onStart()");
        // When an enquiry express name is stored, the list is rebuilt on every start. On first
        // start this runs after onViewCreated has already built it once.
        if (!TextUtils.isEmpty(PreferenceUtils.getEnquiryExpressName(getContext(), getMainUserId())) ) {
            setView();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
       // Requests the enquiry express name on every pause, so the next onStart can see a newly
       // stored one.
       setDatechange();

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop, unregister");
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // init view
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        ListView listView = (ListView) view.findViewById(R.id.list_view);
        // Header and footer are added before any adapter is set, because older ListView versions
        // reject headers added after setAdapter.
        View headerView = inflater.inflate(R.layout.fragment_dashboard_header, listView, false);
        listView.addHeaderView(headerView);
        View footerView = inflater.inflate(R.layout.fragment_dashboard_footer, listView, false);
        listView.addFooterView(footerView);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        mAvatarImageView = (ImageView) view.findViewById(R.id.avatar_image_view);
        mUserNameTextView = (TextView) view.findViewById(R.id.user_name_text_view);
        mCompanyTextView = (TextView) view.findViewById(R.id.company_text_view);

        // show image
        mAvatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAvatarDetails();
            }
        });
        mListView = (ListView) view.findViewById(R.id.list_view);
        // mListView must be assigned before setView, which sets the adapter on it.
        setView();

    }

    /**
     * Builds a new adapter on every call, so badge counts set earlier are lost. initLoader reuses
     * loaders that already exist and delivers their last result again, which restores the counts.
     */
    private void setView(){
        List<DashboardAdapter.DashboardItem> data = new ArrayList<>();

        int companyType = SixinApplication.getInstance().getCompanyType();
        String enquiry_express_name = PreferenceUtils.getEnquiryExpressName(getContext(), getMainUserId());


        // The enquiry express loader only starts when a name is stored for the current user.
        int op = 0;
        if(!enquiry_express_name.isEmpty()){
            op = 1;
        }

        Log.i("tags", "add!");
        // The contact information row uses ID_SETTINGS as its id.
        data.add(new DashboardAdapter.DashboardItem(ID_SETTINGS, R.drawable.ic_express, "我的联系信息", UserInformation.class,true,true,0));
        // Recent schedule is listed only for company types UserTable reports as having one.
        if (UserTable.hasRecentSchedule(companyType)) {
            data.add(new DashboardAdapter.DashboardItem(ID_MY_SCHEDULE, R.drawable.ic_recent_schedule, getString(R.string.recent_schedule), MyScheduleActivity.class, false, false, 0));
        }


        data.add(new DashboardAdapter.DashboardItem(ID_MICRO_SERVICE, R.drawable.ic_micro_service, "手机传图", UpImageActivity.class, false, true, 0));

        mAdapter = new DashboardAdapter(getContext(), data, this);
        mListView.setAdapter(mAdapter);


        // Loaders start after mAdapter is assigned, because onLoadFinished calls
        // mAdapter.updateCount.
        getLoaderManager().initLoader(MAIN_USER_LOADER_ID, null, this);
        if(op == 1){
            getLoaderManager().initLoader(ENQUIRY_EXPRESS_LOADER_ID, null, this);
        }
        getLoaderManager().initLoader(MY_ENQUIRY_LOADER_ID, null, this);
    }

    private void showAvatarDetails() {
        Intent intent = new Intent(getContext(), ImageDetailsActivity.class);
        // Shows the avatar URL when there is one, otherwise the default avatar resource.
        if (!TextUtils.isEmpty(getAvatarUrl())) {
            intent.putExtra("extra_image_url", getAvatarUrl());
        } else {
            intent.putExtra("extra_image_res_id", getDefaultAvatarRes());
        }
        startActivity(intent);
    }

    // 启动选择选相框
    private void showPickAndCropActivity() {
        PickImageDialogFragment dialog = PickImageDialogFragment.newInstance(
                this, this, getString(R.string.title_dialog_select_avatar_to_upload));
        showDialog(dialog, TAG_PICK_IMAGE);
    }

    @Override
    public void onPickImage() {

        // The result goes to the activity, not this fragment, and comes back through
        // handleCropRequest.
        Crop.pickImage(getActivity());
    }

    @Override
    public void onTakePhoto() {
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes into this file, so onActivityResult reads the photo from mPhotoFile,
        // not from the returned intent.
        mPhotoFile = MyUtils.createFileForPhoto(getContext());
        if (mPhotoFile == null) {
            Log.d(TAG, "can't save file so can't take photo!");
        } else {
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), "com.mivovio.sixin.fileProvider", mPhotoFile));
            takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Started from the fragment, so the result returns to this fragment's onActivityResult
            // with code 100.
            startActivityForResult(takePhotoIntent, REQUEST_CODE_TAKE_PHOTO);
        }

    }


    // 启动剪切Activity
    private void beginCrop(Uri source) {
        // One fixed cache file per user. Each new crop overwrites the previous one.
        Uri destination = Uri.fromFile(getCroppedAvatarFile());
        // asSquare fixes a 1:1 crop. start(getActivity()) sends the result to the activity.
        new Crop(source).output(destination).asSquare().start(getActivity());
    }

    private File getCroppedAvatarFile() {                                                                           //获取缓存文件，使用getCacheDir()
        if (mCroppedAvatarFile == null) {
            // File name is the user id plus "_cropped.jpg", e.g. user 42 gives "42_cropped.jpg".
            // The name is fixed at first use.
            mCroppedAvatarFile = new File(getContext().getCacheDir(), SixinApplication.getInstance().getUserId() + "_cropped.jpg");
        }
        return mCroppedAvatarFile;
    }

    /**
     * Inner class so it can reach the fragment's views. It is registered only between onStart and
     * onStop.
     */
    public class ImageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "received action: " + action);
            if (action == null) {
                return;
            }
            int taskType = intent.getIntExtra("EXTRA_TASK_TYPE", -1);
            // Only broadcasts whose task type is 0 are handled. A missing extra reads as -1 and is
            // dropped.
            if (taskType != 0) {
                return;
            }

            if (action.equals("ACTION_UPLOAD_FINISHED")) {
                Log.d(TAG, "avatar uploaded");
            } else if (action.equals("ACTION_UPLOAD_ERROR")) {
                makeToast(getString(R.string.toast_image_upload_failed));
                // Upload failed: the locally shown crop is replaced by the server avatar, or by
                // the default if no user is loaded.
                String avatarUrl = getAvatarUrl();
                if (avatarUrl == null) {
                    mAvatarImageView.setImageResource(getDefaultAvatarRes());
                } else {
                    loadAvatarFromUrl(avatarUrl);
                }
                // Both values are only logged. Progress reads -1 when the extra is absent.
                int overallProgress = intent.getIntExtra("EXTRA_PROGRESS", -1);
                UploadFileResponse response = intent.getParcelableExtra("EXTRA_RESPONSE");
                Log.d(TAG, "upload avatar failed, error: " + overallProgress + ", response: " + response);
            }


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 处理拍照的返回
        if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                // update the gallery
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(mPhotoFile));
                // Asks the media scanner to index the new photo so it appears in the gallery.
                getContext().sendBroadcast(mediaScanIntent);

                // 开始剪切
                beginCrop(Uri.fromFile(mPhotoFile));
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    private void logoutSuccess() {
        // Gender and avatar are saved before the host is told to log out.
        saveMainUserToPreference();
        mOnLogoutListener.onLogout();
    }

    // 存一份用户信息到首选项里
    private void saveMainUserToPreference() {
        if (mMainUser != null) {
            PreferenceUtils.putLastUserGender(getContext(), mMainUser.getGender());
            PreferenceUtils.putLastUserAvatarUrl(getContext(), mMainUser.getAvatarUrl());
        }
    }


    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        CursorLoader loader;
        if (loaderId == MAIN_USER_LOADER_ID) {
            // The numeric user id is concatenated into the selection, so only that user's row is
            // returned.
            String selection = "user_id = " + getMainUserId();
            loader = new CursorLoader(getContext(), UserTable.CONTENT_URI, null, selection, null, null);
        } else if (loaderId == ENQUIRY_EXPRESS_LOADER_ID) {
            // Unread entries are those with local_read_status 0, and the cursor's row count is
            // used as the unread count.
            String selection = "local_read_status = ?";
            String[] selectionArgs = new String[]{Integer.toString(0)};
            loader = new CursorLoader(getContext(), EnquiryExpressTable.CONTENT_URI, null, selection, selectionArgs, null);
        } else if (loaderId == MY_ENQUIRY_LOADER_ID) {
            // Loads only chat sessions whose ref_id_type is 6. Their unread counts are summed in
            // onLoadFinished.
            String selection = "ref_id_type = ?";
            String[] selectionArgs = new String[]{Integer.toString(6)};
            loader = new CursorLoader(getContext(), ChatSessionTable.CONTENT_URI, null, selection, selectionArgs, null);
        } else {
            throw new UnsupportedOperationException("loader id other than " + MAIN_USER_LOADER_ID + " is not supported");
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        int loaderId = loader.getId();
        if (loaderId == MAIN_USER_LOADER_ID) {
            // An empty or null cursor leaves the previous user and views unchanged.
            if (data != null && data.moveToFirst()) {
                mMainUser = User.fromCursor(data);
                String mCompanyName = mMainUser.getCompanyName();
                mCompanyTextView.setText(mCompanyName);
                mUserNameTextView.setText(mMainUser.getName());
                String avatarUrl = mMainUser.getAvatarUrl();
                if (TextUtils.isEmpty(avatarUrl)) {
                    Log.d(TAG, "empty avatar url");
                    mAvatarImageView.setImageResource(getDefaultAvatarRes());
                } else {
                    loadAvatarFromUrl(avatarUrl);
                }

            } else {
                Log.w(TAG, "cursor loaded for main user is either null or empty: " + data);
            }
        } else if (loaderId == ENQUIRY_EXPRESS_LOADER_ID) {
            Log.d(TAG, "enquiry express count loader result: " + data);
            if (data != null) {
                Log.d(TAG, "data not null, count: " + data.getCount());
                mEnquiryExpressUnReadCount = data.getCount();
            } else {
                Log.d(TAG, "data for some reason is null");
                // A null cursor counts as no unread entries.
                mEnquiryExpressUnReadCount = 0;
            }
            int mainUserCompanyType = SixinApplication.getInstance().getCompanyType();
            // count for enquiry express only applies to manufacture
            if (UserTable.isManufacture(mainUserCompanyType)) {
                mAdapter.updateCount(ID_EQ_EXPRESS, mEnquiryExpressUnReadCount);
            }

            notifyCountListener();
        } else if (loaderId == MY_ENQUIRY_LOADER_ID) {
            // Sums unread_message_count over all rows, e.g. rows with 3 and 4 give 7. No rows give
            // 0.
            int totalUnReadCount = 0;
            if (data != null && data.moveToFirst()) {
                int columnIndex = data.getColumnIndex("unread_message_count");
                do {
                    totalUnReadCount += data.getInt(columnIndex);
                } while (data.moveToNext());
            }
            mMyEnquiryUnReadCount = totalUnReadCount;
            mAdapter.updateCount(ID_MY_EQ, mMyEnquiryUnReadCount);
            notifyCountListener();
        } else {
            Log.d(TAG, "unexpected loaderId: " + loaderId);
        }
    }

    /**
     * Sends one flag: true when any unread count is above zero.
     */
    private void notifyCountListener() {
        if (mCountListener != null) {
            mCountListener.onDashBoardUpdate(
                    mEnquiryExpressUnReadCount > 0 || mMyEnquiryUnReadCount > 0 || mMicroServiceUnReadCount > 0);
        }
    }


    // 重新获取询盘快递名称并保存到首选项
    private void setDatechange() {
        Log.i("tags", "I got it !");
        JsonObjectRequest loginRequest = new JsonObjectRequest(SixinApi.buildGetInfo(getMainUserId(), getSignKey()), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d(TAG, "receive login response: " + jsonObject);
                try {
                    // Parses a copy of the response and reads from that copy.
                    JSONObject obj = new JSONObject(jsonObject.toString());
                    enquiry_express_name = obj.getString("enquiry_express_name");
                    if (!TextUtils.isEmpty(enquiry_express_name)) {
                        PreferenceUtils.putEnquiryExpressName(getContext(), getMainUserId(), enquiry_express_name);
                    } else {
                        Log.i("url", "get info for user " + getMainUserId());
                        Log.i("tags", "Empty!");

                    }

                } catch (JSONException e) {
                    Log.i("tags", "erro!");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                Log.i("TAG", "erro");
            }
        });
        VolleySingleton.getInstance(getContext()).addToRequestQueue(loginRequest, getContext());
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Log.d(TAG, "onLoaderReset: " + loader);
    }


    /**
     * Implemented by the host activity to carry out logout.
     */
    public interface OnLogoutListener {
        public void onLogout();
    }
}
