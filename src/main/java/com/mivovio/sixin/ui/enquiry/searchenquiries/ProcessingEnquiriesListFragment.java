/*
 * Shows a paged list of processing enquiries inside a schedule window, optionally limited to the
 * user's own region. Two headless worker fragments, found or added by tag, make the network calls
 * and report back through BaseWorkerCallback. The search worker serves fetchFromTop and
 * fetchFromBottom, and its results fill the adapter. The allow worker decides whether the
 * speed-dating entries appear in the empty view. onFinish also swaps the reached-end footer when
 * the "more in other cities" flag changes, and sends users whose company info is incomplete to a
 * completion screen whose result either clears the list or finishes the activity.
 */
package com.mivovio.sixin.ui.enquiry.searchenquiries;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.android.volley.Request;
import com.mivovio.sixin.R;
import com.mivovio.sixin.database.UserTable;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.UserDbOpenHelper;
import com.mivovio.sixin.ui.base.InfiniteScrollingFragmentTwo;
import com.mivovio.sixin.ui.enquiry.EnquiryDetailsActivity;
import com.mivovio.sixin.ui.enquiry.MyAppliedEnquiryDetailActivity;
import com.mivovio.sixin.ui.register.RegisterActivityThree;
import com.mivovio.sixin.ui.speed_dating.SpeedDatingActivity;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.webclient.base.BaseWorker;
import com.mivovio.sixin.webclient.enquiry.SearchProcessingEnquiriesWorker;
import com.mivovio.sixin.webclient.speeddating.GetFastEnquiryAllowWorker;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ProcessingEnquiriesListFragment extends InfiniteScrollingFragmentTwo implements
        AdapterView.OnItemClickListener,
        BaseWorker.BaseWorkerCallback {

    /**
     * Argument keys; the speed-dating and other-cities keys are used only for saved instance
     * state.
     */
    public static final String EXTRA_SEARCH_IN_MY_REGION = "EXTRA_SEARCH_IN_MY_REGION";
    private static final String EXTRA_SCHEDULE_START_DATE = "EXTRA_SCHEDULE_START_DATE";
    public static final String EXTRA_APPLIED = "EXTRA_APPLIED";
    private static final String EXTRA_SCHEDULE_END_DATE = "EXTRA_SCHEDULE_END_DATE";
    private static final String EXTRA_ALSO_PUBLISH_SCHEDULE = "EXTRA_ALSO_PUBLISH_SCHEDULE";
    private static final String EXTRA_SPEED_DATING_ALLOWED = "EXTRA_SPEED_DATING_ALLOWED";

    private static final String EXTRA_HAS_MORE_IN_OTHER_CITIES = "EXTRA_HAS_MORE_IN_OTHER_CITIES";
    public static final String EXTRA_ENQUIRY_ID = "EXTRA_ENQUIRY_ID";
    /**
     * Schedule window in milliseconds; it is sent to the server in seconds.
     */
    private long mStartDateMillis;
    private long mEndDateMillis;
    private boolean mAlsoPublishSchedule;

    private static final String TAG = "ProcessingEnquiriesListFragment";



    private SearchProcessingEnquiriesWorker mSearchProcessingEnquiriesWorker;
    private GetFastEnquiryAllowWorker mGetFastEnquiryAllowWorker;
    private ProcessingEnquiriesListAdapter mProcessingEnquiriesListAdapter;

    private View mSpeedDatingView;
    private View mMessageAdviceView;
    private View mSearchInMoreRegionsView;

    /**
     * Page size: each request asks for at most 10 items from the given offset.
     */
    public static final int DEFAULT_LIMIT = 10;
    /**
     * Fixed tags let a recreated fragment find its existing worker instead of adding a second one.
     */
    private static final String TAG_SEARCH_WORKER = "TAG_SEARCH_WORKER";

    private static final String TAG_GET_ALLOW_WORKER = "TAG_GET_ALLOW_WORKER";

    private boolean mSearchInMyRegion;
    private boolean mSpeedDatingAllowed;
    private boolean mHasMoreInOtherCities;

    /**
     * Packs the region flag, schedule window and publish flag into arguments so they survive
     * fragment recreation.
     */
    public static ProcessingEnquiriesListFragment newInstance(boolean searchInMyRegion,
                                                              long startDateMillis,
                                                              long endDateMillis,
                                                              boolean alsoPublishSchedule) {
        ProcessingEnquiriesListFragment fragment = new ProcessingEnquiriesListFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_SEARCH_IN_MY_REGION, searchInMyRegion);
        args.putLong(EXTRA_SCHEDULE_START_DATE, startDateMillis);
        args.putLong(EXTRA_SCHEDULE_END_DATE, endDateMillis);
        args.putBoolean(EXTRA_ALSO_PUBLISH_SCHEDULE, alsoPublishSchedule);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prepareWorkers();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read first; saved state then restores the two server-derived flags over
        // their false defaults.
        handleArgs(getArguments());
        if(savedInstanceState != null){
            mSpeedDatingAllowed = savedInstanceState.getBoolean(EXTRA_SPEED_DATING_ALLOWED, mSpeedDatingAllowed);
            mHasMoreInOtherCities = savedInstanceState.getBoolean(EXTRA_HAS_MORE_IN_OTHER_CITIES, mHasMoreInOtherCities);
        }
    }

    private void handleArgs(Bundle args) {
        // Defaults: region search on, start now, end start plus 7 days (604,800,000 ms), schedule
        // not published.
        mSearchInMyRegion = args.getBoolean(EXTRA_SEARCH_IN_MY_REGION, true);
        mStartDateMillis = args.getLong(EXTRA_SCHEDULE_START_DATE, Calendar.getInstance().getTimeInMillis());
        mEndDateMillis = args.getLong(EXTRA_SCHEDULE_END_DATE,
                mStartDateMillis + TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS));
        mAlsoPublishSchedule = args.getBoolean(EXTRA_ALSO_PUBLISH_SCHEDULE, false);
    }

    /**
     * Looks up each worker by tag and adds it only if absent; setTargetFragment is called either
     * way so a reused worker points at this fragment instance rather than an older one.
     */
    private void prepareWorkers() {
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        mSearchProcessingEnquiriesWorker =
                (SearchProcessingEnquiriesWorker) fm.findFragmentByTag(TAG_SEARCH_WORKER);
        if (mSearchProcessingEnquiriesWorker == null) {
            mSearchProcessingEnquiriesWorker = new SearchProcessingEnquiriesWorker();
            fm.beginTransaction().add(mSearchProcessingEnquiriesWorker, TAG_SEARCH_WORKER)
                    .commit();
        }
        mSearchProcessingEnquiriesWorker.setTargetFragment(this, 0);

        mGetFastEnquiryAllowWorker = (GetFastEnquiryAllowWorker) fm.findFragmentByTag(TAG_GET_ALLOW_WORKER);
        if(mGetFastEnquiryAllowWorker == null){
            mGetFastEnquiryAllowWorker = new GetFastEnquiryAllowWorker();
            fm.beginTransaction().add(mGetFastEnquiryAllowWorker, TAG_GET_ALLOW_WORKER).commit();
        }
        mGetFastEnquiryAllowWorker.setTargetFragment(this, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // setupEmptyView must run after super.onCreateView, which produces the root view that the
        // speed-dating, more-regions and advice views come from.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        setupEmptyView();
        mListView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only these two flags are saved, because they come from server responses and are not in
        // the arguments.
        outState.putBoolean(EXTRA_SPEED_DATING_ALLOWED, mSpeedDatingAllowed);
        outState.putBoolean(EXTRA_HAS_MORE_IN_OTHER_CITIES, mHasMoreInOtherCities);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The allow request is posted rather than run directly, so it executes after the current
        // lifecycle pass, by which time onActivityCreated has set mGetFastEnquiryAllowWorker.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mGetFastEnquiryAllowWorker.getAllow(getMainUserId(), getSignKey());
            }
        });
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        mSearchInMoreRegionsView = rootView.findViewById(
                R.id.linear_layout_search_processing_enquiries_in_more_regions);
        mSpeedDatingView = rootView.findViewById(R.id.linear_layout_view_speed_dating);
        mMessageAdviceView = rootView.findViewById(R.id.text_view_message_advice);
    }

    /**
     * Also re-run when the allow result arrives. E.g. speed dating not allowed and region search
     * on: speed-dating entry gone, more-regions entry visible, advice visible; the advice hides
     * only when both are off.
     */
    private void setupEmptyView() {
        mSpeedDatingView.setVisibility(mSpeedDatingAllowed ? View.VISIBLE : View.GONE);
        mSpeedDatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpeedDatingActivity.start(getActivity());
            }
        });
        mSearchInMoreRegionsView.setVisibility(mSearchInMyRegion ? View.VISIBLE : View.GONE);
        mSearchInMoreRegionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same schedule window again with the region limit turned off.
                ProcessingEnquiriesListActivity.start(getActivity(),
                        false,
                        mStartDateMillis,
                        mEndDateMillis,
                        mAlsoPublishSchedule);
            }
        });
        mMessageAdviceView.setVisibility(
                !mSpeedDatingAllowed && !mSearchInMyRegion ? View.GONE : View.VISIBLE);
    }

    @Override
    protected ListAdapter createAdapter() {
        // The adapter starts empty; the first fetch fills it.
        mProcessingEnquiriesListAdapter = new ProcessingEnquiriesListAdapter(getActivity(), null);
        return mProcessingEnquiriesListAdapter;
    }

    @Override
    protected View createReachedEndView(ViewGroup footerView) {
        View reachedEndView;
        if (mSearchInMyRegion && mHasMoreInOtherCities) {
            reachedEndView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.footer_view_processing_enquiries_reached_end,
                            footerView,
                            false);
            reachedEndView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProcessingEnquiriesListActivity.start(getActivity(),
                            false,
                            mStartDateMillis,
                            mEndDateMillis,
                            mAlsoPublishSchedule);
                }
            });
        } else {
            reachedEndView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.footer_view_processing_enquiries_reached_end_view_speed_dating,
                            footerView,
                            false);
            reachedEndView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpeedDatingActivity.start(getActivity());
                }
            });
        }
        // The previous footer is removed before the new one is added, so only one reached-end view
        // is ever attached to footerView.
        View oldReachedEndView = mReachedEndView;
        mReachedEndView = reachedEndView;
        if (oldReachedEndView != null) {
            footerView.removeView(oldReachedEndView);
        }

        footerView.addView(mReachedEndView);
        return mReachedEndView;
    }

    @Override
    protected View createEmptyView(ViewGroup rootView) {
        return LayoutInflater.from(getActivity())
                .inflate(R.layout.empty_view_processing_enquiries,
                        rootView,
                        false);
    }

    @Override
    protected void fetchFromBottom() {
        // The offset is the number of items already shown, e.g. 20 loaded gives a request for
        // items 20 to 29.
        int currentCount = mAdapter.getCount();
        fetchItems(currentCount);
    }

    @Override
    protected void fetchFromTop() {
        fetchItems(0);
    }

    private void fetchItems(int start) {
        // Milliseconds are truncated to whole seconds, e.g. 1,999 ms becomes 1.
        mSearchProcessingEnquiriesWorker.searchProcessingEnquiries(
                getMainUserId(),
                getSignKey(),
                TimeUnit.MILLISECONDS.toSeconds(mStartDateMillis),
                TimeUnit.MILLISECONDS.toSeconds(mEndDateMillis),
                mAlsoPublishSchedule,
                mSearchInMyRegion,
                start,
                DEFAULT_LIMIT);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions include header rows; subtracting them gives the adapter index, and
        // getItem returns null for headers or footers so those clicks are ignored.
        int itemPosition = position - mListView.getHeaderViewsCount();
        ProcessingEnquiriesListAdapter.EnquiryUserPair enquiryUserPair = mProcessingEnquiriesListAdapter.getItem(itemPosition);
        if (enquiryUserPair == null) {
            return;
        }
        MobclickAgent.onEvent(getActivity(), "CLICK_PROCESSING_ENQUIRY_ITEM");
        // Unapplied enquiries open the details screen; applied ones first store the user and chat
        // session locally, then open the applied-enquiry screen.
        if (enquiryUserPair.mEnquiry.mApplied == 0) {
            EnquiryDetailsActivity.start(getActivity(), enquiryUserPair);
        } else {
            MyAppliedEnquiryDetailActivity.ensureUserAndChatSessionInDatabase(getMainUserId(), enquiryUserPair.mEnquiry.mEnquiryId, enquiryUserPair.mUser);
            MyAppliedEnquiryDetailActivity.start(getActivity(), enquiryUserPair.mEnquiry);
        }

    }

    /**
     * Writes a single user into the current main user's database through replaceUsers.
     */
    private void ensureUserInDatabase(User user) {
        UserDbOpenHelper userDbOpenHelper = UserDbOpenHelper.getInstance(getMainUserId());
        UserTable.getInstance().replaceUsers(userDbOpenHelper.getWritableDatabase(),
                Collections.singletonList(user));
    }

    /**
     * Lets the host update one row's applied flag without refetching the list.
     */
    public void updateEnquiryApplied(int enquiryId, boolean isApplied) {
        mProcessingEnquiriesListAdapter.updateEnquiryApplied(enquiryId, isApplied);
    }

    @Override
    public void onStart(BaseWorker worker, Request request) {
        if (worker == mSearchProcessingEnquiriesWorker) {
            // A current start of 0 marks a refresh from the top rather than a page appended at the
            // bottom.
            onFetchStart(mSearchProcessingEnquiriesWorker.getCurrentStart() == 0);
        }
    }

    @Override
    public void onFinish(BaseWorker worker, Object data) {
        if (worker == mSearchProcessingEnquiriesWorker) {
            Map<String, Object> result = (Map<String, Object>) data;
            List<ProcessingEnquiriesListAdapter.EnquiryUserPair> newEnquiries =
                    (List<ProcessingEnquiriesListAdapter.EnquiryUserPair>) result.get("EXTRA_DATA_LIST");
            // The values are cast straight from the result map, so each key must be present with
            // the expected type.
            boolean hasMore = (Boolean) result.get("EXTRA_HAS_MORE");
            ((Boolean) result.get("EXTRA_IS_IM_USER")).booleanValue();


            SearchProcessingEnquiriesWorker.SearchProcessingEnquiriesResponse.CompanySummary companySummary =
                    (SearchProcessingEnquiriesWorker.SearchProcessingEnquiriesResponse.CompanySummary) result.get(
                            "EXTRA_COMPANY_SUMMARY");
            // A non-zero realComplete means the company info is complete.
            boolean isInfoCompleted = companySummary.realComplete != 0;
            // The other-cities flag is read only on the last page, and the footer is rebuilt only
            // when the flag changes.
            if(!hasMore) {
                boolean newHasMoreInOtherCities =
                        ((Integer) result.get("EXTRA_HAS_MORE_IN_OTHER_CITIES")).intValue() != 0;
                if (newHasMoreInOtherCities != mHasMoreInOtherCities) {
                    // If data has changed, we need to reset reached end view.
                    mHasMoreInOtherCities = newHasMoreInOtherCities;
                    createReachedEndView(mFooterView);
                }
            }

            // A fetch from offset 0 replaces the list; any other offset appends the page.
            if (mSearchProcessingEnquiriesWorker.getCurrentStart() == 0) {
                mProcessingEnquiriesListAdapter.setData(newEnquiries);

            } else {
                mProcessingEnquiriesListAdapter.addData(newEnquiries);
            }
            onFetchFinish(
                    mSearchProcessingEnquiriesWorker.getCurrentStart() == 0,
                    newEnquiries.isEmpty(),
                    hasMore);

            // Incomplete company info opens the completion screen with this fragment receiving the
            // result; the null check avoids launching when the fragment is detached.
            if(!isInfoCompleted){
                Logg.i("ProcessingTest", companySummary.mCompanyName+"-----"+companySummary.mCompanyType);
                if(getActivity() !=null) {
                    RegisterActivityThree.startForCompleted(getActivity(),
                            this,
                            companySummary.mCompanyType,
                            companySummary.mIndustry,
                            companySummary.mCounty,
                            companySummary.mCompanyName,
                            true,
                            true);
                }
            }
        }
        else if(worker == mGetFastEnquiryAllowWorker){
            // The allow result updates the flag and re-applies the empty-view visibility.
            GetFastEnquiryAllowWorker.GetFastEnquiryAllowResponse result = (GetFastEnquiryAllowWorker.GetFastEnquiryAllowResponse) data;
            mSpeedDatingAllowed = result.mAllow;
            setupEmptyView();
        }
    }

    @Override
    public void onError(BaseWorker worker, Exception exception) {
        // Every error is toasted, but only search errors are passed to the paging state.
        makeToast(exception);
        if (worker == mSearchProcessingEnquiriesWorker) {
            onFetchError(
                    mSearchProcessingEnquiriesWorker.getCurrentStart() == 0,
                    exception);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 200, OK clears the list and cancel shows a toast and finishes the host
        // activity; other request codes go to the superclass.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                mProcessingEnquiriesListAdapter.clearData();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                makeToast(getString(R.string.toast_you_give_up_for_company_info_completed));
                requireActivity().finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
