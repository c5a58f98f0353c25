/*
 * Shows a searchable, paged list whose content depends on the EXTRA_TYPE extra: groups through
 * ContactAdapter for types 0 and 3, which differ only in sort mode, or users through
 * UserSearchAdapter for type 1. The keyword from the intent, from saved state, from each edit in
 * the action-bar SearchView, or from a pull at the list end reaches loadUsers. loadUsers builds a
 * URL, sends it through UserSearchClient and keeps the returned request id so that only the newest
 * response updates the list. Row buttons go through onClick, which follows a group with a Volley
 * request, opens the friend validation screen, or starts an accept through SessionStore. The two
 * worker fragments created or found in onCreate are matched by identity in the
 * AsyncTask2.TaskListener callbacks, which update the matching row in userAdapter.
 */
package com.mivovio.sixin.ui.user;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.handmark.pulltorefresh.library.ILoadingLayout;

import app.fragment.BaseActivity;
import app.contact.MoreGroupAddListener;
import app.contact.MoreGroupErrorListener;
import app.contact.MoreGroupRemarkListener;
import app.db2.ApiUrls;
import app.db2.SessionStore;
import app.policy.Logger;
import app.network.GsonRequest;
import app.network.VolleyManager;
import com.android.volley.Request;
import app.task.AsyncTask2;
import app.contact2.ContactManager;
import app.contact2.FriendRequestSender;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.FriendApplication;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.webclient.model.SearchUserResponse;
import com.mivovio.sixin.webclient.model.UserWithExtras;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MoreGroupActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, AsyncTask2.TaskListener {
    /**
     * Fallback for a missing EXTRA_TYPE, so the screen shows the group list by default.
     */
    public static final int DEFAULT_TYPE = 0;

    public PullToRefreshListView listView;

    public View emptyView;

    public TextView hintView;

    public ContactAdapter contactAdapter;

    public UserSearchAdapter userAdapter;

    public UserSearchClient userSearchClient;

    /**
     * Picks adapter, URL and click handling: 0 and 3 are group lists and 1 is the user list. -1
     * attaches no adapter and requests an empty URL; any other value attaches no adapter and
     * leaves requestUrl as last set.
     */
    public int listType = 0;

    public InputMethodManager inputMethodManager = null;

    /**
     * Id returned by the most recent search; callbacks carrying any other id are dropped, so a
     * slow older response cannot overwrite newer results.
     */
    public long requestId;

    /**
     * True only for type 1; tells loadUsers and its success callback to clear and fill userAdapter
     * instead of contactAdapter.
     */
    public boolean useExtrasAdapter = false;

    public String requestUrl = "";

    public ContactManager acceptTask;
    /**
     * User whose accept was started in onClick; onTaskSucceeded finds the row by this user's id
     * rather than by position.
     */
    private UserWithExtras pendingAcceptItem;

    public FriendRequestSender applyTask;

    /**
     * Current keyword, taken from the intent, the search box or restored state; it is saved only
     * when non-empty.
     */
    public String query;

    /**
     * Start index of the next page: 0 after a clearing load, then raised by 20 on each pull from
     * the end.
     */
    public int offset;
    public int pageSize;
    /**
     * Passed only into the group search URL: 2 for types 0 and 1, 0 for type 3.
     */
    public int sortMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.im_activity_always_add_friends);

        // Page size 20 also appears as a literal in onRefresh and in the end-of-list checks in
        // loadUsers, so all of these must change together.
        pageSize = 20;
        listType = getIntent().getIntExtra("EXTRA_TYPE", DEFAULT_TYPE);

        query = getIntent().getStringExtra("EXTRA_QUERY");

        listView = findViewById(R.id.pullListView);

        // Inflated with no parent and shown by the list while its adapter has no rows; the error
        // path later rewrites hintView with the failed keyword.
        emptyView = LayoutInflater.from(this).inflate(R.layout.im_view_empty_search_user, null);
        hintView = emptyView.findViewById(R.id.txt_search_hint);
        hintView.setText("输入关键字以查询");

        contactAdapter = new ContactAdapter(this, null, this);
        userAdapter = new UserSearchAdapter(this, this);

        listView.setEmptyView(emptyView);
        // Only a pull at the bottom calls onRefresh, which loads the next page; the success
        // callback switches to DISABLED once a short page shows there is nothing more.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(this);

        // Types -1 and any value not listed attach no adapter, so the list stays on the empty
        // view.
        switch (listType) {
            case -1:
                break;
            case 0:
                sortMode = 2;
                listView.setAdapter(contactAdapter);
                break;
            case 1:
                sortMode = 2;
                listView.setAdapter(userAdapter);
                useExtrasAdapter = true;
                break;
            case 3:
                sortMode = 0;
                listView.setAdapter(contactAdapter);
                break;
        }
        // Labels are set for the end (footer) layout only; the timestamp is taken once here and is
        // not refreshed after later loads.
        ILoadingLayout loadingLayout = listView.getLoadingLayoutProxy(false, true);
        loadingLayout.setPullLabel("上拉加载");//拉的时候底部的文字显示
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss ");
        String format = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        loadingLayout.setLastUpdatedLabel(format);
        loadingLayout.setRefreshingLabel("正在加载");//加载时底部文字
        loadingLayout.setReleaseLabel("放开以加载");//超过一个数你手指离开时底部文字

        userSearchClient = new UserSearchClient(this);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // A missing query becomes an empty keyword, so the screen always starts with a clearing
        // search.
        String q = query;
        if (TextUtils.isEmpty(query)) {
            q = "";
        }
        loadUsers(q, true);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (listType) {
                    case -1:
                        break;
                    case 0:
                        break;
                    case 1:
                        // Rejects positions past the last loaded user before the adapter lookup.
                        if (position >= userAdapter.getCount()) {
                            return;
                        }
                        final int contactId = userAdapter.getItem(position).getId();

                        Intent intent = new Intent(MoreGroupActivity.this, UserProfileActivity.class);
                        intent.putExtra("EXTRA_USER_ID", contactId);
                        startActivity(intent);
                        break;
                }

            }
        });

        // Reuse the worker fragments if they survived a configuration change
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // A worker found under its tag is reused; otherwise a new one is added with container id
        // 0, so it is attached without a view. The commit is asynchronous.
        acceptTask = (ContactManager) supportFragmentManager.findFragmentByTag("TAG_ACCEPT_WORKER");
        if (acceptTask == null) {
            acceptTask = new ContactManager();
            androidx.fragment.app.FragmentTransaction transaction =
                    supportFragmentManager.beginTransaction();
            transaction.add(0,
                    acceptTask, "TAG_ACCEPT_WORKER");
            transaction.commit();
        }
        applyTask = (FriendRequestSender) supportFragmentManager.findFragmentByTag("TAG_APPLY_FRIENDSHIP");
        if (applyTask == null) {
            applyTask = new FriendRequestSender();
            androidx.fragment.app.FragmentTransaction transaction =
                    supportFragmentManager.beginTransaction();
            transaction.add(0,
                    applyTask, "TAG_APPLY_FRIENDSHIP");
            transaction.commit();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Expands the SearchView at once, so the search field is open without tapping the icon.
        getMenuInflater().inflate(R.menu.im_menu_search_contact, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setFocusable(false);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        searchView.setIconifiedByDefault(false);

        // Framework icon views are found by resource name and given the app's smaller drawables.
        ImageView searchIcon = (ImageView) searchView.findViewById(getResources().getIdentifier("android:id/search_mag_icon", null, null));
        searchIcon.setImageResource(R.drawable.im_icon_search_small);

        ImageView searchCloseBtn = (ImageView) searchView.findViewById(getResources().getIdentifier("android:id/search_close_btn", null, null));
        searchCloseBtn.setImageResource(R.drawable.im_icon_cancel_search_small);

        searchView.setQueryHint("输入关键字进行搜索");

        searchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Every edit starts a fresh clearing search, resetting offset to 0;
                        // clearing the box reloads with an empty keyword. Responses to earlier
                        // keystrokes are dropped by the requestId check.
                        query = newText;
                        if (!TextUtils.isEmpty(query)) {
                            loadUsers(query, true);
                        } else {
                            String q = "";
                            loadUsers(q, true);
                        }
                        return true;
                    }
                }
        );

        // Puts an intent or restored keyword back into the box without submitting it.
        if (!TextUtils.isEmpty(query)) {
            searchView.setQuery(query, false);
        }

        return true;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Runs after onCreate's first load; the restored keyword is put into the search box in
        // onCreateOptionsMenu.
        if (savedInstanceState.containsKey("EXTRA_QUERY")) {
            query = savedInstanceState.getString("EXTRA_QUERY");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(query)) {
            outState.putString("EXTRA_QUERY", query);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch-down that reaches the activity, not consumed by a child view, hides the soft
        // keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * With clear true, resets offset and empties the active adapter before requesting; with clear
     * false, requests the page at the current offset and appends it. Types 0 and 3 use
     * searchGroupUrl; type 1 builds the contact search URL with start, limit, keyword, user_id and
     * sign_key from the inherited userId and signKey.
     */
    public void loadUsers(String q, boolean clear) {
        if (clear) {
            offset = 0;


            if (!useExtrasAdapter) {
                contactAdapter.contacts.clear();
                contactAdapter.notifyDataSetChanged();
            } else {
                userAdapter.users.clear();
                userAdapter.notifyDataSetChanged();
            }
        }
        switch (listType) {
            case -1:
                requestUrl = "";
                break;
            case 0:
                requestUrl = ApiUrls.searchGroupUrl(offset, pageSize, q, sortMode, userId, signKey);
                break;
            case 1:
                requestUrl = ApiUrls.searchContactUri.buildUpon()
                        .appendQueryParameter("start", Integer.toString(offset))
                        .appendQueryParameter("limit", Integer.toString(pageSize))
                        .appendQueryParameter("keyword", q)
                        .appendQueryParameter("user_id", Integer.toString(userId))
                        .appendQueryParameter("sign_key", signKey)
                        .build().toString();
                break;
            case 3:
                requestUrl = ApiUrls.searchGroupUrl(offset, pageSize, q, sortMode, userId, signKey);
                break;
        }
        // Captured so the error callback can name the keyword that failed.
        final String keyword=q;
        Logger.log("moreGroup", "url----->" + requestUrl);
        // The id is stored before any callback can run; both callbacks compare against the latest
        // stored value.
        requestId = userSearchClient.search(requestUrl, userId, signKey, q, new UserSearchClient.SearchCallback() {
            @Override
            public void onSuccess(long requestId, SearchUserResponse response) {
                if (requestId != MoreGroupActivity.this.requestId) {
                    // just ignore
                } else {
                    listView.onRefreshComplete();
                    if (useExtrasAdapter) {
                        // A page of fewer than 20 is the last one: for 35 matches, the first page
                        // of 20 keeps pulling on and the second page of 15 disables it. A null
                        // list counts as empty.
                        if (response.getContactList() == null || response.getContactList().size() < 20) {
                            listView.setMode(PullToRefreshBase.Mode.DISABLED);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }
                        List<UserWithExtras> users = response.getContactList();
                        if (users == null) {
                            users = new ArrayList<>();
                        }
                        userAdapter.users.addAll(users);
                        userAdapter.notifyDataSetChanged();
                    } else {
                        if (response.getGroupList().size() < 20) {
                            listView.setMode(PullToRefreshBase.Mode.DISABLED);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }
                        // Group results go through setData instead of addAll, so ContactAdapter
                        // decides how a new page joins the rows already shown.
                        contactAdapter.setData(response.getGroupList());

                    }
                    Resources resources = getResources();
                    DisplayMetrics metrics = resources.getDisplayMetrics();
                    float density = metrics.density;
                }
                // Runs for stale responses too, so any success ends the pull indicator.
                listView.onRefreshComplete();
            }

            @Override
            public void onError(long requestId, String errorMsg, Throwable error) {
                if (requestId != MoreGroupActivity.this.requestId) {
                    // just ignore
                } else {
                    // Stale errors are ignored entirely. The current one puts the keyword into the
                    // empty-view hint and shows the server message.
                    hintView.setText(getString(R.string.empty_search_user_hint, keyword));
                    showMessage(errorMsg);
                    listView.onRefreshComplete();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each button's tag holds the row view holder set by its adapter; an id not handled here
        // throws.
        switch (v.getId()) {
            case R.id.btn_send_friendship_request:
                FriendApplicationAdapter.ApplicationViewHolder applicationViewHolder = (FriendApplicationAdapter.ApplicationViewHolder)
                        v.getTag();
                // Despite its name this is the row position in userAdapter; it is sent as
                // EXTRA_POSITION with request code 100 so that onActivityResult can find the row
                // again.
                final int contactId = applicationViewHolder.position;
                User applicationReceived = userAdapter.getItem(contactId);
                Intent intent = new Intent(this, FriendsValidationActivity.class);
                intent.putExtra("EXTRA_CONTACT_ID", applicationReceived.getId());
                intent.putExtra("EXTRA_POSITION", contactId);
                startActivityForResult(intent, 100);

                break;
            case R.id.btn_approve_friend_request:
                FriendApplicationAdapter.ApplicationViewHolder applicationViewHolde = (FriendApplicationAdapter.ApplicationViewHolder) v.getTag();
                final int position = applicationViewHolde.position;
                final UserWithExtras friendApplication = userAdapter.getItem(position);
                // Kept so that a later accept success can locate this user by id even if the list
                // was refilled.
                pendingAcceptItem = friendApplication;
                SessionStore.getInstance(this)
                        .loadUserExtras(userId, friendApplication,
                                new MoreGroupAddListener(this, friendApplication, position));
                break;
            case R.id.follow_button:
                ContactAdapter.ContactViewHolder contactViewHolder = (ContactAdapter.ContactViewHolder) v.getTag();
                // Follows the group held by the row: a progress dialog is shown, and
                // ApplyResponseListener receives the holder so it can update that row, while
                // MoreGroupErrorListener handles failures.
                final int contactId2 = contactViewHolder.groupId;
                final String url = ApiUrls.observeGroupUrl(contactId2);

                showProgress("正在发送请求，请稍等…");
                GsonRequest<ErrorMessage> request = new GsonRequest<>(
                        url,
                        ErrorMessage.class,
                        new ApplyResponseListener(this, contactViewHolder),
                        new MoreGroupErrorListener(this)
                );

                VolleyManager.getInstance().requestQueue.add(request);
                break;
            default:
                throw new RuntimeException("cant happen");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the validation screen (request 100) is handled here; it
        // carries the row position (0 if absent) and the remark text.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            final int position = extras.getInt("EXTRA_POSITION", 0);
            final String remark = extras.getString("EXTRA_MESSAGE");
            // Posting to the main looper runs the row lookup and the extras load after
            // onActivityResult returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    final UserWithExtras friendApplication = userAdapter.getItem(position);
                    SessionStore.getInstance(MoreGroupActivity.this)
                            .loadUserExtras(userId, friendApplication,
                                    new MoreGroupRemarkListener(MoreGroupActivity.this, friendApplication, remark));
                }
            });

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onTaskStarted(AsyncTask2 task, Request request) {
        // The progress text is chosen by task identity; tasks other than the two workers show
        // nothing.
        int resId;
        if (task == acceptTask) {
            resId = R.string.changingStatus;
        } else if (task == applyTask) {
            resId = R.string.sendingRequest;
        } else {
            return;
        }
        showProgress(getString(resId));
    }

    @Override
    public void onTaskSucceeded(AsyncTask2 task, Object result) {
        if (task == acceptTask) {
            hideProgress();
            showMessage(getString(R.string.accept_friendship_succeeded));
            // The accept worker's result is the row position in userAdapter, but the list may
            // have been refilled since, so the row is found by the id of the accepted user.
            for (int i = 0; i < userAdapter.getCount(); ++i) {
                User friendApplication = userAdapter.getItem(i);
                if (pendingAcceptItem != null && friendApplication.getId() == pendingAcceptItem.getId()) {
                    friendApplication.setRelationship(1);
                    userAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if (task == applyTask) {
            hideProgress();
            showMessage(getString(R.string.apply_friendship_succeeded));
            // Finds the row whose id equals the application's contact id. Status 4 sets the row's
            // relationship to 1; status 2 copies applyer, apply id and status into the row's
            // ApplyStatus, creating it if it is missing. Any other status, or no matching row,
            // leaves the list unchanged.
            FriendApplication friendApplication = (FriendApplication) result;
            int index = -1;
            boolean shouldNotifyDataSet = false;
            for (int i = 0; i < userAdapter.getCount(); ++i) {
                int contactId = userAdapter.getItem(i).getId();
                if (contactId == friendApplication.getContactId()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                UserWithExtras friendApplication2 = userAdapter.getItem(index);
                if (friendApplication.getStatus() == 4) {
                    friendApplication2.setRelationship(1);
                    shouldNotifyDataSet = true;
                } else if (friendApplication.getStatus() == 2) {
                    int status = friendApplication.getStatus();
                    if (friendApplication2.getApplyStatus() == null) {
                        friendApplication2.setApplyStatus(new UserWithExtras.ApplyStatus());
                    }
                    int userId = SixinApplication.instance.getUserId();
                    friendApplication2.getApplyStatus().setApplyer(friendApplication.getApplyer());
                    friendApplication2.getApplyStatus().setApplyId(friendApplication.getApplyId());
                    friendApplication2.getApplyStatus().setStatus(status);
                    shouldNotifyDataSet = true;
                }
                if (shouldNotifyDataSet) {
                    userAdapter.notifyDataSetChanged();
                }
            }


        }
    }


    @Override
    public void onTaskFailed(AsyncTask2 task, Exception e) {
        // Failures from any task end the progress dialog, whichever task started it.
        hideProgress();
        showError(e);
    }


    // Loads the next page when the list is pulled from the end
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Advances by a full page before requesting, normalises a null query to empty, and loads
        // without clearing so the new page is appended.
        offset += 20;
        if (TextUtils.isEmpty(query)) {
            query = "";
        }
        loadUsers(query, false);
    }
}
