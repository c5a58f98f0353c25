/*
 * Gson model for a group's member roles: muted members, super admins and normal admins, each
 * received as a single string under the JSON key in its SerializedName.
 */
package com.mivovio.sixin.ui.groupchat;

import com.google.gson.annotations.SerializedName;

public class GroupMembers {

    /**
     * Gson matches these keys exactly as written, so the Java field names can change but these
     * strings must match the server's keys.
     */
    @SerializedName("slient_members")
    private String slientList;
    @SerializedName("super_admin_members")
    private String superAdminMembers;
    @SerializedName("normal_admin_members")
    private String normalAdmainMembers;

    public String getSlientList() {
        return slientList;
    }

    public void setSlientList(String slientList) {
        this.slientList = slientList;
    }

    public String getSuperAdminMembers() {
        return superAdminMembers;
    }

    public void setSuperAdminMembers(String superAdminMembers) {
        this.superAdminMembers = superAdminMembers;
    }

    public String getNormalAdmainMembers() {
        return normalAdmainMembers;
    }

    public void setNormalAdmainMembers(String normalAdmainMembers) {
        this.normalAdmainMembers = normalAdmainMembers;
    }
}
