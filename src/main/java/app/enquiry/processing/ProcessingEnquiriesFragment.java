/*
 * Lists processing enquiries found for a schedule window, optionally limited to the user's region,
 * with paging, pull to refresh and a footer that can point to results in other cities. Searches
 * run through a ProcessingEnquiriesController fragment that onStart finds or adds by tag, and
 * loadPage builds the request and enqueues it. Results arrive through the TaskListener methods,
 * which act only when the task is searchWorker. onTaskSucceeded replaces or extends the adapter's
 * items depending on the controller's offset. Clicking a row opens either the enquiry details or,
 * for an enquiry already applied to, the applied enquiry screen.
 */
package app.enquiry.processing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.enquiry.EnquiryDetailsActivity;
import com.mivovio.sixin.ui.enquiry.MyAppliedEnquiryDetailActivity;
import com.mivovio.sixin.ui.enquiry.searchenquiries.model.ProcessingEnquiry;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;
import com.mivovio.sixin.webclient.model.SearchProcessingEnquiriesResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.db2.ApiUrls;
import app.fragment.BaseListFragment2;
import app.support.SellerSession;
import app.policy.Logger;
import app.network.GsonRequest;
import app.network.VolleyManager;
import app.enquiry.processing.EnquiryListAdapter.ProcessingEnquiryItem;
import app.enquiry2.BadUrlErrorListener;
import app.enquiry2.ProcessingEnquiriesController;
import app.enquiry2.ProcessingEnquirySearchSuccessListener;
import app.task.AsyncTask2;

public class ProcessingEnquiriesFragment extends BaseListFragment2 implements AdapterView.OnItemClickListener, AsyncTask2.TaskListener {

    /**
     * Set in createAdapter, and this fragment reads and replaces its items directly.
     */
    public EnquiryListAdapter adapter5;
    /**
     * Looked up in onStart, and its offset and bidRadio fields carry the state of the current
     * search.
     */
    public ProcessingEnquiriesController searchWorker;
    public View regionHeader;
    public View viewAllButton;
    public boolean searchInMyRegion;

    private static final String EXTRA_DATA_LIST = "EXTRA_DATA_LIST";
    private static final String EXTRA_HAS_MORE = "EXTRA_HAS_MORE";
    private static final String EXTRA_HAS_MORE_IN_OTHER_CITIES = "EXTRA_HAS_MORE_IN_OTHER_CITIES";
    private static final String EXTRA_IS_IM_USER = "EXTRA_IS_IM_USER";
    private static final String EXTRA_COMPANY_SUMMARY = "EXTRA_COMPANY_SUMMARY";
    private static final String EXTRA_SCHEDULE_START_DATE = "EXTRA_SCHEDULE_START_DATE";
    private static final String EXTRA_SCHEDULE_END_DATE = "EXTRA_SCHEDULE_END_DATE";
    private static final String EXTRA_ALSO_PUBLISH_SCHEDULE = "EXTRA_ALSO_PUBLISH_SCHEDULE";
    private static final String EXTRA_SEARCH_IN_MY_REGION = "EXTRA_SEARCH_IN_MY_REGION";
    private static final String TAG_SEARCH_WORKER = "TAG_SEARCH_WORKER";

    public static final int REQUEST_CODE_INSTALLATION_PERMISSION = 200;

    /**
     * The schedule window is held in milliseconds, and loadPage sends it to the server in seconds.
     */
    public long scheduleStart;
    public long scheduleEnd;
    public boolean alsoPublishSchedule;

    /**
     * Records whether results exist outside the region. It decides which footer createFooterView
     * builds and is kept across instance state saves.
     */
    public boolean hasMoreInOtherCities;

    @Override
    public final void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // For code 200, OK clears the list, cancel shows a toast and closes the activity, and any
        // other result code does nothing. Other request codes go to the base class.
        if (requestCode == REQUEST_CODE_INSTALLATION_PERMISSION) {
            if (resultCode == Activity.RESULT_OK) {
                adapter5.items = new ArrayList<>();
                adapter5.notifyDataSetChanged();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                showToast(getString(R.string.installation_unkonwn_permission_install_and_retry));
                requireActivity().finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void fetchNextPage() {
        // The next page starts at the number of rows already held, so 20 loaded rows give offset
        // 20.
        loadPage(adapter.getCount());
    }

    @Override
    public final void refreshData() {
        // Offset 0 makes onTaskStarted show the refresh indicator and makes onTaskSucceeded
        // replace the list instead of appending to it.
        loadPage(0);
    }

    public final void loadPage(int offset) {
        ProcessingEnquiriesController worker = this.searchWorker;
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // toSeconds truncates, so 90,500 ms gives 90 s.
        long startSeconds = unit.toSeconds(scheduleStart);
        long endSeconds = unit.toSeconds(scheduleEnd);
        // Only one search may be in flight at a time
        if (!worker.bidRadio) {
            // The offset is stored before onTaskStarted runs, because both it and onTaskSucceeded
            // read worker.offset to tell a refresh from a next page.
            worker.offset = offset;
            String url = ApiUrls.searchProcessingEnquiriesUrl(userId, signKey, startSeconds, endSeconds, alsoPublishSchedule, searchInMyRegion, offset);
            Logger.debug("ProcessingTest", url);
            GsonRequest request = new GsonRequest<>(0,
                    ApiUrls.searchProcessingEnquiriesUrl(userId, signKey, startSeconds, endSeconds, alsoPublishSchedule, searchInMyRegion, offset),
                    SearchProcessingEnquiriesResponse.class,
                    Arrays.asList(0, 201), new ProcessingEnquirySearchSuccessListener(worker),
                    new BadUrlErrorListener(worker, url));
            // The worker is marked busy before the request is queued, so a second call during this
            // search does nothing.
            worker.bidRadio = true;
            // The listener is told before the request is queued, so the refresh state is set
            // before any response can arrive.
            worker.getListener().onTaskStarted(worker, request);
            VolleyManager.getInstance().requestQueue.add(request);
        }
    }

    @Override
    public final ListAdapter createAdapter() {
        adapter5 = new EnquiryListAdapter(getActivity());
        return adapter5;
    }

    @Override
    public final View createHeaderView(ScrollView scrollView) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.processing_enquiry_list_header, scrollView, false);
    }

    @Override
    public final View createFooterView(FrameLayout footerLayout) {
        View newExtraView;
        // The clickable more item appears only for a regional search that has more results
        // elsewhere; otherwise the default extra view is used.
        if (searchInMyRegion && hasMoreInOtherCities) {
            newExtraView = LayoutInflater.from(getActivity()).inflate(R.layout.processing_enquiry_more_item, footerLayout, false);
            newExtraView.setOnClickListener(new MoreProcessingEnquiriesListener(this));
        } else {
            newExtraView = LayoutInflater.from(getActivity()).inflate(R.layout.processing_enquiry_default_extra_view, footerLayout, false);
        }

        // The previous extra view is swapped out so that repeated calls, such as the one from
        // onTaskSucceeded, keep a single footer view.
        View oldExtraView = this.extraView;
        this.extraView = newExtraView;
        if (oldExtraView != null) {
            footerLayout.removeView(oldExtraView);
        }
        footerLayout.addView(this.extraView);
        return this.extraView;
    }

    @Override
    public final void initViews(View v) {
        super.initViews(v);

        viewAllButton = v.findViewById(R.id.view_all_button);
        regionHeader = v.findViewById(R.id.region_header);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Defaults apply when the arguments omit a value: regional search on, a window starting
        // now and ending 7 days (604,800,000 ms) later, and publish schedule off. The end default
        // uses scheduleStart, so the order of these lines matters.
        searchInMyRegion = args.getBoolean(EXTRA_SEARCH_IN_MY_REGION, true);
        scheduleStart = args.getLong(EXTRA_SCHEDULE_START_DATE, Calendar.getInstance().getTimeInMillis());
        scheduleEnd = args.getLong(EXTRA_SCHEDULE_END_DATE, TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS) + scheduleStart);
        alsoPublishSchedule = args.getBoolean(EXTRA_ALSO_PUBLISH_SCHEDULE, false);
        if(savedInstanceState != null) {
            // Only this flag comes from saved state, and with no saved value it keeps its current
            // one.
            hasMoreInOtherCities = savedInstanceState.getBoolean(EXTRA_HAS_MORE_IN_OTHER_CITIES, hasMoreInOtherCities);
        }
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // viewAllButton and regionHeader must already be set by initViews before this point, and
        // both show only for a regional search.
        viewAllButton.setVisibility(searchInMyRegion ? View.VISIBLE : View.GONE);
        viewAllButton.setOnClickListener(new OpenProcessingEnquiriesListener(ProcessingEnquiriesFragment.this));

        regionHeader.setVisibility(searchInMyRegion ? View.VISIBLE : View.GONE);

        listView.setOnItemClickListener(ProcessingEnquiriesFragment.this);
        return v;
    }

    @Override
    public final void onStart() {
        super.onStart();
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        // An existing controller under the tag is reused rather than adding a second one, and a
        // new one is added with container id 0.
        searchWorker = (ProcessingEnquiriesController) fm.findFragmentByTag(TAG_SEARCH_WORKER);
        if (searchWorker == null) {
            searchWorker = new ProcessingEnquiriesController();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(0, searchWorker, TAG_SEARCH_WORKER);
            ft.commit();
        }
        // The target is set on every start so the controller points at this fragment instance.
        searchWorker.setTargetFragment(this, 0);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Only hasMoreInOtherCities is saved, and the other settings come back from the arguments
        // in onCreate.
        outState.putBoolean(EXTRA_HAS_MORE_IN_OTHER_CITIES, hasMoreInOtherCities);
    }

    @Override
    public final void onTaskStarted(AsyncTask2 task, Request request) {
        if (task == searchWorker) {
            // The refresh indicator shows only for a first page load, at offset 0.
            setRefreshingState(searchWorker.offset == 0);
        }
    }

    @Override
    public final void onTaskSucceeded(AsyncTask2 task, Object result) {
        if (task == searchWorker) {
            Map<String, Object> map = (Map<String, Object>) result;
            // The result map must hold the data list, the more flags and the company summary. A
            // missing boolean or summary throws on unboxing or on access.
            List<ProcessingEnquiryItem> dataList = (List<ProcessingEnquiryItem>) map.get(EXTRA_DATA_LIST);
            boolean hasMore = (boolean) map.get(EXTRA_HAS_MORE);
            boolean isIMUser = (boolean) map.get(EXTRA_IS_IM_USER);
            SearchProcessingEnquiriesResponse.CompanySummary companySummary = (SearchProcessingEnquiriesResponse.CompanySummary)map.get(EXTRA_COMPANY_SUMMARY);
            boolean realComplete = companySummary.realComplete == 0 ? false:true;

            if (!hasMore) {
                // The other-cities value is stored as an int in the map, with nonzero meaning
                // true, and it is read only on the last page. The footer is rebuilt only when the
                // value changes.
                boolean hasMoreInOtherCities = (int) map.get(EXTRA_HAS_MORE_IN_OTHER_CITIES) != 0;
                if (hasMoreInOtherCities != this.hasMoreInOtherCities) {
                    this.hasMoreInOtherCities = hasMoreInOtherCities;
                    createFooterView(footerLayout);
                }
            }
            // Offset 0 replaces the list, as after a refresh, and a later page appends to it.
            if(searchWorker.offset == 0) {
                adapter5.items = dataList;
                adapter5.notifyDataSetChanged();
            } else {
                adapter5.items.addAll(dataList);
                adapter5.notifyDataSetChanged();
            }

            showFetchResult(searchWorker.offset == 0, dataList.isEmpty(), hasMore);

            // This is checked on every successful page, not just the first.
            if(!realComplete) {
                Logger.debug("ProcessingTest", companySummary.mCompanyName +"-----" +  companySummary.mCompanyType);
                // Company summary is incomplete: open the web page for it
                if(getActivity() != null) {
                    // This runs only while the fragment is attached, since getActivity returns
                    // null otherwise.
                    FragmentActivity activity = getActivity();
                    SimpleWebViewActivityTwo.startWithOptions(activity, ApiUrls.fullInfoUrl(), false, true, 2, -1);
                    MobclickAgent.onEvent(activity, "SAVE_COMPANY_SUMMARY");
                }
            }
        }
    }

    @Override
    public final void onTaskFailed(AsyncTask2 task, Exception ex) {
        // showError runs for any failed task, but onLoadError runs only for the search controller.
        showError(ex);
        if (task == searchWorker) {
            onLoadError(searchWorker.offset == 0, ex);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // ListView positions include header rows, so the header count is subtracted. A header
        // click then gives a negative index, for which getItem returns null.
        position -= listView.getHeaderViewsCount();
        ProcessingEnquiryItem item = (ProcessingEnquiryItem) adapter5.getItem(position);
        if (item == null) {
            return;
        }
        MobclickAgent.onEvent(getActivity(), "CLICK_PROCESSING_ENQUIRY_ITEM");
        // When mApplied is 0, the details screen opens with the enquiry, its user and its id.
        // Otherwise the applied screen opens with a session id built from the enquiry and the user
        // ids.
        if(item.enquiry.mApplied == 0) {
            Context context = getActivity();
            Intent intent = new Intent(context, EnquiryDetailsActivity.class);
            ProcessingEnquiry enquiry = item.enquiry;
            User user = item.user;
            intent.putExtra("EXTRA_ENQUIRY_ID", enquiry.mEnquiryId);
            intent.putExtra("EXTRA_ENQUIRY_DESCRIPTION", enquiry.mDescription);
            intent.putExtra("EXTRA_ENQUIRY_MEMBER_ID", user.getId());
            intent.putExtra("EXTRA_ENQUIRY_MEMBER", user);
            intent.putExtra("EXTRA_SOURCE", 3);
            intent.putExtra("EXTRA_PROCESSING_ENQUIRY", enquiry);
            context.startActivity(intent);
        } else {
            MyAppliedEnquiryDetailActivity.saveUserAndSession(userId, item.enquiry.mEnquiryId, item.user);
            Context context = getActivity();
            ProcessingEnquiry enquiry = item.enquiry;
            Intent intent = new Intent(context, MyAppliedEnquiryDetailActivity.class);
            intent.putExtra("extra_enquiry_id", enquiry.mEnquiryId);
            intent.putExtra("extra_enquiry_description", enquiry.mDescription);
            // The payload of the SellerSession created here is cast to String and used as the
            // session id.
            intent.putExtra("extra_session_id",
                    (String) SellerSession.create(6, enquiry.mEnquiryId, SixinApplication.instance.getUserId(), enquiry.mMemberId).payload);
            intent.putExtra("EXTRA_SOURCE", 3);
            intent.putExtra("EXTRA_PROCESSING_ENQUIRY", enquiry);
            context.startActivity(intent);
        }
    }
}
