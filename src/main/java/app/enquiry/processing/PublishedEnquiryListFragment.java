/*
 * Shows the list of published enquiries with ad banners mixed in, and routes taps to the chat
 * list, applied-detail or detail screen. Filter setters and filter callbacks call loadEnquiries,
 * which queues a Volley request through a PublishedEnquiriesController fragment and reloads ads
 * through AdViewModel. The controller is found or added in onStart, so onStart must run before any
 * load. The task callbacks, matched to the controller by identity, fill EnquiryAdapter and switch
 * the refresh, footer and empty-state views through mainHandler. Ads arrive separately through
 * LiveData, and every data change rebuilds the adapter's mixed item list.
 */
package app.enquiry.processing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.enquiry.EnquiryChatListTwoActivity;
import com.mivovio.sixin.ui.enquiry.EnquiryDetailsActivity;
import com.mivovio.sixin.ui.enquiry.MyAppliedEnquiryDetailActivity;
import com.mivovio.sixin.ui.mivovio.model.AdModel;
import com.mivovio.sixin.ui.productclass.model.FilterParam;
import com.mivovio.sixin.ui.region.model.City;
import com.mivovio.sixin.view.ChatTextView;
import com.mivovio.sixin.webclient.model.GetPublishedEnquiriesResponse;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.enquiry2.PublishedEnquiriesController;
import app.enquiry2.PublishedEnquiriesErrorListener;
import app.enquiry2.PublishedEnquiriesSuccessListener;
import app.enquiry2.TopPublishedEnquiriesRequest;

import app.db2.ApiUrls;

import app.fragment.BaseListFragment;
import app.fragment.DisableRefreshRunnable;
import app.fragment.EnableRefreshRunnable;
import app.fragment.EnquiryFilter;
import app.fragment.ResetRefreshRunnable;
import app.fragment.ShowRefreshRunnable;

import app.binding.VipItemBinding;
import app.network.VolleyManager;
import app.sixin.util.ApiException;
import app.sixin.util.CommonUtils;
import app.sixin.util.DateFormats;
import app.policy.Logger;
import app.support.SellerSession;
import app.deeplink.BannerImageLoader;
import app.task.AsyncTask2;
import com.android.volley.Request;

/**
 * EnquiryFilter is the parameter type handed back by getRequestParams; the fragment is its own
 * task listener and row click listener.
 */
public class PublishedEnquiryListFragment
        extends BaseListFragment<EnquiryFilter>
        implements AsyncTask2.TaskListener, AdapterView.OnItemClickListener {

    /**
     * Page index meaning a refresh from the top; onTaskFailed compares the controller's last page
     * index with it to tell a refresh from a load-more.
     */
    public static final int INITIAL_PAGE_INDEX = 0;

    // ─── 询单列表适配器 ───
    public final class EnquiryAdapter extends BaseAdapter {
        /**
         * Either banner list may be null or empty, and rebuildItems then leaves that banner out;
         * both are set by the ads observer.
         */
        public List<AdModel> topAds;
        public List<AdModel> bottomAds;

        // 主数据列表：所有「已发布询单」（不含 banner）
        public List<Enquiry> enquiries = new ArrayList<>();

        // 最终展示列表：里面可能混有 List<AdModel>（banner）和 Enquiry
        public final ArrayList<Object> items = new ArrayList<>();

        // 缓存用户和询单，方便 onItemClick 快速查找
        public HashMap<Integer, User> usersById = new HashMap<>();
        /**
         * Keyed by enquiry id; onActivityResult uses it to update an enquiry after the detail
         * screen returns.
         */
        public HashMap<Integer, Enquiry> enquiriesById = new HashMap<>();

        /**
         * 当 topAds、bottomAds，或 enquiries 发生变化时调用，重新拼装 items。
         */
        public void rebuildItems() {
            // The top banner always comes first, as one row holding the whole ad list.
            items.clear();
            if (topAds != null && !topAds.isEmpty()) {
                items.add(topAds);
            }
            items.addAll(enquiries);
            if (bottomAds != null && !bottomAds.isEmpty()) {
                // With more than five enquiries the bottom banner goes to position 6: with a top
                // banner and 8 enquiries, items is [top, e0..e7] and it lands after e4; without a
                // top banner it lands after e5. The size check keeps index 6 within range, and
                // with six enquiries and no top banner the insert simply appends.
                if (enquiries.size() > 5) {
                    items.add(6, bottomAds);
                } else {
                    items.add(bottomAds);
                }
            }
            // 通知 ListView 更新
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            // 这里就是合并后的总条数
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id changes whenever rebuildItems shifts rows.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // 询单(Enquiry) + Banner(List<AdModel>) 共 2 种
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Anything that is not an Enquiry is treated as a banner list; both values must stay
            // below getViewTypeCount.
            return (items.get(position) instanceof Enquiry) ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 0) {
                // —— 询单 —— //
                ProcessingEnquiryViewHolder holder;
                // The row layout is inflated and bound once; recycled rows fetch the holder from
                // the view tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(
                            R.layout.fragment_published_enquiry_row, parent, false);
                    holder = new ProcessingEnquiryViewHolder(convertView);
                    holder.loader = VipItemBinding.bind(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ProcessingEnquiryViewHolder) convertView.getTag();
                }
                Enquiry enquiry = (Enquiry) items.get(position);
                bindEnquiryItem(holder.loader, enquiry);

            } else {
                // —— Banner —— //
                BannerHolder bannerHolder;
                // Banner rows hold the List<AdModel> that rebuildItems added, so this unchecked
                // cast matches.
                List<AdModel> adModelList = (List<AdModel>) items.get(position);
                if (convertView == null) {
                    Fragment fragment = PublishedEnquiryListFragment.this;
                    // The fragment's inflater is created once and cached for later banner rows.
                    LayoutInflater inflater = fragment.getLayoutInflater();
                    // The banner row's view is the Banner itself, tagged with its BannerHolder;
                    // the attach listener starts and stops auto-play as the row enters and leaves
                    // the window.
                    SellerSession session = SellerSession.inflate(inflater, parent);
                    Banner banner = (Banner) session.payload;
                    bannerHolder = new BannerHolder(session);
                    banner.setTag(bannerHolder);
                    banner.addOnAttachStateChangeListener(new BannerAttachListener(session));
                    convertView = banner;
                } else {
                    bannerHolder = (BannerHolder) convertView.getTag();
                }
                // 更新数据并轮播
                Banner banner = bannerHolder.banner;
                // Images and start are applied on every bind, so a recycled banner reused for the
                // other ad list shows the new images.
                banner.setImages(adModelList);
                bannerHolder.banner.start();
            }
            return convertView;
        }
    }

    /**
     * Takes the Banner from the session's delegate and sets its image loader once, when the row is
     * created.
     */
    public static final class BannerHolder {
        public final Banner banner;

        public BannerHolder(SellerSession SellerSession) {
            banner = (Banner) SellerSession.delegate;
            banner.setImageLoader(new BannerImageLoader());
        }
    }

    /**
     * The adapter built by createAdapter; the task callbacks, click handler and ads observer all
     * use it, so they assume createAdapter has already run.
     */
    public EnquiryAdapter adapter6;

    /**
     * Fills one enquiry row. Every view is set on each call, in both VIP branches, so a recycled
     * row keeps nothing from its previous enquiry.
     */
    public static void bindEnquiryItem(VipItemBinding holder, Enquiry enquiry) {
        // 判断VipUrl是否有值
        if (!TextUtils.isEmpty(enquiry.getVipUrl())) {
            holder.vipViewLayout.setVisibility(View.VISIBLE);
            // The VIP URL is a comma-separated list; one image view is requested per URL, and each
            // view gets the URL at its own index.
            String[] urls = CommonUtils.splitCommaList(enquiry.getVipUrl());
            if (urls != null && urls.length > 0) {
                holder.vipViewLayout.addImageViews(urls.length, true, 5);
                List<NetworkImageView> imageViews = holder.vipViewLayout.getImageViews();
                for (int i = 0; i < imageViews.size(); i++) {
                    imageViews.get(i).setDefaultImageResId(2131230931);
                    imageViews.get(i).setErrorImageResId(2131230931);
                    imageViews.get(i).setImageUrl(urls[i], VolleyManager.getInstance().imageLoader);
                }
                imageViews.clear();
            }
        } else {
            // Zero image views and INVISIBLE rather than GONE, so the row keeps its layout space.
            holder.vipViewLayout.addImageViews(0, true, 5);
            holder.vipViewLayout.setVisibility(View.INVISIBLE);
        }

        holder.avatarImage.setDefaultImageResId(2131230931);
        holder.avatarImage.setErrorImageResId(2131230931);
        holder.avatarImage.setImageUrl(enquiry.getMainPic(), VolleyManager.getInstance().imageLoader);

        // dateText receives the description, and companyNameText receives the published_time
        // string formatted from the delivery date.
        holder.dateText.setText(enquiry.getDescription());
        holder.companyNameText.setText(holder.rootView.getContext().getString(R.string.published_time, DateFormats.formatDate(enquiry.getDeliveryDate())));

        // Quantity and unit are joined by string concatenation, e.g. 500 and "pcs" give "500pcs".
        holder.priceText.setText(enquiry.getOrderQuantity() + enquiry.getQuantityUnit());
        holder.serviceLevelText.setText(enquiry.getOrderTypeName());
        holder.experienceText.setText(enquiry.getProcessTypeName());
        // 地址是否可见
        holder.addressText.setVisibility(enquiry.mIsInstancy != 0 ? View.VISIBLE : View.GONE);
        // Only visibility is set on phoneText, shown when mIsLock is true, and on addressText,
        // shown when mIsInstancy is non-zero.
        holder.phoneText.setVisibility(enquiry.mIsLock ? View.VISIBLE : View.GONE);
        holder.nameText.setText(enquiry.getCompanyInfo());
        // The remaining-days label is always hidden in this list.
        holder.daysRemainingText.setVisibility(View.GONE);
    }

    /**
     * The current user's own enquiry with at least one applicant opens the chat list. An enquiry
     * the user has applied to opens the applied-detail screen after the user and session are
     * saved. Every other case, including the user's own enquiry with no applicants, falls through
     * to the detail screen.
     */
    public static void openEnquiry(Fragment fragment2, Enquiry enquiry2, User user) {
        int currentUserId = SixinApplication.instance.getUserId();
        final FragmentActivity activity = fragment2.requireActivity();
        if (enquiry2.getMemberId() == currentUserId) { // 是自己发布的询单
            if (enquiry2.getApplyCount() > 0) {
                EnquiryChatListTwoActivity.start(activity, enquiry2.getEnquiryId(), enquiry2.getDescription());
                return;
            }
        } else if (enquiry2.mApplied != 0) { // 是申请过的询单
            MyAppliedEnquiryDetailActivity.saveUserAndSession(currentUserId, enquiry2.getEnquiryId(), user);
            MyAppliedEnquiryDetailActivity.launchForEnquiry(activity, enquiry2);
            return;
        }
        // Request code 100 equals REQUEST_ENQUIRY_DETAIL, which onActivityResult checks for.
        EnquiryDetailsActivity.start(activity, fragment2, enquiry2, enquiry2.getMemberId(), user, 100);
    }

    // 服务任务层
    public PublishedEnquiriesController worker;

    @Override
    public final void onStart() {
        super.onStart();

        // The controller is a fragment stored under a fixed tag in the parent fragment manager; an
        // existing one is reused, and a new one is added only when none is found, so there is
        // never a second.
        FragmentManager fm = getParentFragmentManager();
        worker = (PublishedEnquiriesController) fm.findFragmentByTag("TAG_GET_PUBLISHED_ENQUIRIES_WORKER");
        if (worker == null) {
            worker = new PublishedEnquiriesController();

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(worker, "TAG_GET_PUBLISHED_ENQUIRIES_WORKER");
            transaction.commit();
        }
        // The target is set on every start so that it points at this fragment instance.
        worker.setTargetFragment(this, 0);
    }

    @Override
    public final void onTaskStarted(AsyncTask2 task, Request request) {
        // Only the controller's tasks are handled here; any other task is ignored.
        if (task == worker) {
            PublishedEnquiriesController.PublishedEnquiriesRequest cr = (PublishedEnquiriesController.PublishedEnquiriesRequest) request;
            if (cr.isFromTop()) {
                // Pending runnables are dropped first, so a delayed refresh-state runnable from an
                // earlier task cannot override this one.
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler.post(new ShowRefreshRunnable(this));
                progressBar.setVisibility(View.GONE);
            } else {
                mainHandler.removeCallbacksAndMessages(null);
                // Load-more delays the refresh change by one second, shows the bottom progress bar
                // and hides both footer views.
                mainHandler.postDelayed(new DisableRefreshRunnable(this), 1000L);
                progressBar.setVisibility(View.VISIBLE);
                footerText.setVisibility(View.GONE);
                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public final void onTaskSucceeded(AsyncTask2 task, Object result) {
        if (task == worker) {
            // The map carries the request direction and the parsed response under fixed keys; both
            // casts rely on that layout.
            Map<String, Object> resultMap = (Map<String, Object>) result;

            boolean isFromTop = (Boolean) resultMap.get("EXTRA_IS_REQUEST_FROM_TOP");

            GetPublishedEnquiriesResponse response = (GetPublishedEnquiriesResponse) resultMap.get("EXTRA_RESPONSE");
            EnquiryAdapter adapter = adapter6;
            List<Enquiry> enquiryList = response.mEnquiryList;
            List<User> userList = response.mUsers;

            if (isFromTop) {
                // A refresh that returns a null list is treated as empty, so the list is cleared.
                if (enquiryList == null) {
                    enquiryList = new ArrayList<>();
                }
                adapter.enquiries = enquiryList;

                // Both lookup maps are replaced rather than merged, so entries from the previous
                // filter do not remain.
                adapter.usersById = new HashMap<>();

                if (userList != null) {
                    for (User u : userList) {
                        adapter.usersById.put(u.getId(), u);
                    }
                }

                adapter.enquiriesById = new HashMap<>();
                for (Enquiry e : enquiryList) {
                    adapter.enquiriesById.put(e.getEnquiryId(), e);
                }

                adapter.rebuildItems();

                // Scroll to top if from top
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted so the scroll runs after the list has taken in the data change.
                        listView.scrollTo(0, 0);
                    }
                });

            } else if (enquiryList != null) {
                // Load-more appends to the list and merges into both maps; a load-more with a null
                // list leaves the adapter unchanged.
                adapter.enquiries.addAll(enquiryList);

                for (Enquiry e : enquiryList) {
                    adapter.enquiriesById.put(e.getEnquiryId(), e);
                }

                if (userList != null) {
                    for (User u : userList) {
                        adapter.usersById.put(u.getId(), u);
                    }
                }

                adapter.rebuildItems();
            }

            boolean noEnquiry = response.mEnquiryList == null || response.mEnquiryList.isEmpty();
            // Any non-zero mHasMore means more pages exist.
            boolean hasMore = response.mHasMore != 0;

            // Only a refresh switches views: an empty first page with no further pages shows the
            // scroll view instead of the list, e.g. an empty mEnquiryList with mHasMore 0.
            if (isFromTop) {
                // switch view
                if (noEnquiry && !hasMore) {
                    stateView.setVisibleViewId(scrollView.getId());
                } else {
                    stateView.setVisibleViewId(listView.getId());
                }
            }

            // After any success, pending runnables are dropped and refresh is re-enabled one
            // second later.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.postDelayed(new EnableRefreshRunnable(this), 1000L);
            // 处理显示状态
            progressBar.setVisibility(View.GONE);
            footerText.setVisibility(View.GONE);
            if (!hasMore) {
                loading = true;
                // 加载更多且列表已有数据时提示没有更多
                if (!isFromTop && adapter.getCount() != 0) {
                    showToast(getString(R.string.loading_no_more));
                }
                if (footerView != null) {
                    footerView.setVisibility(View.VISIBLE);
                }
            } else {
                loading = false;
                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
                // Message 100 goes to fillHandler only when more pages remain.
                fillHandler.obtainMessage(100).sendToTarget();
            }
        }
    }

    @Override
    public final void onTaskFailed(AsyncTask2 task, Exception error) {
        // showError runs for every failed task, before the controller check.
        showError(error);
        if (task == worker) {
            // The failure callback carries no request, so the direction comes from the page index
            // recorded in loadEnquiries: page 0 means a refresh.
            boolean isFromTop = worker.pageIndex == INITIAL_PAGE_INDEX;
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.postDelayed(new ResetRefreshRunnable(this), 1000L);
            // 处理显示状态
            if (!isFromTop) {
                progressBar.setVisibility(View.GONE);
                footerText.setVisibility(View.VISIBLE);
                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
            }
            // An ApiException switches to the scroll view for a refresh and a load-more alike;
            // other errors leave the current view.
            if (error instanceof ApiException) {
                stateView.setVisibleViewId(scrollView.getId());
            }
        }
    }

    /**
     * Matches the request code that openEnquiry passes to EnquiryDetailsActivity.start.
     */
    private static final int REQUEST_ENQUIRY_DETAIL = 100;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and results that are not OK go to the base class.
        if (requestCode == REQUEST_ENQUIRY_DETAIL && resultCode == Activity.RESULT_OK) {
            // Id -1, or any id not among the loaded enquiries, finds nothing and is ignored. An
            // enquiry already marked applied is left alone, so its apply count rises by at most
            // one.
            int enquiryId = data.getIntExtra("EXTRA_ENQUIRY_ID", -1);
            Enquiry enquiry = adapter6.enquiriesById.get(enquiryId);
            if (enquiry != null && enquiry.mApplied == 0) {
                enquiry.mApplied = 1;
                enquiry.setApplyCount(enquiry.getApplyCount() + 1);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions include header rows; subtracting them gives adapter positions, and
        // positions at or past getCount are ignored.
        position -= listView.getHeaderViewsCount();
        if (position >= adapter6.getCount()) {
            return;
        }
        Object obj = adapter6.getItem(position);
        // Banner rows do nothing on click; only Enquiry items open a screen.
        if (obj instanceof Enquiry) {
            Enquiry enquiry = (Enquiry) obj;
            EnquiryAdapter adapter = adapter6;
            int userId = enquiry.getMemberId();
            // The poster may be missing from usersById, in which case openEnquiry receives a null
            // user.
            User user = adapter.usersById.get(userId);
            openEnquiry(this, enquiry, user);
        }
    }

    // filter params.

    public EnquiryFilter filter;

    @Override
    public final void setRegion(City region) {
        // Each filter setter creates filter if needed, updates its own fields and reloads from
        // page 0; a null argument clears those fields to empty strings.
        super.setRegion(region);
        if (filter == null) {
            filter = new EnquiryFilter();
        }
        if (region == null) {
            filter.regionId = "";
        } else {
            filter.regionId = region.getId();
        }
        loadEnquiries(0, filter);
    }

    @Override
    public final void setProcessType(FilterParam processType) {
        super.setProcessType(processType);
        if (filter == null) {
            filter = new EnquiryFilter();
        }
        if (processType != null) {
            filter.processTypeIds = TextUtils.join(",", processType.getItemIds());
            TextUtils.join(",", processType.getItemNames());
        } else {
            filter.processTypeIds = "";
        }
        loadEnquiries(0, filter);
    }

    @Override
    public final void setProductClass(FilterParam productClass) {
        super.setProductClass(productClass);

        if (filter == null) {
            filter = new EnquiryFilter();
        }
        if (productClass != null) {
            // Product class sets both the industry and the comma-joined class ids, e.g. item ids 3
            // and 7 give "3,7".
            filter.industryId = productClass.getIndustry();
            filter.productClassIds = TextUtils.join(",", productClass.getItemIds());
            TextUtils.join(",", productClass.getItemNames());
        } else {
            filter.industryId = "";
            filter.productClassIds = "";
        }
        loadEnquiries(0, filter);
    }

    /**
     * Needs worker, which onStart sets. A null filter is replaced by a fresh default for this call
     * only; the filter field is not updated.
     */
    public final void loadEnquiries(int pageIndex, EnquiryFilter filter) {
        if (filter == null) {
            filter = new EnquiryFilter();
        }

        PublishedEnquiriesController worker2 = worker;
        int userId = this.userId;
        String sessionKey = this.signKey;

        String regionId = filter.regionId;
        String industryId = filter.industryId;
        String productClassIds = filter.productClassIds;
        String processTypeIds = filter.processTypeIds;

        // While bidRadio is set, no new enquiry request is sent; it is set here just before
        // queuing.
        if (!worker2.bidRadio) {
            // The URL is built twice from the same arguments, once for the debug log and once for
            // the request.
            Logger.debug("get_published_url", ApiUrls.getPublishedEnquiriesUrl(userId, sessionKey, pageIndex, regionId, industryId, productClassIds, processTypeIds));
            TopPublishedEnquiriesRequest request = new TopPublishedEnquiriesRequest(
                    ApiUrls.getPublishedEnquiriesUrl(userId, sessionKey, pageIndex, regionId, industryId, productClassIds, processTypeIds),
                    new PublishedEnquiriesSuccessListener(worker2, pageIndex),
                    new PublishedEnquiriesErrorListener(worker2),
                    pageIndex);
            worker2.bidRadio = true;
            worker2.pageIndex = pageIndex;
            // onTaskStarted runs directly, before queuing, so the progress views change before any
            // response can arrive.
            worker2.getListener().onTaskStarted(worker2, request);
            VolleyManager.getInstance().requestQueue.add(request);
        }
        // Ads are requested on every call, even when the enquiry request is skipped.
        viewModel.loadAds(this.userId, this.signKey);
    }

    @Override
    public final View createFooterView(FrameLayout parent) {
        ChatTextView footerView = (ChatTextView) LayoutInflater.from(getContext())
                .inflate(R.layout.fragment_processing_enquiry_footer, parent, false);
        footerView.setText(getString(R.string.no_enquiry_now));
        return footerView;
    }

    @Override
    public final View createScrollHeader(ScrollView scrollView) {
        // No header is shown above the scroll view.
        return null;
    }

    @Override
    public final void onFilterChanged(EnquiryFilter filter) {
        loadEnquiries(0, filter);
    }

    @Override
    public final void onFilterRestored(EnquiryFilter filter) {
        // The number of loaded enquiries is passed as the page index, e.g. 20 loaded enquiries
        // request page 20.
        int pageNumber = adapter6.enquiries.size();
        loadEnquiries(pageNumber, filter);
    }

    @Override
    public final EnquiryFilter getRequestParams() {
        if (filter == null) {
            filter = new EnquiryFilter();
        }
        return filter;
    }

    @Override
    public final EnquiryAdapter createAdapter() {
        adapter6 = new EnquiryAdapter();
        return adapter6;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Row clicks go to this fragment's onItemClick.
        listView.setOnItemClickListener(this);
        // Banner
        viewModel.adsLiveData.observe(getViewLifecycleOwner(), result -> {
            // A null result keeps the previous banners. The first holds the top ads and the second the
            // bottom ads.
            if (result != null) {
                adapter6.topAds = result.first;
                adapter6.bottomAds = result.second;
                adapter6.rebuildItems();
            }
        });
    }

    // ─── ViewModel 定义 ───
    public AdViewModel viewModel;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onViewCreated, so viewModel exists when the ads observer is
        // attached; the model is scoped to this fragment, and the factory receives 1.
        viewModel = ViewModelProviders.of(this, new AdViewModel.AdViewModelFactory(1))
                .get(AdViewModel.class);
    }
}
