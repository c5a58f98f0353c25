/*
 * Shows the processing-enquiry list for a search: start() packs region, schedule start and end
 * times and a publish flag into extras, and onCreate copies them into the arguments of a
 * ProcessingEnquiriesFragment placed in the enquiry_list_view container. The extra keys are the
 * constants of SearchProcessingEnquiriesActivity, so both activities must agree on them.
 * onNewIntent later reaches into that same fragment's adapter to mark one enquiry as applied
 * without reloading the list.
 */
package com.mivovio.sixin.ui.enquiry.searchenquiries;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import app.fragment.BaseActivity;

import com.mivovio.sixin.R;

import app.enquiry.processing.EnquiryListAdapter;
import app.enquiry.processing.ProcessingEnquiriesFragment;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ProcessingEnquiriesListActivity extends BaseActivity {

    /**
     * The caller gives epoch millisecond bounds; they are sent unchanged.
     */
    public static void start(FragmentActivity activity, boolean inMyRegion, long startTime, long endTime,
                             boolean alsoPublish) {
        Intent intent = new Intent(activity, ProcessingEnquiriesListActivity.class);
        intent.putExtra(SearchProcessingEnquiriesActivity.EXTRA_SEARCH_IN_MY_REGION, inMyRegion);
        intent.putExtra(SearchProcessingEnquiriesActivity.EXTRA_SCHEDULE_START_DATE, startTime);
        intent.putExtra(SearchProcessingEnquiriesActivity.EXTRA_SCHEDULE_END_DATE, endTime);
        intent.putExtra(SearchProcessingEnquiriesActivity.EXTRA_ALSO_PUBLISH_SCHEDULE, alsoPublish);
        activity.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_processing_enquiries_list);
        // On recreation the fragment manager restores the existing fragment, so adding one again
        // here would stack a second list in the container.
        if (savedInstanceState == null) {
            Intent intent = this.getIntent();
            boolean inMyRegion = intent.getBooleanExtra(SearchProcessingEnquiriesActivity.EXTRA_SEARCH_IN_MY_REGION,true);
            long startTime = intent.getLongExtra(SearchProcessingEnquiriesActivity.EXTRA_SCHEDULE_START_DATE,
                    Calendar.getInstance().getTimeInMillis());
            // The default end is the start plus 7 days, that is 604,800,000 ms later, and it is
            // computed from whatever start was resolved just above.
            long endTime = intent.getLongExtra(SearchProcessingEnquiriesActivity.EXTRA_SCHEDULE_END_DATE,
                    startTime + TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS));
            boolean alsoPublishSchedule = intent.getBooleanExtra(SearchProcessingEnquiriesActivity.EXTRA_ALSO_PUBLISH_SCHEDULE,
                    false);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            Fragment fragment = new ProcessingEnquiriesFragment();

            Bundle arguments = new Bundle();
            arguments.putBoolean(SearchProcessingEnquiriesActivity.EXTRA_SEARCH_IN_MY_REGION, inMyRegion);
            arguments.putLong(SearchProcessingEnquiriesActivity.EXTRA_SCHEDULE_START_DATE, startTime);
            arguments.putLong(SearchProcessingEnquiriesActivity.EXTRA_SCHEDULE_END_DATE, endTime);
            arguments.putBoolean(SearchProcessingEnquiriesActivity.EXTRA_ALSO_PUBLISH_SCHEDULE, alsoPublishSchedule);
            fragment.setArguments(arguments);

            // The fragment is added without a tag, so onNewIntent finds it by its container id
            // instead.
            ft.add(R.id.enquiry_list_view, fragment, null);
            ft.commit();
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Both extras must be present, and only a known id (not the -1 fallback) with applied true
        // goes on. An intent reporting applied false changes nothing.
        if (intent.hasExtra("EXTRA_ENQUIRY_ID") && intent.hasExtra("EXTRA_APPLIED")) {
            int enquiryId = intent.getIntExtra("EXTRA_ENQUIRY_ID", -1);
            boolean applied = intent.getBooleanExtra("EXTRA_APPLIED", false);
            if (enquiryId != -1 && applied) {
                // The cast assumes the container holds the fragment added in onCreate. A null
                // result, for example before that transaction has run, skips the update.
                ProcessingEnquiriesFragment fragment = (ProcessingEnquiriesFragment) this.getSupportFragmentManager().findFragmentById(R.id.enquiry_list_view);
                if (fragment != null) {
                    EnquiryListAdapter adapter = fragment.adapter5;
                    List<EnquiryListAdapter.ProcessingEnquiryItem> items = adapter.items;
                    if (items != null) {
                        boolean notify = false;
                        // The walk stops at the first matching id. mApplied is stored as an int
                        // where 0 means false and any other value true; it is rewritten as 1 only
                        // when it differs.
                        for (EnquiryListAdapter.ProcessingEnquiryItem enquiry : items) {
                            if (enquiry.enquiry.mEnquiryId == enquiryId) {
                                if ((enquiry.enquiry.mApplied == 0 ? false : true) != applied) {
                                    enquiry.enquiry.mApplied = applied ? 1 : 0;
                                    notify = true;
                                }
                                break;
                            }
                        }
                        // The adapter is redrawn only when a flag actually changed, so a repeated
                        // identical intent causes no refresh.
                        if (notify) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }
}
