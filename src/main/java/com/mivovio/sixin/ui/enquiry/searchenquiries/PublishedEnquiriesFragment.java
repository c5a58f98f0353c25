/*
 * Shows a paged, filterable list of published enquiries and opens a different screen for each one
 * depending on who owns it and whether it was already applied to. Pages are requested through
 * fetchItems on a worker fragment that is registered with the activity's FragmentManager. The
 * worker's replies come back through onStart, onFinish and onError, each matched by identity
 * against mGetPublishedEnquiriesWorker. A reply from the top replaces the adapter's data and a
 * reply from the bottom appends to it. prepareWorkers runs in onActivityCreated and must come
 * before any fetch, because fetchItems dereferences the worker field. A filter chosen in the
 * filter fragment arrives in onResult and triggers a reload from offset 0.
 */
package com.mivovio.sixin.ui.enquiry.searchenquiries;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.android.volley.Request;
import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.model.FilterBean;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.base.BaseFilter;
import com.mivovio.sixin.ui.base.BaseFilterFragmentOne;
import com.mivovio.sixin.ui.base.FilterInfiniteScrollingFragment;
import com.mivovio.sixin.ui.enquiry.EnquiryChatListActivity;
import com.mivovio.sixin.ui.enquiry.EnquiryDetailsActivity;
import com.mivovio.sixin.ui.enquiry.MyAppliedEnquiryDetailActivity;
import com.mivovio.sixin.ui.groupchat.GetJsonData;
import com.mivovio.sixin.utils.MyUtils;
import com.mivovio.sixin.utils.TimeUtils;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.base.BaseWorker;
import com.mivovio.sixin.webclient.enquiry.GetPublishedEnquiriesWorker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PublishedEnquiriesFragment extends FilterInfiniteScrollingFragment<BaseFilter>
        implements BaseWorker.BaseWorkerCallback, AdapterView.OnItemClickListener {

    /**
     * Request code for the detail screen; onActivityResult checks it to tell whether an apply
     * happened there.
     */
    private static final int REQUEST_CODE_ENQUIRY_DETAIL = 100;

    /**
     * Tag under which the worker fragment is added, so a recreated fragment finds the existing
     * worker instead of adding a second one.
     */
    private static final String TAG_GET_PUBLISHED_ENQUIRIES_WORKER = "TAG_GET_PUBLISHED_ENQUIRIES_WORKER";

    private GetPublishedEnquiriesWorker mGetPublishedEnquiriesWorker;
    private PublishedEnquiriesAdapter mPublishedEnquiriesAdapter;

    /**
     * Created lazily by getFilter and replaced whenever onResult delivers a new filter.
     */
    private BaseFilter mFilter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prepareWorkers();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    protected BaseFilter getFilter() {
        if (mFilter == null) {
            mFilter = new BaseFilter();
        }
        return mFilter;
    }

    @Override
    public ListAdapter makeAdapter() {
        // The adapter starts empty, because its constructor turns null arguments into empty
        // collections. The typed field is kept so that setData, addData, getUser and
        // onEnquiryApplied stay reachable.
        mPublishedEnquiriesAdapter = new PublishedEnquiriesAdapter(null, null);

        return mPublishedEnquiriesAdapter;
    }

    @Override
    public View createEmptyView(ViewGroup parent) {
        return null;
    }

    @Override
    public View createReachedEndView(ViewGroup parent) {
        return null;
    }

    @Override
    public Fragment makeFilterFragment() {
        BaseFilterFragmentOne fragment = new BaseFilterFragmentOne();
        Bundle bundle = new Bundle();

        // The options for the three filter sections are read as JSON text from local files.
        String actionJson = GetJsonData.readLocalJson(getActivity(), "product_class.txt", "UTF-8");
        String areaJson = GetJsonData.readLocalJson(getActivity(), "areas_json.txt", "UTF-8");
        String processingJson = GetJsonData
                .readLocalJson(getActivity(), "product_type.txt", "UTF-8");

        FilterBean f1 = new FilterBean("发单地区", "全部", areaJson, true, "cities", 50, 1);
        FilterBean f2 = new FilterBean("产品类别", "全部", actionJson, true, "items", 3, 2);
        FilterBean f3 = new FilterBean("加工类型", "全部", processingJson, true, "cities", 1, 3);
        List<FilterBean> filterBeanList = Arrays.asList(f1, f2, f3);
        // Arrays.asList returns a list that implements Serializable, so the cast succeeds and the
        // list can go into the bundle.
        bundle.putSerializable("filter", (Serializable) filterBeanList);

        fragment.setArguments(bundle);
        // The filter fragment reports the user's selection back to onResult on this fragment.
        fragment.setFilterCallBack(this);

        return fragment;
    }

    private void prepareWorkers() {
        // The activity's manager is used rather than a child manager, so the worker is kept at
        // activity level.
        FragmentManager fm = requireActivity().getSupportFragmentManager();

        // Get or create GetPublishedEnquiriesWorker
        mGetPublishedEnquiriesWorker = (GetPublishedEnquiriesWorker) fm
                .findFragmentByTag(TAG_GET_PUBLISHED_ENQUIRIES_WORKER);
        if (mGetPublishedEnquiriesWorker == null) {
            mGetPublishedEnquiriesWorker = new GetPublishedEnquiriesWorker();
            fm.beginTransaction().add(mGetPublishedEnquiriesWorker,
                    TAG_GET_PUBLISHED_ENQUIRIES_WORKER).commit();
        }
        // The target is reset every time this runs, so a recreated fragment becomes the worker's
        // target again.
        mGetPublishedEnquiriesWorker.setTargetFragment(this, 0);
    }

    @Override
    protected void fetchFromBottom(BaseFilter filter) {
        // The next page starts at the number of items already loaded; with 18 rows loaded, the
        // request starts at 18.
        fetchItems(mAdapter.getCount(), filter);
    }

    @Override
    protected void fetchFromTop(BaseFilter filter) {
        fetchItems(0, filter);
    }

    /**
     * A null filter is replaced by a default BaseFilter, so the filter getters below never run on
     * null. Each request asks for 9 items.
     */
    private void fetchItems(int start, BaseFilter filter) {
        if (filter == null) {
            filter = new BaseFilter();
        }
        mGetPublishedEnquiriesWorker.getPublishedEnquiries(getMainUserId(), getSignKey(), start, 9,
                filter.getLocation(), filter.getIndustry(), filter.getProduct_class(),
                filter.order, filter.getProcessingType());
    }

    @Override
    public void onStart(BaseWorker worker, Request request) {
        if (worker == mGetPublishedEnquiriesWorker) {
            // The request records whether it came from the top, and the base class is told this so
            // it can show the matching progress state.
            onFetchStart(((GetPublishedEnquiriesWorker.Request) request).isFromTop());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onFinish(BaseWorker worker, Object result) {
        if (worker == mGetPublishedEnquiriesWorker) {
            Map<String, Object> resultMap = (Map<String, Object>) result;
            // The result is a map built by the worker. Unboxing this value throws if the key is
            // missing.
            boolean isRequestFromTop = (Boolean) resultMap
                    .get("EXTRA_IS_REQUEST_FROM_TOP");
            GetPublishedEnquiriesWorker.GetPublishedEnquiriesResponse response = (GetPublishedEnquiriesWorker.GetPublishedEnquiriesResponse) resultMap
                    .get("EXTRA_RESPONSE");

            if (isRequestFromTop) {
                // Fetching from top or pull-to-refresh
                mPublishedEnquiriesAdapter.setData(response.mEnquiryList, response.mUsers);
            } else {
                // Fetching from bottom
                mPublishedEnquiriesAdapter.addData(response.mEnquiryList, response.mUsers);
            }

            // The second argument is true when the page is null or empty, which lets the base
            // class tell an empty page from a filled one.
            onFetchFinish(isRequestFromTop,
                    response.mEnquiryList == null || response.mEnquiryList.isEmpty(),
                    response.hasMore());
        }
    }

    @Override
    public void onError(BaseWorker worker, Exception e) {
        // A toast is shown for any worker's error, even before the worker is checked.
        makeToast(e);

        if (worker == mGetPublishedEnquiriesWorker) {
            // An error is treated as coming from the top when the worker's current start offset
            // was 0.
            onFetchError(mGetPublishedEnquiriesWorker.getCurrentStart() == 0, e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include header views, so the count of headers is subtracted to get an
        // adapter index.
        position -= mListView.getHeaderViewsCount();

        // Ignore clicks on header and footer views
        if (position < 0 || position >= mPublishedEnquiriesAdapter.getCount()) { return; }

        // getUser below returns null when no user with this member id came with the loaded pages.
        Enquiry enquiry = mPublishedEnquiriesAdapter.getItem(position);

        // Look up the User who published the Enquiry
        User user = mPublishedEnquiriesAdapter.getUser(enquiry.getMemberId());

        // Case when user click on MY OWN Enquiry
        if (enquiry.getMemberId() == getMainUserId()) {
            // If already have quotations, redirect to enquiry chat list, else redirect to detail
            if (enquiry.getApplyCount() > 0) {
                // For the user's own enquiry that already has at least one apply, the chat list
                // opens instead of the detail screen.
                EnquiryChatListActivity.start(getActivity(), enquiry.getEnquiryId(),
                        enquiry.getDescription());
            } else {
                // The detail screen is started for a result, so onActivityResult learns when the
                // user applied there.
                EnquiryDetailsActivity.startForResult(getActivity(), this, enquiry,
                        enquiry.getMemberId(), user, REQUEST_CODE_ENQUIRY_DETAIL);
            }
            return;
        }

        // For another member's enquiry, the flag decides between the applied-detail screen and the
        // regular detail screen.
        if (enquiry.isApplied()) {
            // The user and the chat session are stored in the database before the applied-detail
            // screen is started.
            MyAppliedEnquiryDetailActivity
                    .ensureUserAndChatSessionInDatabase(getMainUserId(), enquiry.getEnquiryId(),
                            user);
            MyAppliedEnquiryDetailActivity.start(getActivity(), enquiry);
        } else {
            EnquiryDetailsActivity.startForResult(getActivity(), this, enquiry,
                    enquiry.getMemberId(), user, REQUEST_CODE_ENQUIRY_DETAIL);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_ENQUIRY_DETAIL && resultCode == Activity.RESULT_OK) {
            // The default of -1 matches no key in the enquiry map, so onEnquiryApplied then does
            // nothing.
            int enquiryId = data
                    .getIntExtra("EXTRA_ENQUIRY_ID", -1);

            // The flag passed here is false, so the adapter changes the enquiry's state but does
            // not call notifyDataSetChanged.
            mPublishedEnquiriesAdapter.onEnquiryApplied(enquiryId, false);

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResult(BaseFilter data) {
        // The filter is stored so that getFilter returns it for later fetches.
        mFilter = data;

        closeFilterIfOpen();
        // Reloading from offset 0 makes onFinish replace the list, not append to it.
        fetchItems(0, data);
    }

    // =========================================================
    // Inner Classes
    // =========================================================

    public static class ViewHolder extends ProcessingEnquiriesListAdapter.ViewHolder {

        /**
         * Every view field used in getView is inherited from the superclass holder.
         */
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The adapter keeps the enquiries in display order, the same enquiries in a map keyed by
     * enquiry id for onEnquiryApplied, and the publishing users keyed by user id for click
     * handling.
     */
    private class PublishedEnquiriesAdapter extends BaseAdapter {

        private List<Enquiry> mEnquiries;

        /**
         * The map holds the same Enquiry objects as mEnquiries, so a change made through the map
         * shows up in the displayed row.
         */
        private Map<Integer, Enquiry> mEnquiryMap;

        /**
         * When two users share an id, the one put in last replaces the earlier one.
         */
        private Map<Integer, User> mUsers;

        /**
         * The constructor takes a Set of users, while setData and addData take Lists.
         */
        public PublishedEnquiriesAdapter(List<Enquiry> enquiries, Set<User> users) {
            if (enquiries == null) {
                enquiries = new ArrayList<>();
            }

            if (users == null) {
                users = new HashSet<>();
            }

            mEnquiries = enquiries;
            mUsers = new HashMap<>();
            for (User user : users) {
                mUsers.put(user.getId(), user);
            }
            mEnquiryMap = new HashMap<>();
            for (Enquiry e : enquiries) {
                mEnquiryMap.put(e.getEnquiryId(), e);
            }
        }

        @Override
        public int getCount() {
            return mEnquiries.size();
        }

        @Override
        public Enquiry getItem(int position) {
            return mEnquiries.get(position);
        }

        public User getUser(int userId) {
            return mUsers.get(userId);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, so ids are not stable across a reload.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rowView = convertView;

            // A row is inflated only when there is no recycled view, and its holder is stored as
            // the view tag so later calls can reuse it.
            if (rowView == null) {
                rowView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.published_enquiry_item_view, parent, false);

                ViewHolder holder = new ViewHolder(rowView);

                rowView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) rowView.getTag();
            Enquiry item = mEnquiries.get(position);

            // The VIP field is a comma-separated list of image URLs, with one image view per
            // entry.
            if (!TextUtils.isEmpty(item.getVipUrl())) {
                holder.mVipView.setVisibility(View.VISIBLE);

                String[] strs = MyUtils.getValFromArray(item.getVipUrl(), ",");

                List<NetworkImageView> imageViews = new ArrayList<>();

                if (strs != null && strs.length > 0) {
                    holder.mVipView.setViewCount(strs.length, 5);
                    imageViews = holder.mVipView.getImageViews();

                    if (imageViews != null) {

                        for (int i = 0; i < imageViews.size(); i++) {
                            imageViews.get(i).setDefaultImageResId(R.drawable.error);
                            imageViews.get(i).setErrorImageResId(R.drawable.error);

                            imageViews.get(i).setImageUrl(strs[i],
                                    VolleySingleton.getInstance(getActivity()).getImageLoader());
                        }

                    }

                }
                imageViews.clear();

            } else {
                // A recycled row may still show images from an earlier enquiry, so the count is
                // reset to zero before the view is hidden.
                holder.mVipView.setViewCount(0, 5);
                // INVISIBLE keeps the space the view takes in the layout, while the urgent and
                // restricted markers below use GONE and free their space.
                holder.mVipView.setVisibility(View.INVISIBLE);
            }

            holder.mMainPicImageView.setDefaultImageResId(R.drawable.error);
            holder.mMainPicImageView.setErrorImageResId(R.drawable.error);
            holder.mMainPicImageView.setImageUrl(item.getMainPic(),
                    VolleySingleton.getInstance(getActivity()).getImageLoader());
            holder.mTitleTextView.setText(item.getDescription());
            holder.mDeliveryTimeTextView.setText(getString(R.string.enquiry_delivery_time,
                    TimeUtils.getSimpleDateFormatSlash(item.getDeliveryDate())));
            holder.mQuantityTextView
                    .setText(item.getOrderQuantity() + item.getQuantityUnit());
            holder.mMarketTextView.setText(item.getOrderTypeName());
            holder.mProcessTypeTextView.setText(item.getProcessTypeName());
            holder.mIsUrgentView.setVisibility(item.isInstancy()?View.VISIBLE:View.GONE);
            holder.mIsRestrictedView.setVisibility(item.mIsLock?View.VISIBLE:View.GONE);

            return rowView;
        }

        /**
         * Everything is replaced, including both maps. A null user list leaves the user map empty.
         */
        public void setData(List<Enquiry> enquiries, List<User> users) {
            if (enquiries == null) {
                enquiries = new ArrayList<>();
            }
            mEnquiries = enquiries;
            mUsers = new HashMap<>();
            if (users != null) {
                for (User user : users) {
                    mUsers.put(user.getId(), user);
                }
            }
            mEnquiryMap = new HashMap<>();
            for (Enquiry e : enquiries) {
                mEnquiryMap.put(e.getEnquiryId(), e);
            }
            notifyDataSetChanged();
        }

        public void addData(List<Enquiry> enquiries, List<User> users) {
            // A null page adds nothing and does not refresh the list.
            if (enquiries == null) { return; }
            mEnquiries.addAll(enquiries);
            for (Enquiry e : enquiries) {
                mEnquiryMap.put(e.getEnquiryId(), e);
            }
            if (users != null) {
                for (User user : users) {
                    mUsers.put(user.getId(), user);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * An apply is counted only once: an enquiry already marked as applied is left alone, so an
         * applyCount of 2 becomes 3 on the first call and stays 3 after that. An unknown id
         * changes nothing.
         */
        public void onEnquiryApplied(int enquiryId, boolean notifyDataSetChanged) {
            Enquiry enquiry = mEnquiryMap.get(enquiryId);
            if (enquiry != null && !enquiry.isApplied()) {
                enquiry.setApplied(true);
                enquiry.setApplyCount(enquiry.getApplyCount() + 1);

                if (notifyDataSetChanged) {
                    notifyDataSetChanged();
                }
            }
        }

    }
}
