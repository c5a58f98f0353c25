/*
 * Gives group admins member-management actions. A long press on a member list row opens a popup
 * menu, and its choices send mute, unmute or kick requests to the server through the Volley queue.
 * Each request parses the reply as an ErrorMessage, shows the server's error text on failure and,
 * on success, calls the single static OnRefreshList listener so the screen can reload the member
 * list. Two isGroupAdmin overloads decide admin rights, one from a fetched member list and one
 * from the local user table. The listener stays set until clearOnRefreshList or another set call
 * replaces it.
 */
package com.mivovio.sixin.ui.groupchat;

import android.content.Context;
import android.database.Cursor;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mivovio.sixin.R;
import com.mivovio.sixin.database.UserTable;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.mivovio.sixin.volley.BaseStringRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.GroupMembersResponse;

import java.util.List;

public class GroupMemberTool {
    private static final GroupMemberTool groupMemberTool = new GroupMemberTool();
    /**
     * Only one listener is held; each set call replaces the previous one.
     */
    private static OnRefreshList onRefreshList;

    private GroupMemberTool(){}
    public static GroupMemberTool getInstance(){
        return groupMemberTool;
    }
    /**
     * Set to false by allowSpeak and kickMember right before they return it.
     */
    boolean needShowMemberList = false;

    public void detachAdminEvents(AbsListView absListView){
        absListView.setOnItemLongClickListener(null);
    }
    public void attachAdminEvents(final int mGroupId, AbsListView absListView, final Context context){
        absListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final PopupMenu popupMenu = new PopupMenu(context,view);
                popupMenu.inflate(R.menu.menu_group_member);
                // The member id is the adapter's item id narrowed to int and is sent as the user
                // id, and the item itself must be a GroupMemberInfo or the cast fails.
                final int memberId = (int) parent.getAdapter().getItemId(position);
                GroupMembersResponse.GroupMemberInfo groupMemberInfo = (GroupMembersResponse.GroupMemberInfo) parent.getAdapter().getItem(position);


                // For status 2, only the unmute choice is shown among the speech options; other
                // statuses show the three mute lengths. The mention choice is hidden in both
                // cases, and the kick choice keeps the visibility set in the menu resource.
                if(groupMemberInfo.getStatus() == 2){//禁言
                    popupMenu.getMenu().findItem(R.id.action_forbid_speak1).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_at_user).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_forbid_speak3).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_forbid_speak7).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_allow_speak).setVisible(true);
                }else{
                    popupMenu.getMenu().findItem(R.id.action_forbid_speak1).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.action_forbid_speak3).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.action_at_user).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.action_forbid_speak7).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.action_allow_speak).setVisible(false);

                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each handled choice returns true to mark the click as consumed; any
                        // other item returns false.
                        int id = item.getItemId();
                        if(id == R.id.action_forbid_speak1){
                            forbidSpeak(mGroupId, memberId, 1, context);
                            return true;
                        }else if(id == R.id.action_forbid_speak3){
                            forbidSpeak(mGroupId, memberId, 3,context);
                            return true;
                        }else if(id == R.id.action_forbid_speak7){
                            forbidSpeak(mGroupId, memberId, 7,context);
                            return true;
                        }else if(id == R.id.action_kick_out){
                            kickMember(mGroupId, memberId,context);
                            return true;
                        }else if(id == R.id.action_allow_speak){
                            allowSpeak(mGroupId, memberId,context);
                            return true;
                        }
                        return false;
                    }
                });
                popupMenu.show();
                // Returning true consumes the long press, so the list does not also treat it as a
                // normal click.
                return true;
            }
        });
    }

    public void forbidSpeak(int group_id, int userId, final int days, final Context context){

        // days goes into the URL as given; the menu here sends 1, 3 or 7.
        String url = SixinApi.buildGroupForbidSpeakUrl(group_id,userId,days);
        final Gson gson = GsonSingleton.getInstance();

        BaseStringRequest request = new BaseStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Only a JSON syntax error is caught; it and any network error end silently, with
                // no toast and no refresh.
                try {
                    ErrorMessage errorMessage = gson.fromJson(s, ErrorMessage.class);
                    if (!errorMessage.isGood()) {
                        Toast.makeText(context, errorMessage.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Refresh runs only on success, and only if a listener is currently set.
                        if (onRefreshList != null){
                            onRefreshList.onGroupToolRefresh();
                        }
                        Toast.makeText(context, "此用户已经被禁言" +days+ "天", Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException ex) {
                }            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {            }
        });
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }
    public boolean allowSpeak(int group_id, int userId,final Context context){
        needShowMemberList = false;
        String url = SixinApi.buildGroupAllowSpeakUrl(group_id,userId);
        final Gson gson = GsonSingleton.getInstance();
        BaseStringRequest request = new BaseStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    ErrorMessage errorMessage = gson.fromJson(s, ErrorMessage.class);
                    if (!errorMessage.isGood()) {
                        Toast.makeText(context, errorMessage.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "此用户已恢复发言", Toast.LENGTH_SHORT).show();
                        if(onRefreshList != null){
                            onRefreshList.onGroupToolRefresh();
                        }
                    }
                } catch (JsonSyntaxException ex) {
                }            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {            }
        });
        VolleySingleton.getInstance(context).addToRequestQueue(request);
        // The request has only been queued at this point, so the returned value says nothing about
        // its outcome.
        return  needShowMemberList;
    }
    public boolean kickMember(int group_id, int userId, final Context context){
        needShowMemberList = false;
        String url = SixinApi.buildKickGroupMemberUrl(group_id,userId);
        final Gson gson = GsonSingleton.getInstance();
        BaseStringRequest request = new BaseStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    ErrorMessage errorMessage = gson.fromJson(s, ErrorMessage.class);
                    if (!errorMessage.isGood()) {
                        Toast.makeText(context, errorMessage.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Unlike the mute and unmute paths, a successful kick shows no toast; only
                        // the refresh signals it.
                        if(onRefreshList != null){
                            onRefreshList.onGroupToolRefresh();
                        }
                    }
                } catch (JsonSyntaxException ex) {
                    //ignore
                }            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        VolleySingleton.getInstance(context).addToRequestQueue(request);
        return  needShowMemberList;
    }

    public boolean isGroupAdmin(GroupMembersResponse membersResponse, int userId){
        List<GroupMembersResponse.GroupMemberInfo> groupMemberInfos = membersResponse.getMemberList();
        // The first member whose user id matches decides: role 1 or 2 counts as admin and any
        // other role does not; no match returns false.
        for(GroupMembersResponse.GroupMemberInfo groupMemberInfo : groupMemberInfos){
            if(groupMemberInfo.getUser().getId().intValue() == userId){
                if(groupMemberInfo.getRole() == 2 || groupMemberInfo.getRole() == 1){
                    return true;
                }else{
                    return false;
                }

            }
        }
        return false;
    }

    public boolean isGroupAdmin(int userId){
        Cursor cursor = UserTable.getInstance().getReadableDatabase().rawQuery("select relationship from user where user_id = " + userId,null);
        // Stays 0 when the user has no local row, which counts as not admin.
        int role = 0;
        if(cursor.moveToFirst()){
            role = cursor.getInt(0);
        }
        // Closed before returning, so the cursor is released whether or not a row was found.
        cursor.close();
        // relationship 为 11 或 12 时视为管理员
        return role == 11 || role == 12;
    }

    public static void setOnRefreshList(OnRefreshList onRefreshList1){
        onRefreshList = onRefreshList1;
    }


    public static void clearOnRefreshList(){
        onRefreshList = null;
    }

    /**
     * Called after a successful mute, unmute or kick, from the request's response callback.
     */
    public interface OnRefreshList{
        public void onGroupToolRefresh();
    }

}
