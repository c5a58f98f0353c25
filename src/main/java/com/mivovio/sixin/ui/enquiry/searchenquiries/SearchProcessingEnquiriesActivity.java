/*
 * Search form for processing enquiries: two date labels open pickers for the schedule's start and
 * end, a region checkbox is shown depending on the user's stored region type, and the search
 * button opens ProcessingEnquiriesListActivity with the chosen range. The shared state is
 * startDate, endDate, currentDate (today at midnight), hasUserSelectedDate and debugMode. Picks
 * come back through onDatePicked by dialog tag. A start that breaks the range rules goes through a
 * confirm dialog, and onButtonClicked then applies it and reopens the end picker. onDebugTrigger
 * toggles a mode that widens the allowed span from 14 to 1000 days.
 */
package com.mivovio.sixin.ui.enquiry.searchenquiries;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.fragment.BaseActivity;
import app.fragment.ConfirmDialogFragment;

import com.mivovio.sixin.R;
import com.umeng.analytics.MobclickAgent;

import app.db.UserTable;
import app.db2.UserDatabaseHelper;
import app.sixin.util.ViewClickListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SearchProcessingEnquiriesActivity extends BaseActivity implements DatePickerDialogFragment.DatePickedListener, ViewClickListener.DialogResultListener,
        ConfirmDialogFragment.ButtonClickListener {

    public static final String EXTRA_SCHEDULE_START_DATE = "EXTRA_SCHEDULE_START_DATE";
    public static final String EXTRA_SCHEDULE_END_DATE = "EXTRA_SCHEDULE_END_DATE";
    public static final String EXTRA_ALSO_PUBLISH_SCHEDULE = "EXTRA_ALSO_PUBLISH_SCHEDULE";
    public static final String EXTRA_SEARCH_IN_MY_REGION = "EXTRA_SEARCH_IN_MY_REGION";
    /**
     * The keys from here down to EXTRA_CURRENT_DATE name only this activity's saved instance
     * state; the public keys above are the ones shared with the list activity.
     */
    private static final String EXTRA_START_DATE = "EXTRA_START_DATE";
    private static final String EXTRA_END_DATE = "EXTRA_END_DATE";
    private static final String EXTRA_HAS_USER_SELECTED_DATE = "EXTRA_HAS_USER_SELECTED_DATE";
    private static final String EXTRA_CURRENT_DATE = "EXTRA_CURRENT_DATE";
    private static final String TAG_DIALOG_CONFIRM_CHANGE_START_DATE = "TAG_DIALOG_CONFIRM_CHANGE_START_DATE";
    private static final String TAG_DATE_PICKER_START_DATE = "TAG_DATE_PICKER_START_DATE";
    private static final String TAG_DATE_PICKER_END_DATE = "TAG_DATE_PICKER_END_DATE";
    /**
     * A single shared formatter renders both date labels as year.month.day in the default locale.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

    public Button searchButton;
    public CheckBox myRegionCheckBox;
    public TextView startDateView;
    public TextView endDateView;

    public Calendar startDate;
    public Calendar endDate;
    public Calendar currentDate;
    /**
     * Stays false until any date is picked. While it is false, picking a start also moves the end;
     * after that, a new start is checked against the existing end.
     */
    public boolean hasUserSelectedDate;

    /**
     * Not written to the saved state, so a recreated activity starts with it false.
     */
    public boolean debugMode;

    /**
     * Defaults to today at midnight through today plus half the allowed span. Saved values replace
     * these only when all three date keys are present. This must run after the date views are
     * found, because it writes their text.
     */
    public final void initDates(Bundle savedInstanceState) {
        currentDate = Calendar.getInstance();
        startDate = Calendar.getInstance();
        endDate = Calendar.getInstance();

        currentDate.set(Calendar.HOUR_OF_DAY, 0);
        currentDate.set(Calendar.MINUTE, 0);
        currentDate.set(Calendar.SECOND, 0);
        currentDate.set(Calendar.MILLISECOND, 0);

        startDate.setTimeInMillis(currentDate.getTimeInMillis());
        // Example: outside debug mode, maxDay is 14, so the end defaults to 7 days after the
        // start; in debug mode it is 500 days after.
        int maxDay = debugMode ? 1000 : 14;
        endDate.setTimeInMillis(addDays(startDate, maxDay / 2));
        hasUserSelectedDate = false;
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_START_DATE)
                    && savedInstanceState.containsKey(EXTRA_END_DATE)
                    && savedInstanceState.containsKey(EXTRA_CURRENT_DATE)) {
                startDate.setTimeInMillis(savedInstanceState.getLong(EXTRA_START_DATE));
                endDate.setTimeInMillis(savedInstanceState.getLong(EXTRA_END_DATE));
                currentDate.setTimeInMillis(savedInstanceState.getLong(EXTRA_CURRENT_DATE));
                hasUserSelectedDate = savedInstanceState.getBoolean(EXTRA_HAS_USER_SELECTED_DATE);
            }
        }
        updateStartDateText();
        updateEndDateText();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_processing_enquiries);

        searchButton = (Button) findViewById(R.id.search_btn);
        myRegionCheckBox = (CheckBox) findViewById(R.id.my_region_check_box);
        startDateView = (TextView) findViewById(R.id.start_date_tv);
        endDateView = (TextView) findViewById(R.id.end_date_tv);

        // Views are looked up first because initDates sets their text.
        initDates(savedInstanceState);

        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In debug mode -1 goes in place of today's midnight, matching the debug toast's
                // note that the start date is unrestricted.
                long todayMillis = debugMode ? -1 : currentDate.getTimeInMillis();
                DatePickerDialogFragment.newInstance(startDate.getTimeInMillis(),
                        todayMillis, -1, getString(R.string.dialog_title_select_schedule_start_date), false)
                        .show(getSupportFragmentManager(), TAG_DATE_PICKER_START_DATE);
            }
        });
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The end picker is bounded by the current start and by the start plus 14 days
                // (1000 in debug mode).
                DatePickerDialogFragment.newInstance(endDate.getTimeInMillis(),
                        startDate.getTimeInMillis(), addDays(startDate, debugMode ? 1000 : 14),
                        getString(R.string.title_dialog_choosing_date_of_terminating_publish), false)
                        .show(getSupportFragmentManager(), TAG_DATE_PICKER_END_DATE);
            }
        });
        UserTable userTable = UserTable.getInstance();
        SQLiteDatabase db = UserDatabaseHelper.forUser(userId).getWritableDatabase();
        // The checkbox is shown and checked only when the stored region type equals 1. Otherwise
        // it is hidden and unchecked, so a search always sends false for it.
        boolean isInChangSha = userTable.getUserById(db, userId).getRegionType() == 1;
        if (isInChangSha) {
            myRegionCheckBox.setVisibility(View.VISIBLE);
            myRegionCheckBox.setChecked(true);
        } else {
            myRegionCheckBox.setVisibility(View.GONE);
            myRegionCheckBox.setChecked(false);
        }

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The end bound is pushed to the last second of the end day: a midnight end plus
                // one day minus 1000 ms gives 23:59:59 of that same day, so the whole end day is
                // included.
                ProcessingEnquiriesListActivity.start(SearchProcessingEnquiriesActivity.this,
                        true,
                        startDate.getTimeInMillis(),
                        addDays(endDate, 1) - TimeUnit.MILLISECONDS.convert(1, TimeUnit.SECONDS),
                        myRegionCheckBox.isChecked());
                MobclickAgent.onEvent(SearchProcessingEnquiriesActivity.this, "CLICK_SEARCH_PROCESSING_ENQUIRY_BUTTON");
            }
        });

        View rootView = findViewById(R.id.root);
        // Clicks on the root view go to a ViewClickListener with this activity as its listener;
        // the debug toggle in onDebugTrigger is reached this way.
        rootView.setOnClickListener(new ViewClickListener(rootView, this));
    }

    public final void updateStartDateText() {
        startDateView.setText(dateFormat.format(startDate.getTime()));
    }

    public final void updateEndDateText() {
        endDateView.setText(dateFormat.format(endDate.getTime()));
    }

    /**
     * Returns a message for the first broken rule, or null when the range is valid. The end must
     * be strictly after the start, and the gap may be at most 14 days (1,209,600,000 ms). A gap of
     * exactly 14 days passes; 14 days and 1 ms fails.
     */
    private String checkValidDate(long startDate, long endDate) {
        if (endDate <= startDate) {
            return getString(R.string.prompt_error_end_date_not_larger_than_start);
        }
        long maxDays = debugMode ? 1000 : 14;
        long maxMillis = TimeUnit.MILLISECONDS.convert(maxDays, TimeUnit.DAYS);
        if (endDate - startDate > maxMillis) {
            return getString(R.string.prompt_error_region_days_exceed_max, debugMode ? 1000 : 14);
        }
        return null;
    }

    /**
     * Adds fixed 86,400,000 ms spans rather than calendar days and leaves the Calendar itself
     * unchanged.
     */
    public static long addDays(Calendar calendar, int days) {
        return calendar.getTimeInMillis() + TimeUnit.MILLISECONDS.convert(days, TimeUnit.DAYS);
    }

    /**
     * The tag is the picker fragment's own tag, passed along by DateDialogOnShowListener when its
     * positive button is pressed.
     */
    @Override
    public final void onDatePicked(String tag, Calendar calendar) {
        switch (tag) {
            case TAG_DATE_PICKER_START_DATE:
                // On the first pick, the start is taken as given and the end resets to 7 days
                // later (500 in debug mode), so the pair is valid by construction.
                if (!hasUserSelectedDate) {
                    startDate.setTimeInMillis(calendar.getTimeInMillis());
                    int maxDay = debugMode ? 1000 : 14;
                    endDate.setTimeInMillis(addDays(calendar, maxDay / 2));
                    updateStartDateText();
                    updateEndDateText();
                } else {
                    // An out-of-range start is not applied directly. The chosen calendar travels
                    // in the confirm dialog's arguments and is applied in onButtonClicked.
                    String promptError = checkValidDate(calendar.getTimeInMillis(), endDate.getTimeInMillis());
                    if (promptError == null) {
                        startDate.setTimeInMillis(calendar.getTimeInMillis());
                        updateStartDateText();
                    } else {
                        Bundle arguments = new Bundle();
                        arguments.putSerializable("DIALOG_EXTRA_CALENDAR", calendar);
                        ConfirmDialogFragment newInstance = ConfirmDialogFragment.newInstance(
                                getString(R.string.dialog_title_confirm_change_start_date),
                                promptError,
                                getString(R.string.dialog_done),
                                getString(R.string.dialog_cancel),
                                true, true, arguments);
                        showDialogFragment(newInstance, TAG_DIALOG_CONFIRM_CHANGE_START_DATE, true);
                        // Returning here leaves the start picker open and hasUserSelectedDate
                        // unchanged until the user confirms.
                        return;
                    }
                }
                hasUserSelectedDate = true;
                // The picker does not close itself, because its positive button's handler was
                // replaced, so it is dismissed here.
                dismissDialogByTag(TAG_DATE_PICKER_START_DATE);
                break;
            case TAG_DATE_PICKER_END_DATE:
                // No validity check here; the limits passed to the end picker when it was opened
                // are relied on.
                endDate.setTimeInMillis(calendar.getTimeInMillis());
                updateEndDateText();
                dismissDialogByTag(TAG_DATE_PICKER_END_DATE);
                hasUserSelectedDate = true;
                break;
        }
    }

    @Override
    public final void onDebugTrigger(int triggerType, int triggerCount) {
        // The toggle fires only when the reported count equals the trigger type.
        if (triggerCount == triggerType) {
            if (debugMode) {
                debugMode = false;
                // Both branches call initDates(null), which drops the user's picks and recomputes
                // the defaults for the new span.
                initDates(null);
                showToast("取消debug模式");
            } else {
                debugMode = true;
                initDates(null);
                showToast("进入debug模式，档期起始、结束日期相差最多1000天，且起始日期不限，连续点击右下角10下或点击返回键取消debug模式");
            }
        }
    }

    /**
     * These four values are exactly what initDates reads back when it restores state.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_START_DATE, startDate.getTimeInMillis());
        outState.putLong(EXTRA_END_DATE, endDate.getTimeInMillis());
        outState.putLong(EXTRA_CURRENT_DATE, currentDate.getTimeInMillis());
        outState.putBoolean(EXTRA_HAS_USER_SELECTED_DATE, hasUserSelectedDate);
    }

    @Override
    public final void onButtonClicked(ConfirmDialogFragment dialog, int which) {
        String tag = dialog.getTag();
        // Any other button leaves the start unchanged, and the start picker stays open.
        if (TAG_DIALOG_CONFIRM_CHANGE_START_DATE.equals(tag) && which == DialogInterface.BUTTON_POSITIVE) {
            dismissDialogByTag(TAG_DATE_PICKER_START_DATE);
            // This is the Calendar that onDatePicked put into the confirm dialog's arguments.
            Calendar newStartDate = (Calendar) dialog.getOptionalArgs().getSerializable("DIALOG_EXTRA_CALENDAR");
            startDate.setTimeInMillis(newStartDate.getTimeInMillis());
            updateStartDateText();
            hasUserSelectedDate = true;
            long currentMillis = newStartDate.getTimeInMillis();
            int maxDay = debugMode ? 1000 : 14;
            // The end picker reopens at the new start plus 7 days, with the new start as its
            // minimum and start plus 14 days as its maximum (500 and 1000 in debug mode). endDate
            // itself keeps its old value until the user picks an end.
            long postDateMin = addDays(newStartDate, maxDay / 2);
            int base = debugMode ? 1000 : 14;
            long postDateMax = addDays(newStartDate, base);
            DatePickerDialogFragment.newInstance(postDateMin,
                    currentMillis, postDateMax, getString(R.string.title_dialog_choosing_date_of_terminating_publish), true)
                    .show(getSupportFragmentManager(), TAG_DATE_PICKER_END_DATE);
        }
    }
}
