package com.mivovio.sixin.model;

import com.google.gson.annotations.SerializedName;

/**
 * A group chat in the "group_list" of group/get_group_list (the "_id" key, as
 * GroupListSuccessListener reads it) and of the user search answer. Written from its callers
 * (SearchUserResponse, SearchGroupAdapter, GroupContentActivity).
 */
public class GroupInfo {

    @SerializedName("_id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("avatar_url")
    private String avatarUrl;

    /** the current user's role in the group; 0 = not a member */
    @SerializedName("user_role")
    private int userRole;

    public final int getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final String getAvatarUrl() {
        return avatarUrl;
    }

    public final int getUserRole() {
        return userRole;
    }
}
