/*
 * Shows three lists for the signed-in user: two cursor-backed lists of contacts from the local
 * user table, and a list of recommended groups fetched from the server. onCreate wires the
 * adapters, queues a group search handled by GroupListSuccessListener, calls loadRecommendations,
 * then starts two CursorLoaders whose cursors onLoadFinished hands to the matching
 * UserCursorAdapter. The recommendation list fills asynchronously when its adapter's contacts list
 * is replaced. onClick handles follow buttons tagged with a ContactAdapter.ContactViewHolder, and
 * tapping a contact row opens a chat through OpenChatListener.
 */
package com.mivovio.sixin.ui.user;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.contact.GroupListSuccessListener;
import app.contact.GroupLoadErrorListener;
import app.contact.GroupMemberAddListener;
import app.contact.NoopRequestListenerC;
import app.contact.NoopRequestListenerD;

import app.db.UserTable;

import app.db2.ApiUrls;

import app.network.GsonRequest;
import app.network.StringRequest;
import app.network.VolleyManager;

import app.policy.Logger;

import app.fragment.BaseActivity;

import app.sixin.util.CommonUtils;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.GroupInfo;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.mivovio.sixin.webclient.model.SearchUserResponse;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * LoaderCallbacks is implemented without a type argument, so onLoadFinished receives its data as
 * Object and casts it to Cursor.
 */
public class GroupContentActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener {

    /**
     * These ids tell the two cursor queries apart; onCreateLoader and onLoadFinished switch on them, so they must stay
     * distinct.
     */
    public int friendsLoaderId = 0x0110;
    public int groupLoaderId = 0x0220;
    /**
     * bindView looks columns up by name, so each column it reads must appear in this projection
     * array.
     */
    public static final String[] PROJECTION = UserTable.columns;
    public ListView friendsListView, groupListView, recommendListView;

    /**
     * Both cursor adapters start with no cursor and stay empty until onLoadFinished swaps one in.
     */
    public UserCursorAdapter friendsAdapter;
    public UserCursorAdapter groupAdapter;
    public ContactAdapter recommendAdapter;

    /**
     * Fetches one contact's profile as a User from the contact-info URL signed with the current
     * user's id and sign key. The parsed result goes to a GroupMemberAddListener bound to the
     * given activity, and failures go to NoopRequestListenerD. The request is only queued, so this
     * returns before any response arrives.
     */
    public static void loadUserInfo(GroupContentActivity activity, int userId) {
        String url = ApiUrls.contactInfoUrl(SixinApplication.instance.getUserId(), userId, SixinApplication.instance.getSignKey());
        Logger.debug("user.class:", "user.class:" + userId);
        GsonRequest<User> userRequest = new GsonRequest<User>(url, User.class, new GroupMemberAddListener(activity), new NoopRequestListenerD());
        VolleyManager.getInstance().requestQueue.add(userRequest);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_content);
        friendsListView = (ListView) findViewById(R.id.friendsListView);
        groupListView = (ListView) findViewById(R.id.groupListView);
        recommendListView = (ListView) findViewById(R.id.recommendListView);
        TextView groupMessage = (TextView) findViewById(R.id.groupMessage);
        TextView friendsTitle = (TextView) findViewById(R.id.friendsTitle);
        emptyView = (TextView) findViewById(R.id.empty_view);
        friendsAdapter = new UserCursorAdapter(this);
        groupAdapter = new UserCursorAdapter(this);
        // The recommendations field is initialized at construction, so this adapter starts with an
        // empty list; loadRecommendations later assigns a new list to both the field and the
        // adapter.
        recommendAdapter = new ContactAdapter(this, recommendations, this);

        View footerView = LayoutInflater.from(this).inflate(R.layout.group_list_viewmore, null);
        // The footer opens MoreGroupActivity with EXTRA_TYPE set to 3.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = GroupContentActivity.this;
                Intent intent = new Intent(context, MoreGroupActivity.class);
                intent.putExtra("EXTRA_TYPE", 3);
                context.startActivity(intent);
            }
        });
        friendsListView.setAdapter(friendsAdapter);
        groupListView.setAdapter(groupAdapter);

        // The footer is added before setAdapter because older Android versions require that order.
        // The list then wraps the adapter, so the footer sits after the last recommendation.
        recommendListView.addFooterView(footerView);
        recommendListView.setAdapter(recommendAdapter);

        // Builds the group search URL from the fixed arguments 0, 1000, an empty string and 1,
        // plus the userId and signKey fields this class inherits.
        String url = ApiUrls.searchGroupUrl(0, 1000, "", 1, userId, signKey);
        StringRequest stringRequest = new StringRequest(url, new GroupListSuccessListener(this), new NoopRequestListenerC());
        VolleyManager.getInstance().requestQueue.add(stringRequest);

        loadRecommendations();
        // initLoader reuses an existing loader with the same id after a configuration change
        // instead of querying again, and redelivers its last cursor to onLoadFinished.
        LoaderManager.getInstance(this).initLoader(friendsLoaderId, null, this);
        LoaderManager.getInstance(this).initLoader(groupLoaderId, null, this);
    }

    public TextView emptyView;
    public int loadedCount = 0;
    public List<GroupInfo> recommendations = new ArrayList<>();

    /**
     * Appends start, limit and type, then the current user's id and sign key, as query parameters.
     * For user 42 the query begins start=0&limit=0&type=1&user_id=42, followed by sign_key.
     * Network errors go to EmptyErrorListener and are ignored.
     */
    public final void loadRecommendations() {
        Uri.Builder builder = ApiUrls.getGroupListUri.buildUpon().appendQueryParameter("start", Integer.toString(0))
                .appendQueryParameter("limit",Integer.toString(0)).appendQueryParameter("type", Integer.toString(1));
        String url = builder.appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId())).appendQueryParameter("sign_key", SixinApplication.instance.getSignKey()).build()
                .toString();
        Logger.info("getRecommend", url);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener() {
            @Override
            public void onResponse(Object responseResult) {
                String response = (String) responseResult;
                Gson gson = GsonSingleton.getGson();
                // The same body is parsed twice with the shared Gson: first as ErrorMessage to
                // read the success flag, then as SearchUserResponse for the group list. An
                // unsuccessful response shows its errorMessage as a toast.
                ErrorMessage errorMessage = gson.fromJson(response, ErrorMessage.class);
                if (errorMessage.isSuccess()) {
                    Logger.info("getRecommend", response);
                    SearchUserResponse apiResponse = gson.fromJson(response, SearchUserResponse.class);
                    // A null or empty group list leaves the current recommendations untouched.
                    if (apiResponse.getGroupList() != null && apiResponse.getGroupList().size() > 0) {
                        recommendations = apiResponse.getGroupList();
                        // The adapter holds its own reference to the list, so both fields must be
                        // reassigned before notifyDataSetChanged. Updating only recommendations
                        // would leave the old rows on screen.
                        recommendAdapter.contacts = recommendations;
                        recommendAdapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    showToast(errorMessage.errorMessage);
                }
            }
        }, new EmptyErrorListener());
        VolleyManager.getInstance().requestQueue.add(stringRequest);
    }

    /**
     * Both queries read UserTable.contentUri sorted by user_name_pinyin. The friends id matches
     * relationship values 13, 11 and 12, and the group id matches only 14. Any other id returns
     * null.
     */
    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        if (id == friendsLoaderId) {
            // The number of placeholders must equal the length of selectionArgs, here three each.
            String selection = "relationship in (?,?,?) ";
            String[] selectionArgs = {String.valueOf(13), String.valueOf(11),
                    String.valueOf(12)};
            return new CursorLoader(this, UserTable.contentUri, PROJECTION, selection, selectionArgs, "user_name_pinyin ASC ");
        } else if (id == groupLoaderId) {
            String selection = "relationship in (?) ";
            String[] selectionArgs = { String.valueOf(14)};
            return new CursorLoader(this, UserTable.contentUri, PROJECTION, selection, selectionArgs, "user_name_pinyin ASC ");
        }
        return null;
    }

    /**
     * changeCursor closes the adapter's previous cursor, so a reload for either id swaps only that
     * adapter's data and releases the old cursor.
     */
    @Override
    public final void onLoadFinished(Loader loader, Object cursorObject) {
        Cursor cursor = (Cursor) cursorObject;
        final int id = loader.getId();
        if (id == friendsLoaderId) {
            friendsAdapter.changeCursor(cursor);
        } else if (id == groupLoaderId) {
            groupAdapter.changeCursor(cursor);
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {}

    /**
     * Only views with id follow_button are handled, and their tag must be a
     * ContactAdapter.ContactViewHolder whose groupId builds the follow URL. A progress message is
     * shown before the request is queued. The result goes to FollowResultListener together with
     * the same holder, and errors go to GroupLoadErrorListener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.follow_button) {
            final ContactAdapter.ContactViewHolder holder = (ContactAdapter.ContactViewHolder) v.getTag();
            String url = ApiUrls.observeGroupUrl(holder.groupId);
            showProgress("正在发送请求，请稍等…");
            GsonRequest<ErrorMessage> request = new GsonRequest<ErrorMessage>(url, ErrorMessage.class, new FollowResultListener(this, holder), new GroupLoadErrorListener(
                    this));
            VolleyManager.getInstance().requestQueue.add(request);
        }
    }

    /**
     * Binds user-table rows to contact_list_item views and is filled only through changeCursor.
     * Flag 0 turns off auto-requery and content observing, which leaves refreshes to the loaders.
     */
    public final class UserCursorAdapter extends CursorAdapter {

        public UserCursorAdapter(Context context) {
            super(context, null, 0);

        }

        @Override
        public final View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Each new row caches its ViewHolder in its tag; bindView reads that tag back, so both must
            // use the same type.
            final View itemView = LayoutInflater.from(context).inflate(R.layout.contact_list_item, parent, false);
            itemView.setTag(new ViewHolder(itemView));
            return itemView;
        }

        @Override
        public final void bindView(View view, Context context, Cursor cursor) {
            // getColumnIndex returns -1 for any column missing from PROJECTION, so each name read
            // here must be one of UserTable.columns.
            final int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
            final String name = cursor.getString(cursor.getColumnIndex("user_name"));
            final String avatarUrl = cursor.getString(cursor.getColumnIndex("avatar_url"));
            final String title = cursor.getString(cursor.getColumnIndex("title"));
            final String dept = cursor.getString(cursor.getColumnIndex("dept"));
            final String remarkName = cursor.getString(cursor.getColumnIndex("remarks"));
            final int gender = cursor.getInt(cursor.getColumnIndex("gender"));
            final String company = cursor.getString(cursor.getColumnIndex("user_company_name"));
            final String title1 = cursor.getString(cursor.getColumnIndex("auth_name"));
            final ViewHolder holder = (ViewHolder) view.getTag();
            // A non-empty remark name takes precedence. With empty remarks and user_name set, the
            // row shows user_name.
            if (TextUtils.isEmpty(remarkName)) {
                holder.nameView.setText(name);
            } else {
                holder.nameView.setText(remarkName);
            }
            int position = cursor.getPosition();
            // A null or empty dept or title becomes an empty string before filling the
            // holder_user_subtitle format.
            holder.subtitleView.setText(context.getString(R.string.holder_user_subtitle, TextUtils.isEmpty(dept) ? "" : dept, TextUtils.isEmpty(title) ? "" : title));
            // The gender-based icon serves both as the placeholder while loading and as the
            // fallback when the image fails to load.
            int placeHolderRes = CommonUtils.getIconResId(gender);
            holder.avatar.setDefaultImageResId(placeHolderRes);
            holder.avatar.setErrorImageResId(placeHolderRes);
            holder.avatar.setImageUrl(avatarUrl, VolleyManager.getInstance().imageLoader);
            holder.actionView.setVisibility(View.GONE);
            // A new listener is set on every bind so that a recycled row opens the chat for this
            // row's user_id, not for the user it showed before.
            view.setOnClickListener(new OpenChatListener(userId, context));
        }
    }

    /**
     * Finds the row's child views once. It also tags the itemContent layout with itself, so code
     * holding that inner view can reach the holder.
     */
    public static final class ViewHolder {
        public NetworkImageView avatar;
        public TextView nameView;
        public TextView subtitleView;
        public TextView actionView;

        public ViewHolder(View view) {
            avatar = (NetworkImageView) view.findViewById(R.id.avatar);
            nameView = (TextView) view.findViewById(R.id.name);
            subtitleView = (TextView) view.findViewById(R.id.subtitle);
            actionView = (TextView) view.findViewById(R.id.action);
            TextView authLabel = (TextView) view.findViewById(R.id.auth_label);
            RelativeLayout itemContent = (RelativeLayout) view.findViewById(R.id.itemContent);
            itemContent.setTag(ViewHolder.this);
        }
    }

}
