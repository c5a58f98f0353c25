/*
 * Group settings screen. onCreate takes the group id from the intent, looks up the chat session
 * and mute state in local tables, and builds a header with a mute toggle plus a menu list before
 * calling loadGroupMembers. loadGroupMembers first draws the member grid from a cached JSON row,
 * then always requests the list from the server, and on success stores the new JSON and redraws.
 * The member count, the first menu label and long-press handling are refreshed on both paths.
 * GroupMemberActions reports changes through onGroupMemberChanged while this activity is its
 * static listener, which is set in onCreate and onStart and cleared in onStop.
 */
package com.mivovio.sixin.ui.groupchat;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.GroupMemberAdapter;
import app.db2.ApiUrls;
import app.fragment.BaseActivity;
import app.db.ChatSessionDao;
import app.db.DbAccessBase;
import app.db.GenericDao;
import app.db.UserTable;
import app.chat.handlers.GroupErrorCallback;
import app.chat.handlers.GroupMemberLongClickListener;
import app.chat.handlers.GroupQuitCallback;
import app.chat.handlers.LoadingDotsThread;
import app.policy.Logger;
import app.network.GsonRequest;
import app.network.StringRequest;
import app.network.VolleyManager;

import com.google.gson.Gson;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.user.UserProfileActivity;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.mivovio.sixin.webclient.model.GroupMembersResponse;

import java.util.ArrayList;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class GroupActivity extends BaseActivity implements GroupMemberActions.GroupMemberChangeListener {
    public int groupId;
    public String sessionId;
    /**
     * Filled from the EXTRA_SESSION_ID extra and only forwarded, as EXTRA_CHAT_ID, by the second
     * menu row; the locally looked-up sessionId drives the search and mute features instead.
     */
    public String extraSessionId = "";
    public GroupMemberActions groupChatManager;
    public ListView menuList;
    public MenuAdapter menuAdapter;
    /**
     * The same list object is handed to MenuAdapter, so calling set(0, ...) and then
     * notifyDataSetChanged relabels the first row in place.
     */
    public ArrayList<String> menuItems = new ArrayList();
    /**
     * Mirrors the session's shield state read in onCreate; the header toggle flips this flag
     * together with the stored shield_state.
     */
    public boolean muted = false;
    public GridView memberGrid;
    public String memberCountText = "";
    /**
     * Stays 0 until a total above zero arrives, and is passed as the "total" extra when the member
     * list is opened.
     */
    public long memberCount = 0;
    /**
     * Built on the main thread with the no-argument constructor, so it runs messages on that
     * thread's looper and may touch loadingText. Messages with any what other than 273 are
     * ignored, and a 273 message needs a non-null obj, because toString is called on it.
     */
    public Handler loadingHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 273) {
                loadingText.setText("加载中" + msg.obj.toString());
            }
        }
    };
    public TextView loadingText;

    /**
     * Shows cached members at once when a row exists, otherwise starts the loading-dots thread,
     * and in both cases sends a fresh request. menuItems, menuAdapter, memberGrid and loadingText
     * must already be set up, which is why onCreate calls this last.
     */
    public final void loadGroupMembers() {
        String url = ApiUrls.groupMembersUrl(groupId, NO_FLAG, NO_FLAG);
        Logger.verbose("urlxxzx", url);
        // One cache row per group: group 42 uses the key "group_info_42", and a successful
        // response writes back to the same key.
        final String cacheKey = "group_info_" + groupId;
        final Gson gson = GsonSingleton.getGson();
        // Creates the shared GenericDao if none exists yet; the class lock stops two threads
        // running this block from both creating one.
        synchronized (GenericDao.class) {
            if (GenericDao.sharedInstance == null) {
                GenericDao.sharedInstance = new GenericDao();
            }
        }
        // Reads at most one row from the "cache" table of the current user's database; the limit
        // clause rides at the end of the selection string.
        Cursor cursor = DbAccessBase.getWritableDbAt(userId).query("cache", null, "key = ? limit 1", new String[]{cacheKey}, null, null, null);
        String cached = null;
        boolean found = false;
        if (cursor != null) {
            // The cursor is closed in the finally block even if reading the value column throws.
            try {
                if (cursor.moveToFirst()) {
                    cached = cursor.getString(cursor.getColumnIndex("value"));
                    found = true;
                }
            } finally {
                cursor.close();
            }
        }
        // A missing row is only logged; the cached == null branch below then shows the loading
        // indicator instead.
        if (!found) {
            Logger.warn(GenericDao.tag, "no value for key: " + cacheKey);
        }
        // Draws the stored data immediately, so the grid has content while the request is still
        // running.
        if (cached != null) {
            GroupMembersResponse response = gson.fromJson(cached, GroupMembersResponse.class);
            ArrayList members = new ArrayList();
            GroupMembersResponse.GroupMemberInfo[] memberArray = response.getMemberList();
            GroupMemberAdapter groupMemberAdapter = new GroupMemberAdapter(memberArray, GroupActivity.this);
            memberGrid.setAdapter(groupMemberAdapter);
            // A total of 0 or less leaves the label and memberCount untouched; a total of 12 sets
            // memberCount to 12 and appends "（12）" to the first row's label.
            if (response.getTotal() > 0) {
                memberCountText = "（" + response.getTotal() + "）";
                memberCount = response.getTotal();
                GroupActivity.this.menuItems.set(0, "查看群成员" + memberCountText);
                menuAdapter.notifyDataSetChanged();
            }
            // the current user manages the group when listed with role 1 or 2
            int currentUserId = SixinApplication.instance.getUserId();
            boolean isManager = false;
            // The scan stops at the first entry whose user id matches the signed-in user, so only
            // that entry's role counts; if the user is absent, isManager stays false.
            for (GroupMembersResponse.GroupMemberInfo info : response.getMemberList()) {
                if (info.getUser().getId().intValue() == currentUserId) {
                    if (info.getRole() == 2 || info.getRole() == 1) {
                        isManager = true;
                    }
                    break;
                }
            }
            // Non-managers get a null listener, which also clears a listener set by an earlier
            // load.
            if (isManager) {
                memberGrid.setOnItemLongClickListener(new GroupMemberLongClickListener(groupChatManager, this, groupId));
            } else {
                memberGrid.setOnItemLongClickListener(null);
            }
        } else {
            // Runs only when nothing is cached; the response handler or the error handler hides
            // loadingText again.
            LoadingDotsThread loadingDotsThread = new LoadingDotsThread(GroupActivity.this);//获取点
            loadingDotsThread.start();//开始加载
        }
        // Volley delivers these callbacks on the main thread, so the grid and menu can be updated
        // directly.
        Request httpRequest = new StringRequest(url, new Response.Listener<String>() {
                    @Override
                    public final void onResponse(String response) {
                        // A first pass reads only the common ErrorMessage fields. A parse failure,
                        // a null result or a reported failure is logged and ends the handler here,
                        // leaving the cached grid and loadingText as they were.
                        try {
                            ErrorMessage errorMessage = gson.fromJson(response, ErrorMessage.class);
                            // fromJson returns null for empty input, so turning that into
                            // JsonParseException routes it to the same log-and-return path.
                            if (errorMessage == null) {
                                throw new com.google.gson.JsonParseException("empty response");
                            }
                            if (!errorMessage.isSuccess()) {
                                Logger.error("GroupActivity", "server returns error message: " + errorMessage);
                                return;
                            }
                        } catch (com.google.gson.JsonParseException e) {
                            Logger.logException("GroupActivity", "bad server response", e);
                            return;
                        }

                        // The full parse catches any exception; a null result skips both caching
                        // and redrawing.
                        GroupMembersResponse result = null;
                        try {
                            result = gson.fromJson(response, GroupMembersResponse.class);
                        } catch (Exception e) {
                            Logger.logException("GroupActivity", "unexpected json syntax error", e);
                        }
                        if (result != null) {
                            synchronized (GenericDao.class) {
                                if (GenericDao.sharedInstance == null) {
                                    GenericDao.sharedInstance = new GenericDao();
                                }
                            }
                            // Stores the raw response text, not the parsed object, together with
                            // the current time in milliseconds; replace issues an
                            // insert-or-replace on the cache table.
                            ContentValues values = new ContentValues();
                            values.put("key", cacheKey);
                            values.put("value", response);
                            values.put("update_time", Long.valueOf(System.currentTimeMillis()));
                            DbAccessBase.getWritableDbAt(GroupActivity.this.userId).replace("cache", null, values);
                            ArrayList members = new ArrayList();
                            GroupMembersResponse.GroupMemberInfo[] memberArray = result.getMemberList();
                            GroupMemberAdapter groupMemberAdapter = new GroupMemberAdapter(memberArray, GroupActivity.this);
                            memberGrid.setAdapter(groupMemberAdapter);
                            // The loading text is hidden only after a successful parse.
                            loadingText.setVisibility(View.GONE);
                            if (result.getTotal() > 0) {
                                memberCountText = "（" + result.getTotal() + "）";
                                memberCount = result.getTotal();
                                GroupActivity.this.menuItems.set(0, "查看群成员" + memberCountText);
                                menuAdapter.notifyDataSetChanged();
                            }
                            // Unlike the cached path, which scans member roles itself, this path
                            // asks GroupMemberActions.isManager for the group.
                            if (GroupMemberActions.isManager(groupId)) {
                                memberGrid.setOnItemLongClickListener(new GroupMemberLongClickListener(groupChatManager, GroupActivity.this, groupId));
                            } else {
                                memberGrid.setOnItemLongClickListener(null);
                            }

                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public final void onErrorResponse(VolleyError error) {
                        // Once Volley gives up, the loading text is hidden and a toast is shown,
                        // while any cached grid stays on screen.
                        Logger.logException("GroupActivity", "group member request failed", error);
                        loadingText.setVisibility(View.GONE);
                        showToast("加载群成员失败");
                    }
                });
        // 15000 ms timeout with one retry; a backoff multiplier of 1 makes Volley add the current
        // timeout to itself, so the retry waits up to 30000 ms.
        httpRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0x0001, (float) 1));
        VolleyManager.getInstance().requestQueue.add(httpRequest);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_main);
        groupChatManager = GroupMemberActions.instance;
        Intent intent = getIntent();
        // A missing extra gives -1, which is still used for the session lookup, the user-table
        // lookup and the member request.
        groupId = intent.getIntExtra("EXTRA_GROUP_ID", -1);
        intent.getStringExtra("EXTRA_GROUP_NAME");
        extraSessionId = getIntent().getStringExtra("EXTRA_SESSION_ID");
        ChatSessionDao sessionDao = ChatSessionDao.getInstance();
        // Looks up or creates the chat session for this group; its id is used for the mute state
        // and for message search.
        sessionId = sessionDao.getOrCreateSession(groupId, 9, groupId).getSessionId();
        memberGrid = (GridView) findViewById(R.id.gv_member);
        loadingText = (TextView) findViewById(R.id.tv_loading);
        menuList = (ListView) findViewById(R.id.lv_menu);
        sessionDao = ChatSessionDao.getInstance();
        muted = sessionDao.isShielded(sessionId);
        View headerView = LayoutInflater.from(this).inflate(R.layout.group_header_view, null);
        // The header takes list position 0 and shifts each menu row down by one; the click handler
        // subtracts getHeaderViewsCount to undo this.
        menuList.addHeaderView(headerView);
        // The list is rebuilt in the order the click handler's cases expect: 0 members, 1
        // enquiring orders, 2 search, 3 report, and 4 only when present.
        menuItems.clear();
        this.menuItems.add("查看群成员");
        this.menuItems.add("正在询价的订单");
        this.menuItems.add("查找群聊内容");
        this.menuItems.add("举报");

        UserTable userTable = UserTable.getInstance();
        // The fifth row is added only when the user-table entry for this group id has relationship
        // 14; without it, only cases 0 to 3 can be reached.
        if (userTable.getUser(groupId).getRelationship() == 14) {
            this.menuItems.add("取消关注");
        }

        menuAdapter = new MenuAdapter(menuItems);
        menuList.setAdapter(menuAdapter);
        // Called after menuAdapter exists because both load paths call
        // menuAdapter.notifyDataSetChanged.
        loadGroupMembers();
        GroupMemberActions.groupChatListener = this;
        final ImageButton iv_alert = (ImageButton) headerView.findViewById(R.id.iv_alert);
        iv_alert.setImageResource(muted ? R.drawable.btn_msg_alert_s : R.drawable.btn_msg_alert_n);
        iv_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ChatSessionDao.getInstance();
                // The stored value is the new state: 1 when muting turns on, 0 when it turns off.
                int newState = !muted ? 1 : 0;
                // The row is written only when a database is returned, but the flag, icon and
                // toast change either way.
                SQLiteDatabase database = DbAccessBase.getWritableDb();
                if (database != null) {
                    ContentValues values = new ContentValues();
                    values.put("shield_state", Integer.valueOf(newState));
                    database.update("chat_session", values, "session_id = ?", new String[]{sessionId});
                }
                if (muted) {
                    showToast("已开启群消息提醒");
                    iv_alert.setImageResource(R.drawable.btn_msg_alert_n);
                    muted = false;
                } else {
                    showToast("已关闭群消息提醒");
                    iv_alert.setImageResource(R.drawable.btn_msg_alert_s);
                    muted = true;
                }
            }
        });
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A click on the header gives pos -1, which falls through to the default case.
                int pos = position - menuList.getHeaderViewsCount();
                switch (pos) {
                    case 0: {
                        Intent intent = new Intent(GroupActivity.this, GroupMemberActivity.class);//群成员信息
                        intent.putExtra("id", groupId);
                        intent.putExtra("total", memberCount);
                        startActivity(intent);
                        break;
                    }
                    case 1: {
                        Intent intent = new Intent(GroupActivity.this, GroupChatZalmeTiaListActivity.class);//正在询价的订单
                        intent.putExtra("EXTRA_CHAT_ID", extraSessionId);
                        startActivity(intent);
                        break;
                    }
                    case 2: {
                        Intent intent = new Intent(GroupActivity.this, GroupSearchMessageActivity.class);//查找聊天记录
                        intent.putExtra("chatId", sessionId);
                        startActivity(intent);
                        break;
                    }
                    case 3: {
                        Intent intent = new Intent(GroupActivity.this, ReportViolationActivity.class);//举报
                        intent.putExtra("EXTRA_GROUP_ID", groupId);
                        startActivity(intent);
                        break;
                    }
                    case 4:
                        // Reachable only when onCreate added the fifth row.
                        cancelObserve();
                        break;
                    default:
                        break;
                }
            }
        });
        memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The cast requires the grid's adapter to return a GroupMemberInfo for each
                // position.
                GroupMembersResponse.GroupMemberInfo member = (GroupMembersResponse.GroupMemberInfo) parent.getItemAtPosition(position);
                User user = member.getUser();
                Intent intent = new Intent(GroupActivity.this, UserProfileActivity.class);
                intent.putExtra("EXTRA_USER_ID", user.getId());
                startActivity(intent);
            }
        });
    }


    @Override
    public final void onGroupMemberChanged() {
        loadGroupMembers();
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (groupChatManager == null) {
            groupChatManager = GroupMemberActions.instance;
        } else {
            GroupMemberActions.groupChatListener = this;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (groupChatManager != null) {
            GroupMemberActions.groupChatListener = null;
        }
    }


    /**
     * Shares the activity's menuItems list instead of copying it; getItem returns the position and
     * getItemId always returns 0, because the click handler works from positions alone.
     */
    public final class MenuAdapter extends BaseAdapter {

        public ArrayList<String> items;

        public MenuAdapter(ArrayList<String> menuItems) {
            items = menuItems;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            return position;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, ignoring convertView.
            LayoutInflater inflater = LayoutInflater.from(GroupActivity.this);
            View menuTermView = inflater.inflate(R.layout.menu_term_item, null);
            TextView tv_menu_term = (TextView) menuTermView.findViewById(R.id.tv_menu_name);
            tv_menu_term.setText(items.get(position));
            return menuTermView;
        }
    }

    /**
     * Sends group_id, the current user_id and sign_key as query parameters and parses the reply
     * only as ErrorMessage. The response goes to GroupQuitCallback and errors go to
     * GroupErrorCallback, each constructed with this activity; nothing in this class dismisses the
     * progress shown here.
     */
    private void cancelObserve() {
        Uri.Builder builder = ApiUrls.cancelObserveUri.buildUpon().appendQueryParameter("group_id", Integer.toString(groupId));
        String url = builder.appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId())).appendQueryParameter("sign_key", SixinApplication.instance.getSignKey()).build().toString();
        showProgress("正在发送请求，请稍等…");
        GsonRequest cancelObserve = new GsonRequest<>(url, ErrorMessage.class, new GroupQuitCallback(this), new GroupErrorCallback(this));
        VolleyManager.getInstance().requestQueue.add(cancelObserve);
    }

    /**
     * Passed as both trailing arguments of groupMembersUrl.
     */
    public static final int NO_FLAG = 0;
}
