/*
 * Loads a group's member list from the server in pages of 50 into a pull-to-refresh list, where
 * pulling from the end fetches the next page. pageOffset advances by 50 after each successful
 * response. loadingMore decides whether a response appends to or replaces members. reachedEnd is
 * set once a page of a size other than 50 arrives, which also disables pulling. Tapping a member
 * opens their profile, and a long-click handler is installed only when GroupMemberActions reports
 * the current user as a manager of the group.
 */
package com.mivovio.sixin.ui.groupchat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;


import app.ui.GroupMemberAdapter;
import app.fragment.BaseActivity;
import app.db2.ApiUrls;
import app.chat.handlers.GroupMemberLongClickListener;
import app.chat.handlers.GroupMemberRefreshTask;
import app.policy.Logger;
import app.network.StringRequest;
import app.network.VolleyManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.user.UserProfileActivity;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.mivovio.sixin.webclient.model.GroupMembersResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GroupMemberActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
    public PullToRefreshListView refreshListView;
    public ListView memberList;
    /**
     * Once true, pulls no longer request data.
     */
    public  boolean reachedEnd = false;
    public static final int DEFAULT_INDEX = 0;
    public   int groupId;
    /**
     * Offset sent with the next request; it starts at 0 and grows by 50 per response.
     */
    public int pageOffset=0;
    /**
     * False on the first load so its results replace the list; set by onRefresh so later pages
     * append.
     */
    public boolean loadingMore;
    public GroupMemberAdapter memberAdapter;
    /**
     * The same list instance is given to the adapter, so changes here show after
     * notifyDataSetChanged.
     */
    public ArrayList members;
    public  GroupMemberActions memberHelper;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        members=new ArrayList();
        memberHelper=GroupMemberActions.instance;
        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Only pulling from the end is enabled, since a pull means loading the next page.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        refreshListView.setOnRefreshListener(this);

        ILoadingLayout endLabels = refreshListView.getLoadingLayoutProxy(true, false);
        endLabels.setPullLabel("下拉刷新");
        DateFormat df  = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss ");
        endLabels.setLastUpdatedLabel(df.format(new Date(System.currentTimeMillis())));
        endLabels.setRefreshingLabel("正在刷新");
        endLabels.setReleaseLabel("放开以刷新");

        memberList = refreshListView.getRefreshableView();
        memberAdapter=new GroupMemberAdapter(members,this);
        refreshListView.setAdapter(memberAdapter);

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                GroupMembersResponse.GroupMemberInfo user = (GroupMembersResponse.GroupMemberInfo) adapterView.getItemAtPosition(i);
                User popUser = user.getUser();
                Intent intent = new Intent(GroupMemberActivity.this, UserProfileActivity.class);
                intent.putExtra("EXTRA_USER_ID", popUser.getId());
                startActivity(intent);

            }
        });

        // groupId is -1 when the extra is missing; the member count appears in the title only when
        // the total extra is positive, otherwise an empty string is substituted.
        groupId=getIntent().getIntExtra("id",-1);
        long total = getIntent().getLongExtra("total",-1);
        String subTitle ="";
        if(total >0){subTitle=Long.toString(total);}
        getSupportActionBar().setTitle(getString(R.string.text_groupchat_group_member,subTitle));
        loadGroupMembers(groupId,pageOffset);

    }

    public final void  loadGroupMembers(final int groupId,int offset){

        showProgress("信息获取中...");
        // The page size 50 here must match the 50 used for the end check and the offset step in
        // the response handler.
        final String groupMembersUrl= ApiUrls.groupMembersUrl(groupId,offset,50);
        Logger.debug("groupInfo", "groupId-----" + groupId);
        StringRequest request=new StringRequest(groupMembersUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgress();
                GroupMembersResponse info = GsonSingleton.getGson()
                        .fromJson(response, GroupMembersResponse.class);
                GroupMembersResponse.GroupMemberInfo[] loadMembers=info.getMemberList();
                refreshListView.onRefreshComplete();
                // The first load replaces any existing rows; a pull-triggered load appends.
                if(!loadingMore){
                    members.clear();
                }
                for(GroupMembersResponse.GroupMemberInfo eachMembers:loadMembers){
                    members.add(eachMembers);
                }
                // a page shorter than the page size means there is nothing more to load
                if(loadMembers.length!=50){
                    // For example, with 120 members the pages hold 50, 50 and 20; the 20-row page
                    // sets the end flag and turns pulling off.
                    reachedEnd =true;
                    loadingMore=false;
                    refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

                }
                Logger.debug("groupInfo", "data size" + members.size());
                // Advances even on the last page, so after three pages the offset is 150.
                pageOffset=pageOffset+50;
                // The long-click handler is set again on every response, so it follows the latest
                // manager check.
                if (memberHelper.isManager(groupId)) {
                    memberList.setOnItemLongClickListener(new GroupMemberLongClickListener(memberHelper, GroupMemberActivity.this, groupId));
                } else {
                    memberList.setOnItemLongClickListener(null);
                }
                memberAdapter.notifyDataSetChanged();


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                // On error only the spinner stops; offset and flags stay as they were, so the next
                // pull asks for the same page.
                refreshListView.onRefreshComplete();

            }
        });

        VolleyManager.getInstance().requestQueue.add(request);
    }

    @Override
    public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if(!reachedEnd){
            loadingMore =true;
            loadGroupMembers(groupId,pageOffset);
        }else{
            // After the end is reached no request is made; GroupMemberRefreshTask is posted after
            // 1000 ms instead.
            Handler handler = new Handler();
            handler.postDelayed(new GroupMemberRefreshTask(this), 1000);
        }


    }
}
