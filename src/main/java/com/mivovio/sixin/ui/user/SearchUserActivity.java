/*
 * Search screen that looks up users and groups each time the query text changes, and lets the user
 * send or accept friend requests or follow a group from the result rows. Each text change clears
 * both lists and calls UserSearchClient, and SearchResultHandler handles the reply. Sending a
 * request goes through FriendsValidationActivity and comes back in onActivityResult. Accepting
 * stores the row item in pendingAcceptItem before SessionStore runs the action. Two worker
 * fragments, found by tag, report start, success and failure through the AsyncTask2.TaskListener
 * methods, which update the matching user row.
 */
package com.mivovio.sixin.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.db2.ApiUrls;
import app.db2.SessionStore;
import app.fragment.BaseActivity;
import app.contact.ErrorToastCallback;
import app.contact.SearchUserAction;
import app.contact.UserNameSearchAction;
import app.policy.Logger;
import app.network.GsonRequest;
import app.network.VolleyManager;
import app.task.AsyncTask2;
import app.contact2.ContactManager;
import app.contact2.FriendRequestSender;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.FriendApplication;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.groupchat.MyListView;
import com.mivovio.sixin.webclient.model.UserWithExtras;

import com.android.volley.Request;

public class SearchUserActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AsyncTask2.TaskListener {

    public static final int DEFAULT_TYPE = 0;

    /**
     * Worker for accepting requests; onTaskSucceeded and onTaskStarted tell it apart from
     * applyWorker by reference, so each field must hold the instance registered under its tag.
     */
    public ContactManager acceptWorker;
    public FriendRequestSender applyWorker;
    public TextView emptyView;
    public ProgressBar progressBar;
    /**
     * Latest search text; survives recreation through onSaveInstanceState only when not empty, and
     * is passed as EXTRA_QUERY to the more-results screens.
     */
    public String query;
    /**
     * Id returned by the most recent searchService.search call; each text change overwrites it.
     */
    public long searchRequestId;
    public UserSearchClient searchService;
    public InputMethodManager inputMethodManager = null;
    public UserSearchAdapter userAdapter;
    /**
     * User whose request is being approved; onAcceptFriendRequestCompleted updates the row with
     * the same id. Stays null until the first approve click.
     */
    private UserWithExtras pendingAcceptItem;
    public TextView moreUsersLink;
    public ContactAdapter groupAdapter;
    public MyListView userList;
    public MyListView groupList;
    public TextView moreGroupsLink;
    public View userHeader;
    public View groupHeader;
    public View friendHeader;
    public View moreHeader;

    @Override
    public void onClick(final View v) {
        final int id = v.getId();

        // Row buttons carry their view holder as tag, so the holder's position picks the adapter
        // item. Request code 100 and EXTRA_POSITION let onActivityResult find the same row when
        // the validation screen returns.
        if (id == R.id.btn_send_friendship_request) {
            final FriendApplicationAdapter.ApplicationViewHolder holder =
                    (FriendApplicationAdapter.ApplicationViewHolder) v.getTag();
            final int position = holder.position;
            final User item = userAdapter.getItem(position);
            final Intent intent = new Intent(this, FriendsValidationActivity.class);
            intent.putExtra("EXTRA_CONTACT_ID", item.getId());
            intent.putExtra("EXTRA_POSITION", position);
            startActivityForResult(intent, 100);
        } else if (id == R.id.btn_approve_friend_request) {
            final FriendApplicationAdapter.ApplicationViewHolder holder =
                    (FriendApplicationAdapter.ApplicationViewHolder) v.getTag();
            final int i = holder.position;
            final UserWithExtras item = userAdapter.getItem(i);
            // Saved here because the completion callback looks for this user by id, not by
            // position.
            pendingAcceptItem = item;
            final SessionStore sessionStore = SessionStore.getInstance(this);
            sessionStore.loadUserExtras(
                    userId, item, new SearchUserAction(this, item, i));

        } else if (id == R.id.lnk_more_group) {
            Intent i = new Intent(this, MoreGroupActivity.class);
            i.putExtra("EXTRA_TYPE", 1);
            startActivity(i);
        } else if (id == R.id.follow_button) {
            final ContactAdapter.ContactViewHolder contactViewHolder =
                    (ContactAdapter.ContactViewHolder) v.getTag();
            // The group id comes from the tagged view holder. The request goes on the shared
            // Volley queue, with EnquiryApplySubmitter receiving the ErrorMessage and
            // ErrorToastCallback receiving any error.
            final String url = ApiUrls.observeGroupUrl(contactViewHolder.groupId);
           showProgress("正在发送请求，请稍等…");
            final GsonRequest<ErrorMessage> request = new GsonRequest<>(
                    url,
                    ErrorMessage.class,
                    new EnquiryApplySubmitter(this, contactViewHolder),
                    new ErrorToastCallback(this) );
            VolleyManager.getInstance().requestQueue.add(request);

        } else {
            // Only the view ids above are expected here; any other id throws.
            throw new RuntimeException("cant happen");
        }
    }

    @Override
    public void onTaskSucceeded(final AsyncTask2 task2, final Object argObject) {
        // Dispatch compares the task with the worker fields by identity; a task matching neither
        // is ignored.
        if (task2 == acceptWorker) {
            onAcceptFriendRequestCompleted(argObject);
        } else if (task2 == applyWorker) {
            onApplyFriendshipCompleted(argObject);
        }
    }

    @Override
    public void onTaskFailed(final AsyncTask2 task, final Exception e) {
        // Failures from either worker are handled the same way.
        hideProgress();
        showError(e);
    }

    @Override
    public void onTaskStarted(final AsyncTask2 task, final Request request) {
        if (task == acceptWorker) {
            onAcceptFriendRequestStarted();
        } else if (task == applyWorker) {
            onApplyFriendshipStarted();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 with RESULT_OK is handled. The row comes back as EXTRA_POSITION (0
        // if absent), together with a message under EXTRA_MESSAGE.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            final Bundle extras = data.getExtras();
            final int position = extras.getInt("EXTRA_POSITION", 0);
            final String message = extras.getString("EXTRA_MESSAGE");
            // The row lookup and the SessionStore call are posted to the main looper, so they run
            // after onActivityResult returns and read the adapter item as it is at that time.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final UserWithExtras item = userAdapter.getItem(position);
                    final SessionStore sessionStore = SessionStore.getInstance(
                            SearchUserActivity.this);
                    sessionStore.loadUserExtras(
                            userId, item,
                            new UserNameSearchAction(SearchUserActivity.this, item, message));
                }
            });
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_user_search);

        getIntent().getIntExtra("EXTRA_TYPE", -1);

        // Starts hidden and is shown again on every query text change.
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);

        moreUsersLink = (TextView) findViewById(R.id.lnk_more_users);
        userList = (MyListView) findViewById(R.id.user_list_view);
        emptyView = (TextView) findViewById(2131296604);
        moreGroupsLink = (TextView) findViewById(R.id.lnk_more_group);

        userHeader = findViewById(R.id.layout_user_header);
        groupHeader = findViewById(R.id.group_header_layout);
        friendHeader = findViewById(R.id.friend_header_layout);
        moreHeader = findViewById(R.id.more_layout);
        // All section headers start hidden; each text change hides them again before a new search.
        userHeader.setVisibility(View.GONE);
        groupHeader.setVisibility(View.GONE);
        friendHeader.setVisibility(View.GONE);
        moreHeader.setVisibility(View.GONE);

        userAdapter = new UserSearchAdapter(this, this);
        userList.setAdapter(userAdapter);
        userList.setOnItemClickListener(this);

        groupList = (MyListView) findViewById(R.id.group_list_view);
        groupAdapter = new ContactAdapter(this, null, this);
        groupList.setAdapter(groupAdapter);
        // Both lists send item clicks to onItemClick, which acts only on the user list.
        groupList.setOnItemClickListener(this);

        searchService = new UserSearchClient(this);

        inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // The two links both open MoreGroupActivity with the current query and differ only in
        // EXTRA_TYPE: 1 for the users link, 0 for the groups link.
        moreUsersLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SearchUserActivity.this, MoreGroupActivity.class);
                i.putExtra("EXTRA_TYPE", 1);
                i.putExtra("EXTRA_QUERY", query);
                startActivity(i);
            }
        });
        moreGroupsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SearchUserActivity.this, MoreGroupActivity.class);
                i.putExtra("EXTRA_TYPE", 0);
                i.putExtra("EXTRA_QUERY", query);
                startActivity(i);
            }
        });

        // Each worker is looked up by tag first, so after recreation the fragment manager's
        // existing instance is reused instead of a second one being added under the same tag. New
        // workers are added with container id 0, so they have no view.
        final FragmentManager fragmentManager = getSupportFragmentManager();
        acceptWorker = (ContactManager) fragmentManager
                .findFragmentByTag("TAG_ACCEPT_WORKER");
        if (acceptWorker == null) {
            acceptWorker = new ContactManager();
            final androidx.fragment.app.FragmentTransaction transaction =
                    fragmentManager.beginTransaction();
            transaction.add(0, acceptWorker, "TAG_ACCEPT_WORKER");
            transaction.commit();
        }

        applyWorker = (FriendRequestSender) fragmentManager
                .findFragmentByTag("TAG_APPLY_FRIENDSHIP");
        if (applyWorker == null) {
            applyWorker = new FriendRequestSender();
            final androidx.fragment.app.FragmentTransaction transaction =
                    fragmentManager.beginTransaction();
            transaction.add(0, applyWorker, "TAG_APPLY_FRIENDSHIP");
            transaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.user_search, menu);

        // The search field is expanded and focused as soon as the menu is built.
        final MenuItem item = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) item.getActionView();
        searchView.setFocusable(false);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        searchView.setIconifiedByDefault(false);

        // change search icon
        ImageView magImage = (ImageView) searchView
                .findViewById(getResources().getIdentifier("android:id/search_mag_icon", null,
                                                           null));
        // The platform SearchView's icons are found by resource name at runtime, since their ids
        // belong to the framework layout.
        magImage.setImageResource(R.drawable.ic_s);

        // change close icon
        ImageView closeImage = (ImageView) searchView
                .findViewById(getResources().getIdentifier("android:id/search_close_btn", null,
                                                           null));
        closeImage.setImageResource(R.drawable.ic_close);

        searchView.setQueryHint(getString(R.string.search_contacts_by_name));

        // Searching runs on every text change, not on submit.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                // Returning false leaves submit to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                // Each change first empties both lists, the empty-view text, the more links and
                // the headers, then shows progress, so the new search's results start from a blank
                // screen.
                query = newText;
                userAdapter.clear();
                groupAdapter.clear();

                emptyView.setText("");
                moreUsersLink.setVisibility(View.GONE);
                moreGroupsLink.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                userHeader.setVisibility(View.GONE);
                groupHeader.setVisibility(View.GONE);
                friendHeader.setVisibility(View.GONE);
                moreHeader.setVisibility(View.GONE);

                String searchVersion = "";
                // SearchResultHandler gets the text this search was started with.
                searchRequestId = searchService.search(
                        searchVersion, userId, signKey, newText,
                        new SearchResultHandler(SearchUserActivity.this, newText));

                return true;
            }
        });

        // A query restored from saved state is put back without submitting; setting the text fires
        // onQueryTextChange, which searches again.
        if (!TextUtils.isEmpty(query)) {
            searchView.setQuery(query, false);
        }

        return true;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent,
                            final View view,
                            final int position,
                            final long id) {
        // Group list clicks also arrive here but open nothing; a user row opens
        // UserProfileActivity with that user's id.
        if (parent == userList) {
            final User item = userAdapter.getItem(position);
            int item_id = item.getId();
            final Intent intent = new Intent(this, UserProfileActivity.class);
            intent.putExtra("EXTRA_USER_ID", item_id);
            startActivity(intent);
        }
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key is written only for a non-empty query; otherwise query keeps its current value.
        if (savedInstanceState.containsKey("EXTRA_QUERY")) {
            query = savedInstanceState.getString("EXTRA_QUERY");
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(query)) {
            outState.putString("EXTRA_QUERY", query);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The empty view is attached again on each start; it shows when the user list has no rows.
        userList.setEmptyView(emptyView);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // A press that reaches the activity, meaning no child view consumed it, hides the focused
        // view's soft keyboard; HIDE_NOT_ALWAYS keeps a keyboard that was opened with SHOW_FORCED.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                                           InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The accept worker reports the row position as an Integer, but the list may have been
     * refilled since, so the row is found by the id of the accepted user. That row gets
     * relationship 1 and the list redraws.
     */
    private void onAcceptFriendRequestCompleted(final Object data) {
        hideProgress();
        showToast(getString(R.string.accept_friend_request_completed));
        for (int i = 0; i < userAdapter.getCount(); ++i) {
            final User item = userAdapter.getItem(i);
            // With no pending item, no row matches and the list is not redrawn; only the first row
            // with a matching id is updated.
            if (pendingAcceptItem != null && item.getId() == pendingAcceptItem.getId()) {
                item.setRelationship(1);
                userAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void onAcceptFriendRequestStarted() {
        showProgress(getString(R.string.accept_friend_request_started));
    }

    private void onApplyFriendshipCompleted(final Object data) {
        hideProgress();
        showToast(getString(R.string.apply_for_friendship_completed));
        // The worker's result is cast to FriendApplication and its contact id selects the row. An
        // index of -1 means the user is not in the current list, so nothing changes.
        final FriendApplication result = (FriendApplication) data;
        int index = -1;
        for (int i = 0; i < userAdapter.getCount(); ++i) {
            if (userAdapter.getItem(i).getId() == result.getContactId()) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            boolean needRefresh = false;
            final UserWithExtras item = userAdapter.getItem(index);
            // Status 4 sets relationship 1. Status 2 copies applyer, apply id and status into the
            // row's ApplyStatus, creating it if missing. Any other status leaves the row and list
            // unchanged. For example, status 2 for a contact on row 3 stores status 2 on that row
            // and redraws the list.
            if (result.getStatus() == 4) {
                item.setRelationship(1);
                needRefresh = true;
            } else if (result.getStatus() == 2) {
                if (item.getApplyStatus() == null) {
                    item.setApplyStatus(new UserWithExtras.ApplyStatus());
                }

                // An applyer other than the app's current user id is only logged; the values are
                // stored anyway.
                if (result.getApplyer() != SixinApplication.instance.getUserId()) {
                    Logger.warn("SearchUserActivity", "bad friend application: " + result);
                }

                item.getApplyStatus().setApplyer(result.getApplyer());
                item.getApplyStatus().setApplyId(result.getApplyId());
                item.getApplyStatus().setStatus(result.getStatus());
                needRefresh = true;
            }

            if (needRefresh) {
                userAdapter.notifyDataSetChanged();
            }
        }
    }

    private void onApplyFriendshipStarted() {
        showProgress(getString(R.string.apply_for_friendship_started));
    }
}
