/*
 * Gson model for the three member groups of a chat: normal admins, slient members and super
 * admins. Each group is kept as one raw String, exactly as the JSON gives it, and is not split
 * into ids here.
 */
package com.mivovio.sixin.ui.groupchat.model;

import com.google.gson.annotations.SerializedName;

public class GroupMembers {
    @SerializedName("normal_admin_members")
    private String normalAdmainMembers;

    public final String getNormalAdminMembers() {
        return this.normalAdmainMembers;
    }

    @SerializedName("slient_members")
    private String slientList;

    public final String getSlientList() {
        return this.slientList;
    }

    @SerializedName("super_admin_members")
    private String superAdminMembers;

    public final String getSuperAdminMembers() {
        return this.superAdminMembers;
    }
}
