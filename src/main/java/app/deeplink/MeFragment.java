/*
 * Builds a user's page as one list: headers for the profile and the service status, four fixed
 * menu rows, and an ad banner footer. Profile fields come from a CursorLoader over UserTable.
 * loadPageData sends two Volley requests, once after the view is built and again on each later
 * onStart. A successful main response saves the user to UserTable and caches its raw JSON per
 * user, and a later failed request uses that cache to fill the banner. An activity result of 100
 * with code 1 runs SaveUserPrefsTask, which saves gender and avatar URL and calls the host's
 * RefreshListener if there is one.
 */
package app.deeplink;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewbinding.ViewBindings;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.mivovio.model.AdInfo;
import com.mivovio.sixin.ui.mivovio.model.AdInfos;
import com.mivovio.sixin.ui.mivovio.model.MivovioInfoResponse;
import com.mivovio.sixin.ui.mivovio.model.MeRow;
import com.mivovio.sixin.ui.mivovio.model.ServiceInfo;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.mivovio.sixin.view.CircleNetworkImage;
import com.youth.banner.Banner;

import app.binding.ServiceViews;
import app.db.UserTable;
import app.db2.ApiUrls;
import app.fragment.BaseFragment;
import app.network.GsonRequest;
import app.network.StringRequest;
import app.network.VolleyManager;
import app.policy.Logger;
import app.sixin.util.CommonUtils;
import app.ui.dialogs.RefreshListener;
import enquiry.ui.EnquirySender;

import java.util.ArrayList;
import java.util.List;

public class MeFragment extends BaseFragment implements LoaderManager.LoaderCallbacks {
    public static final String TAG = MeFragment.class.getSimpleName();

    public MeRowAdapter adapter;

    public ServiceViews serviceViews;
    public ListView listView;
    public View headerView;
    public View footerView;

    /**
     * True only until the first onStart. onViewCreated has just called loadPageData, so that first
     * onStart skips it, and every later onStart reloads the page.
     */
    public boolean isFirstStart = true;

    public TextView nameView;
    public TextView companyView;
    public TextView tagView;
    public NetworkImageView avatarView;
    public CircleNetworkImage circleAvatarView;
    public Banner banner;


    @Nullable
    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes LOADER_ID and this fragment as the callbacks. onLoadFinished handles only results whose
        // loader id equals LOADER_ID.
        LoaderManager.getInstance(this).initLoader(LOADER_ID, null, this);
    }

    @Override
    public final void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        listView = (ListView) view.findViewById(R.id.contact_features_list_view);

//         获取LayoutInflater实例
        LayoutInflater mInflater = LayoutInflater.from(getContext());

//        头部
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_header_fragment_me, null);

//        底部 为布局

        View footer = mInflater.inflate(R.layout.item_fragment_me_footer, listView, false);
//        服务状态部分
        // 依次查找必需的子view，缺少任何一个都抛出异常
        ServiceViews boundViews = null;
        // missingId is set to each child id just before that child is looked up. When a lookup
        // returns null it still holds that id, so the exception below names the first missing
        // view. If the first four are found and the fifth is absent, it ends at 2131297102.
        int missingId = 2131296732;
        LinearLayout validLayout = (LinearLayout) ViewBindings.findChildViewById(footer, 2131296732);
        if (validLayout != null) {
            missingId = 2131297084;
            TextView endText = (TextView) ViewBindings.findChildViewById(footer, 2131297084);
            if (endText != null) {
                missingId = 2131297093;
                TextView emptyView = (TextView) ViewBindings.findChildViewById(footer, 2131297093);
                if (emptyView != null) {
                    missingId = 2131297099;
                    TextView nameText = (TextView) ViewBindings.findChildViewById(footer, 2131297099);
                    if (nameText != null) {
                        missingId = 2131297102;
                        // This child and the next are only checked for presence; neither is passed
                        // to ServiceViews.
                        if ((TextView) ViewBindings.findChildViewById(footer, 2131297102) != null) {
                            missingId = 2131297198;
                            if ((TextView) ViewBindings.findChildViewById(footer, 2131297198) != null) {
                                missingId = 2131297199;
                                TextView yearText = (TextView) ViewBindings.findChildViewById(footer, 2131297199);
                                if (yearText != null) {
                                    // Reached only when all seven lookups succeed; footer itself
                                    // is cast to LinearLayout to serve as the section's root view.
                                    boundViews = new ServiceViews((LinearLayout) footer, validLayout, endText,
                                            emptyView, nameText, yearText);
                                }
                            }
                        }
                    }
                }
            }
        }
        // boundViews is still null exactly when some lookup failed, so the screen is not built
        // unless every required child is present.
        if (boundViews == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(footer.getResources().getResourceName(missingId)));
        }
        serviceViews = boundViews;
        // The service section stays hidden until the service request's listener in loadPageData
        // shows it. Its failures go to EmptyUpdateCallback, so after a failed request the section
        // never appears.
        footer.setVisibility(View.GONE);

//        轮播图区域
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.footer_fragment_me, null);
//        个人部分

//        获取头部各子view
        circleAvatarView = (CircleNetworkImage) headerView.findViewById(R.id.icon_user);
        nameView = (TextView) headerView.findViewById(R.id.text_view_name);
        companyView = (TextView) headerView.findViewById(R.id.text_view_company);
        tagView = (TextView) headerView.findViewById(R.id.text_view_tag);
        avatarView = (NetworkImageView) headerView.findViewById(R.id.icon_member_sign);

        banner = (Banner) footerView.findViewById(R.id.banner);
        // Hidden until bindBanner receives at least one ad.
        banner.setVisibility(View.GONE);




//        listView头部和尾部 添加view
        listView.addHeaderView(headerView);
        // Headers appear in the order added, so the service section sits under the profile header
        // and above the menu rows.
        listView.addHeaderView(serviceViews.rootView);
        listView.addFooterView(footerView);

        // ListView counts header views in item positions, so with two headers the first menu row
        // arrives at position 2.
        listView.setOnItemClickListener(new MenuItemClickListener(this));
        listView.setFocusable(false);

        ArrayList<MeRow> data = new ArrayList<>();
        // Only the first row passes true, which MeRowAdapter reads as isFirst to show its divider.
        data.add(new MeRow(true,R.drawable.iconfont_zhgl,"账号信息管理","ACTION_PROFILE"));
        data.add(new MeRow(false,R.drawable.iconfont_lxrgl,"联系人管理","ACTION_CONTACTS"));
        data.add(new MeRow(false,R.drawable.iconfont_bzfk,"帮助与反馈","ACTION_HELP"));
        data.add(new MeRow(false,R.drawable.jj_iconfont_sz,"设置","ACTION_SETTINGS"));


        // 数据绑定
        adapter = new MeRowAdapter(getActivity(),data);
        listView.setAdapter(adapter);
        // First page load for this view; see isFirstStart for why the first onStart does not
        // repeat it.
        loadPageData();

    }

    @Override
    public final void onStart() {
        super.onStart();
        banner.startAutoPlay();
        Logger.debug("PageLog","onStart");
        if(!isFirstStart){
            loadPageData();
        }else{
            isFirstStart = false;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    /**
     * Identifies the single loader started in onCreate; onLoadFinished ignores results from any
     * other id.
     */
    private static final int LOADER_ID = 100;
    /**
     * Filled from the loader's first row. It stays null until a matching row arrives, and until
     * then SaveUserPrefsTask saves nothing.
     */
    public User user;

    @NonNull
    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        // Selects the current user's row. onLoadFinished reads only the first row of the result.
        String selection = "user_id = " + userId;
        return new CursorLoader(
                requireContext(),
                UserTable.contentUri,
                null,
                selection, null, null);
    }

    @Override
    public final void onLoadFinished(@NonNull Loader loader, Object o) {
        Cursor data = (Cursor) o;
        if (loader.getId() == LOADER_ID) {
            // A null or empty cursor leaves every view as it was.
            if (data != null && data.moveToFirst()) {
                user = User.fromCursor(data);

                int icon = CommonUtils.getIconResId(user.getGender());
                String name = user.getName();
                String dept = user.getDept();
                String title = user.getTitle();
                String companyName = user.getCompanyName();
                String authName = user.getAuthName();
                String iconUrl = user.getAvatarUrl();
                String memberSignUrl = user.getMemberSignUrl();
                Logger.debug("pageLog","dept = "+dept+",name = "+name+",title = "+title);

                // With no member-sign URL the image is hidden. Otherwise the default and error
                // images are set before the URL, so Volley shows a placeholder while loading and
                // on failure.
                if(TextUtils.isEmpty(memberSignUrl)){
                    avatarView.setVisibility(View.GONE);
                }else {
                    avatarView.setVisibility(View.VISIBLE);
                    avatarView.setDefaultImageResId(R.drawable.ic_default_profile_header);
                    avatarView.setErrorImageResId(R.drawable.ic_default_profile_header);
                    avatarView.setImageUrl(memberSignUrl, VolleyManager.getInstance().imageLoader);
                }

                nameView.setText(name);
                // Appends dept and title with no separator between them: name N, dept D and title
                // T show as "N DT".
                nameView.append(" " +dept+ title);
                companyView.setText(companyName);
                // With no authName the tag keeps whatever text it already had.
                if (!TextUtils.isEmpty(authName)) {
                    tagView.setText("[" + authName + "]");
                }

                Logger.info("头像：",iconUrl);


                // The gender-based icon from CommonUtils serves as both placeholder and error
                // image for the round avatar.
                circleAvatarView.setDefaultImageResId(icon);
                circleAvatarView.setErrorImageResId(icon);
                circleAvatarView.setImageUrl(iconUrl, VolleyManager.getInstance().imageLoader);
            }
        }
    }

    @Override
    public final void onLoaderReset(@NonNull Loader loader) {

    }

    // 数据更新
    public final void loadPageData(){
        String url = ApiUrls.mainInfoUri.buildUpon()
                .appendQueryParameter("user_id",String.valueOf(SixinApplication.instance.getUserId()))
                .appendQueryParameter("sign_key",SixinApplication.instance.getSignKey())
                .build().toString();
        Logger.debug("MivovioPageUrl",url);

        // Main page request. Its listener parses the body itself, so malformed JSON is caught
        // below rather than reported as a Volley error.
        final StringRequest jsonRequest = new StringRequest(url,new Response.Listener(){
            @Override
            public final void onResponse(Object o) {
                String s = (String) o;

                Logger.debug(TAG, "s>>>>" + s);

                try {
                    final MivovioInfoResponse response = GsonSingleton.getGson()
                            .fromJson(s, MivovioInfoResponse.class);

                    if(response.isSuccess()){

                        final User user = response.getUser();
                        UserTable.getInstance().saveUser(user);

                        bindBanner(response);

                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance);
                        // The key is per user, so user id 42 gives KEY_JSON_MIVOVIO_DATA42. The
                        // error listener below reads the same key, and commit writes
                        // synchronously.
                        String key = "KEY_JSON_MIVOVIO_DATA" + SixinApplication.instance.getUserId();
                        preferences.edit().putString(key, s).commit();

                    }else{
                        // A response flagged unsuccessful shows the server's errorMessage and
                        // leaves both the cache and the banner unchanged.
                        showMessage(response.errorMessage);
                    }
                } catch (Exception e) {
                    // Any exception during parsing, saving or binding shows a fixed message
                    // instead.
                    showMessage("服务器异常");
                    e.printStackTrace();
                }

            }
        },new EnquirySender.EnquiryFailureCallback(){

            @Override
            public final void onErrorResponse(VolleyError volleyError) {
                // On a network or HTTP failure the banner falls back to the last response cached
                // for this user id. With no cache, the banner keeps its current state.
                final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance);
                String key = "KEY_JSON_MIVOVIO_DATA" + SixinApplication.instance.getUserId();
                String json = preferences.getString(key, "");
                if (!TextUtils.isEmpty(json)) {
                    final MivovioInfoResponse response = GsonSingleton.getGson()
                            .fromJson(json, MivovioInfoResponse.class);
                    bindBanner(response);
                }
            }
        });

//        service的接口URL
        String serviceUrl = ApiUrls.getServiceInfoUri.buildUpon()
                .appendQueryParameter("user_id",String.valueOf(SixinApplication.instance.getUserId()))
                .appendQueryParameter("sign_key",SixinApplication.instance.getSignKey())
                .build().toString();
//        service的响应监听
        Response.Listener serviceListener =  new Response.Listener(){

            @Override
            public final void onResponse(Object o) {
                // The cast relies on the GsonRequest below being built for ServiceInfo.class.
                ServiceInfo serviceInfo = (ServiceInfo) o;
//                设置跟布局的可见性，
                serviceViews.rootView.setVisibility(View.VISIBLE);
//                将数据保存为跟布局的tag
                serviceViews.rootView.setTag(serviceInfo);
                // A valid service shows its name, year and end date; otherwise only the empty
                // layout shows.
                if(serviceInfo.getServiceValid()){
                    serviceViews.emptyLayout.setVisibility(View.GONE);
                    serviceViews.validLayout.setVisibility(View.VISIBLE);
                    serviceViews.nameText.setText(serviceInfo.getServiceName());
                    serviceViews.yearText.setText(serviceInfo.getServiceYear());
                    serviceViews.endText.setText("["+serviceInfo.getServiceEnd()+"]");
                }else{
                    serviceViews.emptyLayout.setVisibility(View.VISIBLE);
                    serviceViews.validLayout.setVisibility(View.GONE);
                }
            }
        };
//        解析数据格式用的助手
        final GsonRequest  serviceRequest = new GsonRequest<>(serviceUrl,ServiceInfo.class,serviceListener,new EmptyUpdateCallback());

        // Both requests are queued together and may complete in either order; each callback
        // touches only its own views.
        VolleyManager.getInstance().requestQueue.add(jsonRequest);
        VolleyManager.getInstance().requestQueue.add(serviceRequest);
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement RefreshListener only gets an error log. callback then
            // stays null and SaveUserPrefsTask skips the refresh.
            callback = (RefreshListener) context;
        } catch (ClassCastException e) {
            Logger.error(TAG, context + " should implement " +
                    RefreshListener.class.getSimpleName());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the pair request 100, result 1 shows the update message and starts
        // SaveUserPrefsTask; every result is still passed to super.
        if (requestCode == 100 &&
                resultCode == 1) {
            showMessage(getString(R.string.user_update_success));
            new SaveUserPrefsTask().execute();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public RefreshListener callback;
    public List<AdInfo> ads;
    public AdInfos adInfos;


//    视图绑定
    public final void bindBanner(@NonNull MivovioInfoResponse response){
        // adInfos and ads are kept in fields; ads is null whenever adInfos is.
        adInfos = response.getAdInfos();
        ads = adInfos == null ? null : adInfos.getInfos();
        // The image loader is set on every call, in both branches, before banner.start().
        banner.setImageLoader(new BannerImageLoader());
        // Without ad data the banner is hidden, but start() below still runs with the loader set.
        if(adInfos == null || ads == null || ads.isEmpty()){
            banner.setVisibility(View.GONE);
        }else{
//            动态的计算高度 开始
            if (getActivity() == null) {
                // Without an activity there is no window to measure; returning here also skips
                // banner.start().
                return;
            }
            DisplayMetrics dm = new DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int bannerWidth = Integer.parseInt(adInfos.getBannerWidth());
            int bannerHeight = Integer.parseInt(adInfos.getBannerHeight());
            // The height keeps the server's aspect ratio at full screen width, using integer
            // division. For example, screen width 1080 with a 750 by 300 banner gives 1080 * 300 /
            // 750 = 432 pixels. Both sizes must parse as integers, and the width must be non-zero.
            int bannerHeightInPixel = width * bannerHeight / bannerWidth;
            Logger.debug("bannerSize","bannerWidth = "+bannerWidth+", bannerHeight = "+adInfos.getBannerHeight()+"  width = "+width);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeightInPixel);
//            动态的计算高度 结束
            banner.setLayoutParams(params);
            banner.setVisibility(View.VISIBLE);
            // Each item in ads must be an IAd, since BannerImageLoader casts it to one.
            banner.setImages(ads);

        }
        banner.start();
    }

    // 存储用户信息
    public final class SaveUserPrefsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the main thread after the one-second wait. The user saved is the one last loaded
         * by onLoadFinished; this task reads no user of its own.
         */
        @Override
        public final void onPostExecute(Void aVoid) {
            hideProgress();
            if (user != null) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                int gender = user.getGender();
                preferences.edit().putInt("KEY_LAST_USER_GENDER", gender).commit();

                preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                String avatarUrl = user.getAvatarUrl();
                preferences.edit().putString("KEY_LAST_USER_AVATAR_URL", avatarUrl).commit();
            }
            if (callback != null) {
                callback.onRefresh();
            }
        }

        @Override
        public final Void doInBackground(Void... params) {
            // The background step only sleeps for one second; all saving happens in onPostExecute.
            SystemClock.sleep(1000L);
            return null;
        }
    }
}
