/*
 * Shows the signed-in user's management screen as a ListView: a header with the avatar, signature
 * and authentication row, a menu of dashboard items, and a footer ad banner. The arguments set by
 * start() are read in onCreateView. onViewCreated wires the views, builds a first menu from
 * default data, and sends three requests (user info, ads, authentication). Each reply updates the
 * views when it arrives, and the user-info reply rebuilds the menu through setView. An avatar
 * change runs pick or capture, then a square crop into a cached file, then an upload service; pick
 * and crop results reach this fragment through handleCropRequest.
 */
package com.mivovio.sixin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.database.UserTable;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.model.UserManagementInfo;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.service.UploadImageService;
import com.mivovio.sixin.ui.authentication.AuthenticationActivity;
import com.mivovio.sixin.ui.authentication.InfoAuthentication;
import com.mivovio.sixin.ui.authentication.SelectAuthenticationActivity;
import com.mivovio.sixin.ui.authentication.UserAuthentication;
import com.mivovio.sixin.ui.base.BaseFragment;
import com.mivovio.sixin.ui.mivovio.AdInfo;
import com.mivovio.sixin.ui.mivovio.AdInfos;
import com.mivovio.sixin.ui.mivovio.PageAdResponese;
import com.mivovio.sixin.ui.user.MyCompanyInfoActivity;
import com.mivovio.sixin.ui.user.MyCompanyPictureActivity;
import com.mivovio.sixin.ui.user.OrderScheduleActivity;
import com.mivovio.sixin.ui.user.UserInformation;
import com.mivovio.sixin.ui.user.blacklist.AllBlackListActivity;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.utils.MyUtils;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.mivovio.sixin.volley.BaseStringRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soundcloud.android.crop.Crop;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the pick-image dialog's listener, which gets onPickImage or onTakePhoto, and as the
 * click listener for the authentication row only.
 */
public class UserManagementFragment extends BaseFragment implements PickImageDialogFragment.PickImageListener, View.OnClickListener {
    private static final String TAG_PICK_IMAGE = "TAG_PICK_IMAGE";
    private ListView lv;
    private ImageView head;
    private TextView sign;
    private String signatures;
    private User user;
    /**
     * Drawable resource shown when there is no avatar URL; it is also the loading, empty and
     * failure placeholder in getImageOptions.
     */
    int defaultAvatarRes;
    private String companyUrl;
    private String avatarUrl;
    /**
     * Menu rows for the list; setView clears and refills this list on every call.
     */
    private List<DashboardAdapter.DashboardItem> data = new ArrayList<>();
    private Banner mBanner;
    /**
     * Null until setView creates a default instance; each user-info reply replaces it, good or
     * not.
     */
    private UserManagementInfo mUserManagementInfo;
    private RequestQueue queue;
    private View footerView;
    //用户认证文字标题
    private TextView title_authentication;
    //用户认证内容描述
    private TextView description_authentication;
    //用户认证部分点击的view
    private RelativeLayout authentication;
    /**
     * Stays null until a good authentication reply arrives; onClick does nothing while it is null.
     */
    private UserAuthentication info = null;

    private File mCroppedAvatarFile;

    private DisplayImageOptions mImageOptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before any view work because the fields it fills are used in onViewCreated; it
        // needs the arguments bundle that start() attaches.
        getData();
        View view = inflater.inflate(R.layout.activity_user_management, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before getUserInfo and getInfoAuthentication run, since both add their
        // requests to this queue.
        queue = VolleySingleton.getInstance(getActivity()).getRequestQueue();

        lv = (ListView) view.findViewById(R.id.listView_user);

        View header = LayoutInflater.from(getActivity()).inflate(R.layout.activity_user_management_header, null);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_mivovio_footer_view, null);
        mBanner = (Banner) footerView.findViewById(R.id.banner);

        head = (ImageView) header.findViewById(R.id.avatar_image_view_user);
        sign = (TextView) header.findViewById(R.id.user_sign);
        // The locally stored signature shows at once; a good user-info reply later overwrites it
        // with the server value.
        signatures = UserTable.getInstance().getSignature(getMainUserId());
        description_authentication = (TextView) header.findViewById(R.id.description_authentication);
        title_authentication = (TextView) header.findViewById(R.id.title_authentication);
        sign.setText(signatures);

        RelativeLayout signature = (RelativeLayout) header.findViewById(R.id.layout_signature);

        signature.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "CLICK_USER_MANAGEMENT_SIGNATURES");
                Intent intent = new Intent(getActivity(), SignatureActivity.class);
                intent.putExtra("signature", sign.getText().toString());
                // Request code 106 is matched in onActivityResult, which reads the "isback" and
                // "sign" extras from the result.
                startActivityForResult(intent, 106);
            }
        });

        authentication = (RelativeLayout) header.findViewById(R.id.layout_authentication);
        // getInfoAuthentication removes this listener while its request is pending and sets it
        // again only on a good reply.
        authentication.setOnClickListener(this);

        RelativeLayout changePicture = (RelativeLayout) header.findViewById(R.id.change_head_pic);

        changePicture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "CLICK_USER_MANAGEMENT_AVATAR");
                showPickAndCropActivity();
            }
        });

        // Header and footer are added before setView sets the adapter, which older ListView
        // versions require.
        lv.addHeaderView(header);
        lv.addFooterView(footerView);

        // A literal "null" string counts as no URL, so an avatarUrl of "null" shows
        // defaultAvatarRes.
        if (!TextUtils.isEmpty(avatarUrl) && !avatarUrl.equals("null")) {
            loadAvatarFromUrl(avatarUrl);
        } else {
            head.setImageResource(defaultAvatarRes);
        }
        MobclickAgent.onEvent(getContext(), "CLICK_USER_MANAGEMENT");
        setView();
        getUserInfo();
        getAdFromNet();
        // onStart sends this request too, so on first display it goes out twice.
        getInfoAuthentication();
    }

    /**
     * The dialog gets this fragment as its listener, so its choice comes back as onPickImage or
     * onTakePhoto.
     */
    private void showPickAndCropActivity() {
        PickImageDialogFragment fragment = PickImageDialogFragment.newInstance(this, this,
            getString(R.string.title_dialog_select_avatar_to_upload));
        showDialog(fragment, TAG_PICK_IMAGE);
    }

    /**
     * 把以下数据传入本fragment进行处理
     *
     * @param defaultAvatarRes    默认头像
     * @param companyUrl          公司详情的地址
     * @param avatarUrl           头像的Url地址
     */
    public static Fragment start(int defaultAvatarRes, String companyUrl, String avatarUrl) {
        Fragment fragment = new UserManagementFragment();
        // Create bundle
        Bundle bundle = new Bundle();
        // These keys must match the ones getData reads.
        bundle.putInt("defaultPic", defaultAvatarRes);
        bundle.putString("companyUrl", companyUrl);
        bundle.putString("avatarUrl", avatarUrl);
        // Set arguments
        fragment.setArguments(bundle);
        return fragment;
    }

    private void getData() {
        Bundle arguments = getArguments();
        defaultAvatarRes = arguments.getInt("defaultPic");
        companyUrl = arguments.getString("companyUrl");
        avatarUrl = arguments.getString("avatarUrl");
    }

    /**
     * Rebuilds the menu from mUserManagementInfo and the locally stored user. The schedule row
     * appears only if getHasSchedule is true. The company picture and detail rows appear only if
     * getHasCompanyDetails is true. Within that branch, companyStatus 3 with a non-empty company
     * URL opens the native detail screen (item 11); any other case opens the H5 one (item 19).
     */
    private void setView() {
        User userById = UserTable.getInstance().getUserById(getMainUserId());
        if (mUserManagementInfo == null) {
            mUserManagementInfo = UserManagementInfo.getNewInstance();
        }
        data.clear();
        // The banner loader is set again on each rebuild; it turns each AdInfo into a
        // NetworkImageView.
        mBanner.setImageLoader(new GlideImageLoader());
        data.add(new DashboardAdapter.DashboardItem(0, R.drawable.ic_user, getString(R.string.title_activity_user_information), UserInformation.class, false, true, 0));
        if (mUserManagementInfo.getHasSchedule()) {
            data.add(new DashboardAdapter.DashboardItem(1, R.drawable.pics, "我的接单档期", OrderScheduleActivity.class, false, true, 0));
        }
        data.add(new DashboardAdapter.DashboardItem(98, R.drawable.pics, "我的企业信息", MyCompanyInfoActivity.class, false, true, 0));
        if (mUserManagementInfo.getHasCompanyDetails()) {
            data.add(new DashboardAdapter.DashboardItem(13, R.drawable.pics, getString(R.string.title_activity_my_company_picture), MyCompanyPictureActivity.class, false, true, 0));
            if (userById.getCompanyStatus() == 3 && !TextUtils.isEmpty(userById.getCompanyUrl())) {
                data.add(new DashboardAdapter.DashboardItem(11, R.drawable.ic_home, getString(R.string.title_company_detail), CompanyDetailsActivity.class, false, true, 0));
            } else {
                data.add(new DashboardAdapter.DashboardItem(19, R.drawable.ic_home, getString(R.string.title_company_detail), CompanyDetailsH5Activity.class, false, true, 0));
            }
        }
        data.add(new DashboardAdapter.DashboardItem(3, R.drawable.ic_block_grey, getString(R.string.activity_all_blacklist), AllBlackListActivity.class, true, false, 0));
        DashboardAdapter ad = new DashboardAdapter(getActivity(), data, new View.OnClickListener() {
            public void onClick(View v) {
                // Each row's tag holds its target class; only CompanyDetailsActivity gets extras,
                // and the H5 detail screen starts with no analytics event.
                DashboardAdapter.ViewHolder vh = (DashboardAdapter.ViewHolder) v.getTag();
                Intent intent = new Intent(getContext(), vh.clazz);
                if (vh.clazz == CompanyDetailsActivity.class) {
                    MobclickAgent.onEvent(getActivity(), "CLICK_USER_MANAGEMENT_COMPANY_DETAILS");
                    // The URL comes from the fragment arguments, not from the user stored in the
                    // table.
                    intent.putExtra("EXTRA_COMPANY_URL", companyUrl);
                    // user is set only by a good user-info reply, so a tap before that reply sends
                    // no user extra.
                    if (user != null) {
                        intent.putExtra("extra_user", user);
                    }
                } else if (vh.clazz == UserInformation.class) {
                    MobclickAgent.onEvent(getActivity(), "CLICK_USER_MANAGEMENT_USER_INFO");
                } else if (vh.clazz == OrderScheduleActivity.class) {
                    MobclickAgent.onEvent(getActivity(), "CLICK_USER_MANAGEMENT_SCHEDULE");
                } else if (vh.clazz == MyCompanyInfoActivity.class) {
                    MobclickAgent.onEvent(getActivity(), "CLICK_USER_MANAGEMENT_COMPANY_INFO");
                } else if (vh.clazz == MyCompanyPictureActivity.class) {
                    MobclickAgent.onEvent(getActivity(), "CLICK_USER_MANAGEMENT_COMPANY_PIC");
                } else if (vh.clazz == AllBlackListActivity.class) {
                    MobclickAgent.onEvent(getActivity(), "CLICK_USER_MANAGEMENT_BLACK_LIST");
                }
                startActivity(intent);
            }
        }, false);
        lv.setAdapter(ad);

    }


    /**
     * Uses the shared options from getImageOptions, so defaultAvatarRes shows while loading and on
     * failure.
     */
    private void loadAvatarFromUrl(String url) {
        ImageLoader.getInstance()
            .displayImage(url, head, getImageOptions());
    }

    @Override
    public void onStart() {
        super.onStart();
        getInfoAuthentication();
    }

    /**
     * Requests the ads for position 4. A good reply with at least one entry shows and sizes the
     * banner; an empty list or a bad reply hides it. A network error is ignored, and the banner
     * keeps its layout visibility.
     */
    private void getAdFromNet() {
        String url = SixinApi.buildGetHddAdInfo(4);
        BaseStringRequest addRequest = new BaseStringRequest(url, new Response.Listener<String>() {
            public void onResponse(String json) {
                PageAdResponese adResponese = GsonSingleton.getInstance().fromJson(json, PageAdResponese.class);
                if (adResponese.isGood()) {
                    AdInfos adInfos = adResponese.getAdInfos();
                    if (adInfos.getInfos().size() > 0) {
                        //设置Banner在布局中的显示
                        mBanner.setVisibility(View.VISIBLE);
                        // The reply can arrive after the fragment has left its activity, and the
                        // screen metrics below need that activity.
                        if (getActivity() == null) {
                            return;
                        }

                        //获取到屏幕宽度，以便根据屏幕的大小及图片的比例显示Banner的高度
                        DisplayMetrics display_metrics = new DisplayMetrics();
                        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(display_metrics);
                        int bannerWidth = display_metrics.widthPixels;
                        // The server sends the ad size as strings, so both values are parsed
                        // before scaling.
                        int origanBannerWidth = Integer.parseInt(adInfos.getBannerWidth());
                        int origanBannerHeight = Integer.parseInt(adInfos.getBannerHeight());
                        // Keeps the ad's aspect ratio at full screen width, with integer division.
                        // Example: a 1080-pixel screen and a 750x300 ad give 1080*300/750 = 432
                        // pixels.
                        int bannerHeight = bannerWidth * origanBannerHeight / origanBannerWidth;
                        Logg.i("bannerSize", "bannerWidth = " + origanBannerWidth + ", bannerHeight = " + adInfos.getBannerHeight() + "  width = " + bannerWidth);

                        //设置Banner布局
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight);
                        mBanner.setLayoutParams(layoutParams);

                        //设置Banner内容
                        mBanner.setImages(adInfos.getInfos());
                        mBanner.start();
                    } else {
                        mBanner.setVisibility(View.GONE);
                    }
                } else {
                    mBanner.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(addRequest);
    }

    /**
     * Built once on first use; it reads defaultAvatarRes, which getData has already set.
     */
    private DisplayImageOptions getImageOptions() {
        if (mImageOptions == null) {
            mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultAvatarRes)
                .showImageForEmptyUri(defaultAvatarRes)
                .showImageOnFail(defaultAvatarRes) // resource or drawable
                .cacheInMemory(true) // default is false
                .cacheOnDisk(true) // default is false
                .considerExifParams(true)
                .build();
        }
        return mImageOptions;
    }

    @Override
    public void onPickImage() {
        // The pick is started on the activity, so its Crop.REQUEST_PICK result goes to the
        // activity and comes back here only through handleCropRequest.
        Crop.pickImage(getActivity());
    }

    private static final int REQUEST_CODE_TAKE_PHOTO = 100;
    /**
     * Static, so every instance shares it and onActivityResult can read the file chosen when the
     * capture started.
     */
    public static File mPhotoFile;
    @Override
    public void onTakePhoto() {
        Uri photoUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mPhotoFile = MyUtils.createFileForPhoto(getContext());
        // No file could be created, so no capture starts.
        if (mPhotoFile == null) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(getContext(), "com.mivovio.sixin.fileProvider", mPhotoFile);
        } else {
            photoUri = Uri.fromFile(mPhotoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a capture, the Uri is rebuilt the same way, the media scanner is told about the
        // file, and cropping starts from the photo.
        if (requestCode == REQUEST_CODE_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            Uri photoUri;
            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    photoUri = FileProvider.getUriForFile(getContext(), "com.mivovio.sixin.fileProvider", mPhotoFile);
                } else {
                    photoUri = Uri.fromFile(mPhotoFile);
                }
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(mPhotoFile);
                mediaScanIntent.setData(contentUri);
                getContext().sendBroadcast(mediaScanIntent);
                beginCrop(photoUri);
            } catch (Exception e) {
                e.getMessage();
                e.toString();
            }
        }

        if (requestCode == 106) {
            // "isback" true means the signature screen was left without a change, so the text
            // stays and super is not called.
            if (data.getBooleanExtra("isback", false)) {
                return;
            }
            sign.setText(data.getStringExtra("sign"));
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Crops to a square into the cached avatar file. Because it starts on the activity, the
     * Crop.REQUEST_CROP result also goes through handleCropRequest.
     */
    private void beginCrop(Uri source) {
        Uri destination;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            destination = FileProvider.getUriForFile(getContext(), "com.mivovio.sixin.fileProvider", getCroppedAvatarFile());
        } else {
            destination = Uri.fromFile(getCroppedAvatarFile());
        }
        Crop.of(source, destination).asSquare().start(getActivity());
    }

    private File getCroppedAvatarFile() {
        if (mCroppedAvatarFile == null) {
            // One file per user id in the cache directory; each crop writes over it.
            mCroppedAvatarFile = new File(getContext().getCacheDir(), SixinApplication.getInstance().getmUserId() + "_cropped.jpg");
        }
        return mCroppedAvatarFile;
    }

    /**
     * Must be given the activity's pick and crop results. A successful pick starts a crop of the
     * picked image. A successful crop calls changeAvatar first, then decodes the cropped file into
     * head, so that bitmap replaces the Uri image. The bitmap is shown even when changeAvatar
     * stopped for lack of network.
     */
    public void handleCropRequest(int requestCode, int resultCode, Intent result) {
        if (requestCode == Crop.REQUEST_PICK) {
            if (resultCode == Activity.RESULT_OK && result != null) {
                beginCrop(result.getData());
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK && result != null) {
                Uri uri = Crop.getOutput(result);
                changeAvatar(uri);
            }
        }

        if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            if (getCroppedAvatarFile() != null) {
                    Uri pictureUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        pictureUri = FileProvider.getUriForFile(getContext(), "com.mivovio.sixin.fileProvider", getCroppedAvatarFile());
                    } else {
                        pictureUri = Uri.fromFile(getCroppedAvatarFile());
                    }
                    try {
                        // On an IOException the image set by changeAvatar stays.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(requireActivity().getContentResolver(), pictureUri);
                        head.setImageBitmap(bitmap);
                    } catch (IOException e) {

                    }
            }
        }
    }

    /**
     * With no network, it shows a toast and returns before previewing or uploading. Otherwise it
     * previews the Uri and hands the upload to UploadImageService as task type 1, with the cropped
     * file's absolute path rather than the Uri.
     */
    private void changeAvatar(Uri uri) {
        if (!MyUtils.checkNetwork()) {
            makeToast(getString(R.string.toast_connection_failed));
            return;
        }
        Logg.d("userManagement", uri.toString());
        head.setImageURI(uri);

        Intent intent = new Intent(getContext(), UploadImageService.class);
        intent.putExtra("EXTRA_TASK_TYPE", 1);
        intent.putExtra("EXTRA_IMAGE_PATH", getCroppedAvatarFile().getAbsolutePath());

        getContext().startService(intent);
    }

    /**
     * On a good reply, it stores the server's user, shows its signature, and saves it locally.
     * setView then reads the fresh values such as companyStatus. A bad reply shows its error
     * message, and network errors are ignored.
     */
    private void getUserInfo() {
        String url = SixinApi.buildGetUserManage(getMainUserId(), getSignKey());
        Response.Listener<String> listener = new Response.Listener<String>() {
            public void onResponse(String response) {
                Gson gson = GsonSingleton.getInstance();
                mUserManagementInfo = gson.fromJson(response, UserManagementInfo.class);
                if (mUserManagementInfo.isGood()) {
                    user = mUserManagementInfo.getUser();

                    signatures = user.getSignature();
                    sign.setText(signatures);

                    UserTable.getInstance().replace(user);
                    // setView reads resources, which a fragment left before the reply no longer has.
                    if (isAdded()) {
                        setView();
                    }
                } else {
                    makeToast(mUserManagementInfo.getErrorMsg());
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {

            }
        };
        BaseStringRequest request = new BaseStringRequest(url, listener, errorListener);
        queue.add(request);
    }

    private void getInfoAuthentication() {
        // Taps do nothing while the request is pending; on a bad reply or a network error, the row
        // stays without a listener.
        authentication.setOnClickListener(null);
        String url = SixinApi.buildGetInfoAuthentication();
        Response.Listener<String> listener = new Response.Listener<String>() {
            public void onResponse(String response) {
                InfoAuthentication authenticationInfo = GsonSingleton.getInstance().fromJson(response, InfoAuthentication.class);
                if (authenticationInfo.isGood()) {
                    authentication.setOnClickListener(UserManagementFragment.this);
                    info = authenticationInfo.getUserAuthentication();
                    String title = info.getTitle();
                    String description = info.getDescription();
                    String transferDescription = info.getTransferDescription();
                    // An empty title keeps whatever text the header already shows.
                    if (!TextUtils.isEmpty(title)) {
                        title_authentication.setText(title);
                    }
                    // transferDescription takes priority over description; if both are empty, the
                    // old text stays.
                    if (!TextUtils.isEmpty(transferDescription)) {
                        description_authentication.setText(transferDescription);
                    } else if (!TextUtils.isEmpty(description)) {
                        description_authentication.setText(description);
                    }
                } else {
                    makeToast(authenticationInfo.getErrorMsg());
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {

            }
        };
        BaseStringRequest request = new BaseStringRequest(url, listener, errorListener);
        queue.add(request);
    }

    /**
     * Checks in order: a transfer URL opens a web page; otherwise a page URL opens
     * AuthenticationActivity in mode 3; otherwise type 0 opens the selection screen. Type 2 with
     * status 3 opens mode 4, and type 1 with status 5 opens mode 2. Any other pair does nothing;
     * for example, type 1 with status 3 and no URLs.
     */
    @Override
    public void onClick(View v) {
        if (v == authentication) {
            if (info != null) {
                Logg.i("auth", info.toString());
                if (!TextUtils.isEmpty(info.getTransferUrl())) {
                    SimpleWebViewActivityTwo.start(getActivity(), info.getTransferUrl(), false, true);
                } else if (!TextUtils.isEmpty(info.getPageUrl())){
                    AuthenticationActivity.start(getActivity(), 3, info, true);
                } else if (info.getType() == 0) {
                    Intent intent = new Intent(getActivity(), SelectAuthenticationActivity.class);
                    intent.putExtra("Authentication", info);
                    startActivity(intent);
                } else if (info.getType() == 2 && info.getStatus() == 3) {
                    AuthenticationActivity.start(getActivity(), 4, info, false);
                } else if (info.getType() == 1 && info.getStatus() == 5){
                    AuthenticationActivity.start(getActivity(), 2, info, true);
                }
            }
        }
    }

    /**
     * Banner image loader that shows each AdInfo through Volley's NetworkImageView and opens its
     * detail URL on tap.
     */
    public class GlideImageLoader extends com.youth.banner.loader.ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The cast holds because createImageView below creates every banner view as a
            // NetworkImageView.
            NetworkImageView view = (NetworkImageView) imageView;
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setClickable(true);
            final AdInfo imageInfos = (AdInfo) path;
            VolleySingleton instance = VolleySingleton.getInstance(context);
            view.setImageUrl(imageInfos.getImageUrl(), instance.getImageLoader());
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Starts the web view from the fragment's activity, not from the context the
                    // banner passed in.
                    SimpleWebViewActivityTwo.start(getActivity(), imageInfos.getDetailUrl(), false, true);
                }
            });
        }

        @Override
        public ImageView createImageView(Context context) {

            NetworkImageView imageView = new NetworkImageView(context);
            return imageView;

        }
    }
}
