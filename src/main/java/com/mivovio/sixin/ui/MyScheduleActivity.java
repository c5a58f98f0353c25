/*
 * Lets the user edit their recent schedule, filling the editor from two sources that race: a
 * CursorLoader over the local MiscTable row and a server fetch started in onCreate. The editor
 * stays disabled until one source is accepted. mFetchStatus and mLocalDataFirstLoaded decide which
 * text wins and when editing and the save menu item are enabled. Saving checks the length against
 * the input box's limit, sends the text to the server, stores it in SessionStore on success and
 * finishes the activity.
 */
package com.mivovio.sixin.ui;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.view.CountLimitedInputBox;
import com.mivovio.sixin.webclient.model.RecentScheduleResponse;

import app.db.MiscTable;
import app.db2.ApiUrls;
import app.db2.SessionStore;
import app.fragment.BaseActivity;
import app.network.GsonRequest;
import app.network.VolleyManager;
import app.policy.Logger;

public class MyScheduleActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks<Cursor>{

    private static final String TAG = MyScheduleActivity.class.getSimpleName();
    /**
     * Server fetch state: 0 while pending, 1 after a successful response, 2 after a network error
     * or an unsuccessful response.
     */
    private static final int FETCH_STATUS_ERROR = 2;
    private static final int FETCH_STATUS_FINISHED = 1;
    private static final int FETCH_STATUS_NOT_FINISHED = 0;

    private CountLimitedInputBox mCountLimitedInputBox;
    private EditText mScheduleEditText;
    /**
     * The last text taken as matching the server, set from the fetch, from the local fallback or
     * from a successful save.
     */
    private String mOriginalSchedule;
    /**
     * True once onLoadFinished has run, even if the cursor held no row.
     */
    private boolean mLocalDataFirstLoaded = false;
    private ProgressBar mProgressBar;
    private int mFetchStatus = FETCH_STATUS_NOT_FINISHED;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_schedule);

        mCountLimitedInputBox = (CountLimitedInputBox) findViewById(R.id.schedule_input_box);
        mScheduleEditText = mCountLimitedInputBox.findEditText();
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar_sending);
        // Stays disabled until data arrives; enableUserAction turns it on and refreshes the menu.
        mScheduleEditText.setEnabled(false);

        // The loader and the network request start together, so either may finish first, and the
        // callbacks below handle both orders.
        getLoaderManager().initLoader(0, null, this);

        fetchRecentScheduleFromServer();
    }

    private void fetchRecentScheduleFromServer() {
        String url = ApiUrls.recentScheduleUrl(userId, signKey);
        GsonRequest<RecentScheduleResponse> request = new GsonRequest<>(url, RecentScheduleResponse.class,
                new Response.Listener<RecentScheduleResponse>() {
                    @Override
                    public void onResponse(RecentScheduleResponse response) {
                        if (response.isSuccess()) {
                            onFetchSuccess(response);
                            Logger.d(TAG, "fetched schedule: " + response.getRecentSchedule());
                        } else {
                            onFetchFailed();
                            Logger.e(TAG, "server error: " + response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onFetchFailed();
                Logger.e(TAG, "bad", error);
                showError(error);
            }
        });
        // Tagging with the activity lets the queue's cancelAll(tag) find this request.
        request.setTag(this);
        VolleyManager.getInstance().requestQueue.add(request);
    }

    private void onFetchSuccess(RecentScheduleResponse response) {
        mFetchStatus = FETCH_STATUS_FINISHED;

        mProgressBar.setVisibility(View.INVISIBLE);
        String recentSchedule = response.getRecentSchedule();
        mScheduleEditText.setText(recentSchedule);
        // Server data always enables editing, whatever the local loader has done.
        enableUserAction();

        mOriginalSchedule = recentSchedule;
        SessionStore.getInstance(this).addRecentSchedule(response);
    }

    private void onFetchFailed() {
        mFetchStatus = FETCH_STATUS_ERROR;

        mProgressBar.setVisibility(View.INVISIBLE);

        // If the local row has not loaded yet, onLoadFinished enables editing later through its
        // error branch, once it finds a stored row.
        if (mLocalDataFirstLoaded) {
            enableUserAction();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_schedule, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Save is enabled exactly when the editor is; invalidateOptionsMenu in enableUserAction
        // makes this run again.
        menu.findItem(R.id.action_save_recent_schedule).setEnabled(mScheduleEditText.isEnabled());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_save_recent_schedule) {
            sendAndSaveSchedule();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void sendAndSaveSchedule() {
        hideInputMethod();
        final String schedule = mScheduleEditText.getText().toString();
        // Example: with a limit of 140, a 141-character text only shows a toast and sends nothing.
        if (schedule.length() > mCountLimitedInputBox.getLimit()) {
            showToast(getString(R.string.message_recent_schedule_too_long_to_save));
        } else {
            showProgress(getString(R.string.message_updating_recent_schedule));

            // The schedule text travels inside the URL built by ApiUrls.
            final String url = ApiUrls.updateRecentScheduleUrl(userId, signKey, schedule);
            GsonRequest<ErrorMessage> request = new GsonRequest<>(url, ErrorMessage.class,
                    new Response.Listener<ErrorMessage>() {
                        @Override
                        public void onResponse(ErrorMessage response) {
                            // Progress is hidden first in both outcomes; only success closes the
                            // activity, while a server refusal keeps the text for another try.
                            hideProgress();
                            if (response.isSuccess()) {
                                onSendSuccess(schedule);
                                Logger.d(TAG, "send schedule success: " + schedule);
                                showToast(getString(R.string.toast_recent_schedule_updated));
                                finish();
                            } else {
                                Logger.e(TAG, "send schedule error: " + response.errorMessage);
                                showToast(getString(R.string.toast_update_schedule_failed, response.errorMessage));
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideProgress();
                    Logger.e(TAG, "bad", error);
                    showError(error);
                }
            });
            VolleyManager.getInstance().requestQueue.add(request);
        }
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mScheduleEditText.getWindowToken(), 0);
    }

    private void onSendSuccess(String newSchedule) {
        // Records the sent text in both the field and SessionStore before the activity finishes.
        mOriginalSchedule = newSchedule;
        SessionStore.getInstance(this).addRecentSchedule(newSchedule);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String key = "recent_schedule";
        String selection = "key = ?";
        String[] selectionArgs = new String[] {key};
        // Selects MiscTable rows whose key column equals recent_schedule, and onLoadFinished reads
        // the value column of the first one.
        return new CursorLoader(this, MiscTable.contentUri, null, selection, selectionArgs, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        mLocalDataFirstLoaded = true;
        // An empty cursor only marks local loading as done and changes nothing on screen.
        if (cursor != null && cursor.moveToFirst()) {
            String recentSchedule = cursor.getString(cursor.getColumnIndex("value"));
            // If the fetch is pending, the local text is shown at once but editing stays off until
            // the server answers. If the fetch finished, the server text wins and local data is
            // dropped. If the fetch failed, the local text is used only when nothing has enabled
            // the editor yet.
            if (mFetchStatus == FETCH_STATUS_NOT_FINISHED) {
                mScheduleEditText.setText(recentSchedule);
            } else if (mFetchStatus == FETCH_STATUS_FINISHED) {
                // ignore data
            } else if (mFetchStatus == FETCH_STATUS_ERROR) {
                if (!mScheduleEditText.isEnabled()) {
                    mScheduleEditText.setText(recentSchedule);
                    enableUserAction();
                    mOriginalSchedule = recentSchedule;
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Logger.d(TAG, "loaderReset");
    }

    private void enableUserAction() {
        mScheduleEditText.setEnabled(true);
        invalidateOptionsMenu();
    }
}
