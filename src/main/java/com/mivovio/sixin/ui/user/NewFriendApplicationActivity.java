/*
 * Lists friend applications from the content provider in a computed order, and lets the user act
 * on each row. Tapping a row opens that user's profile. The row buttons send clicks back to this
 * activity. One button opens a validation screen, and that screen's result triggers a friend
 * request through the FriendRequestSender fragment. The other accepts the request through the
 * ContactManager fragment. Both fragments are found by tag or added once without a view. The task
 * callbacks match them by identity to show progress, toasts and errors.
 */
package com.mivovio.sixin.ui.user;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.fragment.BaseActivity;
import app.db2.SessionStore;
import app.contact2.ContactManager;
import app.contact2.FriendRequestSender;
import app.task.AsyncTask2;

import com.mivovio.sixin.R;
import com.mivovio.sixin.provider.SixinContract;

import com.android.volley.Request;

public class NewFriendApplicationActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks, View.OnClickListener, AsyncTask2.TaskListener {

    public ListView listView;

    public ContactManager acceptFragment;
    public FriendRequestSender applyFragment;

    /**
     * Receives this activity as its click listener, so row buttons land in onClick below.
     */
    public FriendApplicationAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_act_apply_accept);

        listView = (ListView) findViewById(R.id.application_list);
        listView.setEmptyView(findViewById(R.id.empty_view));
        adapter = new FriendApplicationAdapter(this, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> lv, View itemView, int position, long id) {
                Cursor application = (Cursor) adapter.getItem(position);

                int userId = application.getInt(application.getColumnIndex("user_id"));

                Intent intent = new Intent(
                        NewFriendApplicationActivity.this,
                        UserProfileActivity.class);
                intent.putExtra(
                        "EXTRA_USER_ID",
                        userId);
                intent.putExtra(
                        "EXTRA_SOURCE",
                        "SOURCE_NEW_FRIENDS_LIST");
                startActivity(intent);
            }
        });

        // Uses loader id 0. onCreateLoader builds its query, and results arrive in onLoadFinished
        // and onLoaderReset.
        LoaderManager
                .getInstance(this)
                .initLoader(0, null, this);

        // Opening the list clears the session's new-application flag.
        SessionStore.getInstance(this).clearFriendApplicationFlag();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Reusing the fragment by tag keeps a single worker after the activity is recreated;
        // container id 0 adds it without a view.
        acceptFragment = (ContactManager) fragmentManager.findFragmentByTag("TAG_ACCEPT_WORKER");
        if(acceptFragment == null) {
            acceptFragment = new ContactManager();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction
                    .add(0, acceptFragment, "TAG_ACCEPT_WORKER");
            transaction.commit();
        }

        applyFragment = (FriendRequestSender) fragmentManager.findFragmentByTag("TAG_APPLY_FRIENDSHIP");
        if(applyFragment == null) {
            applyFragment = new FriendRequestSender();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction
                    .add(0, applyFragment, "TAG_APPLY_FRIENDSHIP");
            transaction.commit();
        }
    }

    @Override
    public void onClick(View view) {
        // Row buttons carry an ApplicationViewHolder tag, and its position selects the matching
        // cursor row.
        int position = ((FriendApplicationAdapter.ApplicationViewHolder) view.getTag())
                .position;
        Cursor friendApplication = (Cursor) adapter.getItem(position);

        int userId = friendApplication.getInt(friendApplication.getColumnIndex("user_id"));

        switch(view.getId()) {
            case R.id.btn_send_friendship_request:
                Intent intent = new Intent(
                        NewFriendApplicationActivity.this,
                        FriendsValidationActivity.class);
                intent.putExtra(
                        "EXTRA_CONTACT_ID",
                        userId);
                // Request code 100 sends the validation screen's result to onActivityResult, which
                // sends the request.
                startActivityForResult(intent, 100);
                break;
            case R.id.btn_approve_friend_request:
                // Passes the current user's id and sign key first, then the applicant's id taken
                // from the row.
                acceptFragment.addContact(this.userId, signKey, userId, null);
                break;
            default:
                // Only the two row buttons use this listener; any other view id throws.
                throw new RuntimeException("cant happen");
        }

    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The applicant column minus the current user's id, which is zero when the current user
        // sent the application.
        String applyerPlaceholder = "applyer - " + userId;

        // Assuming integer statuses, the formula gives: status 0 = -2; status 1 = 3 - 0 - 2 = 1;
        // status 2 = 6 - 4 - 2 = 0, minus a correction term. At status 2, (2 - status) / (2 -
        // status) divides by zero, which SQLite turns into NULL and ifnull turns into 0. The
        // correction is then ifnull(x / x, 0) for the applicant difference x: 0 when the current
        // user is the applicant, and 1 otherwise.
        String caseWhenOrderFormula = String.format(
                "status * 3 - lower(status / 2) * 4 - 2 - "
                + "(1 - ifnull((%s) / (%s), 0)) * (ifnull((%s) / (%s), 0))",
                "2 - status",
                "2 - status",
                applyerPlaceholder, applyerPlaceholder);

        String sortOrderString = "(" + caseWhenOrderFormula + ") as column_order";

        String[] projection = {"friend_application.*", "user.*", sortOrderString};

        // The computed ranks put rows in this order: status 0 first, then status 2 from others,
        // then status 2 sent by the user, then status 1; within a rank the newest update comes
        // first.
        String sortOrder = "column_order ASC, update_time DESC";

        return new CursorLoader(
                this,
                SixinContract.FriendApplication2.CONTENT_URI,
                projection,
                null,
                null,
                sortOrder);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor items = (Cursor) data;
        adapter.changeCursor(items);
    }

    @Override
    public void onLoaderReset(Loader loader) {

        // Detaches the old cursor so the adapter holds no reference once the loader drops it.
        adapter.changeCursor(null);
    }

    @Override
    public void onTaskSucceeded(AsyncTask2 task, Object object) {
        int msg;
        // Tasks are matched by reference to the two worker fragments; callbacks from any other
        // task are ignored.
        if(task == acceptFragment) {
            hideProgress();
            msg = R.string.contact_fragment_accept_succ;
        } else if (task == applyFragment) {
            hideProgress();
            msg = R.string.new_friend_send_request_success;
        } else {
            return;
        }

        showToast(getString(msg));
    }

    @Override
    public void onTaskFailed(AsyncTask2 task, Exception exception) {
        if(task == acceptFragment) {
            hideProgress();
            showToast(getString(R.string.contact_fragment_accept_fail));
        } else if (task == applyFragment) {
            hideProgress();
        } else {
            return;
        }

        // Both failures end in showError; only a failed accept also shows its own toast first.
        showError(exception);
    }

    @Override
    public void onTaskStarted(AsyncTask2 task, Request error) {
        if(task == acceptFragment) {
            // Only accepting shows progress here; the send-request progress is shown in
            // onActivityResult before the request is sent.
            showProgress(getString(R.string.contact_fragment_accept_error));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        // The result code is not checked; only a missing intent stops the request.
        if(requestCode == 100) {
            if (intent == null) {
                return;
            }
            final int contactId = intent.getIntExtra("EXTRA_CONTACT_ID", 0);
            final String message = intent.getStringExtra("EXTRA_MESSAGE");

            Handler handler = new Handler(Looper.getMainLooper());
            // Posting to the main looper runs the progress and the send after this callback has
            // returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showProgress(getString(R.string.new_friend_send_request));

                    // Sends with the current user's sign key and id, plus the contact id and
                    // message returned by the validation screen.
                    applyFragment.sendFriendRequest(signKey, userId, contactId, message);
                }
            });
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
