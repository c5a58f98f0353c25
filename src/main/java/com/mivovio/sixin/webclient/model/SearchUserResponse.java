/*
 * Splits search results into contacts, which carry apply status extras, and groups.
 */
package com.mivovio.sixin.webclient.model;

import com.mivovio.sixin.model.GroupInfo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchUserResponse {

    @SerializedName("contact_list")
    private List<UserWithExtras> contactList;
    @SerializedName("group_list")
    private List<GroupInfo> groupList;

    public List<UserWithExtras> getContactList() {
        return contactList;
    }

    /**
     * On first call, replaces an absent group_list with an empty list and keeps it, so later calls
     * return that same list. getContactList has no such fallback.
     */
    public List<GroupInfo> getGroupList() {
        if (null == groupList) {
            groupList = new ArrayList<>();
        }

        return groupList;
    }
}
